/*
 * Tests the composers that start pre-filled. ShareMailActivity is filled from mailto and share
 * intents. ContactMailActivity and GroupMailActivity are filled from contacts, and
 * SendAttachmentActivity and PreviewMailActivity from attachments. Data reaches them either
 * through the launching Intent or through AppContext.putPending under a PendingKey, set before the
 * activity is built. sendAndCall triggers R.id.qp, waits until Sent holds a mail and returns the
 * first recorded v3/mail/send request, so a test can match its parameters as text.
 */
package com.draderix.view.module.mail.send;

import com.draderix.view.AppRig;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;

import com.draderix.standin.StandInState;
import com.draderix.view.R;
import com.draderix.view.app.AppContext;
import com.draderix.view.app.PendingKey;
import com.draderix.view.model.dao.Contact;
import com.draderix.view.model.dao.DownloadAttachFileModel;
import com.draderix.view.module.mail.MailRig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job C8: the other composers fill the mail from what their caller hands over, then send it. */
@RunWith(RobolectricTestRunner.class)
public class OtherComposersTest {

    private StandInState state;

    @Before
    public void setUp() throws Exception {
        state = MailRig.standIns();
        MailRig.login();
    }

    /**
     * Only the first recorded send request is returned, so a test that sent twice would see its
     * earlier mail.
     */
    private String sendAndCall(BaseSendActivity a) {
        NewMailTest.click(a, R.id.qp);
        MailRig.until("the mail in Sent", () -> !state.mails(MailRig.ACCOUNT, "Sent").isEmpty());
        return state.requestsTo("v3/mail/send").get(0);
    }

    @Test
    public void mailtoLinkFillsRecipientsSubjectAndBody() {
        Intent intent = new Intent(Intent.ACTION_SENDTO,
                Uri.parse("mailto:bob@mail.example?cc=carol@mail.example&subject=Hi%20there&body=Line%20one"));
        ShareMailActivity a = Robolectric.buildActivity(ShareMailActivity.class, intent).setup().get();
        assertEquals("Hi there", a.mEtSubject.getText().toString());
        assertEquals("Line one", a.mEtContent.getText().toString());
        String call = sendAndCall(a);
        // Parameters are matched as name=value pieces of the recorded request text.
        assertTrue(call, call.contains("mailTo=bob@mail.example") && call.contains("mailCc=carol@mail.example"));
    }

    @Test
    public void mailtoSubjectAndBodyKeepAnEscapedAmpersand() {
        // %26 is an encoded '&'; expecting "Q&A" and "Tom & Jerry" means the query is split on
        // literal '&' before values are decoded, not after.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:bob@mail.example?subject=Q%26A&body=Tom%20%26%20Jerry"));
        ShareMailActivity a = Robolectric.buildActivity(ShareMailActivity.class, intent).setup().get();
        assertEquals("Q&A", a.mEtSubject.getText().toString());
        assertEquals("Tom & Jerry", a.mEtContent.getText().toString());
    }

    @Test
    public void sharedFileBecomesAnAttachment() throws Exception {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "photo.png");
        // mkdirs makes sure the Downloads folder exists before the file is written into it.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        // EXTRA_EMAIL supplies the recipient; without one the send would be refused, as
        // NewMailTest shows.
        Intent intent = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file))
                .putExtra(Intent.EXTRA_EMAIL, new String[]{"bob@mail.example"});
        ShareMailActivity a = Robolectric.buildActivity(ShareMailActivity.class, intent).setup().get();
        assertEquals(1, a.mAttachmentLv.getAdapter().getCount());
        sendAndCall(a);
        // The upload request is expected to carry a guid parameter.
        assertTrue(state.requestsTo("v3/mail/attachment/upload").get(0).contains("guid="));
    }

    @Test
    public void sharedFileOfTheAppsOwnDataIsNotAttached() {
        File db = RuntimeEnvironment.getApplication().getDatabasePath("mail-db");
        // Checked first so that a zero count below means the file was refused, not that it was
        // missing.
        assertTrue(db.exists());
        Intent intent = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(db));
        ShareMailActivity a = Robolectric.buildActivity(ShareMailActivity.class, intent).setup().get();
        // A file: Uri pointing at the app's own database gives no attachment row.
        assertEquals(0, a.mAttachmentLv.getAdapter().getCount());
    }

    @Test
    public void sharedContentUriKeepsTheFilesName() {
        Uri uri = Uri.parse("content://files.example/document/42");
        ShadowContentResolver files = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        // registerInputStream supplies the bytes for the Uri; setCursor supplies the answer to the
        // name query.
        files.registerInputStream(uri, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        files.setCursor(uri, new BaseCursor() {   // the sharing app's provider names the file in DISPLAY_NAME
            @Override public boolean moveToFirst() { return true; }
            // Only DISPLAY_NAME maps to column 0; every other column reports -1, meaning absent.
            @Override public int getColumnIndex(String column) { return OpenableColumns.DISPLAY_NAME.equals(column) ? 0 : -1; }
            // Every getString returns the name, whatever column is asked for.
            @Override public String getString(int column) { return "report.pdf"; }
            @Override public void close() { }
        });
        Intent intent = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uri);
        ShareMailActivity a = Robolectric.buildActivity(ShareMailActivity.class, intent).setup().get();
        // The name must come from DISPLAY_NAME, not from the Uri's last segment "42".
        assertEquals("report.pdf", ((DownloadAttachFileModel) a.mAttachmentLv.getAdapter().getItem(0)).getName());
    }

    @Test
    public void contactAndGroupAreTheRecipients() {
        Contact bob = new Contact();
        bob.setDisplayName("Bob");
        bob.setEmailAddress("bob@mail.example");
        // Put pending before the activity is built so it finds the contact on start; its chip then
        // shows the display name "Bob".
        AppContext.getInstance().putPending(PendingKey.CONTACT_TO_WRITE, bob);
        ContactMailActivity c = Robolectric.buildActivity(ContactMailActivity.class).setup().get();
        assertTrue(AppRig.texts(c.mFlMailRecipient).contains("Bob"));

        Contact carol = new Contact();
        // carol has only an address and no display name.
        carol.setEmailAddress("carol@mail.example");
        Map<String, List<Contact>> group = new HashMap<>();
        List<Contact> to = new ArrayList<>();
        to.add(bob);
        List<Contact> cc = new ArrayList<>();
        cc.add(carol);
        group.put("to", to);
        // The "to" and "cc" keys split the group; the request must show bob under mailTo and carol
        // under mailCc.
        group.put("cc", cc);
        AppContext.getInstance().putPending(PendingKey.GROUP_TO_WRITE, group);
        GroupMailActivity g = Robolectric.buildActivity(GroupMailActivity.class).setup().get();
        // Only a subject is typed; all recipients come from the group.
        g.mEtSubject.setText("Team");
        String call = sendAndCall(g);
        assertTrue(call, call.contains("mailTo=bob@mail.example") && call.contains("mailCc=carol@mail.example"));
    }

    @Test
    public void attachmentHandedOverIsForwarded() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "menu.txt");
        Files.write(file.toPath(), "soup".getBytes());
        DownloadAttachFileModel att = new DownloadAttachFileModel();
        att.setName("menu.txt");
        att.setAbsolutePath(file.getAbsolutePath());
        att.setIsDownload(true);
        // Marked as downloaded and not yet uploaded, with the path of a file that really exists.
        att.setUpload(false);
        List<DownloadAttachFileModel> list = new ArrayList<>();
        list.add(att);
        // the attachment folder's "send" (AttachmentListFragment)
        AppContext.getInstance().putPending(PendingKey.ATTACHMENT_TO_WRITE, list);
        SendAttachmentActivity s = Robolectric.buildActivity(SendAttachmentActivity.class).setup().get();
        assertEquals(1, s.mAttachmentLv.getAdapter().getCount());
        // the detail screen's "forward attachment"
        AppContext.getInstance().putPending(PendingKey.ATTACHMENT_TRANSMIT, att);
        PreviewMailActivity p = Robolectric.buildActivity(PreviewMailActivity.class).setup().get();
        assertEquals("转发：menu.txt", p.mEtSubject.getText().toString());
        p.mEtMailRecipient.setText("bob@mail.example;");
        sendAndCall(p);
        // Exactly one upload, since only PreviewMailActivity sends; SendAttachmentActivity was
        // only built.
        assertTrue(state.requestsTo("v3/mail/attachment/upload").size() == 1);
    }
}
