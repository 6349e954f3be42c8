/*
 * Checks one IMAP folder of the current user for messages to announce and returns one PushNews per
 * message, holding subject, sender, matched recipient and UID. It uses the store held by
 * AppContext. With lastUid 0, only the newest message is considered, and only if it is at most 15
 * minutes old. Otherwise every message above lastUid is returned. The finally block closes the
 * folder once it has been opened.
 */
package com.draderix.view.utils.third;

import com.draderix.view.app.AppContext;
import com.draderix.view.model.dao.User;
import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.imap.IMAPMessage;
import com.sun.mail.imap.IMAPStore;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Store;

import com.draderix.view.app.AppHelper;
import com.draderix.view.push.PushNews;

import unnamed.AppLogger;

/**
 * NOTE:-从IMAP服务器获取最新的邮件
 */
public final class NewMessagesFetcher implements Callable<List<PushNews>> {

    final String folderName;
    //记录上一次的邮件的UID
    final int lastUid;


    NewMessagesFetcher(String folderName, int lastUid) {
        this.folderName = folderName;
        this.lastUid = lastUid;
    }

    @Override
    public List<PushNews> call() throws Exception {
        User user = AppHelper.getCurrentUser();
        //从存储池中取出
        Store store = AppContext.getInstance().getMailStore();
        // A missing store makes call return null rather than an empty list, so callers must handle
        // both.
        if (store == null) {
            AppLogger.warn2("MailOperate", "getNewMessages: store is null");
            return null;
        }
        // Before the folder is opened, the account's mail address is passed with the store to
        // ImapMailUtils.
        ImapMailUtils.sendNeteaseId(user.getMailAddress(), (IMAPStore) store);
        final IMAPFolder folder = (IMAPFolder) store.getFolder(folderName);
        try {
        folder.open(Folder.READ_ONLY);
        final boolean firstGet = lastUid == 0;
        Message[] messages;
        if (firstGet) {
            // The message count doubles as the newest sequence number. An empty folder leaves an
            // empty array.
            int lastMessageNumber = folder.getMessageCount();
            messages = new Message[]{};
            if (lastMessageNumber > 0) {
                messages = new Message[]{folder.getMessage(lastMessageNumber)};
            }
        } else {
            // Requests all UIDs above lastUid, so the message recorded last time is not announced
            // again.
            messages = folder.getMessagesByUID(lastUid + 1, Integer.MAX_VALUE);
        }
        folder.fetch(messages, ImapMailUtils.createFetchProfile());
        List<PushNews> newsList = new ArrayList<>();
        for (Message msg : messages) {
            IMAPMessage imapMessage = (IMAPMessage) msg;
            //对第一次获取的最新邮件的处理
            //对邮件的时间限制规定为15min,超过15min不再提示
            if (firstGet) {
                //15min
                final long timeLimit = 1000 * 60 * 15;
                // Received date is preferred and sent date is the fallback. If both are missing,
                // the loop stops and that message produces no news.
                Date receivedDate = imapMessage.getReceivedDate();
                long mailTime;
                if (receivedDate != null) {
                    mailTime = receivedDate.getTime();
                } else {
                    Date sentDate = imapMessage.getSentDate();
                    if (sentDate == null) {
                        break;
                    }
                    mailTime = sentDate.getTime();
                }
                // Example: a message received 20 minutes ago gives deltaTime 1,200,000 ms, above
                // the 900,000 ms limit, so the loop ends and an empty list is returned.
                long deltaTime = System.currentTimeMillis() - mailTime;
                if (deltaTime > timeLimit) {
                    break;
                }
            }
            String subject = MailParser.getDecodedSubject(imapMessage);
            //显示的是发送人,而不是收件人
            String senderLabel = MailParser.parseSender(imapMessage).getDisplayName();
            String recipients = MailParser.parseRecipients(imapMessage, Message
                    .RecipientType.TO).getEmailAddress();
            //匹配接收者,以当前邮箱帐号为匹配项
            String[] addresses = recipients.split(";");
            for (String address : addresses) {
                if (address.equalsIgnoreCase(user.getMailAddress())) {
                    recipients = address;
                    break;
                }
            }
            // The UID is stored in the PushNews as its decimal string.
            long uid = folder.getUID(msg);
            newsList.add(new PushNews(subject, senderLabel, recipients, String
                    .valueOf(uid)));
        }
        return newsList;
        } finally {
            if (folder.isOpen()) {
                folder.close(false);
            }
        }
    }
}
