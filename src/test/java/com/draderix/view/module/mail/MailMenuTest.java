/*
 * Exercises two items of the mail detail screen's operation sheet under Robolectric. setUp takes
 * fresh server state from MailRig.standIns(), seeds two inbox mails, logs in, waits for both rows
 * and opens row 0. The translate test waits for the original-text button and checks the single
 * v3/mail/trans request. The reject test confirms a dialog, waits until the report mail's folder
 * is Deleted, and checks the v3/mail/delmail request.
 */
package com.draderix.view.module.mail;

import android.view.View;

import com.draderix.standin.StandInState;
import com.draderix.view.R;
import com.draderix.view.module.mail.activity.MailDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs M9 (reject the sender) and M10 (translate) from the detail's operation sheet. */
@RunWith(RobolectricTestRunner.class)
public class MailMenuTest {

    private StandInState state;
    private String lunch;
    private String report;
    private MailDetailActivity detail;

    @Before
    public void setUp() throws Exception {
        state = MailRig.standIns();
        lunch = state.addMail(MailRig.ACCOUNT, "Inbox", "Bob", "bob@mail.example", "Lunch on friday", "See you at noon");
        report = state.addMail(MailRig.ACCOUNT, "Inbox", "Carol", "carol@mail.example", "Quarterly report", "Numbers attached");
        MailRig.login();
        // Row 0 must be the report mail, the one added second, because both tests assert on the
        // report's id.
        detail = MailRig.openMail(MailRig.openInbox(2), 0);
    }

    @Test
    public void translateShowsTheServersTextAndOffersTheOriginal() {
        MailRig.menu(detail, MailDetailActivity.INDEX_TRANSLATE);
        View original = detail.findViewById(R.id.a6a);
        MailRig.until("the original-text button", () -> original.getVisibility() == View.VISIBLE);
        assertEquals(1, state.requestsTo("v3/mail/trans").size());
        // The request itself is the failure message, so a miss shows what was actually sent.
        assertTrue(state.requestsTo("v3/mail/trans").get(0), state.requestsTo("v3/mail/trans").get(0).contains(report));
    }

    @Test
    public void rejectDeletesTheMailAndRefusesTheSender() {
        MailRig.menu(detail, MailDetailActivity.INDEX_REJECT);
        // Taps the visible text in the newest dialog that matches exactly; without it nothing is
        // deleted.
        MailRig.click(MailRig.lastDialog(), "确认拒收");
        MailRig.until("the mail deleted", () -> "Deleted".equals(state.mail(report).folder));
        String call = state.requestsTo("v3/mail/delmail").get(0);
        assertTrue(call, call.contains("carol@mail.example"));
        // The lunch mail staying in Inbox shows that only the opened mail was removed.
        assertEquals("Inbox", state.mail(lunch).folder);
    }
}
