/*
 * Checks SendMailService's background sending and the outbox that resends queued mails. setUp
 * registers a receiver that collects every success, fail and percent broadcast, and last searches
 * that list from the end for the newest intent of one action. A send is made to fail by setting
 * the logged-in User's token to "expired" before write, which leaves a NewMail row found through
 * DaoManager.findNewMails. The token is then restored, and the row is resent from ToSendActivity
 * or edited in BeSendMailActivity. Each test waits with MailRig.until for broadcasts, queue rows
 * and the Sent folder, since these change after the click returns.
 */
package com.draderix.view.module.mail.send;

import com.draderix.view.AppRig;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.recyclerview.widget.RecyclerView;

import com.draderix.standin.StandInState;
import com.draderix.view.R;
import com.draderix.view.api.UploadTask;
import com.draderix.view.app.AppContext;
import com.draderix.view.app.PendingKey;
import com.draderix.view.model.dao.Mail;
import com.draderix.view.model.dao.MailDetail;
import com.draderix.view.model.dao.NewMail;
import com.draderix.view.module.mail.model.MailDetailModel;
import com.draderix.view.model.dao.User;
import com.draderix.view.module.mail.MailRig;
import com.draderix.view.module.mail.activity.ToSendActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.DaoManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job C9: SendMailService sends in the background (progress, notification, success / fail
 * broadcasts, the NewMail queue); job C7: a queued mail is sent again from the outbox.
 */
@RunWith(RobolectricTestRunner.class)
public class SendQueueTest {

    private StandInState state;
    private User user;
    /**
     * Filled by the receiver from setUp in arrival order; JUnit builds a new test instance for
     * each test, so the list starts empty every time.
     */
    private final List<Intent> broadcasts = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        state = MailRig.standIns();
        user = MailRig.login();
        IntentFilter filter = new IntentFilter(SendMailService.ACTION_SEND_SUCCESS);
        filter.addAction(SendMailService.ACTION_SEND_FAIL);
        // The percent action is a literal string, while the other two come from SendMailService
        // constants.
        filter.addAction("com.draderix.view.broadcast.ACTION_UPDATE_PERCENT");
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, filter);
    }

    /**
     * Fills only recipient, subject and body, then sends without waiting, so callers wait for the
     * outcome themselves.
     */
    private void write(String subject) {
        NewMailActivity a = Robolectric.buildActivity(NewMailActivity.class).setup().get();
        a.mEtMailRecipient.setText("bob@mail.example;");
        a.mEtSubject.setText(subject);
        a.mEtContent.setText("body");
        NewMailTest.click(a, R.id.qp);
    }

    /**
     * Walks backwards so that, with several intents of one action, the newest is returned; null
     * when none arrived.
     */
    private Intent last(String action) {
        for (int i = broadcasts.size() - 1; i >= 0; i--) {
            if (action.equals(broadcasts.get(i).getAction())) {
                return broadcasts.get(i);
            }
        }
        return null;
    }

    @Test
    public void sentMailReportsSuccessAndLeavesNoQueue() {
        write("Hello");
        MailRig.until("the success broadcast", () -> last(SendMailService.ACTION_SEND_SUCCESS) != null);
        // The last percent broadcast carries 100 on success; if the extra were missing,
        // getIntExtra's default of 0 would fail the check.
        assertEquals(100, last("com.draderix.view.broadcast.ACTION_UPDATE_PERCENT").getIntExtra("percent", 0));
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is posted for the send.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        assertEquals(1, state.mails(MailRig.ACCOUNT, "Sent").size());
        // The queue row is waited for rather than checked at once, because it is gone only some
        // time after the success broadcast.
        MailRig.until("the queue emptied", () -> DaoManager.getInstance().findNewMails(user.getUserid()).isEmpty());
    }

    @Test
    public void refusedMailIsQueuedAndTheOutboxSendsItAgain() {
        // Kept so the valid token can be restored once the failure is recorded.
        String token = user.getToken();
        // With the token set to "expired", the send is expected to fail and raise the fail
        // broadcast.
        user.setToken("expired");
        write("Retry me");
        MailRig.until("the fail broadcast", () -> last(SendMailService.ACTION_SEND_FAIL) != null);
        // The failure path reports a percent of -1.
        assertEquals(-1, last("com.draderix.view.broadcast.ACTION_UPDATE_PERCENT").getIntExtra("percent", 0));
        // A failed send leaves exactly one NewMail row for this user.
        MailRig.until("the queued row", () -> DaoManager.getInstance().findNewMails(user.getUserid()).size() == 1);
        assertTrue(state.mails(MailRig.ACCOUNT, "Sent").isEmpty());

        // C7: the outbox lists it; its resend button sends it
        user.setToken(token);
        ToSendActivity outbox = Robolectric.buildActivity(ToSendActivity.class).setup().get();
        RecyclerView list = outbox.findViewById(R.id.ub);
        MailRig.until("the outbox row", () -> list.getAdapter().getItemCount() == 1);
        // the screen shows the row, a short one
        AppRig.layOut(outbox);
        // One row is laid out, and it is shorter than an eighth of 1280 px, that is 160 px.
        assertTrue(list.getChildCount() == 1 && list.getChildAt(0).getHeight() < 1280 / 8);
        assertTrue(AppRig.texts(list).contains("Retry me"));
        // a finger swipes the row left and taps its resend button
        MailRig.swipe(outbox, list.getChildAt(0), -200);
        MailRig.tap(outbox, list.getChildAt(0).findViewById(R.id.o7));
        MailRig.until("the mail in Sent", () -> !state.mails(MailRig.ACCOUNT, "Sent").isEmpty());
        assertEquals("Retry me", state.mails(MailRig.ACCOUNT, "Sent").get(0).subject);
        MailRig.until("the queue emptied", () -> DaoManager.getInstance().findNewMails(user.getUserid()).isEmpty());
    }

    @Test
    public void queuedMailEditedInTheOutboxIsSentInstead() {
        String token = user.getToken();
        user.setToken("expired");
        write("Draft subject");
        MailRig.until("the queued row", () -> DaoManager.getInstance().findNewMails(user.getUserid()).size() == 1);
        user.setToken(token);
        ToSendActivity outbox = Robolectric.buildActivity(ToSendActivity.class).setup().get();
        RecyclerView list = outbox.findViewById(R.id.ub);
        MailRig.until("the outbox row", () -> list.getAdapter().getItemCount() == 1);
        AppRig.layOut(outbox);
        // A tap on the row itself starts BeSendMailActivity; the test builds that activity from
        // the started Intent.
        MailRig.tap(outbox, list.getChildAt(0));
        Intent edit = shadowOf(outbox).getNextStartedActivity();
        assertEquals(BeSendMailActivity.class.getName(), edit.getComponent().getClassName());
        BeSendMailActivity b = Robolectric.buildActivity(BeSendMailActivity.class, edit).setup().get();
        // The recipient chip appears some time after the activity is built, so it is waited for.
        MailRig.until("the recipient chip", () -> AppRig.texts(b.mFlMailRecipient).contains("bob"));
        assertEquals("Draft subject", b.mEtSubject.getText().toString());
        b.mEtSubject.setText("Final subject");
        NewMailTest.click(b, R.id.qp);
        MailRig.until("the mail in Sent", () -> !state.mails(MailRig.ACCOUNT, "Sent").isEmpty());
        assertEquals("Final subject", state.mails(MailRig.ACCOUNT, "Sent").get(0).subject);
        // Sending the edited mail also clears its queued row, and only the edited subject reaches
        // Sent.
        MailRig.until("the queue emptied", () -> DaoManager.getInstance().findNewMails(user.getUserid()).isEmpty());
    }

    /** An edited queued mail keeps the attachments the server already holds under its guid. */
    @Test
    public void editedMailKeepsTheAttachmentAlreadyUploaded() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "plan.txt");
        Files.write(file.toPath(), "step one".getBytes());
        String token = user.getToken();
        user.setToken("expired");
        NewMailActivity a = Robolectric.buildActivity(NewMailActivity.class).setup().get();
        a.mEtMailRecipient.setText("bob@mail.example;");
        a.mEtSubject.setText("With file");
        // addAttachmentPaths adds the file directly, with no picker dialog.
        a.addAttachmentPaths(Collections.singletonList(file.getAbsolutePath()));
        NewMailTest.click(a, R.id.qp);
        MailRig.until("the queued row", () -> DaoManager.getInstance().findNewMails(user.getUserid()).size() == 1);
        user.setToken(token);
        // an earlier try got the file up before the send itself failed
        NewMail queued = DaoManager.getInstance().findNewMails(user.getUserid()).get(0);
        // Uploads the file under the queued mail's guid with the restored token, so the server
        // state holds it before the mail is edited.
        MailRig.await(UploadTask.build(null).uploadAttachments(token, queued.getGuid(),
                Collections.singletonList(file.getAbsolutePath()), Collections.singletonList("plan.txt")));

        // The queued NewMail is handed over as pending data, not as an Intent extra as in the
        // previous test.
        AppContext.getInstance().putPending(PendingKey.TO_DEND, queued);
        BeSendMailActivity b = Robolectric.buildActivity(BeSendMailActivity.class).setup().get();
        // BeSendMailActivity is expected to ask v3/mail/attachment/check about the already
        // uploaded file.
        MailRig.until("the attachment check", () -> !state.requestsTo("v3/mail/attachment/check").isEmpty());
        MailRig.until("the recipient chip", () -> AppRig.texts(b.mFlMailRecipient).contains("bob"));
        b.mEtSubject.setText("With file, edited");
        NewMailTest.click(b, R.id.qp);
        MailRig.until("the mail in Sent", () -> !state.mails(MailRig.ACCOUNT, "Sent").isEmpty());
        Mail copy = new Mail();
        copy.setMailId(state.mails(MailRig.ACCOUNT, "Sent").get(0).mailId);
        copy.setFolder("Sent");
        MailDetail read = MailRig.await(new MailDetailModel().getMailDetail(user, copy)).result;
        // Exactly one attachment: the copy already uploaded is kept and not added a second time.
        assertEquals(1, read.getAttachments().size());
    }
}
