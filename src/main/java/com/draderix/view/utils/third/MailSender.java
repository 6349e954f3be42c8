/*
 * Builds and sends outgoing mail with JavaMail for the app's current user. sendMail opens an SMTP
 * session and turns NewMail into a MimeMessage through buildMimeMessage, which calls
 * parseAddresses for each recipient field and buildMultipart when attachments exist. It then
 * streams the message through ProgressMimeMessage so the listener sees progress. The two
 * Observable methods wrap task objects (attachment download, sending, draft saving) into RxJava
 * chains. Every method first offers its arguments to PatchProxy.proxy and returns the patch result
 * instead when isSupported is set.
 */
package com.draderix.view.utils.third;

import android.text.TextUtils;

import com.draderix.view.app.AppContext;
import com.draderix.view.model.dao.DownloadAttachFileModel;
import com.draderix.view.model.dao.NewMail;
import com.draderix.view.model.dao.User;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.List;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

import rx.Observable;
import unnamed.Schedulers;

public class MailSender {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static Observable<String> sendMailObservable(Integer uid, String folderName, NewMail newMail, List<DownloadAttachFileModel> attaches, boolean fromDraft, ProgressWritingListener listener) {
        Object[] args = {uid, folderName, newMail, attaches, Byte.valueOf(fromDraft ? (byte) 1 : (byte) 0), listener};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        Class[] paramTypes = {Integer.class, String.class, NewMail.class, List.class, Boolean.TYPE, ProgressWritingListener.class};
        Class returnType = Observable.class;
        PatchProxyResult proxy = PatchProxy.proxy(args, null, redirect, true, 5713, paramTypes, returnType);
        if (proxy.isSupported) {
            return (Observable) proxy.result;
        }
        // fromCallable runs the attachment download only on subscription. Its result is flatMapped
        // into MailSendFunction, together with the mail, the same attachment list and the
        // listener.
        return Observable.fromCallable(new AttachmentDownloadTask(folderName, attaches, uid)).flatMap(new MailSendFunction(newMail, attaches, listener)).compose(Schedulers.applySchedulers());
    }

    public static Observable<String> sendMailAsync(NewMail newMail, List<DownloadAttachFileModel> attaches, boolean fromDraft, ProgressWritingListener listener) {
        Object[] args = {newMail, attaches, Byte.valueOf(fromDraft ? (byte) 1 : (byte) 0), listener};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        Class[] paramTypes = {NewMail.class, List.class, Boolean.TYPE, ProgressWritingListener.class};
        Class returnType = Observable.class;
        PatchProxyResult proxy = PatchProxy.proxy(args, null, redirect, true, 5714, paramTypes, returnType);
        if (proxy.isSupported) {
            return (Observable) proxy.result;
        }
        // For a draft, a SaveMailAction is handed to Schedulers.schedule right away, separate from
        // the send chain returned below.
        if (fromDraft) {
            Schedulers.schedule(new SaveMailAction(newMail, attaches));
        }
        // SendSuccessHandler sees each value MailSendTask emits, and SendErrorHandler sees any
        // error it throws.
        return Observable.fromCallable(new MailSendTask(newMail, attaches, listener)).doOnNext(new SendSuccessHandler()).doOnError(new SendErrorHandler()).compose(Schedulers.applySchedulers());
    }

    public static void sendMail(NewMail newMail, List<DownloadAttachFileModel> attaches, ProgressWritingListener listener) throws Exception {
        Object[] args = {newMail, attaches, listener};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        Class[] paramTypes = {NewMail.class, List.class, ProgressWritingListener.class};
        int attachSize = 0;
        if (PatchProxy.proxy(args, null, redirect, true, 5715, paramTypes, Void.TYPE).isSupported) {
            return;
        }
        // The sender is always the current user from AppContext. Its decoded password serves both
        // the session and the gmail connect below.
        User currentUser = AppContext.getInstance().getCurrentUser();
        String password = currentUser.getDecodePassword();
        Session smtpSession = MailConnector.getSmtpSession(currentUser.getSmtpHost(), currentUser.getMailAddress(), password, currentUser.isSSL());
        MimeMessage msg = buildMimeMessage(newMail, attaches, currentUser, smtpSession);
        // Only attachments with a local path are counted, the same ones buildMultipart adds. For
        // example, files of 1000 and 3000 bytes plus one without a path give attachSize 4000 and a
        // total of 5480. Without attachments, setTotalSize is not called.
        if (attaches != null && attaches.size() > 0) {
            for (DownloadAttachFileModel attach : attaches) {
                if (!TextUtils.isEmpty(attach.getAbsolutePath())) {
                    attachSize = (int) (attachSize + attach.getAttachFileSize());
                }
            }
            // estimated size of the attachments once encoded for sending
            listener.setTotalSize((long) (attachSize * 1.37f));
        }
        Transport transport = smtpSession.getTransport();
        // Hosts ending in gmail.com connect through MailConnector.connectTransport with explicit
        // host, address and password. Other hosts call connect() with no arguments, so host and
        // credentials come from the session's properties and authenticator.
        if (currentUser.getSmtpHost().endsWith("gmail.com")) {
            MailConnector.connectTransport(currentUser.getSmtpHost(), currentUser.getMailAddress(), password, transport);
        } else {
            transport.connect();
        }
        // close() in finally releases the connection even when sendMessage throws, and the
        // exception still reaches the caller.
        try {
            transport.sendMessage(new ProgressMimeMessage(msg, listener), msg.getAllRecipients());
        } finally {
            transport.close();
        }
    }

    /**
     * SyncDraftService also uses this to build the message it appends over IMAP, so nothing here
     * depends on SMTP.
     */
    public static MimeMessage buildMimeMessage(NewMail newMail, List<DownloadAttachFileModel> attaches, User user, Session session) throws MessagingException, UnsupportedEncodingException {
        Object[] args = {newMail, attaches, user, session};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        Class[] paramTypes = {NewMail.class, List.class, User.class, Session.class};
        Class returnType = MimeMessage.class;
        PatchProxyResult proxy = PatchProxy.proxy(args, null, redirect, true, 5716, paramTypes, returnType);
        if (proxy.isSupported) {
            return (MimeMessage) proxy.result;
        }
        MimeMessage mimeMessage = new MimeMessage(session);
        mimeMessage.setFrom(new InternetAddress(user.getMailAddress(), user.getNickname()));
        mimeMessage.setSubject(newMail.getSubject());
        // parseAddresses is applied to To, Cc and Bcc alike, so none of them may be null.
        Address[] addrs = parseAddresses(newMail.getMailTo());
        mimeMessage.setRecipients(Message.RecipientType.TO, addrs);
        addrs = parseAddresses(newMail.getMailCc());
        mimeMessage.setRecipients(Message.RecipientType.CC, addrs);
        addrs = parseAddresses(newMail.getMailBcc());
        mimeMessage.setRecipients(Message.RecipientType.BCC, addrs);
        mimeMessage.setSentDate(new Date());
        // With a null or empty list, the HTML body is the whole content. Otherwise a multipart is
        // built even if no attachment has a path, which leaves it with the text part alone.
        if (attaches == null || attaches.size() <= 0) {
            mimeMessage.setContent(newMail.getContents(), "text/html;charset=utf-8");
        } else {
            mimeMessage.setContent(buildMultipart(attaches, newMail.getContents()));
        }
        // saveChanges brings headers such as Content-Type and Message-ID in line with the content
        // before sending or appending.
        mimeMessage.saveChanges();
        return mimeMessage;
    }

    private static Multipart buildMultipart(List<DownloadAttachFileModel> attaches, String contents) throws UnsupportedEncodingException, MessagingException {
        Object[] args = {attaches, contents};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        Class[] paramTypes = {List.class, String.class};
        Class returnType = Multipart.class;
        PatchProxyResult proxy = PatchProxy.proxy(args, null, redirect, true, 5717, paramTypes, returnType);
        if (proxy.isSupported) {
            return (Multipart) proxy.result;
        }
        // Attachments come first in list order and the HTML body comes last. For example, three
        // attachments, one with an empty path, give two file parts followed by the text part.
        MimeMultipart multipart = new MimeMultipart("mixed");
        for (DownloadAttachFileModel attach : attaches) {
            if (!TextUtils.isEmpty(attach.getAbsolutePath())) {
                MimeBodyPart bodyPart = new MimeBodyPart();
                // FileDataSource reads the file only when the part is written, so the file must
                // still exist at send or append time.
                FileDataSource dataSource = new FileDataSource(attach.getAbsolutePath());
                DataHandler dataHandler = new DataHandler(dataSource);
                // encodeText turns a name with non-ASCII characters into an RFC 2047 encoded word
                // and leaves plain ASCII names unchanged.
                bodyPart.setFileName(MimeUtility.encodeText(attach.getName()));
                bodyPart.setDataHandler(dataHandler);
                multipart.addBodyPart(bodyPart);
            }
        }
        MimeBodyPart txtPart = new MimeBodyPart();
        txtPart.setContent(contents, "text/html;charset=utf-8");
        multipart.addBodyPart(txtPart);
        return multipart;
    }

    /**
     * Parses an address list separated by ',' or by ';' (the compose screens' form); malformed
     * input throws AddressException.
     */
    private static Address[] parseAddresses(String recipients) throws AddressException {
        Object[] args = {recipients};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        Class[] paramTypes = {String.class};
        Class returnType = Address[].class;
        PatchProxyResult proxy = PatchProxy.proxy(args, null, redirect, true, 5718, paramTypes, returnType);
        if (proxy.isSupported) {
            return (Address[]) proxy.result;
        }
        // InternetAddress.parse splits on commas only, so each ';' becomes ',' first; for example,
        // two addresses joined by ';' give two entries. A null argument fails on replace.
        InternetAddress[] parsed = InternetAddress.parse(recipients.replace(';', ','));
        Address[] addrs = new Address[parsed.length];
        System.arraycopy(parsed, 0, addrs, 0, parsed.length);
        return addrs;
    }
}
