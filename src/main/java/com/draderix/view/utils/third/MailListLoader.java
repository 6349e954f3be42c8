/*
 * Loads the newest page of a folder's mail list over a store opened just for this call, using the
 * given user or, when that is null, the current one. Messages are prefetched with ImapMailUtils'
 * profile, parsed into Mail objects, sorted, and returned with the false flag.
 */
package com.draderix.view.utils.third;

import com.draderix.view.api.result.TypeResult;
import com.draderix.view.app.AppContext;
import com.draderix.view.model.dao.Mail;
import com.draderix.view.model.dao.User;
import com.draderix.view.module.mail.activity.MailListFragmentNew;
import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.imap.IMAPStore;

import java.util.List;
import java.util.concurrent.Callable;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Store;

import unnamed.AppLogger;

public final class MailListLoader implements Callable<TypeResult<List<Mail>>> {
  final User user;
  final String folderName;

  MailListLoader(User user, String folderName) {
    this.user = user;
    this.folderName = folderName;
  }

  @Override
  public TypeResult<List<Mail>> call() throws Exception {
    User user = this.user;
    if (user == null) {
      user = AppContext.getInstance().getCurrentUser();
    }
    String password = user.getDecodePassword();
    Session session = MailConnector.getImapSession(user.getHost(), user.getMailAddress(), password, user.isSSL());
    Store store = session.getStore();
    IMAPFolder folder = null;
    try {
      // Gmail credentials go straight to connect with no token refresh, so a rejection lands in
      // the catch below.
      if (user.getHost().endsWith("gmail.com")) {
        store.connect(user.getHost(), user.getMailAddress(), password);
      } else {
        store.connect();
        ImapMailUtils.sendNeteaseId(user.getMailAddress(), (IMAPStore) store);
      }

      folder = (IMAPFolder) store.getFolder(folderName);
      AppLogger.debug2("MailOperate", "user : " + user.getMailAddress() + "; get mails : " + folderName);

      folder.open(Folder.READ_ONLY);
      int messageCount = folder.getMessageCount();
      Message[] messages;
      // Only the newest page of messages is loaded
      if (messageCount > MailListFragmentNew.PAGE_SIZE) {
        messages = folder.getMessages(messageCount
              - MailListFragmentNew.PAGE_SIZE + 1, messageCount);
      } else {
        messages = folder.getMessages();
      }
      folder.fetch(messages, ImapMailUtils.createFetchProfile());
      AppLogger.debug2("MailOperate", "parse size : " + messages.length);

      // The open folder and store are handed to parseMails, and on success neither is closed here.
      List<Mail> mails = ImapMailUtils.parseMails(user, messages, folder, folderName, store);
      ImapMailUtils.sortMails(mails);

      return new TypeResult<List<Mail>>(mails, false);
    } catch (Exception e) {
      // On success MailSaveSubscriber closes both once the bodies are read in the background.
      if (folder != null && folder.isOpen()) {
        // close(false) closes without expunging, matching the read-only open.
        folder.close(false);
      }
      store.close();
      throw e;
    }
  }
}
