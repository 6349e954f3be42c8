package com.draderix.view.utils.third;

import androidx.recyclerview.widget.RecyclerView;

import com.draderix.view.AppRig;
import com.draderix.view.R;
import com.draderix.view.model.dao.User;
import com.draderix.view.module.common.model.UserInfo;
import com.draderix.view.module.mail.MailRig;
import com.draderix.view.module.mail.activity.MailDetailActivity;
import com.draderix.view.module.mail.activity.MoveMailsActivity;
import com.draderix.view.module.mail.adapter.MailAdapterNew;
import com.draderix.view.module.main.activity.MainActivity;
import com.draderix.view.module.reglogin.Login;
import com.draderix.view.module.reglogin.LoginUtil;
import com.icegreen.greenmail.store.MailFolder;
import com.icegreen.greenmail.store.StoredMessage;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draderix.view.module.mail.send.BaseSendActivity;
import com.draderix.view.module.mail.send.DraftMailActivity;
import com.draderix.view.module.mail.send.NewMailActivity;
import com.draderix.view.module.mail.send.TransmitMailActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.draderix.view.module.attachment.activity.BigPicture2Activity;
import com.draderix.view.module.attachment.activity.File2Activity;
import com.sun.mail.imap.IMAPFolder;
import com.draderix.view.model.dao.DownloadAttachFileModel;

import java.io.File;
import java.time.Duration;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.DaoManager;

import javax.activation.DataHandler;
import javax.mail.BodyPart;
import javax.mail.Flags;
import javax.mail.Message;
import javax.mail.Part;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs I1-I7: a third-party account on GreenMail, logged in through the app's own IMAP login. */
@RunWith(RobolectricTestRunner.class)
public class ImapJobsTest {

    private GreenMail greenMail;
    private User user;

    @Before
    public void setUp() throws Exception {
        AppRig.standIns();
        greenMail = MailServerRig.start();
        // AppRig.await blocks on the login result. The resulting User supplies the host and
        // credentials for direct IMAP calls such as moveMessages.
        UserInfo info = AppRig.await(Login.loginOtherMail(MailServerRig.ACCOUNT, MailServerRig.PASSWORD,
                MailServerRig.ACCOUNT, MailServerRig.PASSWORD, "127.0.0.1", "127.0.0.1", false, false, true));
        user = LoginUtil.loginSuccess(info);
    }

    @After
    public void tearDown() {
        // setUp starts a new GreenMail for every test, so each test stops its own.
        greenMail.stop();
    }

    private void deliver(String subject, String body) {
        // Sends a plain text mail over GreenMail's SMTP from a fixed outside address; GreenMail
        // files it in the account's inbox.
        GreenMailUtil.sendTextEmail(MailServerRig.ACCOUNT, "carol@example.invalid", subject, body,
                greenMail.getSmtp().getServerSetup());
    }

    @Test
    public void inboxListsTheServerMailsAndOpensOne() throws Exception {
        GreenMailUser account = greenMail.getManagers().getUserManager().getUser(MailServerRig.ACCOUNT);
        // Deleted is created before anything happens, so the delete below has a server folder to
        // copy into and the test can count what lands there.
        MailFolder deleted = greenMail.getManagers().getImapHostManager().createMailbox(account, "Deleted");
        deliver("First", "one");
        deliver("Second", "two");
        MainActivity main = MailRig.openInbox(2);
        MailAdapterNew adapter = (MailAdapterNew) ((RecyclerView) main.findViewById(R.id.tp)).getAdapter();
        // The list shows the newest mail first: Second at position 0, First at 1.
        assertEquals("Second", adapter.getData().get(0).getMailSubject());
        assertEquals("First", adapter.getData().get(1).getMailSubject());
        // the folder tabs keep their icons once the screen is drawn
        AppRig.layOut(main);
        ViewGroup strip = main.findViewById(R.id.a3j);
        // The loop skips the strip's first and last children. Every tab between them must draw its
        // icon at full alpha, 255.
        for (int i = 1; i < strip.getChildCount() - 1; i++) {
            assertEquals(255, ((ImageView) strip.getChildAt(i).findViewById(R.id.ny)).getImageAlpha());
        }

        MailDetailActivity detail = MailRig.openMail(main, 0);
        assertTrue(MailRig.body(detail).contains("two"));
        // stored() looks the message up again on each poll, so the SEEN flag is read from
        // GreenMail's current copy.
        AppRig.until("read on the server", () -> stored("Second").isSet(Flags.Flag.SEEN));

        // I3: the title bar's star marks the mail FLAGGED on the server.
        detail.findViewById(R.id.ip).performClick();
        AppRig.until("starred on the server", () -> stored("Second").isSet(Flags.Flag.FLAGGED));

        // The title bar's delete moves it to the server's Deleted folder (copy, then expunge).
        detail.findViewById(R.id.zj).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The move is checked on the server in two steps: Deleted gains the mail first, then the
        // inbox shrinks to one once the original is expunged.
        AppRig.until("moved on the server", () -> deleted.getMessageCount() == 1);
        assertEquals("Second", deleted.getMessages().get(0).getMimeMessage().getSubject());
        AppRig.until("gone from the inbox", () -> inboxSize() == 1);
    }

    @Test
    public void composedMailGoesOutBySmtp() throws Exception {
        NewMailActivity a = Robolectric.buildActivity(NewMailActivity.class).setup().get();
        // two addresses in the To field, joined as the screen joins them (';')
        a.mEtMailRecipient.setText("carol@example.invalid;dan@example.invalid;");
        a.mEtSubject.setText("Lunch");
        a.mEtContent.setText("See you at noon");
        // A file picked in the file explorer, as it hands it back.
        File menu = new File(RuntimeEnvironment.getApplication().getFilesDir(), "menu.bin");
        byte[] bytes = new byte[5000];
        // Seed 3 makes the 5000 bytes the same on every run; the array is compared at the end with
        // the attachment the server received.
        new java.util.Random(3).nextBytes(bytes);
        Files.write(menu.toPath(), bytes);
        ArrayList<String> files = new ArrayList<>(Arrays.asList(menu.getAbsolutePath()));
        // -1 is Activity.RESULT_OK, and the "files" list of absolute paths is what the file
        // explorer hands back.
        shadowOf(a).callOnActivityResult(NewMailActivity.REQUEST_CODE_TO_FILE_EXPLORER, -1,
                new Intent().putStringArrayListExtra("files", files));
        // Idling runs whatever the result handler posted to the main thread before the click on
        // the next line.
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.qp).performClick();
        // GreenMail keeps one received copy per recipient, so two addresses in the To field give
        // two messages.
        AppRig.until("the mail at both recipients", () -> greenMail.getReceivedMessages().length == 2);
        assertEquals(1, greenMail.getManagers().getImapHostManager().getInbox(
                greenMail.getManagers().getUserManager().getUserByEmail("dan@example.invalid")).getMessageCount());
        MimeMessage sent = greenMail.getReceivedMessages()[0];
        // Both addresses must sit in the To header of a single message.
        assertEquals(2, sent.getRecipients(Message.RecipientType.TO).length);
        assertEquals("Lunch", sent.getSubject());
        assertEquals(MailServerRig.ACCOUNT, ((InternetAddress) sent.getFrom()[0]).getAddress());
        assertTrue(GreenMailUtil.getBody(sent).contains("See you at noon"));
        // The sent mail is multipart. The part named menu.bin is picked by file name, and its
        // bytes must equal the written file exactly.
        MimeMultipart parts = (MimeMultipart) sent.getContent();
        BodyPart attached = null;
        for (int i = 0; i < parts.getCount(); i++) {
            if ("menu.bin".equals(parts.getBodyPart(i).getFileName())) {
                attached = parts.getBodyPart(i);
            }
        }
        java.io.ByteArrayOutputStream got = new java.io.ByteArrayOutputStream();
        attached.getDataHandler().writeTo(got);
        assertArrayEquals(bytes, got.toByteArray());
    }

    @Test
    public void backgroundPullNotifiesAMailThatArrivedLater() {
        deliver("First", "one");
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView list = home.get().findViewById(R.id.tp);
        AppRig.until("the inbox rows", () -> list.getAdapter() != null
                && ((MailAdapterNew) list.getAdapter()).getData().size() == 1);
        // Pausing and stopping home puts the app in the background before the pull job runs.
        home.pause().stop();
        JobScheduler jobs = (JobScheduler) RuntimeEnvironment.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The first pending job must be the one whose service is PullService.
        assertEquals(PullService.class.getName(), jobs.getAllPendingJobs().get(0).getService().getClassName());

        // This mail reaches the server only after home has listed the first one, so only the pull
        // can report it.
        deliver("Later", "news");
        // The job MainPresenter scheduled for the third-party account, run as the system runs it.
        PullService pull = Robolectric.buildService(PullService.class).create().get();
        // onStartJob returning true means the job continues after the call returns, so the
        // notification is awaited rather than checked at once.
        assertTrue(pull.onStartJob(null));
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        AppRig.until("the new-mail notification", () -> !shadowOf(nm).getAllNotifications().isEmpty());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        // Text and title are joined because the subject may appear in either.
        assertTrue(String.valueOf(shadowOf(n).getContentText()) + shadowOf(n).getContentTitle(),
                (String.valueOf(shadowOf(n).getContentText()) + shadowOf(n).getContentTitle()).contains("Later"));
    }

    @Test
    public void draftIsAppendedToTheServerDrafts() throws Exception {
        GreenMailUser account = greenMail.getManagers().getUserManager().getUser(MailServerRig.ACCOUNT);
        MailFolder drafts = greenMail.getManagers().getImapHostManager().createMailbox(account, "Drafts");
        // Folders are reloaded after Drafts is created, so the app knows of that folder before the
        // first save.
        AppRig.await(ImapMailUtils.loadFolders(1));

        NewMailActivity a = Robolectric.buildActivity(NewMailActivity.class).setup().get();
        a.mEtMailRecipient.setText("carol@example.invalid;");
        a.mEtSubject.setText("Plan");
        a.mEtContent.setText("first lines");
        saveDraft(a);

        // After the first save, exactly one draft is on the server.
        assertEquals(1, drafts.getMessageCount());
        assertEquals("Plan", drafts.getMessages().get(0).getMimeMessage().getSubject());

        // I5: reopened from the Draft tab and saved again, the new draft replaces the old one.
        DraftMailActivity d = MailRig.openDraft("Plan");
        // The draft editor fills its body after it opens, so the text is awaited before it is
        // replaced.
        AppRig.until("the draft body", () -> d.mEtContent.getText().toString().contains("first lines"));
        d.mEtContent.setText("second lines");
        saveDraft(d);

        // The count is still one: the second save replaced the first draft instead of adding
        // another.
        assertEquals(1, drafts.getMessageCount());
        assertTrue(GreenMailUtil.getBody(drafts.getMessages().get(0).getMimeMessage()).contains("second lines"));
    }

    /** C4, I5: forwards saved as drafts are added to Drafts and leave the drafts of the same UIDs alone. */
    @Test
    public void savedForwardsLeaveTheOtherDraftsAlone() throws Exception {
        GreenMailUser account = greenMail.getManagers().getUserManager().getUser(MailServerRig.ACCOUNT);
        MailFolder drafts = greenMail.getManagers().getImapHostManager().createMailbox(account, "Drafts");
        // The two directly appended drafts take the first UIDs in Drafts. The forwards saved below
        // come from inbox mails with the same UIDs and must leave these drafts in place.
        for (String subject : new String[]{"Birthday list", "Packing for Oslo"}) {
            MimeMessage m = new MimeMessage(GreenMailUtil.getSession(greenMail.getSmtp().getServerSetup()));
            m.setSubject(subject);
            m.setText("to do");
            drafts.appendMessage(m, new Flags(), new java.util.Date());
        }
        // Folders are reloaded after Drafts is created, as in the draft test above.
        AppRig.await(ImapMailUtils.loadFolders(1));
        deliver("Ferry tickets", "boarding at nine");
        // random(3000, 9) gives the permit bytes, which the saved Notes forward must carry at the
        // end.
        byte[] permit = random(3000, 9);
        deliverNotes(new String[]{"permit.pdf"}, new byte[][]{permit});
        MainActivity main = MailRig.openInbox(2);
        // the newest row first: Notes (UID 2) with permit.pdf not downloaded, then Ferry tickets (UID 1)
        for (int i = 0; i < 2; i++) {
            MailDetailActivity detail = MailRig.openMail(main, i);
            AppRig.until("the attachment rows", () -> AppRig.field(detail, "netAttachList") != null);
            MailRig.menu(detail, MailDetailActivity.INDEX_TRANSMIT);
            // Only row 0, Notes, carries an attachment, so only its forward asks the attachment
            // question. 是 keeps the attachment.
            if (i == 0) {
                MailRig.click(MailRig.lastDialog(), "是");
            }
            TransmitMailActivity forward = AppRig.next(detail, TransmitMailActivity.class);
            forward.mEtMailRecipient.setText("dan@example.invalid;");
            saveDraft(forward);
        }
        List<String> subjects = new ArrayList<>();
        for (StoredMessage m : drafts.getMessages()) {
            subjects.add(m.getMimeMessage().getSubject());
        }
        // Order matters: the appended drafts stay first, then the forwards in the order they were
        // saved, Notes before Ferry tickets.
        assertEquals(Arrays.asList("Birthday list", "Packing for Oslo", "转发：Notes", "转发：Ferry tickets"), subjects);
        // Index 2 is the Notes forward. It must hold the permit bytes even though the attachment
        // had not been downloaded when it was forwarded.
        assertArrayEquals(permit, part(drafts.getMessages().get(2).getMimeMessage(), "permit.pdf"));
    }

    /** Leaves the compose screen with back, answers 保存 and runs the SyncDraftService it started. */
    private static void saveDraft(BaseSendActivity a) {
        // Back on a filled compose screen asks whether to save, and the helper waits for that
        // dialog to show.
        a.onBackPressed();
        AppRig.until("the save question", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // click walks the dialog's views and clicks the TextView whose text equals 保存.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "保存");
        AppRig.until("the screen closed", a::isFinishing);
        // Started services are taken in order until the SyncDraftService intent; any others
        // started on the way are passed over.
        Intent save = shadowOf(a).getNextStartedService();
        while (save != null && !SyncDraftService.class.getName().equals(save.getComponent().getClassName())) {
            save = shadowOf(a).getNextStartedService();
        }
        // Robolectric does not run started services, so the service is built and onHandleIntent is
        // called on this thread. The server append therefore finishes before the helper returns,
        // and callers assert with no wait.
        Robolectric.buildService(SyncDraftService.class, save).create().get().onHandleIntent(save);
    }

    /** Delivers a mail "Notes" from carol to the account with the files as attachments. */
    private void deliverNotes(String[] names, byte[][] files) throws Exception {
        MimeMessage m = new MimeMessage(GreenMailUtil.getSession(greenMail.getSmtp().getServerSetup()));
        m.setFrom("carol@example.invalid");
        m.setRecipients(Message.RecipientType.TO, MailServerRig.ACCOUNT);
        m.setSubject("Notes");
        // The mail is a multipart: a text part first, then one attachment part per name, each
        // holding the bytes at the same index in files.
        MimeMultipart parts = new MimeMultipart();
        MimeBodyPart text = new MimeBodyPart();
        text.setText("see the notes");
        parts.addBodyPart(text);
        for (int i = 0; i < names.length; i++) {
            MimeBodyPart file = new MimeBodyPart();
            file.setDataHandler(new DataHandler(new ByteArrayDataSource(files[i], "application/octet-stream")));
            file.setFileName(names[i]);
            // The ATTACHMENT disposition makes each file a separate attachment rather than inline
            // content.
            file.setDisposition(Part.ATTACHMENT);
            parts.addBodyPart(file);
        }
        m.setContent(parts);
        // saveChanges writes the MIME headers before the message is delivered.
        m.saveChanges();
        // The message is delivered straight into the user's store without SMTP, so its part
        // structure arrives as built.
        greenMail.getManagers().getUserManager().getUser(MailServerRig.ACCOUNT).deliver(m);
    }

    private static byte[] random(int size, long seed) {
        // The same size and seed give the same bytes on every run. For example, random(3000, 7)
        // serves both as the delivered file and as the expected copy.
        byte[] bytes = new byte[size];
        new java.util.Random(seed).nextBytes(bytes);
        return bytes;
    }

    /** The bytes of the part of the message with this file name. */
    private static byte[] part(MimeMessage m, String name) throws Exception {
        // Only top-level parts are searched. A file nested in an inner multipart is not found, and
        // the method throws.
        MimeMultipart parts = (MimeMultipart) m.getContent();
        for (int i = 0; i < parts.getCount(); i++) {
            if (name.equals(parts.getBodyPart(i).getFileName())) {
                java.io.ByteArrayOutputStream got = new java.io.ByteArrayOutputStream();
                parts.getBodyPart(i).getDataHandler().writeTo(got);
                return got.toByteArray();
            }
        }
        throw new AssertionError("no part " + name);
    }

    /** C4: forwarded with 是 to 是否转发附件？, the mail carries both attachments, fetched from the original by UID. */
    @Test
    public void forwardWithAttachmentsCarriesTheOriginals() throws Exception {
        // Two files of 3000 and 2000 bytes; forwardFirstMailToDan(2) waits for both attachment
        // rows before forwarding.
        byte[][] files = {random(3000, 7), random(2000, 8)};
        deliverNotes(new String[]{"notes.bin", "plan.bin"}, files);
        MimeMessage sent = forwardFirstMailToDan(2);
        assertEquals("转发：Notes", sent.getSubject());
        assertArrayEquals(files[0], part(sent, "notes.bin"));
        assertArrayEquals(files[1], part(sent, "plan.bin"));
    }

    /** I1: with the server down, a new home screen shows the inbox rows cached before. */
    @Test
    public void inboxShowsItsCachedRowsWithTheServerDown() {
        deliver("First", "one");
        deliver("Second", "two");
        MailRig.openInbox(2);
        // The rows must be in the local database under INBOX before the server stops, so a cache
        // exists to fall back on.
        AppRig.until("the rows cached", () -> DaoManager.getInstance().findMailsByFolder(user.getUserid(), "INBOX").size() == 2);
        // With GreenMail stopped, the next home screen can only show what was cached.
        greenMail.stop();
        MainActivity main = MailRig.openInbox(2);
        // The test requires that 重新加载 is absent from the texts of the new home screen.
        assertFalse(AppRig.texts(main), AppRig.texts(main).contains("重新加载"));
    }

    @Test
    public void attachmentIsDownloadedFromTheServer() throws Exception {
        byte[] bytes = random(3000, 7);
        deliverNotes(new String[]{"notes.bin"}, new byte[][]{bytes});

        MailDetailActivity detail = MailRig.openMail(MailRig.openInbox(1), 0);
        AppRig.until("the attachment row", () -> {
            List<?> l = (List<?>) AppRig.field(detail, "netAttachList");
            return l != null && !l.isEmpty();
        });
        // What a tap on the attachment row does (the row's onClick).
        Method preview = MailDetailActivity.class.getDeclaredMethod("setPreviewAttachment", ArrayList.class, int.class);
        preview.setAccessible(true);
        preview.invoke(detail, AppRig.field(detail, "netAttachList"), 0);
        File2Activity screen = AppRig.next(detail, File2Activity.class);
        // Write permission is granted before the click that starts the download.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.findViewById(R.id.yp).performClick();
        DownloadAttachFileModel model = (DownloadAttachFileModel) AppRig.field(screen, "fileModel");
        // isDownload is polled until the model reports the file saved; the file at getAbsolutePath
        // must then hold the delivered bytes.
        AppRig.until("the download", model::isDownload);
        assertArrayEquals(bytes, Files.readAllBytes(new File(model.getAbsolutePath()).toPath()));
    }

    /** A picture of the mail that the pager fetched by IMAP leaves no folder open once the pager is closed. */
    @Test
    public void closedPicturePagerClosesItsFolder() throws Exception {
        deliverNotes(new String[]{"photo.png"}, new byte[][]{MailRig.qrPng("photo")});
        MailDetailActivity detail = MailRig.openMail(MailRig.openInbox(1), 0);
        View[] row = new View[1];
        AppRig.until("the attachment row", () -> {
            // Every shown view with that id is searched for its photo.png row. row is a
            // one-element array so that the lambda can set it.
            for (View v : MailRig.all(detail.getWindow().getDecorView())) {
                if (v.getId() == R.id.cy && v.isShown()) {
                    row[0] = MailRig.row((RecyclerView) v, "photo.png");
                }
            }
            return row[0] != null;
        });
        MailRig.tap(detail, row[0]);
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(BigPicture2Activity.class.getName(), intent.getComponent().getClassName());
        // The controller is kept so that the pager can be paused, stopped and destroyed below.
        ActivityController<BigPicture2Activity> pager = Robolectric.buildActivity(BigPicture2Activity.class, intent).setup();
        Object adapter = AppRig.field(pager.get(), "bigPictureAdapter");
        // The adapter's folder field is set only once it has fetched the picture, so the field is
        // awaited.
        AppRig.until("the picture's folder", () -> AppRig.field(adapter, "folder") != null);
        IMAPFolder folder = (IMAPFolder) AppRig.field(adapter, "folder");

        // After destroy, the folder must close while its store stays connected.
        pager.pause().stop().destroy();
        AppRig.until("the folder closed", () -> !folder.isOpen());
        assertTrue(folder.getStore().isConnected());
    }

    /** C4: a file that the sender's client nested in an inner multipart is forwarded as well. */
    @Test
    public void forwardCarriesANestedAttachment() throws Exception {
        byte[] bytes = random(3000, 5);
        MimeMessage m = new MimeMessage(GreenMailUtil.getSession(greenMail.getSmtp().getServerSetup()));
        m.setFrom("carol@example.invalid");
        m.setRecipients(Message.RecipientType.TO, MailServerRig.ACCOUNT);
        m.setSubject("Notes");
        MimeBodyPart text = new MimeBodyPart();
        text.setText("see below");
        MimeBodyPart file = new MimeBodyPart();
        file.setDataHandler(new DataHandler(new ByteArrayDataSource(bytes, "application/octet-stream")));
        file.setFileName("notes.bin");
        file.setDisposition(Part.ATTACHMENT);
        MimeBodyPart inner = new MimeBodyPart();
        // The file sits in a multipart nested inside the outer one, beside the text part. part()
        // on the forward searches only the top level, so the forward must carry the file there.
        inner.setContent(new MimeMultipart(file));
        m.setContent(new MimeMultipart(text, inner));
        m.saveChanges();
        greenMail.getManagers().getUserManager().getUser(MailServerRig.ACCOUNT).deliver(m);

        assertArrayEquals(bytes, part(forwardFirstMailToDan(1), "notes.bin"));
    }

    @Test
    public void inlineImageOfTheBodyIsShownFromALocalCopy() throws Exception {
        MimeMessage m = new MimeMessage(GreenMailUtil.getSession(greenMail.getSmtp().getServerSetup()));
        m.setFrom("carol@example.invalid");
        m.setRecipients(Message.RecipientType.TO, MailServerRig.ACCOUNT);
        m.setSubject("Photo");
        MimeBodyPart html = new MimeBodyPart();
        html.setContent("<p>look</p><img src=\"cid:pic1\">", "text/html; charset=utf-8");
        MimeBodyPart pic = new MimeBodyPart();
        byte[] png = new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 0};
        pic.setDataHandler(new DataHandler(new ByteArrayDataSource(png, "image/png")));
        pic.setContentID("<pic1>");
        pic.setDisposition(Part.INLINE);
        pic.setFileName("pic1.png");
        // A "related" multipart ties the html's cid:pic1 reference to the part whose Content-ID is
        // <pic1>.
        m.setContent(new MimeMultipart("related", html, pic));
        m.saveChanges();
        greenMail.getManagers().getUserManager().getUser(MailServerRig.ACCOUNT).deliver(m);

        MailDetailActivity detail = MailRig.openMail(MailRig.openInbox(1), 0);
        // The body keeps the cid reference as written; the image itself is answered through the
        // web view client.
        assertTrue(MailRig.body(detail).contains("<img src=\"cid:pic1\">"));
        // The web view asks for cid:pic1; the screen answers with the part the parse saved.
        WebView web = detail.findViewById(R.id.a_y);
        // shouldInterceptRequest is asked the way the web view would ask. It returns null until
        // the parse has saved the part, hence the wait.
        AppRig.until("the saved image", () -> shadowOf(web).getWebViewClient().shouldInterceptRequest(web, "cid:pic1") != null);
        WebResourceResponse image = shadowOf(web).getWebViewClient().shouldInterceptRequest(web, "cid:pic1");
        // The 64-byte buffer is larger than the image, so one read is expected to return all of
        // it; n trims the buffer to the bytes actually read.
        byte[] read = new byte[64];
        int n = image.getData().read(read);
        assertArrayEquals(png, Arrays.copyOf(read, n));
    }

    /** Clicks the view under root that shows the text. */
    private static boolean click(View view, String text) {
        // The search is depth-first: the first TextView whose text equals the string is clicked,
        // and its performClick result ends the search.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checked exceptions from GreenMail are rethrown as AssertionError so the method can serve
     * inside an until condition.
     */
    private int inboxSize() {
        try {
            GreenMailUser account = greenMail.getManagers().getUserManager().getUser(MailServerRig.ACCOUNT);
            return greenMail.getManagers().getImapHostManager().getInbox(account).getMessageCount();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The message with the subject as GreenMail holds it in the account's inbox. */
    private StoredMessage stored(String subject) {
        // Returns the first inbox message with the subject, and throws if none matches. A poll on
        // a flag therefore fails if the mail has left the inbox.
        try {
            GreenMailUser account = greenMail.getManagers().getUserManager().getUser(MailServerRig.ACCOUNT);
            for (StoredMessage m : greenMail.getManagers().getImapHostManager().getInbox(account).getMessages()) {
                if (subject.equals(m.getMimeMessage().getSubject())) {
                    return m;
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no message " + subject);
    }

    /** I3, move: a mail already gone from the server doesn't stop the others from moving. */
    @Test
    public void moveGoesOnPastAMailGoneFromTheServer() throws Exception {
        GreenMailUser account = greenMail.getManagers().getUserManager().getUser(MailServerRig.ACCOUNT);
        MailFolder work = greenMail.getManagers().getImapHostManager().createMailbox(account, "Work");
        MailFolder inbox = greenMail.getManagers().getImapHostManager().getInbox(account);
        deliver("Old", "gone");
        deliver("Report", "numbers");
        // Old's UID is recorded first; then Old is flagged DELETED and expunged, so the move list
        // holds a UID no longer on the server.
        long gone = stored("Old").getUid();
        stored("Old").setFlag(Flags.Flag.DELETED, true);
        inbox.expunge();

        // moveMessages is called directly with the logged-in user's host and credentials. It must
        // pass over the missing UID and still move Report.
        ImapMailUtils.moveMessages(user.getHost(), user.getMailAddress(), user.getDecodePassword(), user.isSSL(),
                "INBOX", "Work", new long[]{gone, stored("Report").getUid()});
        assertEquals(1, work.getMessageCount());
        assertEquals("Report", work.getMessages().get(0).getMimeMessage().getSubject());
        // The inbox is empty because Report was expunged after its copy to Work.
        assertEquals(0, inbox.getMessageCount());
    }

    /** I3, move: the detail's move item opens the move screen, which copies the mail by IMAP and expunges it. */
    @Test
    public void moveScreenMovesTheMailToTheChosenServerFolder() throws Exception {
        GreenMailUser account = greenMail.getManagers().getUserManager().getUser(MailServerRig.ACCOUNT);
        MailFolder work = greenMail.getManagers().getImapHostManager().createMailbox(account, "Work");
        MailFolder inbox = greenMail.getManagers().getImapHostManager().getInbox(account);
        deliver("Report", "numbers");

        MailDetailActivity detail = MailRig.openMail(MailRig.openInbox(1), 0);
        MailRig.menu(detail, MailDetailActivity.INDEX_MOVE);
        MoveMailsActivity move = AppRig.next(detail, MoveMailsActivity.class);
        RecyclerView list = move.findViewById(R.id.za);
        // The folder rows are loaded from the server, so the Work row is awaited before it is
        // clicked.
        AppRig.until("the Work row", () -> MailRig.row(list, "Work") != null);
        MailRig.row(list, "Work").performClick();
        move.findViewById(R.id.zl).performClick();

        AppRig.until("the screen closed", move::isFinishing);
        // The result intent must name the chosen folder, Work must now hold the mail on the
        // server, and the inbox must hold none.
        assertEquals("Work", shadowOf(move).getResultIntent().getStringExtra("folderName"));
        assertEquals(1, work.getMessageCount());
        assertEquals("Report", work.getMessages().get(0).getMimeMessage().getSubject());
        assertEquals(0, inbox.getMessageCount());
    }

    /**
     * Opens the inbox's first mail once its n attachment rows are listed, forwards it with 是 to
     * 是否转发附件？ to dan, and returns the forward as dan's server received it.
     */
    private MimeMessage forwardFirstMailToDan(int n) {
        MailDetailActivity detail = MailRig.openMail(MailRig.openInbox(1), 0);
        // Waits for exactly n attachment rows, so the forward starts only once every attachment is
        // known.
        AppRig.until("the attachment rows", () -> {
            List<?> l = (List<?>) AppRig.field(detail, "netAttachList");
            return l != null && l.size() == n;
        });
        MailRig.menu(detail, MailDetailActivity.INDEX_TRANSMIT);
        // The question must be on the dialog before 是 is clicked.
        AppRig.until("the question", () -> AppRig.texts(MailRig.lastDialog()).contains("是否转发附件？"));
        MailRig.click(MailRig.lastDialog(), "是");
        TransmitMailActivity forward = AppRig.next(detail, TransmitMailActivity.class);
        forward.mEtMailRecipient.setText("dan@example.invalid;");
        forward.findViewById(R.id.qp).performClick();
        // Polls until exactly one received message matches the address, and returns that message.
        AppRig.until("the forward at dan", () -> greenMail.getReceivedMessagesForDomain("dan@example.invalid").length == 1);
        return greenMail.getReceivedMessagesForDomain("dan@example.invalid")[0];
    }
}
