/*
 * Follows picture attachments into BigPictureActivity. Setup seeds a mail whose attachment is a
 * PNG holding a QR code, logs in and grants storage permissions. One test opens the picture from
 * the mail and uses each entry of its operation sheet. Another saves a local mail and a downloaded
 * record by hand, opens the picture from the attachment centre, and sends, opens the mail and
 * deletes it. NATIVE graphics mode makes Robolectric decode real bitmap pixels.
 */
package com.draderix.view.module.attachment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draderix.standin.StandInState;
import com.draderix.view.AppRig;
import com.draderix.view.R;
import com.draderix.view.app.AppContext;
import com.draderix.view.model.dao.DownloadAttachFileModel;
import com.draderix.view.module.attachment.activity.BigPictureActivity;
import com.draderix.view.model.dao.User;
import com.draderix.view.module.mail.MailRig;
import com.draderix.view.module.mail.send.PreviewMailActivity;
import com.draderix.view.module.mail.send.SendAttachmentActivity;
import com.draderix.view.module.main.activity.AppItemContentActivity;
import com.draderix.view.module.mail.activity.MailDetailActivity;
import com.draderix.view.module.mail.activity.QuickRespondInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import unnamed.DaoManager;
import unnamed.StorageUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job M15: a picture attachment of an open mail is shown in BigPictureActivity, saved, shared and
 * its QR code read, and forwarded; a picture of the attachment centre is sent, its mail opened, and deleted.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureAttachmentTest {

    /**
     * PNG bytes made in setup. They are reused as the expected saved content and as the local file
     * in the centre test.
     */
    private byte[] picture;

    @Before
    public void setUp() throws Exception {
        StandInState state = MailRig.standIns();
        String mailId = state.addMail(MailRig.ACCOUNT, "Inbox", "Carol", "carol@mail.example", "Poster", "See the code");
        // The encoded text is what the QR screen is later expected to show.
        picture = MailRig.qrPng("https://qr.example/poster");
        state.addAttachment(mailId, "poster.png", picture);
        MailRig.login();
        shadowOf(AppContext.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void pictureOfAMailIsSavedSharedAndItsQrCodeRead() throws Exception {
        MailDetailActivity detail = MailRig.openMail(MailRig.openInbox(1), 0);
        RecyclerView attachments = null;
        // Several views may carry id cy; only a shown one is kept, the last if several are shown.
        for (View v : MailRig.all(detail.getWindow().getDecorView())) {
            if (v.getId() == R.id.cy && v.isShown()) {
                attachments = (RecyclerView) v;
            }
        }
        // Copied to a final local, so the lambda below can capture it.
        final RecyclerView list = attachments;
        MailRig.until("the attachment row", () -> MailRig.row(list, "poster.png") != null);
        MailRig.row(list, "poster.png").performClick();
        BigPictureActivity big = AppRig.next(detail, BigPictureActivity.class);
        // 1/1: one picture, the first one shown.
        assertEquals("1/1", ((TextView) big.findViewById(R.id.yn)).getText().toString());

        // The operation sheet offers the QR entry once the picture's code is read.
        big.findViewById(R.id.yg).performClick();
        // The QR entry appears only after decoding, so wait for it before tapping.
        MailRig.until("the QR entry", () -> AppRig.texts(MailRig.lastDialog()).contains("[识别二维码]"));
        sheet("识别二维码");
        QuickRespondInfoActivity info = AppRig.next(big, QuickRespondInfoActivity.class);
        assertEquals("https://qr.example/poster", ((TextView) info.findViewById(R.id.z3)).getText().toString());

        big.findViewById(R.id.yg).performClick();
        sheet("下载");
        MailRig.until("the saved picture", () -> !DaoManager.getInstance().findDownloadedAttachments().isEmpty());
        DownloadAttachFileModel saved = DaoManager.getInstance().findDownloadedAttachments().get(0);
        // The saved file must match the original PNG byte for byte.
        assertTrue(Arrays.equals(picture, Files.readAllBytes(new File(saved.getAbsolutePath()).toPath())));

        big.findViewById(R.id.yg).performClick();
        sheet("转发");
        PreviewMailActivity forward = AppRig.next(big, PreviewMailActivity.class);
        assertEquals("poster.png", ((DownloadAttachFileModel) forward.mAttachmentLv.getAdapter().getItem(0)).getName());

        big.findViewById(R.id.yg).performClick();
        sheet("分享");
        Intent share = shadowOf(big).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
    }

    @Test
    public void pictureOfTheAttachmentCentreIsSentAndDeleted() throws Exception {
        User user = AppContext.getInstance().getCurrentUser();
        // A local mail with id m9, the mail id the record below points to.
        AppRig.localMail(user, "m9", "Inbox", "Poster", "Carol");
        File file = new File(StorageUtils.getDownloadDir(), "poster.jpg");
        Files.write(file.toPath(), picture);
        DownloadAttachFileModel a = new DownloadAttachFileModel();
        // The attachment id the record is looked up by again at the end.
        a.setAttachmentId("m9poster.jpg");
        a.setMailId("m9");
        a.setUserId(user.getUserid());
        a.setName("poster.jpg");
        a.setType("jpg");
        a.setAbsolutePath(file.getAbsolutePath());
        a.setAttachFileSize((long) picture.length);
        a.setIsDownload(true);
        a.setDownloadTime(System.currentTimeMillis());
        DaoManager.getInstance().saveAttachment(a);

        // A plain activity serves only as the starting context for actionStart.
        Activity any = Robolectric.buildActivity(Activity.class).setup().get();
        AppItemContentActivity.actionStart(any, R.id.aab);
        AppItemContentActivity host = AppRig.next(any, AppItemContentActivity.class);
        RecyclerView centre = host.findViewById(R.id.d4);
        MailRig.until("the picture listed", () -> centre.getAdapter() != null && MailRig.row(centre, "poster.jpg") != null);
        // Tapping a picture row's fk view must open the picture viewer.
        MailRig.row(centre, "poster.jpg").findViewById(R.id.fk).performClick();
        BigPictureActivity big = AppRig.next(host, BigPictureActivity.class);

        big.findViewById(R.id.yg).performClick();
        sheet("发送");
        SendAttachmentActivity send = AppRig.next(big, SendAttachmentActivity.class);
        assertEquals("poster.jpg", ((DownloadAttachFileModel) send.mAttachmentLv.getAdapter().getItem(0)).getName());

        big.findViewById(R.id.yg).performClick();
        sheet("查看原邮件");
        assertEquals(MailDetailActivity.class.getName(), shadowOf(big).getNextStartedActivity().getComponent().getClassName());

        big.findViewById(R.id.yg).performClick();
        sheet("删除");
        // Waits for the success tip before checking the file and the database.
        MailRig.until("the deletion", () -> AppRig.texts(MailRig.lastDialog()).contains("附件删除成功"));
        assertTrue(!file.exists());
        assertTrue(DaoManager.getInstance().findDownloadedAttachments().isEmpty());
        // The file and the downloaded list are gone, but the record is still found by its
        // attachment id with mail id m9.
        assertEquals("m9", DaoManager.getInstance().findAttachmentByAttachmentId("m9poster.jpg").getMailId());
    }

    /** A picture named in capitals opens as one also where the phone speaks Turkish (I lower-cases to ı). */
    @Test
    @Config(qualifiers = "tr")
    public void capitalGifOfAMailOpensAsAPictureInTurkish() throws Exception {
        // Adds a capitalised .GIF attachment to the first seeded mail. Under Turkish rules,
        // lower-casing "GIF" gives "gıf", not "gif".
        MailRig.state.addAttachment(MailRig.state.mails(MailRig.ACCOUNT, "Inbox").get(0).mailId, "SCAN.GIF", picture);
        MailDetailActivity detail = MailRig.openMail(MailRig.openInbox(1), 0);
        // One-element array, so the lambda can hand the found row out.
        View[] row = new View[1];
        MailRig.until("the attachment row", () -> {
            for (View v : MailRig.all(detail.getWindow().getDecorView())) {
                if (v.getId() == R.id.cy && v.isShown()) {
                    row[0] = MailRig.row((RecyclerView) v, "SCAN.GIF");
                }
            }
            return row[0] != null;
        });
        MailRig.tap(detail, row[0]);
        // Passes only if the tap started the picture viewer.
        AppRig.next(detail, BigPictureActivity.class);
    }

    /** Taps the entry of the operation sheet that shows this text. */
    private static void sheet(String text) {
        // the sheet, not a tip that the step before may still bring up over it
        View[] entry = new View[1];
        MailRig.until("the entry " + text, () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // Only showing dialogs that hold an entries list count; a dismissed dialog may
                // still be listed.
                RecyclerView entries = d.isShowing() ? d.findViewById(R.id.za) : null;
                if (entries != null && MailRig.row(entries, text) != null) {
                    // When several dialogs match, the last one in the list is used.
                    entry[0] = MailRig.row(entries, text);
                }
            }
            return entry[0] != null;
        });
        entry[0].performClick();
    }

}
