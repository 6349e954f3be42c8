/*
 * Saves each mail it receives through DaoManager. On completion it closes the folder and store it
 * was given and broadcasts that the folder's bodies are loaded.
 */
package com.draderix.view.utils.third;

import com.draderix.view.model.dao.Mail;

import javax.mail.Folder;
import javax.mail.Store;

import unnamed.AppLogger;
import unnamed.BroadcastUtils;
import unnamed.DaoManager;
import unnamed.SimpleSubscriber;

public final class MailSaveSubscriber extends SimpleSubscriber<Mail> {
  final Folder folder;
  final Store store;
  final int messageCount;
  final String folderName;

  MailSaveSubscriber(Folder folder, Store store, int messageCount, String folderName) {
    this.folder = folder;
    this.store = store;
    this.messageCount = messageCount;
    this.folderName = folderName;
  }

  @Override
  public void onCompleted() {
    // The folder and store close in separate try blocks, so a failure closing the folder is logged
    // and the store is still closed. The store may be null.
    try {
      folder.close();
    } catch (Exception e) {
      AppLogger.error2("MailOperate", e.getMessage());
    }
    try {
      if (store != null) store.close();
    } catch (Exception e) {
      AppLogger.error2("MailOperate", e.getMessage());
    }

    // A count of 0 or less sends no broadcast.
    if (messageCount > 0) {
      BroadcastUtils.sendBroadcast(folderName, "ACTION_LOAD_MAIL_BODY_COMPLETED");
    }
  }

  @Override
  public void onNext(Mail mail) {
    DaoManager.getInstance().saveMail(mail);
  }
}
