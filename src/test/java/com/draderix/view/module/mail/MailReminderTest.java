/*
 * Tests the reminder a user sets on a mail. Choosing INDEX_REMIND on the detail screen shows the
 * TimePickerPopup held in its datePickerWindow field. Pressing its confirm view (R.id.a3f)
 * schedules an AlarmManager alarm whose saved intent carries the mailId, and the alarm time is
 * also stored on the mail's DaoManager record. The tests then check the folder tab of type 100,
 * the alarmPw popup shown for an existing reminder, touch on the picker's wheels drawn natively,
 * recycling of wheel item views, and the picked hour just after midnight. mailAlarms() reads
 * Robolectric's scheduled alarms and keeps only those with the mail-alarm action.
 */
package com.draderix.view.module.mail;

import android.app.AlarmManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draderix.standin.StandInState;
import com.draderix.view.AppRig;
import com.draderix.view.R;
import com.draderix.view.app.AppContext;
import com.draderix.view.model.dao.Mail;
import com.draderix.view.module.mail.activity.MailDetailActivity;
import com.draderix.view.module.mail.adapter.MailAdapterNew;
import com.draderix.view.module.main.activity.MainActivity;
import com.draderix.view.view.datepicker.views.AbstractWheelTextAdapter;
import com.draderix.view.view.datepicker.views.WheelView;
import com.draderix.view.view.picker.TimePickerPopup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import unnamed.DaoManager;
import unnamed.DateFormatter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job M11: a reminder set on a mail from the detail screen, listed in the "待办邮件" tab. */
@RunWith(RobolectricTestRunner.class)
public class MailReminderTest {

    private StandInState state;
    private String report;

    @Before
    public void setUp() throws Exception {
        state = MailRig.standIns();
        state.addMail(MailRig.ACCOUNT, "Inbox", "Bob", "bob@mail.example", "Lunch on friday", "See you at noon");
        report = state.addMail(MailRig.ACCOUNT, "Inbox", "Carol", "carol@mail.example", "Quarterly report", "Numbers attached");
        MailRig.login();
        Mail.getMailAlarms().clear();
    }

    @Test
    public void pickedTimeSetsTheAlarmAndTheTodoTabListsTheMail() {
        MainActivity main = MailRig.openInbox(2);
        MailDetailActivity detail = MailRig.openMail(main, 0);
        long before = System.currentTimeMillis();
        MailRig.menu(detail, MailDetailActivity.INDEX_REMIND);
        // The picker is a private field of the activity, read by reflection through AppRig.field.
        TimePickerPopup picker = (TimePickerPopup) AppRig.field(detail, "datePickerWindow");
        assertTrue(picker.isShowing());
        // the picker starts ten minutes from now; its confirm button takes that time
        picker.getContentView().findViewById(R.id.a3f).performClick();

        assertEquals(1, mailAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = mailAlarms().get(0);
        // Accepts roughly 8 to 11 minutes after `before`, slack around the ten-minute default. For
        // example, with before = 0, a trigger between 480001 and 659999 ms passes.
        assertTrue(alarm.getTriggerAtMs() > before + 8 * 60000 && alarm.getTriggerAtMs() < before + 11 * 60000);
        // The pending intent must name the report mail, the one opened from row 0.
        assertEquals(report, shadowOf(alarm.operation).getSavedIntent().getStringExtra("mailId"));
        // The database write can land after the alarm is set, so this polls the looper until the
        // stored time equals the trigger.
        MailRig.until("the alarm stored with the mail",
                () -> DaoManager.getInstance().findMailByMailId(report).getAlarmTime() == alarm.getTriggerAtMs());

        detail.finish();
        // Selects the folder tab of type 100, the tab this test expects to list mails that have
        // reminders.
        MailRig.tab(main, 100);
        MailAdapterNew rows = (MailAdapterNew) ((RecyclerView) main.findViewById(R.id.tp)).getAdapter();
        // Only the report mail has a reminder, so exactly one row is expected.
        assertEquals(1, rows.getData().size());
        assertEquals(report, rows.getData().get(0).getMailId());
    }

    @Test
    public void aSetReminderShowsItsTimeAndModifyStartsFromIt() {
        MailDetailActivity detail = MailRig.openMail(MailRig.openInbox(2), 0);
        MailRig.menu(detail, MailDetailActivity.INDEX_REMIND);
        ((TimePickerPopup) AppRig.field(detail, "datePickerWindow")).getContentView().findViewById(R.id.a3f).performClick();
        // Keeps the first trigger time so later steps can compare the shown text and the modified
        // alarm against it.
        long first = mailAlarms().get(0).getTriggerAtMs();

        // asked again, the mail's reminder is shown with modify and cancel
        MailRig.menu(detail, MailDetailActivity.INDEX_REMIND);
        PopupWindow reminder = (PopupWindow) AppRig.field(detail, "alarmPw");
        assertTrue(reminder.isShowing());
        // The popup must show the label followed by DateFormatter.formatTime of the alarm's own
        // trigger, so the formats have to match.
        assertTrue(AppRig.texts(reminder.getContentView()).contains("提醒时间：" + DateFormatter.formatTime(first)));
        MailRig.click(reminder.getContentView(), "修改提醒");
        TimePickerPopup picker = (TimePickerPopup) AppRig.field(detail, "datePickerWindow");
        assertTrue(picker.isShowing());
        picker.getContentView().findViewById(R.id.a3f).performClick();
        // Modifying replaces the mail's alarm instead of adding a second, so the count stays at
        // one.
        assertEquals(1, mailAlarms().size());
        // Confirming without touching the wheels must land within a minute of the first trigger.
        assertTrue(Math.abs(mailAlarms().get(0).getTriggerAtMs() - first) < 60000);
    }

    /**
     * From a row's more sheet (M11): a finger on 待办提醒 opens the picker, whose wheels show their
     * items; the date wheel dragged up by one item and 确定 set the reminder a day later.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void rowsSheetReminderIsPickedOnTheWheelsByTouch() {
        MainActivity main = MailRig.openInbox(2);
        PopupWindow sheet = MailRig.rowSheet(main);
        // Taps the sheet's R.id.abg item with a real touch, so the view's touch handling runs and
        // not only its click listener.
        MailRig.tap(sheet, sheet.getContentView().findViewById(R.id.abg));
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(picker instanceof TimePickerPopup && picker.isShowing());

        // Gives the popup's root a 720 px width so drawing and touch coordinates have real sizes.
        View root = MailRig.layOut(picker);
        View dates = root.findViewById(R.id.aca);
        int[] at = new int[2];
        dates.getLocationInWindow(at);
        // The bitmap is 720 wide to match the width layOut uses, and as tall as the laid-out root.
        Bitmap shot = Bitmap.createBitmap(720, root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        int dark = 0;
        for (int x = at[0]; x < at[0] + dates.getWidth(); x++) {
            // Scans one row of pixels across the date wheel's vertical middle and counts those
            // whose red channel is below 128 as dark.
            dark += Color.red(shot.getPixel(x, at[1] + dates.getHeight() / 2)) < 128 ? 1 : 0;
        }
        // A dark pixel means the centred date item's text was actually drawn.
        assertTrue("the middle date shows", dark > 0);

        long before = System.currentTimeMillis();
        // Moves the date wheel up one item, then holds still before lifting so the wheel is not
        // flung.
        MailRig.dragUpOneItem(root, dates);
        MailRig.tap(picker, picker.getContentView().findViewById(R.id.a3f));
        assertEquals(1, mailAlarms().size());
        long day = 24 * 3600000L;
        long alarm = mailAlarms().get(0).getTriggerAtMs();
        // The window is one day of 86400000 ms plus the same 8 to 11 minute slack as the default
        // time.
        assertTrue(alarm > before + day + 8 * 60000 && alarm < before + day + 11 * 60000);
    }

    /** The date wheel, dragged item by item, keeps no more item texts than it shows. */
    @Test
    public void draggedDateWheelKeepsOnlyTheItemsItShows() {
        MailDetailActivity detail = MailRig.openMail(MailRig.openInbox(2), 0);
        MailRig.menu(detail, MailDetailActivity.INDEX_REMIND);
        PopupWindow picker = (PopupWindow) AppRig.field(detail, "datePickerWindow");
        WheelView dates = MailRig.layOut(picker).findViewById(R.id.aca);
        // Each of the five drags lays the popup out again and settles the looper, so the wheel
        // rebuilds its shown items between drags.
        for (int i = 0; i < 5; i++) {
            MailRig.dragUpOneItem(MailRig.layOut(picker), dates);
            AppRig.settle();
        }
        MailRig.layOut(picker);
        // itemsLayout is the wheel's private container of shown item views, read by reflection.
        LinearLayout shown = (LinearLayout) AppRig.field(dates, "itemsLayout");
        int kept = ((AbstractWheelTextAdapter) dates.getViewAdapter()).getItemTextViews().size();
        // Fails if the adapter keeps more item text views than the wheel shows, for example 12
        // kept against 5 shown.
        assertTrue(kept + " kept, " + shown.getChildCount() + " shown", kept <= shown.getChildCount());
    }

    /** Shortly after midnight, a picker for a reminder already past starts at hour 0, not 24. */
    @Test
    public void pastReminderPickedJustAfterMidnightKeepsHourZero() {
        TimeZone zone = TimeZone.getDefault();
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Computes the offset that makes local time 00:30: 30 minus the current UTC minute of day,
        // wrapped into 0 to 1439. At 14:00 UTC this gives 30 - 840 = -810, which wraps to 630, so
        // GMT+10:30.
        int minutes = Math.floorMod(30 - utc.get(Calendar.HOUR_OF_DAY) * 60 - utc.get(Calendar.MINUTE), 24 * 60);
        // Offsets above 14 hours become negative ones, giving a range of -599 to 840. At 08:00
        // UTC, 990 becomes -450, so GMT-07:30, still 00:30 locally.
        minutes = minutes > 14 * 60 ? minutes - 24 * 60 : minutes;   // local time is now about 00:30
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", minutes < 0 ? "-" : "+",
                Math.abs(minutes) / 60, Math.abs(minutes) % 60)));
        try {
            MailDetailActivity detail = MailRig.openMail(MailRig.openInbox(2), 0);
            // A reminder time 1000 ms after the epoch is long past, so the picker has to fall back
            // from it to the present.
            TimePickerPopup picker = new TimePickerPopup(detail, 1000L);
            String[] picked = new String[1];
            // The listener receives the hour as a string, and the array lets the lambda store it.
            picker.setOnTimeSelectedListener((date, hour, minute) -> picked[0] = hour);
            picker.showAtLocation(new TextView(detail), Gravity.BOTTOM, 0, 0);
            MailRig.tap(picker, picker.getContentView().findViewById(R.id.a3f));
            assertEquals("0", picked[0]);
        } finally {
            // Restores the default zone even when the assertion fails, so later tests don't run in
            // the shifted zone.
            TimeZone.setDefault(zone);
        }
    }

    /** The alarms set for mail reminders (other parts of the app set alarms of their own). */
    private static List<ShadowAlarmManager.ScheduledAlarm> mailAlarms() {
        // Robolectric records every scheduled alarm, including ones set elsewhere in the app.
        List<ShadowAlarmManager.ScheduledAlarm> out = new ArrayList<ShadowAlarmManager.ScheduledAlarm>();
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) AppContext.getInstance()
                .getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            // Alarms without a pending intent are skipped. The rest are kept only if their saved
            // intent has the mail-alarm action.
            if (a.operation != null && "com.draderix.view.broadcast.ACTION_ALARM".equals(shadowOf(a.operation).getSavedIntent().getAction())) {
                out.add(a);
            }
        }
        return out;
    }
}
