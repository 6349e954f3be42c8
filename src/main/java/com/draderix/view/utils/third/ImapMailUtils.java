/*
 * Static helpers for an IMAP mail account: they change flags on, move and delete messages chosen
 * by UID, list and classify folders, build Mail records from fetched messages, and wrap loader
 * tasks in Rx Observables. setSeen, setStarred, moveMessages and deleteMessages share one pattern:
 * open the named folder READ_WRITE, resolve the UIDs to messages (scanning every message when the
 * UID lookup throws), drop unmatched entries, act, and close with expunge in a finally block.
 * parseMails builds records newest first and then hands messages and records to cacheMails, which
 * pairs them by index and processes bodies on a new thread without blocking the caller.
 */
package com.draderix.view.utils.third;

import android.text.TextUtils;

import com.draderix.view.api.result.HttpException;
import com.draderix.view.api.result.TypeResult;
import com.draderix.view.model.dao.DisplayMail;
import com.draderix.view.model.dao.Mail;
import com.draderix.view.model.dao.MailDetail;
import com.draderix.view.model.dao.User;
import com.draderix.view.push.PushNews;
import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.imap.IMAPMessage;
import com.sun.mail.imap.IMAPStore;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.mail.FetchProfile;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessageRemovedException;
import javax.mail.MessagingException;
import javax.mail.Part;
import javax.mail.Store;
import javax.mail.UIDFolder;
import javax.mail.internet.MimePart;

import unnamed.AppLogger;
import unnamed.DaoManager;
import unnamed.IdUtils;
import unnamed.RxUtils;
import unnamed.StorageUtils;
import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Imap邮件相关公共操作类
 */
public class ImapMailUtils {

    /**
     * Sets or clears SEEN on the messages with the given UIDs, using the shared store for these
     * credentials; UIDs with no matching message are dropped by nonNullMessages, so an
     * all-unmatched call sets flags on an empty array.
     */
    public static void setSeen(String host, String account, String password, boolean ssl, String folderName, long[] uids, boolean seen) throws MessagingException {
        IMAPFolder imapFolder = (IMAPFolder) MailConnector.getSharedStore(host, account, password, ssl).getFolder(folderName);
        // setFlags needs READ_WRITE. Closing with true at the end also
        // expunges any message in this folder that is already flagged DELETED.
        imapFolder.open(Folder.READ_WRITE);
        Message[] messages;
        try {
            messages = imapFolder.getMessagesByUID(uids);
        }
        catch (Exception e) {
            // UID lookup failed: match the UIDs one by one
            messages = new Message[uids.length];
            // Example: uids {7, 9} where only 9 exists gives messages {null, m9}, which
            // nonNullMessages later reduces to {m9}.
            Message[] allMessages = imapFolder.getMessages();
            for (int i = 0; i < uids.length; ++i) {
                // n restarts at zero for each UID and the scan stops at the first match, so this
                // costs up to uids.length × message count getUID calls.
                int n = 0;
                while (n < allMessages.length) {
                    if (imapFolder.getUID(allMessages[n]) == uids[i]) {
                        messages[i] = allMessages[n];
                        break;
                    }
                    ++n;
                }
            }
        }
        try {
            imapFolder.setFlags(nonNullMessages(messages), new Flags(Flags.Flag.SEEN), seen);
        } finally {
            // In finally so the folder is closed even when setFlags throws.
            imapFolder.close(true);
        }
    }

    /**
     * Compares the whole name, ignoring case, against fixed English and Chinese names; a path such
     * as "INBOX/Drafts" does not match.
     */
    public static boolean isDraftsFolder(String folderName) {
        if (folderName.equalsIgnoreCase("Drafts") || folderName.equalsIgnoreCase("草稿箱") || folderName.equalsIgnoreCase("草稿邮件") || folderName.equalsIgnoreCase("草稿夹")) {
            return true;
        }
        return false;
    }

    public static boolean isJunkFolder(String name) {
        // The constants are the receivers, so a null name returns false here instead of throwing.
        if ("垃圾箱".equalsIgnoreCase(name) || "Junk".equalsIgnoreCase(name) || "垃圾邮件".equalsIgnoreCase(name)) {
            return true;
        }
        return false;
    }

    /**
     * Null or empty returns false; otherwise true only when the lowercased account ends with one
     * of three domain suffixes.
     */
    public static boolean isNeteaseAddress(String account) {
        if (TextUtils.isEmpty(account)) {
            return false;
        }
        // Lowercasing first lets mixed-case addresses match the lowercase suffixes.
        account = account.toLowerCase();
        if (!account.endsWith("@163.com") && !account.endsWith("@126.com") && !account.endsWith("@yeah.net")) {
            return false;
        }
        return true;
    }

    public static boolean isSentFolder(String name) {
        // Unlike isJunkFolder, the argument is the receiver, so a null name throws
        // NullPointerException.
        if (name.equalsIgnoreCase("Sent") || name.equalsIgnoreCase("Sent Messages") || name.equalsIgnoreCase("已发送")) {
            return true;
        }
        return false;
    }

    /**
     * Four passes each remove a div or span whose opening tag contains a given marker; \S stands
     * for any one non-space character between the marker words, and [\s\S]*? stops at the nearest
     * closing tag of the same element.
     */
    static String removeNeteaseNotices(String html) {
        return html.replaceAll("<div[^>]*(netease\\SattDown\\Stit)[^>]*>[\\s\\S]*?</div>", "").replaceAll("<div[^>]*(netease\\Snotice)[^>]*>[\\s\\S]*?</div>", "").replaceAll("<div[^>]*(netease\\SattDown)[^>]*>[\\s\\S]*?</div>", "").replaceAll("<span[^>]*(neteasefooter)[^>]*>[\\s\\S]*?</span>", "");
    }

    static void sortMails(List list) {
        // The raw List is passed on to a method that sorts it as List<Mail>.
        sortBySendDate(list);
    }

    /**
     * With cached true the shared store is reused, otherwise a new store is opened; listFolders
     * does not close either one.
     */
    public static Folder[] listFolders(String host, String account, String password, boolean ssl, boolean cached) throws MessagingException {
        Store store = cached ? MailConnector.getSharedStore(host, account, password, ssl) : MailConnector.openNewStore(host, account, password, ssl);
        List<Folder> list = new ArrayList<>();
        Folder[] folders = store.getDefaultFolder().list();
        // A top-level folder with subscribed children is replaced by those children; one without
        // is kept itself. Example: "Archive" with subscribed "Archive/Work" yields only
        // "Archive/Work".
        for (Folder folder : folders) {
            Folder[] subscribed = folder.listSubscribed();
            if (subscribed != null && subscribed.length > 0) {
                list.addAll(Arrays.asList(subscribed));
            } else {
                list.add(folder);
            }
        }
        return list.toArray(new Folder[list.size()]);
    }

    private static void sortBySendDate(List<Mail> list) {
        Collections.sort(list, new MailSendDateComparator());
    }

    public static boolean isDeletedFolder(String name) {
        if ("已删除".equalsIgnoreCase(name) || "Deleted".equalsIgnoreCase(name) || "Deleted Messages".equalsIgnoreCase(name)) {
            return true;
        }
        return false;
    }

    public static Observable<String> operateMails(int action, long[] uids, String folderName, User user) {
        // fromCallable defers the task until subscription; the composed schedulers decide which
        // thread runs it.
        return Observable.fromCallable(new MailActionTask(action, user, folderName, uids)).compose(RxUtils.applySchedulersDelayError());
    }

    public static Observable<String> moveMails(long[] uids, String fromFolder, String toFolder, User user) {
        return Observable.fromCallable(new MailSyncTask(user, fromFolder, toFolder, uids)).compose(RxUtils.applySchedulersDelayError());
    }

    /**
     * Returns one Mail per message in reverse array order, so the last message becomes list
     * element 0; cacheMails depends on that order.
     */
    static List<Mail> parseMails(User user, Message[] messages, IMAPFolder imapFolder, String folderName, Store store) throws MessagingException, UnsupportedEncodingException {
        List<Mail> list = new ArrayList<Mail>();
        for (int i = messages.length - 1; i >= 0; --i) {
            Message message = messages[i];
            long start = System.currentTimeMillis();
            IMAPMessage imapMessage = (IMAPMessage)message;
            String messageId = imapMessage.getMessageID();
            long uid = imapFolder.getUID(imapMessage);
            // Without a Message-ID the key is the hash of folder name plus UID, e.g. "INBOX" and
            // 42 hash "INBOX42", so the key is stable only while the UID stays the same.
            if (TextUtils.isEmpty(messageId)) {
                messageId = IdUtils.hash(folderName + uid);
            }
            Mail mail = new Mail(messageId);
            Mail storedMail = DaoManager.getInstance().loadMail(mail.getMailId());
            // A stored record is reused as is, except in drafts folders, where headers are parsed
            // again each time because a draft's content can change.
            if (storedMail == null || isDraftsFolder(folderName)) {
                mail.setUserId(user.getUserid());
                mail.setMailSubject(MailParser.getDecodedSubject(imapMessage));
                DisplayMail sender = MailParser.parseSender(imapMessage);
                mail.setMailFromAddr(sender.getEmailAddress());
                mail.setMailFromName(sender.getDisplayName());
                DisplayMail recipient = MailParser.parseRecipients(imapMessage, Message.RecipientType.TO);
                mail.setMailToAddr(recipient.getEmailAddress());
                mail.setMailToName(recipient.getDisplayName());
                // Send date falls back from received date to sent date to the current time, stored
                // as a millisecond string.
                Date date = imapMessage.getReceivedDate();
                if (date != null) {
                    mail.setSendDate(String.valueOf(date.getTime()));
                } else if ((date = imapMessage.getSentDate()) != null) {
                    mail.setSendDate(String.valueOf(date.getTime()));
                } else {
                    mail.setSendDate(String.valueOf(System.currentTimeMillis()));
                }
            } else {
                mail = storedMail;
            }
            // Folder, unread state, UID and star are refreshed from the server even for a reused
            // stored record.
            mail.setFolder(folderName);
            long flagsStart = System.currentTimeMillis();
            mail.setUnread(!MailParser.isSeen(imapMessage));
            mail.setUid((int)uid);
            mail.setIsStar(MailParser.isFlagged(imapMessage));
            AppLogger.debug2("MailOperate", "other parse : " + (System.currentTimeMillis() - flagsStart));
            list.add(mail);
            AppLogger.debug2("MailOperate", "parse time : " + (System.currentTimeMillis() - start));
        }
        // Runs after the loop so the whole list exists before cacheMails reorders the messages
        // array to match it.
        cacheMails(imapFolder, messages, list, store);
        return list;
    }

    /**
     * Same lookup and close pattern as setSeen, but sets or clears FLAGGED.
     */
    public static void setStarred(String host, String account, String password, boolean ssl, String folderName, long[] uids, boolean starred) throws MessagingException {
        IMAPFolder imapFolder = (IMAPFolder) MailConnector.getSharedStore(host, account, password, ssl).getFolder(folderName);
        imapFolder.open(Folder.READ_WRITE);
        Message[] messages;
        try {
            messages = imapFolder.getMessagesByUID(uids);
        }
        catch (Exception e) {
            // UID lookup failed: match the UIDs one by one
            messages = new Message[uids.length];
            Message[] allMessages = imapFolder.getMessages();
            for (int i = 0; i < uids.length; ++i) {
                int n = 0;
                while (n < allMessages.length) {
                    if (imapFolder.getUID(allMessages[n]) == uids[i]) {
                        messages[i] = allMessages[n];
                        break;
                    }
                    ++n;
                }
            }
        }
        try {
            imapFolder.setFlags(nonNullMessages(messages), new Flags(Flags.Flag.FLAGGED), starred);
        } finally {
            imapFolder.close(true);
        }
    }

    /**
     * Moves by copy then delete: messages are copied to toFolder, marked DELETED in fromFolder,
     * and expunged when fromFolder closes with true.
     */
    public static void moveMessages(String host, String account, String password, boolean ssl, String fromFolder, String toFolder, long[] uids) throws MessagingException {
        Store store = MailConnector.getSharedStore(host, account, password, ssl);
        IMAPFolder imapFolder = (IMAPFolder) store.getFolder(fromFolder);
        imapFolder.open(Folder.READ_WRITE);
        Message[] messages;
        try {
            messages = imapFolder.getMessagesByUID(uids);
        }
        catch (Exception e) {
            // UID lookup failed: match the UIDs one by one
            messages = new Message[uids.length];
            Message[] allMessages = imapFolder.getMessages();
            for (int i = 0; i < uids.length; ++i) {
                int n = 0;
                while (n < allMessages.length) {
                    if (imapFolder.getUID(allMessages[n]) == uids[i]) {
                        messages[i] = allMessages[n];
                        break;
                    }
                    ++n;
                }
            }
        }
        // Sends the ID command for matching accounts before any copy; failures there are swallowed
        // and do not stop the move.
        sendNeteaseId(account, (IMAPStore) store);
        messages = nonNullMessages(messages);
        IMAPFolder targetFolder = (IMAPFolder) store.getFolder(toFolder);
        // The target is opened READ_WRITE before copyMessages is called on it.
        targetFolder.open(Folder.READ_WRITE);
        try {
            imapFolder.copyMessages(messages, targetFolder);
            try {
                imapFolder.setFlags(messages, new Flags(Flags.Flag.DELETED), true);
            }
            catch (MessageRemovedException e) {
                AppLogger.debug2("MailOperate", e.getMessage());
            }
        } finally {
            // Nested finally closes the target even when closing the source throws.
            try {
                imapFolder.close(true);
            } finally {
                targetFolder.close(true);
            }
        }
    }

    /**
     * Marks the matched messages DELETED and expunges them by closing with true; unlike the other
     * methods it fails when no UID matches.
     */
    public static void deleteMessages(String host, String account, String password, boolean ssl, String folderName, long[] uids) throws MessagingException, HttpException {
        IMAPFolder imapFolder = (IMAPFolder) MailConnector.getSharedStore(host, account, password, ssl).getFolder(folderName);
        imapFolder.open(Folder.READ_WRITE);
        Message[] messages;
        try {
            messages = imapFolder.getMessagesByUID(uids);
        }
        catch (Exception e) {
            // UID lookup failed: match the UIDs one by one
            messages = new Message[uids.length];
            Message[] allMessages = imapFolder.getMessages();
            for (int i = 0; i < uids.length; ++i) {
                int n = 0;
                while (n < allMessages.length) {
                    if (imapFolder.getUID(allMessages[n]) == uids[i]) {
                        messages[i] = allMessages[n];
                        break;
                    }
                    ++n;
                }
            }
        }
        // Counts matches to tell the none, some and all cases apart.
        int found = 0;
        for (int i = 0; i < messages.length; ++i) {
            if (messages[i] != null) {
                ++found;
            }
        }
        // With nothing to delete the folder closes without expunge and an HttpException with code
        // -1 is thrown.
        if (found == 0) {
            AppLogger.error2("MailOperate", "delete mails: get 0 mails by uid in " + folderName);
            imapFolder.close(false);
            throw new HttpException("fail to get mails by uid", -1);
        }
        // Example: uids {3, 5, 8} with 5 missing gives found 2, and messages is rebuilt as {m3,
        // m8} in the original order.
        if (found != messages.length) {
            Message[] nonNull = new Message[found];
            int n = 0;
            for (int i = 0; i < messages.length; ++i) {
                Message message = messages[i];
                if (message == null) continue;
                nonNull[n] = message;
                ++n;
            }
            AppLogger.error2("MailOperate", "delete mails: get some null mails by uid in " + folderName);
            messages = nonNull;
        }
        try {
            imapFolder.setFlags(messages, new Flags(Flags.Flag.DELETED), true);
        } finally {
            imapFolder.close(true);
        }
    }

    /**
     * Writes each inline image part to the image cache dir, named by the hash of its Content-ID,
     * so the same ID always maps to one file, which is overwritten.
     */
    public static void saveInnerImages(List<Part> parts) throws MessagingException, IOException {
        for (MimePart part : (List<MimePart>) (List) parts) {
            String contentType = part.getContentType();
            // A part is skipped only when its content type neither starts with "image" nor
            // contains "name", so named non-image attachments are written too.
            if (!contentType.startsWith("image") && !contentType.contains("name")) continue;
            long start = System.currentTimeMillis();
            BufferedInputStream inputStream = new BufferedInputStream(part.getInputStream());
            StringBuilder stringBuilder = new StringBuilder(part.getContentID());
            // Strips one angle bracket at each end: "<abc@host>" becomes "abc@host" before
            // hashing.
            if (stringBuilder.charAt(0) == '<') {
                stringBuilder.deleteCharAt(0);
            }
            if (stringBuilder.charAt(stringBuilder.length() - 1) == '>') {
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            }
            String path = StorageUtils.getImageCacheDir() + File.separator + IdUtils.hash(stringBuilder.toString()) + ".0";
            BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(path));
            byte[] buffer = new byte[4096];
            try {
                int read;
                while ((read = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, read);
                    // Flushing after each 4096-byte chunk pushes data to the file as it is read.
                    outputStream.flush();
                }
            }
            finally {
                // Output is closed before input; if the output close throws, the input stream is
                // left open.
                outputStream.close();
                inputStream.close();
            }
            AppLogger.debug2("MailOperate", "saveInnerImages: " + (System.currentTimeMillis() - start));
        }
    }

    /**
     * Replaces the user's stored folder list: every stored folder of userId is deleted first, then
     * each folder is saved and returned in input order; each element must be an IMAPFolder.
     */
    public static List<com.draderix.view.model.dao.Folder> saveFolders(Folder[] folders, String userId, String account) throws MessagingException {
        List<com.draderix.view.model.dao.Folder> list = new ArrayList<>();
        DaoManager.getInstance().deleteFoldersByUserId(userId);
        for (Folder folder : folders) {
            com.draderix.view.model.dao.Folder daoFolder = toFolder(userId, (IMAPFolder) folder);
            DaoManager.getInstance().saveFolder(daoFolder);
            list.add(daoFolder);
        }
        return list;
    }

    /**
     * The record id is userId plus the short name, not the full name. Type codes: 0 inbox, 1
     * drafts, 2 sent, 3 deleted, 4 junk, -1 other.
     */
    public static com.draderix.view.model.dao.Folder toFolder(String userId, IMAPFolder imapFolder) throws MessagingException {
        String name = imapFolder.getName();
        String fullName = imapFolder.getFullName();
        com.draderix.view.model.dao.Folder folder = new com.draderix.view.model.dao.Folder(userId + name);
        folder.setNum(imapFolder.getUnreadMessageCount());
        folder.setUserId(userId);
        AppLogger.info("MailOperate", "fullName: " + fullName + "name: " + name);
        // Only INBOX is matched ignoring case, and its stored name is the fixed "INBOX" instead of
        // the full name.
        if ("INBOX".equalsIgnoreCase(name)) {
            folder.setFolder("收件箱");
            folder.setFolderName("INBOX");
            folder.setFolderType(0);
            return folder;
        }
        // The remaining names are matched exactly and case-sensitively; several names map to one
        // of four display names and types.
        if ("Sent Messages".equals(name)) {
            folder.setFolder("已发送");
            folder.setFolderName(fullName);
            folder.setFolderType(2);
        } else if ("Deleted Messages".equals(name)) {
            folder.setFolder("已删除");
            folder.setFolderName(fullName);
            folder.setFolderType(3);
        } else if ("已发送".equals(name)) {
            folder.setFolder("已发送");
            folder.setFolderName(fullName);
            folder.setFolderType(2);
        } else if ("已发邮件".equals(name)) {
            folder.setFolder("已发送");
            folder.setFolderName(fullName);
            folder.setFolderType(2);
        } else if ("已删除邮件".equals(name)) {
            folder.setFolder("已删除");
            folder.setFolderName(fullName);
            folder.setFolderType(3);
        } else if ("草稿箱".equals(name)) {
            folder.setFolder("草稿箱");
            folder.setFolderName(fullName);
            folder.setFolderType(1);
        } else if ("草稿".equals(name)) {
            folder.setFolder("草稿箱");
            folder.setFolderName(fullName);
            folder.setFolderType(1);
        } else if ("草稿邮件".equals(name)) {
            folder.setFolder("草稿箱");
            folder.setFolderName(fullName);
            folder.setFolderType(1);
        } else if ("草稿夹".equals(name)) {
            folder.setFolder("草稿箱");
            folder.setFolderName(fullName);
            folder.setFolderType(1);
        } else if ("垃圾邮件".equals(name)) {
            folder.setFolder("垃圾箱");
            folder.setFolderName(fullName);
            folder.setFolderType(4);
        } else if ("垃圾箱".equals(name)) {
            folder.setFolder("垃圾箱");
            folder.setFolderName(fullName);
            folder.setFolderType(4);
        } else if ("已删除".equals(name)) {
            folder.setFolder("已删除");
            folder.setFolderName(fullName);
            folder.setFolderType(3);
        } else if ("Sent".equals(name)) {
            folder.setFolder("已发送");
            folder.setFolderName(fullName);
            folder.setFolderType(2);
        } else if ("Drafts".equals(name)) {
            folder.setFolder("草稿箱");
            folder.setFolderName(fullName);
            folder.setFolderType(1);
        } else if ("Junk".equals(name)) {
            folder.setFolder("垃圾箱");
            folder.setFolderName(fullName);
            folder.setFolderType(4);
        } else if ("Deleted".equals(name)) {
            folder.setFolder("已删除");
            folder.setFolderName(fullName);
            folder.setFolderType(3);
        } else {
            // Unknown folders keep their own short name for display.
            folder.setFolder(name);
            folder.setFolderName(fullName);
            folder.setFolderType(-1);
        }
        return folder;
    }

    /**
     * Mode 1 loads from the server only; any other mode emits the local list if it yields
     * anything, since first() takes the first item and the remote load is subscribed only when the
     * local source ends without one.
     */
    public static Observable<List<com.draderix.view.model.dao.Folder>> loadFolders(int mode) {
        Observable remote = Observable.fromCallable(new FolderListLoader());
        if (mode == 1) {
            return remote.compose(RxUtils.applySchedulersDelayError());
        }
        return Observable.concat(Observable.fromCallable(new LocalFolderListLoader()).flatMap(new FolderListWrapper()), remote).first().compose(RxUtils.applySchedulersDelayError());
    }

    public static Observable<List<PushNews>> loadPushMails(int lastUid, String folderName) {
        // No schedulers are composed here, so the fetch runs on whichever thread subscribes.
        return Observable.fromCallable(new NewMessagesFetcher(folderName, lastUid));
    }

    public static Observable<TypeResult<List<Mail>>> loadMails(int uid, String folderName, int loadMode) {
        Observable remote = Observable.fromCallable(new MailPageLoader(folderName, loadMode, uid));
        // Only mode 1 also involves the locally stored list. Other modes come from the server
        // only.
        if (loadMode != 1) {
            return remote.compose(RxUtils.applySchedulersDelayError());
        }
        // Without first(), both sources emit: the local list, then the server result.
        return Observable.concat(Observable.fromCallable(new LocalMailLoader(folderName)).flatMap(new MailListWrapper()), remote).compose(RxUtils.applySchedulersDelayError());
    }

    public static Observable<TypeResult<List<Mail>>> refreshMails(User user, String folderName) {
        return Observable.fromCallable(new MailListLoader(user, folderName)).compose(RxUtils.applySchedulersDelayError());
    }

    /**
     * Used to prefetch envelope, flags and UID in one batch, the fields parseMails reads.
     */
    public static FetchProfile createFetchProfile() {
        FetchProfile profile = new FetchProfile();
        profile.add(FetchProfile.Item.ENVELOPE);
        profile.add(FetchProfile.Item.FLAGS);
        profile.add(UIDFolder.FetchProfileItem.UID);
        return profile;
    }

    private static void cacheMails(Folder folder, Message[] messages, List<Mail> mails, Store store) {
        // Arrays.asList is backed by the array, so the reverse reorders the caller's messages
        // array in place, making messages[i] line up with mails.get(i).
        List<Message> messageList = Arrays.asList(messages);
        // Reverses the array itself so it lines up with the parsed mail order
        Collections.reverse(messageList);
        int count = messages.length;
        // Null folder name when there are no messages, where mails.get(0) would throw.
        String folderName = count > 0 ? mails.get(0).getFolder() : null;
        // Zipping a copy keeps later changes to the returned list out of the background work.
        ArrayList<Mail> mailsCopy = new ArrayList<>(mails);
        // zip pairs messages and mails by index; the work runs on a new thread and nothing waits
        // for it, so parseMails returns first.
        Observable.zip(Observable.from(messageList), Observable.from(mailsCopy), new MailMessagePairFactory()).flatMap(new MailBodyObservableFunc()).subscribeOn(Schedulers.newThread()).subscribe(new MailSaveSubscriber(folder, store, count, folderName));
    }

    /**
     * With first(), only the first emitted detail is delivered; for drafts the remote source runs
     * first so an edited draft is not served from the local copy.
     */
    public static Observable<TypeResult<MailDetail>> loadMailDetail(User user, Mail mail) {
        Observable remote = Observable.fromCallable(new MailDetailLoader(user, mail)).compose(RxUtils.applySchedulersDelayError());
        Observable local = Observable.just(mail).flatMap(new MailDetailLoadFunc()).compose(RxUtils.applySchedulersDelayError());
        // For drafts the remote detail comes first, wrapped with MailDetailErrorHandler, and local
        // second. Other folders put local first.
        if (isDraftsFolder(mail.getFolder())) {
            return Observable.concat(remote.onErrorResumeNext(new MailDetailErrorHandler()), local).first();
        }
        return Observable.concat(local, remote).first();
    }

    /**
     * Keeps order and may return an empty array.
     */
    private static Message[] nonNullMessages(Message[] messages) {
        List<Message> list = new ArrayList<>();
        for (Message message : messages) {
            if (message != null) {
                list.add(message);
            }
        }
        return list.toArray(new Message[list.size()]);
    }

    /**
     * Sends the IMAP ID command carrying AppInfoMap only for accounts accepted by
     * isNeteaseAddress; exceptions are printed and logged, never rethrown.
     */
    public static void sendNeteaseId(String account, IMAPStore imapStore) {
        if (isNeteaseAddress(account)) {
            try {
                imapStore.id(new AppInfoMap());
            }
            catch (Exception e) {
                e.printStackTrace();
                AppLogger.error2("MailOperate", "netease mail id command failed : " + e.getMessage());
            }
        }
    }

    /**
     * Holds one message together with its Mail record; the constructor takes the message first.
     */
    static class MessageMailPair {
        Mail mail;
        Message message;

        MessageMailPair(Message message, Mail mail) {
            this.message = message;
            this.mail = mail;
        }
    }

}
