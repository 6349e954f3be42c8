/*
 * Drives the attachment picker through Robolectric. A helper writes real files into the attachment
 * directory and saves matching downloaded records for the logged-in user. Each test then starts
 * the picker in one of two ways: from the composer's dialog, or from a hand-built intent carrying
 * the counts the composer would pass. Rows are found by their shown name and tapped on their inner
 * view. Results are checked on the add button's text, on dialogs, or on the composer's attachment
 * list after the picker's result is fed back.
 */
package com.draderix.view.module.attachment;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.draderix.view.AppRig;
import com.draderix.view.R;
import com.draderix.view.model.dao.DownloadAttachFileModel;
import com.draderix.view.model.dao.User;
import com.draderix.view.module.attachment.activity.ChooseAttachmentsActivity;
import com.draderix.view.module.mail.MailRig;
import com.draderix.view.module.mail.send.NewMailActivity;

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
import java.util.List;

import unnamed.DaoManager;
import unnamed.StorageUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job M17: the composer's "附件夹" lists the downloaded attachments; the chosen ones come back in "data". */
@RunWith(RobolectricTestRunner.class)
public class ChooseAttachmentsTest {

    /**
     * Set before each test and read by downloaded(), which tags every saved record with this
     * user's id.
     */
    private User user;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so the user field is set before any helper saves a record or any
        // activity is built.
        user = AppRig.loggedIn();
    }

    /** An attachment as a finished download leaves it in the database. */
    private DownloadAttachFileModel downloaded(String id, String name, long size) throws Exception {
        // The file holds only a short text body. The size recorded below is set separately and
        // need not match it, which the oversize test relies on.
        File file = new File(StorageUtils.getAttachmentDir(), name);
        Files.write(file.toPath(), ("content of " + name).getBytes());
        DownloadAttachFileModel a = new DownloadAttachFileModel();
        a.setAttachmentId(id);
        a.setMailId("m-" + id);
        a.setUserId(user.getUserid());
        a.setName(name);
        // Type is the text after the last dot: "budget.xls" gives "xls". A name with no dot makes
        // lastIndexOf return -1, so the whole name is taken.
        a.setType(name.substring(name.lastIndexOf('.') + 1));
        a.setAbsolutePath(file.getAbsolutePath());
        a.setAttachFileSize(size);
        // Marked downloaded and timestamped, the state a finished download leaves behind.
        a.setIsDownload(true);
        a.setDownloadTime(System.currentTimeMillis());
        DaoManager.getInstance().saveAttachment(a);
        return a;
    }

    /** Taps the row showing this name (its foreground R.id.fk takes the tap). */
    private static void tap(RecyclerView list, String name) {
        MailRig.row(list, name).findViewById(R.id.fk).performClick();
    }

    @Test
    public void chosenAttachmentIsAddedToTheMail() throws Exception {
        downloaded("a1", "notes.txt", 20);
        downloaded("a2", "budget.xls", 30);
        // Clicking ph is expected to raise a dialog whose first item (index 0) starts the picker
        // for a result. Robolectric does not launch the started activity itself, so the recorded
        // intent is used to build the picker.
        NewMailActivity compose = Robolectric.buildActivity(NewMailActivity.class).setup().get();
        compose.findViewById(R.id.ph).performClick();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(items.getChildAt(0), 0, 0);
        ShadowActivity.IntentForResult pick = shadowOf(compose).getNextStartedActivityForResult();
        ChooseAttachmentsActivity choose = Robolectric.buildActivity(ChooseAttachmentsActivity.class, pick.intent).setup().get();

        RecyclerView list = choose.findViewById(R.id.d4);
        // The list fills asynchronously, so wait until the adapter exists and the second name has
        // a row.
        MailRig.until("the downloaded attachments", () -> list.getAdapter() != null && MailRig.row(list, "budget.xls") != null);
        AppRig.layOut(choose);
        // After layout, the second row must lie on screen; the collected screen texts serve as the
        // failure message.
        assertTrue(AppRig.texts(choose), list.getChildCount() > 1 && MailRig.onScreen(choose, list.getChildAt(1)));
        tap(list, "budget.xls");
        TextView add = choose.findViewById(R.id.d8);
        // One chosen row puts the count 1 into the button text.
        assertEquals("添加到邮箱1", add.getText().toString());
        MailRig.tap(choose, add);

        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        Intent result = shadowOf(choose).getResultIntent();
        // Hands the picker's result back to the composer together with the original request
        // intent, as the system would.
        shadowOf(compose).receiveResult(pick.intent, Activity.RESULT_OK, result);
        // Two records were listed but only the tapped one arrives.
        assertEquals(1, compose.mAttachmentLv.getAdapter().getCount());
        assertEquals("budget.xls", ((DownloadAttachFileModel) compose.mAttachmentLv.getAdapter().getItem(0)).getName());
    }

    @Test
    public void withoutDownloadedAttachmentsTheScreenSaysSo() {
        // Built by hand with the extras the composer passes: nothing chosen yet and a limit of 50.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ChooseAttachmentsActivity.class)
                .putExtra("selectedCount", 0).putExtra("limitedCount", 50)
                .putExtra("currentActivity", 1).putExtra("from", 0);
        ChooseAttachmentsActivity choose = Robolectric.buildActivity(ChooseAttachmentsActivity.class, open).setup().get();
        // Waits only for the adapter, since an empty list never produces a row to wait for.
        MailRig.until("the empty list", () -> ((RecyclerView) choose.findViewById(R.id.d4)).getAdapter() != null);
        TextView empty = choose.findViewById(R.id.wq);
        // The empty-state view must be on screen and carry some text; its wording is not checked.
        assertTrue(AppRig.texts(choose), MailRig.onScreen(choose, empty) && empty.getText().length() > 0);
    }

    @Test
    public void oversizedFileAndFullMailAreRefused() throws Exception {
        // 20 * 1024 * 1024 + 1 = 20971521 bytes, one byte over the 20M limit named in the expected
        // tip.
        downloaded("a1", "video.mp4", 20L * 1024 * 1024 + 1);
        downloaded("a2", "notes.txt", 20);
        downloaded("a3", "plan.txt", 20);
        // The composer passes how many attachments the mail holds already; here one short of its limit.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ChooseAttachmentsActivity.class)
                .putExtra("selectedCount", 49).putExtra("limitedCount", 50)
                .putExtra("currentActivity", 1).putExtra("from", 0);
        ChooseAttachmentsActivity choose = Robolectric.buildActivity(ChooseAttachmentsActivity.class, open).setup().get();
        RecyclerView list = choose.findViewById(R.id.d4);
        MailRig.until("the downloaded attachments", () -> list.getAdapter() != null && MailRig.row(list, "notes.txt") != null);

        tap(list, "video.mp4");
        assertTrue(AppRig.texts(MailRig.lastDialog()).contains("单个附件的大小不可超过20M"));
        // Clears the recorded dialogs, so any dialog found later must be a new one.
        ShadowDialog.reset();
        tap(list, "notes.txt");
        // With 49 already held, this pick makes 50 and is accepted. The button counts only the
        // picks made here, so it reads 1.
        assertEquals("添加到邮箱1", ((TextView) choose.findViewById(R.id.d8)).getText().toString());
        ShadowDialog.reset();
        // A further pick would make 51, past limitedCount 50, so the limit tip is expected.
        tap(list, "plan.txt");
        assertTrue(AppRig.texts(MailRig.lastDialog()).contains("一次最多上传50个附件"));
    }
}
