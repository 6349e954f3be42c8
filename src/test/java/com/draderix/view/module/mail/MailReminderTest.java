package com.draderix.view.module.mail;

import android.app.AlarmManager;
import android.content.Context;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.draderix.standin.StandInState;
import com.draderix.view.AppRig;
import com.draderix.view.R;
import com.draderix.view.app.AppContext;
import com.draderix.view.model.dao.Mail;
import com.draderix.view.module.mail.activity.MailDetailActivity;
import com.draderix.view.module.mail.adapter.MailAdapterNew;
import com.draderix.view.module.main.activity.MainActivity;
import com.draderix.view.view.picker.TimePickerPopup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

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
        TimePickerPopup picker = (TimePickerPopup) AppRig.field(detail, "datePickerWindow");
        assertTrue(picker.isShowing());
        // the picker starts ten minutes from now; its confirm button takes that time
        picker.getContentView().findViewById(R.id.a3f).performClick();

        assertEquals(1, mailAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = mailAlarms().get(0);
        assertTrue(alarm.getTriggerAtMs() > before + 8 * 60000 && alarm.getTriggerAtMs() < before + 11 * 60000);
        assertEquals(report, shadowOf(alarm.operation).getSavedIntent().getStringExtra("mailId"));
        MailRig.until("the alarm stored with the mail",
                () -> DaoManager.getInstance().findMailByMailId(report).getAlarmTime() == alarm.getTriggerAtMs());

        detail.finish();
        MailRig.tab(main, 100);
        MailAdapterNew rows = (MailAdapterNew) ((RecyclerView) main.findViewById(R.id.tp)).getAdapter();
        assertEquals(1, rows.getData().size());
        assertEquals(report, rows.getData().get(0).getMailId());
    }

    @Test
    public void aSetReminderShowsItsTimeAndModifyStartsFromIt() {
        MailDetailActivity detail = MailRig.openMail(MailRig.openInbox(2), 0);
        MailRig.menu(detail, MailDetailActivity.INDEX_REMIND);
        ((TimePickerPopup) AppRig.field(detail, "datePickerWindow")).getContentView().findViewById(R.id.a3f).performClick();
        long first = mailAlarms().get(0).getTriggerAtMs();

        // asked again, the mail's reminder is shown with modify and cancel
        MailRig.menu(detail, MailDetailActivity.INDEX_REMIND);
        PopupWindow reminder = (PopupWindow) AppRig.field(detail, "alarmPw");
        assertTrue(reminder.isShowing());
        assertTrue(AppRig.texts(reminder.getContentView()).contains("提醒时间：" + DateFormatter.formatTime(first)));
        MailRig.click(reminder.getContentView(), "修改提醒");
        TimePickerPopup picker = (TimePickerPopup) AppRig.field(detail, "datePickerWindow");
        assertTrue(picker.isShowing());
        picker.getContentView().findViewById(R.id.a3f).performClick();
        assertEquals(1, mailAlarms().size());
        assertTrue(Math.abs(mailAlarms().get(0).getTriggerAtMs() - first) < 60000);
    }

    /** The alarms set for mail reminders (other parts of the app set alarms of their own). */
    private static List<ShadowAlarmManager.ScheduledAlarm> mailAlarms() {
        List<ShadowAlarmManager.ScheduledAlarm> out = new ArrayList<ShadowAlarmManager.ScheduledAlarm>();
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) AppContext.getInstance()
                .getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if (a.operation != null && "com.draderix.view.broadcast.ACTION_ALARM".equals(shadowOf(a.operation).getSavedIntent().getAction())) {
                out.add(a);
            }
        }
        return out;
    }
}
