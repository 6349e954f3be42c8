package com.draderix.view.module.attachment;

import android.Manifest;
import android.content.Intent;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.draderix.standin.StandInState;
import com.draderix.view.AppRig;
import com.draderix.view.R;
import com.draderix.view.app.AppContext;
import com.draderix.view.module.attachment.activity.FileActivity;
import com.draderix.view.module.mail.MailRig;
import com.draderix.view.module.main.activity.AppItemContentActivity;
import com.draderix.view.module.mail.activity.MailDetailActivity;
import com.draderix.view.module.mail.send.PreviewMailActivity;
import com.draderix.view.module.mail.send.SendAttachmentActivity;
import com.draderix.view.module.main.activity.MainActivity;
import com.draderix.view.view.SearchLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import unnamed.DaoManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs M14 (a file attachment of an open mail is downloaded through FileActivity and forwarded from
 * its menu) and M16 (the attachment centre lists it, finds it by search, and sends and deletes it
 * from its editing tab).
 */
@RunWith(RobolectricTestRunner.class)
public class FileActivityTest {

    private StandInState state;

    @Before
    public void setUp() throws Exception {
        state = MailRig.standIns();
        String mailId = state.addMail(MailRig.ACCOUNT, "Inbox", "Carol", "carol@mail.example", "Minutes", "See the notes");
        state.addAttachment(mailId, "notes.txt", "first line\nsecond line\n".getBytes(StandardCharsets.UTF_8));
        MailRig.login();
        shadowOf(AppContext.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void attachmentIsDownloadedAndListedInTheAttachmentCentre() throws Exception {
        MainActivity main = MailRig.openInbox(1);
        MailDetailActivity detail = MailRig.openMail(main, 0);
        RecyclerView attachments = null;
        for (android.view.View v : MailRig.all(detail.getWindow().getDecorView())) {
            if (v.getId() == R.id.cy && v.isShown()) {
                attachments = (RecyclerView) v;
            }
        }
        final RecyclerView list = attachments;
        MailRig.until("the attachment row", () -> MailRig.row(list, "notes.txt") != null);
        // one short row: the name beside the icon with its size under it
        View row = MailRig.row(list, "notes.txt");
        assertTrue(AppRig.texts(row), AppRig.texts(row).contains("[notes.txt] [23B]") && row.getHeight() < 1280 / 10);
        row.performClick();
        MailRig.until("the file screen", () -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent open = shadowOf(detail).getNextStartedActivity();
        assertEquals(FileActivity.class.getName(), open.getComponent().getClassName());

        FileActivity file = Robolectric.buildActivity(FileActivity.class, open).setup().get();
        file.findViewById(R.id.yp).performClick();
        // Back while it downloads asks first; the screen stays.
        file.onBackPressed();
        assertFalse(file.isFinishing());
        MailRig.until("the download kept", () -> !DaoManager.getInstance().findDownloadedAttachments().isEmpty());
        String path = DaoManager.getInstance().findDownloadedAttachments().get(0).getAbsolutePath();
        assertEquals("first line\nsecond line\n", new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
        // 更多 drops the menu, whose 转发 hands the attachment to a new mail
        file.findViewById(R.id.zj).performClick();
        MailRig.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "转发");
        assertEquals(PreviewMailActivity.class.getName(), shadowOf(file).getNextStartedActivity().getComponent().getClassName());

        // The apps tab's attachment tile (R.id.aab) opens the centre in AppItemContentActivity.
        ((Fragment[]) AppRig.field(main, "fragments"))[1].getView().findViewById(R.id.aab).performClick();
        AppItemContentActivity host = AppRig.next(main, AppItemContentActivity.class);
        RecyclerView centreList = host.findViewById(R.id.d4);
        MailRig.until("the downloaded file listed", () -> centreList.getAdapter() != null
                && MailRig.row(centreList, "notes.txt") != null);
        View centre = (View) centreList.getParent();
        assertTrue(AppRig.texts(centre), AppRig.texts(centre).contains("[附件夹] [编辑]"));

        // Search: the box slides over the title bar and lists the matches.
        centre.findViewById(R.id.a0o).performClick();
        ((EditText) centre.findViewById(R.id.a0o)).setText("notes");
        RecyclerView results = centre.findViewById(R.id.d5);
        MailRig.until("the search result", () -> results.getAdapter() != null && MailRig.row(results, "notes.txt") != null);
        // Emptied, the search closes at a touch on the list under it.
        ((EditText) centre.findViewById(R.id.a0o)).setText("");
        SearchLayout bar = centre.findViewById(R.id.d7);
        MailRig.until("the keyword cleared", () -> bar.getKeyword().isEmpty());
        results.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        MailRig.until("the search closed", () -> results.getVisibility() == View.GONE);

        // 编辑, then the row is selected, sent (R.id.sb) and deleted (R.id.s5).
        ((View) centre.findViewById(R.id.zl).getParent()).performClick();
        MailRig.until("the editing tab", () -> centre.findViewById(R.id.d2).isShown());
        MailRig.row(centreList, "notes.txt").findViewById(R.id.fk).performClick();
        assertTrue(centre.findViewById(R.id.sb).isEnabled());
        centre.findViewById(R.id.sb).performClick();
        SendAttachmentActivity send = AppRig.next(host, SendAttachmentActivity.class);
        assertEquals(1, send.mAttachmentLv.getAdapter().getCount());
        AppRig.settle(); // the bottom tab takes one click per looper turn (debounced)
        centre.findViewById(R.id.s5).performClick();
        MailRig.until("the download deleted", () -> DaoManager.getInstance().findDownloadedAttachments().isEmpty());
        assertFalse(new File(path).exists());
        MailRig.until("the row gone", () -> MailRig.row(centreList, "notes.txt") == null);
    }
}
