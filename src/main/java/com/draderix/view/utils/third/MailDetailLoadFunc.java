package com.draderix.view.utils.third;

import com.draderix.view.api.result.TypeResult;
import com.draderix.view.model.dao.DownloadAttachFileModel;
import com.draderix.view.model.dao.Mail;
import com.draderix.view.model.dao.MailDetail;

import java.util.List;

import unnamed.DaoManager;
import unnamed.ZB;
import unnamed.nB;

/**
 * Reads a cached detail and its attachments from the database. The result is flagged true.
 */
public final class MailDetailLoadFunc implements ZB<Mail, nB<TypeResult<MailDetail>>> {

  MailDetailLoadFunc() {}

  @Override
  public nB<TypeResult<MailDetail>> call(Mail mail) {
    MailDetail detail = DaoManager.getInstance().getDaoSession().getMailDetailDao().load(mail.getMailId());
    if (detail == null) return nB.c();

    List<DownloadAttachFileModel> attachments = DaoManager.getInstance().findAttachmentsByMailId(mail.getMailId());
    // Stored attachments replace the detail's list only when at least one exists.
    if (attachments != null && attachments.size() > 0) {
        detail.setAttachments(attachments);
    }

    return nB.a(new TypeResult<MailDetail>(detail, true));
  }
}
