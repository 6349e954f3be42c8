/*
 * Loads one mail's full detail from the IMAP server. It opens the mail's folder on the shared
 * store, fetches the message by UID, and builds a MailDetail from the stored Mail fields plus the
 * message's recipients, HTML body, inline images and attachments. The detail and its attachments
 * are written to the database only when part collection and body extraction both succeed. Either
 * way the detail is returned with the false flag.
 */
package com.draderix.view.utils.third;

import android.text.TextUtils;

import com.draderix.view.api.result.TypeResult;
import com.draderix.view.model.dao.DownloadAttachFileModel;
import com.draderix.view.model.dao.Mail;
import com.draderix.view.model.dao.MailDetail;
import com.draderix.view.model.dao.User;
import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.imap.IMAPMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.mail.FetchProfile;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Part;
import javax.mail.Store;

import unnamed.AppLogger;
import unnamed.DaoManager;

public final class MailDetailLoader implements Callable<TypeResult<MailDetail>> {
  final User user;
  final Mail mail;

  MailDetailLoader(User user, Mail mail) {
    this.user = user;
    this.mail = mail;
  }

  @Override
  public TypeResult<MailDetail> call() throws Exception {
    // The shared store stays open. Only the folder is closed, in the finally block, so later loads
    // reuse the connection.
    Store store = MailConnector.getSharedStore(user.getHost(), user.getMailAddress(), user.getDecodePassword(), user.isSSL());

    IMAPFolder folder = (IMAPFolder) store.getFolder(mail.getFolder());
    folder.open(Folder.READ_ONLY);
    try {

    IMAPMessage message = (IMAPMessage) folder.getMessageByUID(mail.getUid().intValue());
    FetchProfile profile = new FetchProfile();
    profile.add(FetchProfile.Item.ENVELOPE);
    // Prefetching the envelope gets the recipient data used below in one request.
    folder.fetch(new Message[]{message}, profile);

    MailDetail detail = new MailDetail(mail.getMailId());
    detail.setSendDate(mail.getSendDate());
    detail.setCanTrans(false);
    detail.setMailFrom(mail.getMailFrom());

    detail.setDetailCC(MailParser.getRecipientsString(message, Message.RecipientType.CC));
    detail.setDetailBCC(MailParser.getRecipientsString(message, Message.RecipientType.BCC));
    detail.setDetailTO(MailParser.getRecipientsString(message, Message.RecipientType.TO));

    detail.setMailTo(mail.getMailTo());
    detail.setMailSubject(mail.getMailSubject());

    // The detail is cached only when the body was parsed without errors
    boolean success = true;
    ArrayList<Part> contentParts = new ArrayList<Part>();
    ArrayList<Part> attachParts = new ArrayList<Part>();
    try {
      MailParser.collectParts(message, contentParts, attachParts);
    } catch (Exception e) {
      e.printStackTrace();
      success = false;
    }
    try {
      String html = MailParser.getMailTextContent(contentParts, 2, false);
      AppLogger.debug2("MailOperate", "html text : " + html);
      // An empty HTML result falls back to the plain body already stored on the Mail, and so does
      // an exception while extracting it.
      if (TextUtils.isEmpty(html)) {
        detail.setBodyText(mail.getBodyText());
      } else {
        detail.setBodyHtmlText(ImapMailUtils.removeNeteaseNotices(html));
      }
    } catch (Exception e) {
      e.printStackTrace();
      detail.setBodyText(mail.getBodyText());
      success = false;
    }
    try {
      // A failure saving inline images is printed but leaves success unchanged, so the detail is
      // still stored.
      ImapMailUtils.saveInnerImages(contentParts);
    } catch (Exception e) {
      e.printStackTrace();
    }

    List<DownloadAttachFileModel> attachments = MailParser.parseAttachments(mail, attachParts);
    detail.setAttachments(attachments);
    // The returned detail carries its attachments either way. When success is false, nothing is
    // written, so MailDetailLoadFunc finds no stored detail from this load.
    if (success) {
      DaoManager.getInstance().saveAttachments(attachments);
      DaoManager.getInstance().getDaoSession().getMailDetailDao().insertOrReplace(detail);
    }

    return new TypeResult<MailDetail>(detail, false);
    } finally {
      folder.close();
    }
  }
}
