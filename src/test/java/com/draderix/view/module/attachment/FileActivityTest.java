package com.draderix.view.module.attachment;

import android.Manifest;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.draderix.standin.StandInState;
import com.draderix.view.R;
import com.draderix.view.app.AppContext;
import com.draderix.view.module.attachment.activity.FileActivity;
import com.draderix.view.module.mail.MailRig;
import com.draderix.view.module.main.activity.AppItemContentActivity;
import com.draderix.view.module.mail.activity.MailDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import unnamed.DaoManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs M14 (a file attachment of an open mail is downloaded through FileActivity) and M16 (the
 * attachment centre lists it).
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
        MailDetailActivity detail = MailRig.openMail(MailRig.openInbox(1), 0);
        RecyclerView attachments = null;
        for (android.view.View v : MailRig.all(detail.getWindow().getDecorView())) {
            if (v.getId() == R.id.cy && v.isShown()) {
                attachments = (RecyclerView) v;
            }
        }
        final RecyclerView list = attachments;
        MailRig.until("the attachment row", () -> MailRig.row(list, "notes.txt") != null);
        MailRig.row(list, "notes.txt").performClick();
        MailRig.until("the file screen", () -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent open = shadowOf(detail).getNextStartedActivity();
        assertEquals(FileActivity.class.getName(), open.getComponent().getClassName());

        FileActivity file = Robolectric.buildActivity(FileActivity.class, open).setup().get();
        file.findViewById(R.id.yp).performClick();
        MailRig.until("the download kept", () -> !DaoManager.getInstance().findDownloadedAttachments().isEmpty());
        String path = DaoManager.getInstance().findDownloadedAttachments().get(0).getAbsolutePath();
        assertEquals("first line\nsecond line\n", new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));

        // The apps tab's attachment tile (R.id.aab) opens the centre in AppItemContentActivity.
        AppItemContentActivity.actionStart(detail, R.id.aab);
        Intent centre = shadowOf(detail).getNextStartedActivity();
        AppItemContentActivity host = Robolectric.buildActivity(AppItemContentActivity.class, centre).setup().get();
        RecyclerView centreList = host.findViewById(R.id.d4);
        MailRig.until("the downloaded file listed", () -> centreList.getAdapter() != null
                && MailRig.row(centreList, "notes.txt") != null);
    }
}
