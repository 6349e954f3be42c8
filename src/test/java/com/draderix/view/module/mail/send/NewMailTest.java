/*
 * Checks that a mail typed into NewMailActivity is sent through v3/mail/send. It also checks that
 * a mail with no recipient, or a malformed one, is refused with a dialog and no request. click
 * runs the main looper before and after performClick. alert returns all texts of the newest dialog
 * and fails unless that dialog is showing. The other send tests in this package reuse both
 * helpers.
 */
package com.draderix.view.module.mail.send;

import com.draderix.view.AppRig;
import android.os.Looper;
import android.view.View;

import com.draderix.standin.StandInState;
import com.draderix.view.R;
import com.draderix.view.module.mail.MailRig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job C1: a new mail written in NewMailActivity goes out through v3/mail/send. */
@RunWith(RobolectricTestRunner.class)
public class NewMailTest {

    private StandInState state;

    @Before
    public void setUp() throws Exception {
        state = MailRig.standIns();
        MailRig.login();
    }

    @Test
    public void typedMailIsSentToTheServer() {
        NewMailActivity a = Robolectric.buildActivity(NewMailActivity.class).setup().get();
        a.mEtMailRecipient.setText("bob@mail.example;");
        click(a, R.id.a8t);
        // The cc ends with a space rather than ';', yet the send request must still contain it.
        a.mEtMailCc.setText("carol@mail.example ");
        a.mEtSubject.setText("Lunch");
        a.mEtContent.setText("See you\nat noon");
        assertEquals(2, a.mFlMailRecipient.getChildCount());
        // the chip lies inside its address row
        AppRig.layOut(a);
        View chip = a.mFlMailRecipient.getChildAt(0);
        // Chip bounds are relative to the row, so top at least 0 and bottom at most the row height
        // means the chip is not cut off.
        assertTrue(chip.getTop() >= 0 && chip.getBottom() <= a.mFlMailRecipient.getHeight());
        click(a, R.id.qp);
        // Checked right after the click, before Sent fills, so the screen closes without waiting
        // for the send to finish.
        assertTrue(a.isFinishing());
        MailRig.until("the mail in Sent", () -> !state.mails(MailRig.ACCOUNT, "Sent").isEmpty());
        StandInState.StoredMail sent = state.mails(MailRig.ACCOUNT, "Sent").get(0);
        assertEquals("Lunch", sent.subject);
        // toAddr holds the address without the ';' that closed it in the field.
        assertEquals("bob@mail.example", sent.toAddr);
        assertTrue(sent.body, sent.body.contains("See you"));
        List<String> calls = state.requestsTo("v3/mail/send");
        // Only the first recorded v3/mail/send request is checked for the cc address.
        assertTrue(calls.toString(), calls.get(0).contains("carol@mail.example"));
    }

    @Test
    public void noRecipientOrBadAddressIsNotSent() {
        NewMailActivity a = Robolectric.buildActivity(NewMailActivity.class).setup().get();
        a.mEtSubject.setText("Lunch");
        click(a, R.id.qp);
        assertFalse(a.isFinishing());
        assertTrue(alert(a).contains("请输入收件人"));
        // Dismissed so that the next alert call reads the dialog from the second attempt, not this
        // one.
        ShadowDialog.getLatestDialog().dismiss();

        a.mEtMailRecipient.setText("bob-at-nowhere;");
        View chip = a.mFlMailRecipient.getChildAt(0);
        // A malformed address still becomes a chip, but in the selected state.
        assertTrue(chip.isSelected());
        click(a, R.id.qp);
        assertFalse(a.isFinishing());
        assertTrue(alert(a).contains("收件人邮箱格式错误"));
        // Neither refused attempt may reach the send endpoint.
        assertTrue(state.requestsTo("v3/mail/send").isEmpty());
    }

    /** Clicks a view; ButterKnife takes one click per main-looper pass, so the looper runs first. */
    static void click(android.app.Activity a, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(id).performClick();
        // The second idle runs what the click posted, so a dialog or finish is visible to the
        // caller.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the dialog shown last. */
    static String alert(android.app.Activity a) {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        // A dismissed or missing dialog fails here instead of being read.
        assertTrue(d != null && d.isShowing());
        return AppRig.texts(d.getWindow().getDecorView());
    }
}
