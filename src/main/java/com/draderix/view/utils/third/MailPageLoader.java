/*
 * Fetches a window of messages from an IMAP folder of the current user over the shared store. It
 * parses them into Mail objects and returns them sorted in a TypeResult flagged false. loadMode
 * picks the window: 2 takes everything newer than uid, 3 takes the page just older than uid, and
 * any other value takes the newest page. The folder is opened read-only before the window is
 * chosen.
 */
package com.draderix.view.utils.third;

import com.draderix.view.api.result.TypeResult;
import com.draderix.view.app.AppContext;
import com.draderix.view.model.dao.Mail;
import com.draderix.view.model.dao.User;
import com.draderix.view.module.mail.activity.MailListFragmentNew;
import com.sun.mail.imap.IMAPFolder;

import java.util.List;
import java.util.concurrent.Callable;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Store;

import unnamed.DaoManager;
import unnamed.AppLogger;

/**
 * NOTE:-加载邮件列表项
 */
public final class MailPageLoader implements Callable<TypeResult<List<Mail>>> {

    final String folderName;
    final int loadMode;
    final int uid;

    MailPageLoader(String folderName, int loadMode, int uid) {
        this.folderName = folderName;
        this.loadMode = loadMode;
        this.uid = uid;
    }

    @Override
    public TypeResult<List<Mail>> call() throws Exception {
        User user = AppContext.getInstance().getCurrentUser();
        Store store = MailConnector.getSharedStore(user.getHost(), user
                .getMailAddress(), user.getDecodePassword(), user.isSSL());
        IMAPFolder folder = (IMAPFolder) store.getFolder(folderName);
        AppLogger.debug2("MailOperate", "user : " + user
                .getMailAddress() + "; get mails : " + folderName);
        folder.open(Folder.READ_ONLY);
        List<Mail> netWorkMails;
        try {
            Message[] messages;
            switch (loadMode) {
                //指定UID之后的邮件
                case 2:
                    // Requests UIDs from uid + 1 up to Integer.MAX_VALUE, so the already known
                    // message is left out and every newer one is returned.
                    messages = folder.getMessagesByUID(uid + 1, Integer.MAX_VALUE);
                    break;
                //指定UID之前的一页邮件
                case 3:
                    // Paging here works on sequence numbers: the sequence number of the message
                    // with the given uid is the upper bound of the page.
                    int number = folder.getMessageByUID(uid).getMessageNumber();
                    // Sequence number 1 means nothing older exists, so an empty array is used.
                    if (number == 1) {
                        messages = new Message[0];
                    } else {
                        // If PAGE_SIZE were 20 and number 50, fromNumber is 30 and messages 30..49
                        // are read. With number 5, fromNumber is -15, clamped to 1, giving 1..4.
                        int fromNumber = number - MailListFragmentNew.PAGE_SIZE;
                        if (fromNumber <= 0) {
                            fromNumber = 1;
                        }
                        messages = folder.getMessages(fromNumber, number - 1);
                    }
                    break;
                default:
                    int totalCount = folder.getMessageCount();
                    // With 100 messages and a PAGE_SIZE of 20, startNumber is 81 and messages
                    // 81..100 are read. A folder holding at most one page is read whole.
                    if (totalCount > MailListFragmentNew.PAGE_SIZE) {
                        int startNumber = totalCount - MailListFragmentNew.PAGE_SIZE + 1;
                        messages = folder.getMessages(startNumber, totalCount);
                    } else {
                        messages = folder.getMessages();
                    }
                    break;
            }
            // The fetch profile's items are loaded for the whole array in one request before
            // parseMails reads them.
            folder.fetch(messages, ImapMailUtils.createFetchProfile());
            AppLogger.debug2("MailOperate", "parse size : " + messages.length);
            netWorkMails = ImapMailUtils.parseMails(user, messages,
                    folder, folderName, null);
        } catch (Exception e) {
            // On success MailSaveSubscriber closes it once the bodies are read in the background.
            if (folder.isOpen()) {
                folder.close(false);
            }
            // The exception is rethrown after the folder is closed, so the caller still sees the
            // failure.
            throw e;
        }
        //比较得出本地有而netWorkMails没有的邮件
        List<Mail> localMails = DaoManager.getInstance().findMailsByFolder(user
                .getUserid(), folderName);
        if (localMails != null) {
            AppLogger.debug2("MailOperate", "local mails size : " + localMails
                    .size() + " ; net mails : " + netWorkMails
                    .size());
            localMails.removeAll(netWorkMails);
            AppLogger.debug2("MailOperate", "to remove mails size : " +
                    localMails.size());
        }
        // Order is set by ImapMailUtils.sortMails after parsing, whatever order the server
        // returned.
        ImapMailUtils.sortMails(netWorkMails);
        return new TypeResult<>(netWorkMails, false);
    }
}
