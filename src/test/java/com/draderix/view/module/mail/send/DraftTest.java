/*
 * Writes a mail with two recipients, one cc, a subject and two body lines, leaves it with back,
 * and answers the save dialog. It then checks the Draft folder, reopens the draft and sends it.
 * clickText and find walk a dialog's view tree for a TextView whose text equals a given string and
 * click that view, so the dialog's buttons need no resource id.
 */
package com.draderix.view.module.mail.send;

import com.draderix.view.AppRig;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import static org.junit.Assert.assertTrue;

/** Job C6: a mail left with back is saved as a draft (v3/mail/draft), reopened with its recipients, cc and lines, and sent. */
@RunWith(RobolectricTestRunner.class)
public class DraftTest {

    /**
     * Gives the test its Draft and Sent folders.
     */
    private StandInState state;

    @Before
    public void setUp() throws Exception {
        state = MailRig.standIns();
        MailRig.login();
    }

    @Test
    public void draftIsSavedThenReopenedAndSent() {
        NewMailActivity a = Robolectric.buildActivity(NewMailActivity.class).setup().get();
        a.mEtMailRecipient.setText("tomas@mailapp.example;lena@peaks.test;");
        a.mEtMailCc.setText("ivo@mailapp.example;");
        a.mEtSubject.setText("Plan");
        a.mEtContent.setText("first line\nsecond line");
        a.onBackPressed();
        MailRig.until("the save question", () -> ShadowDialog.getLatestDialog() != null);
        clickText(ShadowDialog.getLatestDialog(), "保存");
        MailRig.until("the draft on the server", () -> !state.mails(MailRig.ACCOUNT, "Draft").isEmpty());
        // Both the draft reaching the Draft folder and the screen finishing happen after the click
        // returns, so each is waited for.
        MailRig.until("the screen closed", a::isFinishing);
        StandInState.StoredMail draft = state.mails(MailRig.ACCOUNT, "Draft").get(0);
        assertEquals("Plan", draft.subject);

        // reopened from the home screen's 草稿箱 tab
        DraftMailActivity d = MailRig.openDraft("Plan");
        // startsWith allows more text after the two typed lines in the reopened body.
        MailRig.until("the draft body", () -> d.mEtContent.getText().toString().startsWith("first line\nsecond line"));
        assertEquals(" [tomas] [lena]", AppRig.texts(d.mFlMailRecipient));
        assertEquals(" [ivo]", AppRig.texts(d.mFlMailCc));
        MailRig.tap(d, d.findViewById(R.id.qp));
        MailRig.until("the mail in Sent", () -> !state.mails(MailRig.ACCOUNT, "Sent").isEmpty());
        assertEquals("Plan", state.mails(MailRig.ACCOUNT, "Sent").get(0).subject);
        // Sending the reopened draft must leave the Draft folder empty.
        assertTrue(state.mails(MailRig.ACCOUNT, "Draft").isEmpty());
    }

    /** Clicks the view under the dialog that shows text. */
    static void clickText(Dialog dialog, String text) {
        View v = find(dialog.getWindow().getDecorView(), text);
        // When no view matches, the message lists every text in the dialog.
        assertTrue("no " + text + " in" + AppRig.texts(dialog.getWindow().getDecorView()), v != null);
        v.performClick();
    }

    private static View find(View view, String text) {
        // contentEquals compares with the CharSequence from getText, which may be a Spanned rather
        // than a String, where equals would fail.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // The search is depth-first with children in index order, and the first match wins, so of
        // two views with the same text the earlier one is clicked.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // null when neither this view nor any descendant shows the text; clickText turns that into
        // a failed assertion.
        return null;
    }
}
