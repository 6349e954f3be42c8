/*
 * Drives NewMailActivity through adding a file from the phone, then checks two outcomes: sending,
 * and backing out. Each test writes a small plan.txt into the cache directory and triggers the
 * R.id.ph view. It picks the list item at index 3 of the dialog that appears, then answers the
 * started activity with a result whose "files" extra lists the file's path. The send test waits
 * for the Sent folder of the StandInState and reads the stored copy back through MailDetailModel.
 * The back test checks that a dialog holds the screen open instead.
 */
package com.draderix.view.module.mail.send;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.draderix.standin.StandInState;
import com.draderix.view.AppRig;
import com.draderix.view.R;
import com.draderix.view.model.dao.Mail;
import com.draderix.view.model.dao.MailDetail;
import com.draderix.view.model.dao.User;
import com.draderix.view.module.attachment.activity.FileExplorerActivity;
import com.draderix.view.module.mail.MailRig;
import com.draderix.view.module.mail.model.MailDetailModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job C2: a file picked from the phone is uploaded (v3/mail/attachment/upload) and sent with the mail. */
@RunWith(RobolectricTestRunner.class)
public class AttachmentSendTest {

    /**
     * Returned by MailRig.standIns before each test; the tests read its Sent folder and the
     * requests it has recorded.
     */
    private StandInState state;
    private User user;

    /**
     * The User from MailRig.login is kept because MailDetailModel.getMailDetail needs it to read
     * the sent copy back.
     */
    @Before
    public void setUp() throws Exception {
        state = MailRig.standIns();
        user = MailRig.login();
    }

    @Test
    public void pickedFileGoesOutWithTheMail() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "plan.txt");
        Files.write(file.toPath(), "step one".getBytes());
        NewMailActivity a = Robolectric.buildActivity(NewMailActivity.class).setup().get();
        a.mEtMailRecipient.setText("bob@mail.example;");
        a.mEtSubject.setText("Plan");
        NewMailTest.click(a, R.id.ph);
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // performItemClick with view, position 3 and id 3 calls the list's item listener directly,
        // with no touch events, unlike tapItem below.
        items.performItemClick(items.getChildAt(3), 3, 3);
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(FileExplorerActivity.class.getName(), picker.intent.getComponent().getClassName());
        ArrayList<String> files = new ArrayList<>();
        files.add(file.getAbsolutePath());
        // The path goes in under the "files" key as a string list; the next assertion expects
        // exactly one attachment row from it.
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("files", files));
        assertEquals(1, a.mAttachmentLv.getAdapter().getCount());
        // the picked file shows under the mail
        AppRig.layOut(a);
        // The first argument is the failure message, so a failing check prints every text on the
        // laid-out screen.
        assertTrue(AppRig.texts(a), AppRig.texts(a).contains("plan.txt"));

        NewMailTest.click(a, R.id.qp);
        // Sending finishes after the click returns, so the test waits until Sent holds a mail
        // before checking that an upload request was recorded.
        MailRig.until("the mail in Sent", () -> !state.mails(MailRig.ACCOUNT, "Sent").isEmpty());
        assertFalse(state.requestsTo("v3/mail/attachment/upload").isEmpty());
        Mail copy = new Mail();
        // Only the id of the first mail in Sent and the folder "Sent" are set, which is all
        // getMailDetail is given here.
        copy.setMailId(state.mails(MailRig.ACCOUNT, "Sent").get(0).mailId);
        copy.setFolder("Sent");
        // await waits for the returned call and .result holds its value; the stored copy must list
        // plan.txt as its first attachment.
        MailDetail read = MailRig.await(new MailDetailModel().getMailDetail(user, copy)).result;
        assertEquals("plan.txt", read.getAttachments().get(0).getName());
    }

    /** A file is all that was added: back asks whether to keep the mail as a draft (BaseSendActivity). */
    @Test
    public void backAfterOnlyAddingAFileAsksToSaveTheDraft() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "plan.txt");
        Files.write(file.toPath(), "step one".getBytes());
        NewMailActivity a = Robolectric.buildActivity(NewMailActivity.class).setup().get();
        // This test reaches the listeners through touch dispatch (MailRig.tap and tapItem) rather
        // than performClick.
        MailRig.tap(a, a.findViewById(R.id.ph));
        tapItem((AlertDialog) ShadowDialog.getLatestDialog(), 3);
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        ArrayList<String> files = new ArrayList<>();
        files.add(file.getAbsolutePath());
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("files", files));
        // Back is pressed with recipient, subject and body all left empty, so the file is the only
        // content.
        a.onBackPressed();
        String asked = AppRig.texts(MailRig.lastDialog());
        // The screen must still be open while the question is shown.
        assertFalse(a.isFinishing());
        assertTrue(asked, asked.contains("是否保存草稿？"));
    }

    /** A finger's tap on item i of the dialog's list, given to the dialog's window. */
    private static void tapItem(AlertDialog dialog, int i) {
        // The decor view is measured at exactly 720 px wide and at most 1280 px tall, then laid
        // out from 0,0, so the list items have a size and a place before their window position is
        // read.
        View window = dialog.getWindow().getDecorView();
        window.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        window.layout(0, 0, 720, window.getMeasuredHeight());
        View item = dialog.getListView().getChildAt(i);
        int[] at = new int[2];
        item.getLocationInWindow(at);
        // The tap lands on the item's centre: an item at window position (0, 200) that is 720 by
        // 96 px gives x = 360 and y = 248.
        float x = at[0] + item.getWidth() / 2f;
        float y = at[1] + item.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // DOWN and UP at the same point, 50 ms apart, make a tap; that is well below the
        // long-press timeout.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Running the main looper for 300 ms of clock time lets the click posted on ACTION_UP, and
        // anything it queues, run before the caller continues.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }
}
