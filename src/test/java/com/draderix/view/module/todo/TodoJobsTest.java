package com.draderix.view.module.todo;

import android.app.AlarmManager;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draderix.view.AppRig;
import com.draderix.view.R;
import com.draderix.view.module.authenticator.AuthenticatorJobsTest;
import com.draderix.view.module.mail.MailRig;
import com.draderix.view.app.AppContext;
import com.draderix.view.model.dao.TodoBean;
import com.draderix.view.module.todo.activity.AddTodoActivity;
import com.draderix.view.module.todo.activity.TodoActivity;
import com.draderix.view.module.todo.receiver.TodoAlertBroadcastReceiver;
import com.draderix.view.view.datepicker.views.WheelView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

import unnamed.DaoManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** T1, T2, T3: the todo list, adding a todo with an alarm, and the alarm firing. */
@RunWith(RobolectricTestRunner.class)
public class TodoJobsTest {

    @BeforeClass
    public static void standIns() throws Exception {
        AppRig.start();
    }

    /** Adds a todo through the add screen the list opens, reminding tomorrow; returns to the list. */
    static void addTodo(TodoActivity list, String content) {
        list.findViewById(R.id.a5t).performClick();
        Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
        org.robolectric.android.controller.ActivityController<AddTodoActivity> screen =
                Robolectric.buildActivity(AddTodoActivity.class, intent).setup();
        AddTodoActivity add = screen.get();
        View complete = add.findViewById(R.id.cc);
        ((EditText) add.findViewById(R.id.cg)).setText(content);
        // No time picked yet: "complete" stays off.
        assertFalse(complete.isEnabled());
        add.findViewById(R.id.c_).performClick();
        ((WheelView) add.findViewById(R.id.ce)).setCurrentItem(1);
        add.findViewById(R.id.cd).performClick();
        assertTrue(complete.isEnabled());
        String day = ((TextView) add.findViewById(R.id.c_)).getText().toString();
        assertTrue(day, day.matches("\\d+年\\d+月\\d+日 .*"));
        complete.performClick();
        AppRig.until("the todo saved", add::isFinishing);
        screen.pause().stop().destroy();
        shadowOf(list).receiveResult(intent, Activity.RESULT_CANCELED, null);
        AppRig.settle();
    }

    static RecyclerView laidOut(Activity activity, int id) {
        RecyclerView rv = activity.findViewById(id);
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 1280);
        return rv;
    }

    @Test
    public void addAlarmFiresCompleteHideSearchDelete() throws Exception {
        String uid = AppRig.loggedIn().getUserid();
        // What utilcode's own provider (UtilsFileProvider, from its manifest) does at start: it
        // follows the screens, so the receiver can tell whether the app is in front.
        com.blankj.utilcode.util.Utils.init(RuntimeEnvironment.getApplication());
        org.robolectric.android.controller.ActivityController<TodoActivity> listScreen =
                Robolectric.buildActivity(TodoActivity.class).setup();
        TodoActivity list = listScreen.get();

        // An empty todo is refused even with a time.
        list.findViewById(R.id.a5t).performClick();
        org.robolectric.android.controller.ActivityController<AddTodoActivity> emptyScreen =
                Robolectric.buildActivity(AddTodoActivity.class, shadowOf(list).getNextStartedActivityForResult().intent).setup();
        AddTodoActivity empty = emptyScreen.get();
        empty.findViewById(R.id.c_).performClick();
        empty.findViewById(R.id.cd).performClick();
        assertFalse(empty.findViewById(R.id.cc).isEnabled());
        emptyScreen.pause().stop().destroy();

        addTodo(list, "Buy milk");
        addTodo(list, "Call the dentist");
        List<TodoBean> undone = DaoManager.getInstance().findUndoneTodos(uid);
        assertEquals(2, undone.size());
        assertTrue(AppRig.texts(list), AppRig.texts(list).contains("Buy milk"));
        assertTrue(AppRig.texts(list).contains("Call the dentist"));

        // The alarm is set for the chosen time; when it fires the todo is marked reminded and
        // the user alerted (the app is in the background here: a notification).
        AlarmManager alarms = (AlarmManager) AppContext.getInstance().getSystemService(Context.ALARM_SERVICE);
        List<ShadowAlarmManager.ScheduledAlarm> set = new java.util.ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(alarms).getScheduledAlarms()) {
            Intent fired = shadowOf(a.operation).getSavedIntent();
            if (fired.getComponent() != null && fired.getComponent().getClassName().equals(TodoAlertBroadcastReceiver.class.getName())) {
                set.add(a);
            }
        }
        assertEquals(2, set.size());
        assertTrue(set.get(0).getTriggerAtMs() > System.currentTimeMillis() + 3600_000L);
        // The first fires with the app in front: a reminder dialog over the list.
        set.get(0).operation.send();
        AppRig.settle();
        String dialog = AuthenticatorJobsTest.dialogTexts(list);
        assertTrue(dialog, dialog.contains("【Buy m...】") || dialog.contains("【Call ...】"));
        // The second fires with the app in the background: a notification.
        listScreen.pause().stop();
        assertFalse("the app is still in front", com.blankj.utilcode.util.AppUtils.isAppForeground());
        set.get(1).operation.send();
        AppRig.settle();
        NotificationManager nm = (NotificationManager) AppContext.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        String text = String.valueOf(shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT));
        assertTrue(text, text.contains("【Buy m...】") || text.contains("【Call ...】"));
        assertFalse(text, dialog.contains(text.substring(text.indexOf('【'), text.indexOf('】') + 1)));
        int reminded = 0;
        for (TodoBean t : DaoManager.getInstance().findUndoneTodos(uid)) {
            reminded += t.getHasReminded() ? 1 : 0;
        }
        assertEquals(2, reminded);

        // Back in front (the system restarts the covered list), a finger swipes the first right
        // past its left button: it springs back done. Then hide done ones, search, swipe one left
        // and tap its 删除.
        listScreen.restart().start().resume();
        AppRig.settle();
        MailRig.swipe(list, laidOut(list, R.id.a5u).getChildAt(0), 150);
        List<TodoBean> done = DaoManager.getInstance().findDoneTodos(uid);
        assertEquals(1, done.size());
        RecyclerView rows = laidOut(list, R.id.a5u);
        View doneRow = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (done.get(0).getContent().equals(((android.widget.TextView) row.findViewById(R.id.or)).getText().toString())) {
                doneRow = row;
            }
        }
        assertEquals(View.VISIBLE, doneRow.findViewById(R.id.ou).getVisibility());
        // a tap on the todo's words opens it in the editor
        MailRig.tap(list, doneRow.findViewById(R.id.or));
        Intent edit = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(AddTodoActivity.class.getName(), edit.getComponent().getClassName());
        assertTrue(edit.hasExtra("todo"));
        list.findViewById(R.id.r9).performClick();
        ((View) AppRig.field(list, "mPwSecondItem")).performClick();
        AppRig.settle();
        assertEquals(1, laidOut(list, R.id.a5u).getAdapter().getItemCount());

        list.findViewById(R.id.a63).performClick();
        ((EditText) list.findViewById(R.id.a62)).setText("dentist");
        AppRig.settle();
        RecyclerView found = laidOut(list, R.id.a5w);
        assertEquals(1, found.getAdapter().getItemCount());
        MailRig.swipe(list, found.getChildAt(0), -150);
        MailRig.tap(list, found.getChildAt(0).findViewById(R.id.ox));
        AppRig.settle();
        List<TodoBean> left = new java.util.ArrayList<>(DaoManager.getInstance().findUndoneTodos(uid));
        left.addAll(DaoManager.getInstance().findDoneTodos(uid));
        assertEquals(1, left.size());
        assertEquals("Buy milk", left.get(0).getContent());
    }

    /** T1 search: a first letter typed shows the clear icon; its tap empties the field and hides it again. */
    @Test
    public void searchClearIconFollowsTheField() throws Exception {
        AppRig.loggedIn();
        TodoActivity list = Robolectric.buildActivity(TodoActivity.class).setup().get();
        MailRig.tap(list, list.findViewById(R.id.a63));
        EditText field = list.findViewById(R.id.a62);
        View clear = list.findViewById(R.id.a60);
        field.append("d");
        assertEquals(View.VISIBLE, clear.getVisibility());
        MailRig.tap(list, clear);
        assertEquals("", field.getText().toString());
        assertEquals(View.GONE, clear.getVisibility());
    }

    /** A todo kept without a reminder opens in the editor with its words. */
    @Test
    public void todoWithoutReminderOpensWithItsWords() throws Exception {
        AppRig.loggedIn();
        TodoBean todo = new TodoBean();
        todo.setContent("Water the plants");
        todo.setRemindTime(0L);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddTodoActivity.class);
        intent.putExtra("todo", todo);
        AddTodoActivity edit = Robolectric.buildActivity(AddTodoActivity.class, intent).setup().get();
        assertEquals("Water the plants", ((EditText) edit.findViewById(R.id.cg)).getText().toString());
    }

    /** The add screen's day wheel, dragged item by item, keeps no more item texts than it shows. */
    @Test
    public void draggedDayWheelKeepsOnlyTheItemsItShows() throws Exception {
        AppRig.loggedIn();
        AddTodoActivity add = Robolectric.buildActivity(AddTodoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddTodoActivity.class)).setup().get();
        MailRig.tap(add, add.findViewById(R.id.c_));
        WheelView days = add.findViewById(R.id.ce);
        for (int i = 0; i < 5; i++) {
            AppRig.layOut(add);
            MailRig.dragUpOneItem(add.getWindow().getDecorView(), days);
            AppRig.settle();
        }
        AppRig.layOut(add);
        LinearLayout shown = (LinearLayout) AppRig.field(days, "itemsLayout");
        int kept = ((List<?>) AppRig.field(days.getViewAdapter(), "textViews")).size();
        assertTrue(kept + " kept, " + shown.getChildCount() + " shown", kept <= shown.getChildCount());
    }
}
