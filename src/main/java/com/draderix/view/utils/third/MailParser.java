/*
 * Reads a javax.mail MimeMessage into display data and files: sender and recipient names and
 * addresses, the decoded subject, read and flag state, body text, attachment descriptions and
 * saved attachment files. collectParts and collectPartsUntilFound split a part tree into text
 * parts and attachment parts, and those two lists are the input that getMailTextContent and
 * parseAttachments take. The save methods walk the part tree themselves and write through
 * writeStreamWithProgress, which refuses any file name that resolves outside the target folder.
 * decodeMailText is shared by the attachment and save paths to turn MIME encoded words, and raw
 * text that looks misdecoded, into readable names. No state is kept besides the patch hook.
 */
package com.draderix.view.utils.third;

import android.text.TextUtils;
import android.util.Log;

import com.draderix.view.model.dao.DisplayMail;
import com.draderix.view.model.dao.DownloadAttachFileModel;
import com.draderix.view.model.dao.Mail;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.sun.mail.util.BASE64DecoderStream;
import com.sun.mail.util.QPDecoderStream;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.Address;
import javax.mail.BodyPart;
import javax.mail.Flags;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;
import javax.mail.util.ByteArrayDataSource;

import unnamed.AppLogger;

public class MailParser {
    /**
     * Robust patch hook used by every method: each method first asks PatchProxy with its own
     * numeric id, and when a patch reports isSupported, the patched result is returned in place of
     * the code below.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Builds a DisplayMail keyed by the Message-ID from the first From address only; any further
     * From addresses are ignored, and the cast assumes an InternetAddress.
     */
    public static DisplayMail parseSender(MimeMessage msg) throws MessagingException, UnsupportedEncodingException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{msg}, null, changeQuickRedirect, true, 5687, new Class[]{MimeMessage.class}, DisplayMail.class);
        if (result.isSupported) {
            return (DisplayMail) result.result;
        }
        DisplayMail displayMail = new DisplayMail(msg.getMessageID());
        Address[] froms = msg.getFrom();
        // A null or empty From header is an error, not an empty result.
        if (froms == null || froms.length < 1) {
            throw new MessagingException("没有发件人!");
        }
        InternetAddress address = (InternetAddress) froms[0];
        String person = address.getPersonal();
        if (person != null) {
            // The decoded personal name keeps a trailing space, so a name such as Ann becomes "Ann
            // ".
            person = MimeUtility.decodeText(person) + " ";
        } else {
            // Without a personal name the local part is shown: for x@y the name is x, and an
            // address with no '@' is used whole.
            person = address.getAddress();
            if (person.indexOf('@') >= 0) {
                person = person.substring(0, person.indexOf('@'));
            }
        }
        displayMail.setDisplayName(person);
        displayMail.setEmailAddress(address.getAddress());
        return displayMail;
    }

    /**
     * Returns "" for a null or empty Subject; otherwise RFC 2047 encoded words in the subject are
     * decoded by MimeUtility.
     */
    public static String getDecodedSubject(MimeMessage msg) throws MessagingException, UnsupportedEncodingException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{msg}, null, changeQuickRedirect, true, 5686, new Class[]{MimeMessage.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        String subject = msg.getSubject();
        if (TextUtils.isEmpty(subject)) {
            return "";
        }
        return MimeUtility.decodeText(subject);
    }

    /**
     * True only when the SEEN flag is set on the message.
     */
    public static boolean isSeen(MimeMessage msg) throws MessagingException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{msg}, null, changeQuickRedirect, true, 5692, new Class[]{MimeMessage.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return msg.getFlags().contains(Flags.Flag.SEEN);
    }

    /**
     * True only when the FLAGGED flag is set on the message.
     */
    public static boolean isFlagged(MimeMessage message) throws MessagingException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{message}, null, changeQuickRedirect, true, 5705, new Class[]{MimeMessage.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return message.getFlags().contains(Flags.Flag.FLAGGED);
    }

    /**
     * Heuristic for text that looks misdecoded. Whitespace and punctuation are removed first. Then
     * any remaining character that is not a letter or digit and not in the 一 to 龥 ideograph range
     * makes it return true. Errors are printed and treated as not messy, and the time spent is
     * logged only when it returns false.
     */
    private static boolean isMessyCode(String strName) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{strName}, null, changeQuickRedirect, true, 5704, new Class[]{String.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        long startTime = System.currentTimeMillis();
        try {
            // The pattern's alternatives can match empty text, and replaceAll removes every
            // whitespace run, tab, carriage return and newline.
            Matcher m = Pattern.compile("\\s*|\t*|\r*|\n*").matcher(strName);
            String after = m.replaceAll("");
            // \p{P} strips Unicode punctuation, so commas, brackets and the like never count as
            // messy.
            after = after.replaceAll("\\p{P}", "");
            char[] ch = after.trim().toCharArray();
            for (char c : ch) {
                if (!Character.isLetterOrDigit(c)) {
                    String str = "" + c;
                    // Each leftover character is tested on its own. For example, a U+FFFD
                    // replacement character is neither a letter nor a digit and is outside that
                    // range, so the text is judged messy.
                    if (!str.matches("[一-龥]+")) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppLogger.debug2("MailParser", "isMessyCode waste " + (System.currentTimeMillis() - startTime) + " ms.");
        return false;
    }

    /**
     * Serializes recipients as "address,personal;" per entry, keeping the trailing ';'; a null
     * type means every recipient type. A recipient without a personal name contributes the text
     * null, since StringBuilder prints null references that way. No recipients yields "".
     */
    public static String getRecipientsString(MimeMessage msg, Message.RecipientType type) throws MessagingException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{msg, type}, null, changeQuickRedirect, true, 5689, new Class[]{MimeMessage.class, Message.RecipientType.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        Address[] recipients;
        StringBuilder builder = new StringBuilder();
        if (type == null) {
            recipients = msg.getAllRecipients();
        } else {
            recipients = msg.getRecipients(type);
        }
        if (recipients != null) {
            for (int i = 0, l = recipients.length; i < l; i++) {
                InternetAddress address = (InternetAddress) recipients[i];
                builder.append(address.getAddress());
                builder.append(',');
                builder.append(address.getPersonal());
                builder.append(';');
            }
        }
        return builder.toString();
    }

    /**
     * Joins recipients into one DisplayMail, with addresses separated by ';' in emailAddress and
     * the matching names in displayName, in the same order. Example: a@h with personal Ann and b@h
     * with none give names "Ann;b" and addresses "a@h;b@h".
     */
    public static DisplayMail parseRecipients(MimeMessage msg, Message.RecipientType type) throws MessagingException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{msg, type}, null, changeQuickRedirect, true, 5688, new Class[]{MimeMessage.class, Message.RecipientType.class}, DisplayMail.class);
        if (result.isSupported) {
            return (DisplayMail) result.result;
        }
        DisplayMail mail = new DisplayMail(msg.getMessageID());
        Address[] allRecipients;
        if (type == null) {
            allRecipients = msg.getAllRecipients();
        } else {
            allRecipients = msg.getRecipients(type);
        }
        StringBuilder address = new StringBuilder(), name = new StringBuilder();
        String personal;
        if (allRecipients != null && allRecipients.length >= 1) {
            for (int i = 0, len = allRecipients.length; i < len; i++) {
                InternetAddress sender = (InternetAddress) allRecipients[i];
                String emailAddress = sender.getAddress();
                address.append(emailAddress);
                address.append(';');
                personal = sender.getPersonal();
                if (TextUtils.isEmpty(personal)) {
                    // An empty personal name falls back to the text before the last '@'.
                    personal = emailAddress.substring(0, emailAddress.lastIndexOf('@'));
                }
                name.append(personal);
                name.append(';');
            }
            // Drops the single trailing ';' from both builders. The loop appends to both on every
            // pass, so they are trimmed together.
            if (address.length() > 0) {
                address.deleteCharAt(address.length() - 1);
                name.deleteCharAt(name.length() - 1);
            }
            mail.setDisplayName(name.toString());
            mail.setEmailAddress(address.toString());
        } else {
            // No recipients of the requested type gives empty strings rather than null fields.
            mail.setDisplayName("");
            mail.setEmailAddress("");
        }
        return mail;
    }

    /**
     * Picks a charset by round trip. It returns ISO-8859-1 when every char fits in one byte (below
     * U+0100). Otherwise it returns UTF-8 when encoding and decoding give the same string back,
     * and GBK when both checks fail or throw.
     */
    private static String guessCharset(String str) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 5703, new Class[]{String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        try {
            if (str.equals(new String(str.getBytes("ISO-8859-1"), "ISO-8859-1"))) {
                return "ISO-8859-1";
            }
        } catch (Exception e) {
        }
        try {
            if (str.equals(new String(str.getBytes("UTF-8"), "UTF-8"))) {
                return "UTF-8";
            }
        } catch (Exception e) {
        }
        return "GBK";
    }

    /**
     * Describes each attachment part without reading its data: name, owning mail and user ids,
     * subject, file type and an estimated size, with isDownload false. A part that is not a
     * BodyPart is expected to hold a BodyPart as its content.
     */
    public static List<DownloadAttachFileModel> parseAttachments(Mail mail, List<Part> attaches) throws IOException, MessagingException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{mail, attaches}, null, changeQuickRedirect, true, 5690, new Class[]{Mail.class, List.class}, List.class);
        if (result.isSupported) {
            return (List) result.result;
        }
        List<DownloadAttachFileModel> attachList = new ArrayList<>();
        BodyPart part;
        DownloadAttachFileModel fileModel;
        String fileName;
        for (Part attach : attaches) {
            if (attach instanceof BodyPart) {
                part = (BodyPart) attach;
            } else {
                part = (BodyPart) attach.getContent();
            }
            fileModel = new DownloadAttachFileModel();
            fileModel.setMailId(mail.getMailId());
            fileName = part.getFileName();
            // A filename from the part is decoded; without one, the name is searched for in the
            // raw header lines.
            if (fileName != null) {
                fileModel.setName(decodeMailText(fileName));
            } else {
                fileModel.setName(getAttachFileName(part));
            }
            // The attachment id is the mail id with the name appended, so two attachments with the
            // same name in one mail share an id.
            fileModel.setAttachmentId(mail.getMailId() + fileModel.getName());
            fileModel.setIsDownload(false);
            fileModel.setSubject(mail.getMailSubject());
            fileModel.setIsDownload(false);
            fileModel.setUserId(mail.getUserId());
            // The type is the text after the last '.', e.g. "pdf" for "report.pdf". With no dot,
            // lastIndexOf gives -1, so the whole name is used.
            fileModel.setType(fileModel.getName().substring(fileModel.getName().lastIndexOf('.') + 1));
            // estimate the decoded size from the encoded part size
            fileModel.setAttachFileSize((long) (part.getSize() * 0.73));
            attachList.add(fileModel);
            Log.d("MailParser", "getAttaches: " + mail.getMailSubject() + " : " + fileModel.getName());
        }
        return attachList;
    }

    /**
     * Fallback name lookup for MimeBodyParts. It scans the headers in order and decodes the value
     * of the first line containing "filename"; for example, Content-Disposition: attachment;
     * filename="a.txt" gives a.txt. Parts that are not MimeBodyParts give null.
     */
    private static String getAttachFileName(BodyPart bodyPart) throws MessagingException, UnsupportedEncodingException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bodyPart}, null, changeQuickRedirect, true, 5691, new Class[]{BodyPart.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        String filename = null;
        if (bodyPart instanceof MimeBodyPart) {
            MimeBodyPart mbp = (MimeBodyPart) bodyPart;
            Enumeration<?> names = mbp.getAllHeaderLines();
            if (names != null) {
                String line;
                int index;
                String encoded;
                int end;
                while (names.hasMoreElements()) {
                    line = (String) names.nextElement();
                    // without a filename header the last header line is returned
                    filename = line;
                    index = line.indexOf("filename");
                    if (index >= 0) {
                        // skip past filename="
                        encoded = line.substring(index + 10);
                        // The value is cut at the next double quote after the opening one.
                        end = encoded.indexOf('\"');
                        filename = decodeMailText(encoded.substring(0, end));
                        break;
                    }
                }
            }
        }
        return filename;
    }

    public static String getMailTextContent(List<Part> parts, int pref, boolean single) throws MessagingException, IOException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{parts, new Integer(pref), new Byte(single ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 5693, new Class[]{List.class, Integer.TYPE, Boolean.TYPE}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        long startTime = System.currentTimeMillis();
        StringBuilder builder = new StringBuilder();
        String mimeType;
        if (pref == 1) {
            mimeType = "text/plain";
        } else if (pref == 2) {
            mimeType = "text/html";
        } else {
            mimeType = "text/*";
        }
        Object content;
        for (Part p : parts) {
            AppLogger.debug2("MailParser", "getMailTextContent: " + p.getContentType());
            // getContent runs for every part before the type test, so each part's content is
            // fetched even when its type does not match.
            content = p.getContent();
            if (p.isMimeType(mimeType)) {
                String charset, temp;
                BufferedInputStream inputStream;
                ByteArrayOutputStream outputStream;
                String contentType;
                int start;
                if (content instanceof String) {
                    builder.append((String) content);
                    if (single) {
                        break;
                    }
                } else if (content instanceof QPDecoderStream || content instanceof BASE64DecoderStream) {
                    inputStream = new BufferedInputStream((InputStream) content);
                    outputStream = new ByteArrayOutputStream();
                    int data;
                    // The transfer encoding is already removed by the decoder stream, but the
                    // bytes are still in the part's charset, so they are collected in memory one
                    // byte at a time before being turned into text.
                    while ((data = inputStream.read()) != -1) {
                        outputStream.write(data);
                    }
                    outputStream.flush();
                    contentType = p.getContentType();
                    // UTF-8 is used when the Content-Type has no charset parameter.
                    charset = "UTF-8";
                    // A charset parameter cannot start the Content-Type, hence start > 0. For
                    // text/plain; charset="gb2312" the quotes give gb2312. For text/html;
                    // charset=utf-8; format=flowed the value after '=' is cut at ';' and trimmed
                    // to utf-8.
                    start = contentType.indexOf("charset");
                    if (start > 0) {
                        temp = contentType.substring(start);
                        if (temp.contains("\"")) {
                            charset = temp.substring(temp.indexOf('\"') + 1, temp.lastIndexOf('\"'));
                        } else {
                            charset = temp.substring(temp.indexOf('=') + 1);
                            if (charset.indexOf(';') >= 0) {
                                charset = charset.substring(0, charset.indexOf(';'));
                            }
                            charset = charset.trim();
                        }
                    }
                    // After charset decoding, MimeUtility.decodeText also turns any encoded words
                    // inside the body text into plain text.
                    builder.append(MimeUtility.decodeText(new String(outputStream.toByteArray(), charset)));
                    inputStream.close();
                    outputStream.close();
                    if (single) {
                        break;
                    }
                }
            }
        }
        AppLogger.debug2("MailParser", "getMailTextContent consume " + (System.currentTimeMillis() - startTime) + " ms");
        return builder.toString();
    }

    /**
     * Walks the whole part tree; this is collectPartsUntilFound with single false.
     */
    public static void collectParts(Part part, List<Part> content, List<Part> attach) throws MessagingException, IOException {
        if (PatchProxy.proxy(new Object[]{part, content, attach}, null, changeQuickRedirect, true, 5694, new Class[]{Part.class, List.class, List.class}, Void.TYPE).isSupported) {
            return;
        }
        collectPartsUntilFound(part, content, attach, false);
    }

    public static void collectPartsUntilFound(Part part, List<Part> content, List<Part> attach, boolean single) throws MessagingException, IOException {
        if (PatchProxy.proxy(new Object[]{part, content, attach, new Byte(single ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 5695, new Class[]{Part.class, List.class, List.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (part.isMimeType("multipart/*")) {
            Object o = part.getContent();
            if (o instanceof Multipart) {
                collectMultipart(content, attach, (Multipart) part.getContent(), single);
            } else if (o instanceof InputStream) {
                // When the provider returns a raw stream instead of a Multipart, the stream is
                // buffered and parsed as a MimeMultipart so its body parts can still be walked.
                collectMultipart(content, attach, new MimeMultipart(new ByteArrayDataSource((InputStream) o, "multipart/*")), single);
            }
        } else if (part.isMimeType("message/rfc822")) {
            Part p = (Part) part.getContent();
            collectPartsUntilFound(p, content, attach, single);
        } else if (!part.isMimeType("text/*")) {
            attach.add(part);
            AppLogger.debug2("MailParser", "attach added 3");
        } else {
            content.add(part);
            AppLogger.debug2("MailParser", "content added 1");
        }
    }

    /**
     * Sorts each body part by disposition first and type second. An ATTACHMENT disposition puts it
     * in attach, and a nested multipart is walked recursively. A Content-Type containing
     * application, or an image type, goes into both lists. Everything else goes back through
     * collectPartsUntilFound, so text lands in content.
     */
    private static void collectMultipart(List<Part> content, List<Part> attach, Multipart multipart, boolean single) throws MessagingException, IOException {
        if (PatchProxy.proxy(new Object[]{content, attach, multipart, new Byte(single ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 5696, new Class[]{List.class, List.class, Multipart.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        String disposition;
        int count = multipart.getCount();
        Part part;
        for (int i = 0; i < count; i++) {
            part = multipart.getBodyPart(i);
            disposition = part.getDisposition();
            if ((disposition != null)
                    && (disposition.equalsIgnoreCase(Part.ATTACHMENT))) {
                attach.add(part);
                // In single mode the loop stops after an attachment only once some content has
                // been found; the log below runs only when the loop continues.
                if (single && content.size() > 0) {
                    break;
                }
                AppLogger.debug2("MailParser", "attach added 1");
            } else if (part.isMimeType("multipart/*")) {
                collectPartsUntilFound(part, content, attach, single);
                // After a recursive walk, single mode stops only when both lists are non-empty.
                if (single && content.size() > 0 && attach.size() > 0) {
                    break;
                }
            } else {
                String type = part.getContentType();
                AppLogger.debug2("MailParser", "other type : " + type);
                if (type.contains("application") || part.isMimeType("image/*")) {
                    attach.add(part);
                    // The same part is placed in both lists; in single mode one such part ends the
                    // loop at once.
                    content.add(part);
                    AppLogger.debug2("MailParser", "attach added 2");
                    if (single) {
                        break;
                    }
                } else {
                    collectPartsUntilFound(part, content, attach, single);
                    if (single && content.size() > 0 && attach.size() > 0) {
                        break;
                    }
                }
            }
        }
    }

    /**
     * Writes attachments under path with decoded file names, walking nested multiparts and
     * embedded messages. A top-level part that is neither multipart nor message/rfc822 writes
     * nothing.
     */
    public static void saveAttachments(Part part, String path) throws MessagingException, IOException {
        if (PatchProxy.proxy(new Object[]{part, path}, null, changeQuickRedirect, true, 5697, new Class[]{Part.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        String disposition;
        if (part.isMimeType("multipart/*")) {
            Multipart multipart = (Multipart) part.getContent();
            int count = multipart.getCount();
            for (int i = 0; i < count; i++) {
                Part bp = multipart.getBodyPart(i);
                disposition = bp.getDisposition();
                // Parts with neither an attachment nor an inline disposition are walked if
                // multipart, and otherwise written only when their Content-Type contains
                // application or they are images.
                if (disposition == null ||
                        (!disposition.equalsIgnoreCase(Part.ATTACHMENT) && !disposition.equalsIgnoreCase(Part.INLINE))) {
                    if (bp.isMimeType("multipart/*")) {
                        saveAttachments(bp, path);
                    } else {
                        String contentType = bp.getContentType();
                        if (contentType.contains("application") || bp.isMimeType("image/*")) {
                            // decodeMailText returns "" for a null file name. Such a part targets
                            // the folder itself, which writeStreamWithProgress rejects with an
                            // IOException that ends the walk.
                            writeStreamToFile(bp.getInputStream(), path, decodeMailText(bp.getFileName()));
                        }
                    }
                } else {
                    String fName = decodeMailText(bp.getFileName());
                    // Attachment or inline parts whose decoded name is missing or empty are
                    // skipped.
                    if (!fName.isEmpty()) {
                        InputStream is = bp.getInputStream();
                        writeStreamToFile(is, path, fName);
                    }
                }
            }
        } else if (part.isMimeType("message/rfc822")) {
            saveAttachments((Part) part.getContent(), path);
        }
    }

    /**
     * Saves the attachment named name to path/fileName without progress reporting; returns null
     * when no part matches.
     */
    public static File saveAttachment(Part part, String name, String path, String fileName) throws MessagingException, IOException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{part, name, path, fileName}, null, changeQuickRedirect, true, 5698, new Class[]{Part.class, String.class, String.class, String.class}, File.class);
        if (result.isSupported) {
            return (File) result.result;
        }
        return saveAttachmentWithProgress(part, name, path, fileName, null);
    }

    /**
     * Writes the first attachment whose decoded name equals name to storePath/fileName and returns
     * that file, or null when none matches. Nested multiparts and embedded messages are searched
     * for name as well.
     */
    public static File saveAttachmentWithProgress(Part part, String name, String storePath, String fileName, ProgressListener listener) throws MessagingException, IOException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{part, name, storePath, fileName, listener}, null, changeQuickRedirect, true, 5699, new Class[]{Part.class, String.class, String.class, String.class, ProgressListener.class}, File.class);
        if (result.isSupported) {
            return (File) result.result;
        }
        String disposition;
        if (part.isMimeType("multipart/*")) {
            Multipart multipart = (Multipart) part.getContent();
            int count = multipart.getCount();
            for (int i = 0; i < count; i++) {
                Part bp = multipart.getBodyPart(i);
                disposition = bp.getDisposition();
                // Explicit attachments match by decoded file name; the first match is written and
                // returned at once, ending the search.
                if ((disposition != null) && (disposition.equalsIgnoreCase(Part.ATTACHMENT))) {
                    String fName = decodeMailText(bp.getFileName());
                    if (name.equals(fName)) {
                        InputStream is = bp.getInputStream();
                        return writeStreamWithProgress(is, storePath, fileName, listener);
                    }
                } else if (bp.isMimeType("multipart/*") || bp.isMimeType("message/rfc822")) {
                    File found = saveAttachmentWithProgress(bp, name, storePath, fileName, listener);
                    if (found != null) {
                        return found;
                    }
                } else {
                    // Other parts, inline ones included, are candidates only when their
                    // Content-Type contains application or they are images.
                    String contentType = bp.getContentType();
                    if (contentType.contains("application") || bp.isMimeType("image/*")) {
                        String fName = decodeMailText(bp.getFileName());
                        if (name.equals(fName)) {
                            InputStream inputStream = bp.getInputStream();
                            return writeStreamWithProgress(inputStream, storePath, fileName, listener);
                        }
                    }
                }
            }
        } else if (part.isMimeType("message/rfc822")) {
            return saveAttachmentWithProgress((Part) part.getContent(), name, storePath, fileName, listener);
        }
        return null;
    }

    /**
     * Same write with no listener, so no progress is reported.
     */
    private static File writeStreamToFile(InputStream is, String path, String fileName) throws IOException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{is, path, fileName}, null, changeQuickRedirect, true, 5700, new Class[]{InputStream.class, String.class, String.class}, File.class);
        if (result.isSupported) {
            return (File) result.result;
        }
        return writeStreamWithProgress(is, path, fileName, null);
    }

    /**
     * Copies the stream to path/fileName in 8192-byte chunks and returns the file; both streams
     * are closed on success and on failure. The name is checked against the folder first, so a
     * fileName such as ../x, or one that resolves to the folder itself, throws IOException before
     * any file is opened.
     */
    private static File writeStreamWithProgress(InputStream is, String path, String fileName, ProgressListener listener) throws IOException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{is, path, fileName, listener}, null, changeQuickRedirect, true, 5701, new Class[]{InputStream.class, String.class, String.class, ProgressListener.class}, File.class);
        if (result.isSupported) {
            return (File) result.result;
        }
        long total = 0, written = 0, offset;
        File outFile;
        BufferedInputStream bis = new BufferedInputStream(is);
        outFile = new File(path + File.separator + fileName);
        if (!isInsideFolder(new File(path + File.separator), outFile)) {
            bis.close();
            throw new IOException("Attachment name leaves the target folder: " + fileName);
        }
        BufferedOutputStream outputStream;
        try {
            outputStream = new BufferedOutputStream(new FileOutputStream(outFile));
        } catch (IOException e) {
            // If the output file cannot be opened, the input is closed before the error is
            // rethrown.
            bis.close();
            throw e;
        }
        byte[] buffer = new byte[8192];
        // total is whatever available() reports before reading. For some streams that is only what
        // can be read without blocking, so the written count passed to the listener can exceed
        // total.
        total = bis.available();
        try {
            while ((offset = bis.read(buffer)) != -1) {
                outputStream.write(buffer, 0, (int) offset);
                // Each chunk is flushed right away, so the file keeps pace with the progress
                // reported.
                outputStream.flush();
                if (listener != null) {
                    written += offset;
                    listener.onProgress(written, total);
                }
            }
        } finally {
            outputStream.close();
            bis.close();
        }
        return outFile;
    }

    /**
     * Compares canonical paths, so .. segments and symbolic links are resolved before the check.
     * The separator is appended so that a folder /a/att does not accept /a/attx/f, and the length
     * test rejects the folder itself.
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String folderPath = folder.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        if (!folderPath.endsWith(File.separator)) {
            folderPath = folderPath + File.separator;
        }
        return filePath.startsWith(folderPath) && filePath.length() > folderPath.length();
    }

    /**
     * Called after each chunk with the running byte count and the total read at the start.
     */
    public interface ProgressListener {
        void onProgress(long progress, long total);
    }

    /**
     * Returns "" for null or empty text; otherwise it decodes MIME encoded words. If decoding
     * changed nothing, the text looks messy and every char fits in ISO-8859-1, the chars are
     * turned back into bytes and read again as GBK. This restores GBK bytes that had been taken as
     * Latin-1 characters.
     */
    public static String decodeMailText(String formatText) throws UnsupportedEncodingException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{formatText}, null, changeQuickRedirect, true, 5702, new Class[]{String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        if (TextUtils.isEmpty(formatText)) {
            return "";
        }
        String decoded = MimeUtility.decodeText(formatText);
        if (formatText.equals(decoded) && isMessyCode(formatText)) {
            String charset = guessCharset(formatText);
            if (charset.equals("ISO-8859-1")) {
                decoded = new String(formatText.getBytes(charset), "GBK");
            }
        }
        return decoded;
    }
}
