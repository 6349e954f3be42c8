/*
 * Robolectric tests of the inbox in the main screen's mail tab: its order and row height, opening
 * a row, starring from a row's sheet, and reloading after a new-mail push. A last test opens a
 * mail from its reminder dialog while another mail is selected. setUp adds two Inbox mails, lunch
 * then report, so report is newer, and logs in. Each test opens the inbox expecting the count
 * listed, then checks read and star flags on the server state.
 */
package com.draderix.view.module.mail;


import com.draderix.view.AppRig;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.draderix.standin.StandInState;
import com.draderix.view.R;
import com.draderix.view.module.mail.activity.MailDetailActivity;
import com.draderix.view.module.mail.adapter.MailAdapterNew;
import com.draderix.view.module.main.activity.MainActivity;
import com.draderix.view.push.PushEventHandler2980;
import com.draderix.view.push.PushNews;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs M1 (the mailbox list in the home screen's mail tab), M3 (reading a mail), M5 (starring from a
 * row's sheet) and M20 (the list reacting to a new-mail push).
 */
@RunWith(RobolectricTestRunner.class)
public class MailListTest {

    /**
     * Server state holding each mail's unread and star flags and the requests received.
     */
    private StandInState state;
    /**
     * Ids of the two seeded mails; report is added second and so lists first.
     */
    private String lunch;
    private String report;

    @Before
    public void setUp() throws Exception {
        state = MailRig.standIns();
        lunch = state.addMail(MailRig.ACCOUNT, "Inbox", "Bob", "bob@mail.example", "Lunch on friday", "See you at noon");
        report = state.addMail(MailRig.ACCOUNT, "Inbox", "Carol", "carol@mail.example", "Quarterly report", "Numbers attached");
        MailRig.login();
    }

    @Test
    public void inboxShowsTheMailsOfTheServerNewestFirst() {
        MainActivity main = MailRig.openInbox(2);
        MailAdapterNew adapter = (MailAdapterNew) ((RecyclerView) main.findViewById(R.id.tp)).getAdapter();
        // Row 0 is the later-added mail, so the list runs newest first.
        assertEquals("Quarterly report", adapter.getData().get(0).getMailSubject());
        assertEquals("Lunch on friday", adapter.getData().get(1).getMailSubject());
        // rows are short enough for several to fit on the screen
        AppRig.layOut(main);
        // A row must be under 1280 / 8 = 160 px tall.
        assertTrue(((RecyclerView) main.findViewById(R.id.tp)).getChildAt(0).getHeight() < 1280 / 8);
        String row = AppRig.texts(((RecyclerView) main.findViewById(R.id.tp)).getChildAt(0));
        assertTrue(row, row.contains("Carol") && row.contains("Quarterly report"));
    }

    @Test
    public void tappingARowOpensTheMailAndMarksItRead() {
        // a finger's tap on the row
        MainActivity main = MailRig.openInbox(2);
        AppRig.layOut(main);
        // (a late reload of the list that lands under the finger takes the tap: the finger taps again)
        MailRig.until("the detail screen", () -> {
            MailRig.tap(main, ((RecyclerView) main.findViewById(R.id.tp)).getChildAt(0));
            return shadowOf(main).peekNextStartedActivity() != null;
        });
        MailDetailActivity detail = AppRig.next(main, MailDetailActivity.class);
        MailRig.until("the body", () -> MailRig.body(detail) != null);
        // The body shown is the report's, the mail in row 0.
        assertTrue(MailRig.body(detail).contains("Numbers attached"));
        assertTrue(AppRig.texts(detail.getWindow().getDecorView()).contains("Carol"));
        // Opening marks only the opened mail read on the server; lunch stays unread.
        assertFalse(state.mail(report).unread);
        assertTrue(state.mail(lunch).unread);
    }

    @Test
    public void rowsMoreSheetStarsTheMail() {
        MainActivity main = MailRig.openInbox(2);
        // a finger swipes the row left: its button 更多 opens the sheet of the mail's actions
        android.widget.PopupWindow sheet = MailRig.rowSheet(main);
        assertTrue(sheet.isShowing());
        String words = AppRig.texts(sheet.getContentView());
        assertTrue(words, words.contains("[标为星标]") && words.contains("[移动]") && words.contains("[取消]"));
        // ab8 is the star action; afterwards the report's star flag turns true and the sheet
        // closes.
        MailRig.tap(sheet, sheet.getContentView().findViewById(R.id.ab8));
        MailRig.until("the mail starred", () -> state.mail(report).star);
        assertFalse(sheet.isShowing());
    }

    @Test
    public void newMailPushRefreshesTheListOfItsAccount() {
        MainActivity main = MailRig.openInbox(2);
        // Added on the server only; the list can learn of it just through the push below.
        String budget = state.addMail(MailRig.ACCOUNT, "Inbox", "Dan", "dan@mail.example", "Budget", "Please check");
        // The push gives subject, sender, account and mail id; a third row is awaited, with
        // Budget, the newest, on top.
        PushEventHandler2980.handleNewMail(new PushNews("Budget", "dan@mail.example", MailRig.ACCOUNT, budget));
        MailAdapterNew adapter = (MailAdapterNew) ((RecyclerView) main.findViewById(R.id.tp)).getAdapter();
        MailRig.until("the new mail listed", () -> adapter.getData().size() == 3);
        assertEquals("Budget", adapter.getData().get(0).getMailSubject());
    }

    /** A mail opened from its reminder while another is selected: only the opened one is marked read. */
    @Test
    public void mailOpenedWhileAnotherIsSelectedMarksOnlyItRead() {
        MainActivity main = MailRig.openInbox(2);
        RecyclerView rows = main.findViewById(R.id.tp);
        MailAdapterNew adapter = (MailAdapterNew) rows.getAdapter();
        // a finger held on the Lunch row selects it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        AppRig.settle();
        AppRig.layOut(main);
        View lunchRow = MailRig.row(rows, "Lunch on friday");
        float[] middle = MailRig.middle(lunchRow);
        float x = middle[0];
        float y = middle[1];
        long now = SystemClock.uptimeMillis();
        // A down at the row's centre, 800 ms of looper time, then an up at the same point make a
        // long press that turns on the adapter's editing mode.
        main.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        main.dispatchTouchEvent(MotionEvent.obtain(now, now + 800, MotionEvent.ACTION_UP, x, y, 0));
        AppRig.settle();
        assertTrue(adapter.isEditing());

        // Opens the reminder dialog for row 0, the report, while lunch is selected.
        main.showAlarmTipsDialog(adapter.getData().get(0));
        MailRig.click(MailRig.lastDialog(), "前往");
        // Waits for a settype request, then only the report may be read.
        MailRig.until("the read mark", () -> !state.requestsTo("v3/mail/settype").isEmpty());
        AppRig.settle();
        assertFalse(state.mail(report).unread);
        assertTrue(state.mail(lunch).unread);
    }
}
