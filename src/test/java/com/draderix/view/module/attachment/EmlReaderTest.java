/*
 * Checks the .eml reader end to end. Each test writes a MIME message to the app's cache directory,
 * either with JavaMail or as raw header text, then opens EmlReaderActivity on its path and waits
 * for the parsed HTML body to reach the WebView. Attachment tests then open the attachment list,
 * read the count label and rows, and follow taps into FileActivity or an image viewer. They also
 * check the bytes the reader saved into the attachment directory. One test swaps the io scheduler
 * through RxJavaHooks to hold back the parse, and resets the hooks afterwards.
 */
package com.draderix.view.module.attachment;

import android.content.Intent;
import android.widget.TextView;

import com.draderix.view.AppRig;
import com.draderix.view.R;
import com.draderix.view.app.AppContext;
import com.draderix.view.model.dao.DownloadAttachFileModel;
import com.draderix.view.module.attachment.activity.FileActivity;
import com.draderix.view.module.mail.MailRig;
import com.draderix.view.module.mail.activity.EmlReaderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.robolectric.shadows.ShadowDialog;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;
import unnamed.StorageUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job M19: an .eml file opened with EmlReaderActivity (extra "path") is parsed and shown with its attachment, which opens in FileActivity. */
@RunWith(RobolectricTestRunner.class)
public class EmlReaderTest {

    @Before
    public void setUp() throws Exception {
        // Every test runs as a logged-in user; the returned user is not needed here.
        AppRig.loggedIn();
    }

    @Test
    public void emlFileIsShownWithItsAttachment() throws Exception {
        // A Session built from empty Properties is enough, because the message is only built and
        // serialized, never sent.
        MimeMessage msg = new MimeMessage(Session.getInstance(new Properties()));
        msg.setFrom(new InternetAddress("carol@mail.example", "Carol"));
        msg.setRecipient(Message.RecipientType.TO, new InternetAddress("alice@mail.example", "Alice"));
        msg.setSubject("Quarterly minutes");
        msg.setSentDate(new Date());
        MimeBodyPart body = new MimeBodyPart();
        body.setContent("<p>The minutes are attached.</p>", "text/html; charset=utf-8");
        MimeBodyPart file = new MimeBodyPart();
        file.setContent("first line\n", "text/plain; charset=utf-8");
        file.setFileName("minutes.txt");
        file.setDisposition(MimeBodyPart.ATTACHMENT);
        // The varargs constructor keeps the order given: the HTML body first, then the part marked
        // as an attachment.
        msg.setContent(new MimeMultipart(body, file));
        // saveChanges() fills in MIME headers such as Content-Type and Message-ID before writeTo
        // serializes the message.
        msg.saveChanges();
        File eml = new File(AppContext.getInstance().getCacheDir(), "minutes.eml");
        try (OutputStream out = new FileOutputStream(eml)) {
            msg.writeTo(out);
        }

        Intent open = new Intent(AppContext.getInstance(), EmlReaderActivity.class).putExtra("path", eml.getPath());
        EmlReaderActivity reader = Robolectric.buildActivity(EmlReaderActivity.class, open).setup().get();
        android.webkit.WebView web = reader.findViewById(R.id.a_y);
        // Parsing finishes asynchronously. The wait ends once the WebView's last
        // loadDataWithBaseURL call carries the body text.
        AppRig.until("the body", () -> web != null && shadowOf(web).getLastLoadDataWithBaseURL() != null
                && shadowOf(web).getLastLoadDataWithBaseURL().data.contains("The minutes are attached."));
        // A reader that gave up would be finishing; the latest toast text serves as the failure
        // message.
        assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), !reader.isFinishing());
        // The d6 label must read 1, matching the single attachment part.
        assertEquals("1", ((TextView) reader.findViewById(R.id.d6)).getText().toString());
        // Tapping d0 is expected to bring the d3 list on screen with the attachment row.
        MailRig.tap(reader, reader.findViewById(R.id.d0));
        android.widget.ListView list = reader.findViewById(R.id.d3);
        assertTrue(AppRig.texts(reader), AppRig.texts(list).contains("[minutes.txt]") && MailRig.onScreen(reader, list));
        // one short row: the name beside the icon with its size under it
        android.view.View row = list.getChildAt(0);
        // "first line\n" is 11 bytes, hence 11B. The row must stay under 1280 / 10 = 128 pixels
        // tall, so it is a single compact row.
        assertTrue(AppRig.texts(row), AppRig.texts(row).contains("[minutes.txt] [11B]") && row.getHeight() < 1280 / 10);
        // Clicking the row must open FileActivity and leave the part's exact bytes in minutes.txt
        // in the attachment directory.
        list.performItemClick(list.getChildAt(0), 0, 0);
        FileActivity opened = AppRig.next(reader, FileActivity.class);
        assertTrue(AppRig.texts(opened), AppRig.texts(opened).contains("[minutes.txt]"));
        File saved = new File(StorageUtils.getAttachmentDir(), "minutes.txt");
        assertEquals("first line\n", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
    }

    /** The file is read on the io threads: while it is read the screen shows its loading tip. */
    @Test
    public void emlFileIsReadOffTheMainThread() throws Exception {
        MimeMessage msg = new MimeMessage(Session.getInstance(new Properties()));
        msg.setFrom(new InternetAddress("carol@mail.example", "Carol"));
        msg.setSubject("Short note");
        msg.setSentDate(new Date());
        msg.setContent("<p>See you at noon</p>", "text/html; charset=utf-8");
        File eml = new File(AppContext.getInstance().getCacheDir(), "note.eml");
        try (OutputStream out = new FileOutputStream(eml)) {
            msg.writeTo(out);
        }
        TestScheduler io = new TestScheduler();
        // Every io scheduler request now receives this TestScheduler, so the parse waits until
        // triggerActions() runs it.
        RxJavaHooks.setOnIOScheduler(s -> io);
        EmlReaderActivity reader;
        try {
            Intent open = new Intent(AppContext.getInstance(), EmlReaderActivity.class).putExtra("path", eml.getPath());
            reader = Robolectric.buildActivity(EmlReaderActivity.class, open).setup().get();
            // With the work held back, the loading dialog must already be showing right after
            // setup.
            assertTrue("the loading tip", ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && AppRig.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("[正在加载...]"));
            // Runs the queued io work; the body then arrives through the wait below.
            io.triggerActions();
        } finally {
            // Reset in finally, so a failing assertion cannot leave the held scheduler in place
            // for later tests.
            RxJavaHooks.reset();
        }
        AppRig.until("the body", () -> reader.findViewById(R.id.a_y) != null
                && shadowOf((android.webkit.WebView) reader.findViewById(R.id.a_y)).getLastLoadDataWithBaseURL() != null
                && shadowOf((android.webkit.WebView) reader.findViewById(R.id.a_y)).getLastLoadDataWithBaseURL().data.contains("See you at noon"));
        // Once the body is shown, the loading dialog must have been dismissed.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    /** An .eml file without a Date header opens and shows its body. */
    @Test
    public void emlFileWithoutADateIsShown() throws Exception {
        File eml = new File(AppContext.getInstance().getCacheDir(), "undated.eml");
        // Written by hand with CRLF line ends and no Date header, because setSentDate or
        // saveChanges would add one.
        Files.write(eml.toPath(), ("From: Carol <carol@mail.example>\r\nTo: Alice <alice@mail.example>\r\n"
                + "Subject: Undated note\r\nContent-Type: text/html; charset=utf-8\r\n\r\n<p>No date on this one</p>\r\n")
                .getBytes(StandardCharsets.UTF_8));
        Intent open = new Intent(AppContext.getInstance(), EmlReaderActivity.class).putExtra("path", eml.getPath());
        EmlReaderActivity reader = Robolectric.buildActivity(EmlReaderActivity.class, open).setup().get();
        // Waits for either outcome, so a reader that gives up fails the next assertion instead of
        // timing out.
        AppRig.until("the body or the end", () -> reader.isFinishing() || (reader.findViewById(R.id.a_y) != null
                && shadowOf((android.webkit.WebView) reader.findViewById(R.id.a_y)).getLastLoadDataWithBaseURL() != null));
        assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), !reader.isFinishing());
        assertTrue(shadowOf((android.webkit.WebView) reader.findViewById(R.id.a_y)).getLastLoadDataWithBaseURL().data.contains("No date on this one"));
    }

    /** An attachment part without a file name is saved and listed, and the mail opens. */
    @Test
    public void attachmentWithoutAFileNameIsListed() throws Exception {
        // A PDF part with no file name. The test expects it to be listed and saved as 1.pdf.
        EmlReaderActivity reader = openEml("scan.eml", part("%PDF-1.4 scan".getBytes(StandardCharsets.UTF_8), "application/pdf", null));
        AppRig.until("the body or the end", () -> reader.isFinishing() || (reader.findViewById(R.id.a_y) != null
                && shadowOf((android.webkit.WebView) reader.findViewById(R.id.a_y)).getLastLoadDataWithBaseURL() != null));
        assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), !reader.isFinishing());
        assertEquals("1", ((TextView) reader.findViewById(R.id.d6)).getText().toString());
        MailRig.tap(reader, reader.findViewById(R.id.d0));
        android.widget.ListView list = reader.findViewById(R.id.d3);
        assertTrue(AppRig.texts(list), AppRig.texts(list).contains("[1.pdf]") && MailRig.onScreen(reader, list));
        // The saved file must hold the part's bytes unchanged.
        assertEquals("%PDF-1.4 scan", new String(Files.readAllBytes(new File(StorageUtils.getAttachmentDir(), "1.pdf").toPath()), StandardCharsets.UTF_8));
    }

    /** Two attachments with the same name each keep their own file. */
    @Test
    public void attachmentsWithTheSameNameKeepTheirOwnContent() throws Exception {
        // Both parts are named note.txt but differ in content. Saved to one path, the second would
        // overwrite the first.
        EmlReaderActivity reader = openEml("notes.eml", part("first note\n".getBytes(StandardCharsets.UTF_8), "text/plain", "note.txt"),
                part("second note\n".getBytes(StandardCharsets.UTF_8), "text/plain", "note.txt"));
        android.widget.ListView list = showAttachments(reader);
        MailRig.tap(reader, list.getChildAt(0));
        // Lets 500 ms of main-looper time pass, so posted and delayed work runs before the started
        // activity is read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        FileActivity opened = AppRig.next(reader, FileActivity.class);
        // The record reaches FileActivity in the "data" bundle; its path must still hold the first
        // note.
        DownloadAttachFileModel shown = (DownloadAttachFileModel) opened.getIntent().getBundleExtra("data").getSerializable("attachment");
        assertEquals("first note\n", new String(Files.readAllBytes(new File(shown.getAbsolutePath()).toPath()), StandardCharsets.UTF_8));
    }

    /** A tap on the second of two images with the same name opens the viewer at that image. */
    @Test
    public void secondImageWithTheSameNameOpensAtItself() throws Exception {
        // Two PNG parts named photo.png with different bytes; only their order tells them apart.
        EmlReaderActivity reader = openEml("photos.eml", part(new byte[]{1, 2, 3}, "image/png", "photo.png"),
                part(new byte[]{4, 5, 6}, "image/png", "photo.png"));
        android.widget.ListView list = showAttachments(reader);
        MailRig.tap(reader, list.getChildAt(1));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        Intent viewer = shadowOf(reader).getNextStartedActivity();
        // The viewer must start at index 1, the tapped second image; -1 is returned only if the
        // extra is missing.
        assertEquals(1, viewer.getIntExtra("currentPosition", -1));
    }

    /**
     * Builds an attachment part from raw bytes and a MIME type. A null name leaves the file name
     * unset, which the unnamed-part test needs.
     */
    private static MimeBodyPart part(byte[] content, String type, String fileName) throws Exception {
        MimeBodyPart part = new MimeBodyPart();
        part.setDataHandler(new javax.activation.DataHandler(new javax.mail.util.ByteArrayDataSource(content, type)));
        if (fileName != null) {
            part.setFileName(fileName);
        }
        part.setDisposition(MimeBodyPart.ATTACHMENT);
        return part;
    }

    /** Writes a dated mail from Carol with a short body and the given attachments, and opens it in the reader. */
    private static EmlReaderActivity openEml(String name, MimeBodyPart... attachments) throws Exception {
        MimeMessage msg = new MimeMessage(Session.getInstance(new Properties()));
        msg.setFrom(new InternetAddress("carol@mail.example", "Carol"));
        msg.setSubject(name);
        msg.setSentDate(new Date());
        MimeBodyPart body = new MimeBodyPart();
        body.setContent("<p>See the attachments.</p>", "text/html; charset=utf-8");
        // The body goes first, so the attachments follow in the order given.
        MimeMultipart parts = new MimeMultipart(body);
        for (MimeBodyPart attachment : attachments) {
            parts.addBodyPart(attachment);
        }
        msg.setContent(parts);
        msg.saveChanges();
        // Each caller passes its own name, so the .eml files in the cache do not overwrite one
        // another.
        File eml = new File(AppContext.getInstance().getCacheDir(), name);
        try (OutputStream out = new FileOutputStream(eml)) {
            msg.writeTo(out);
        }
        Intent open = new Intent(AppContext.getInstance(), EmlReaderActivity.class).putExtra("path", eml.getPath());
        return Robolectric.buildActivity(EmlReaderActivity.class, open).setup().get();
    }

    private static android.widget.ListView showAttachments(EmlReaderActivity reader) {
        // Both callers' mails carry two attachments, so the wait ends when the count reads 2; then
        // the list is opened.
        AppRig.until("the attachments", () -> "2".equals(((TextView) reader.findViewById(R.id.d6)).getText().toString()));
        MailRig.tap(reader, reader.findViewById(R.id.d0));
        return reader.findViewById(R.id.d3);
    }
}
