/*
 * Looks up a mail's cached MailDetail by mail id and emits it with any stored attachments, flagged
 * true in its TypeResult, whereas MailDetailLoader passes false.
 */
package com.draderix.view.utils.third;

import com.draderix.view.api.result.TypeResult;
import com.draderix.view.model.dao.DownloadAttachFileModel;
import com.draderix.view.model.dao.Mail;
import com.draderix.view.model.dao.MailDetail;

import java.util.List;

import unnamed.DaoManager;
import rx.Observable;
import rx.functions.Func1;

public final class MailDetailLoadFunc implements Func1<Mail, Observable<TypeResult<MailDetail>>> {

  MailDetailLoadFunc() {}

  @Override
  public Observable<TypeResult<MailDetail>> call(Mail mail) {
    MailDetail detail = DaoManager.getInstance().getDaoSession().getMailDetailDao().load(mail.getMailId());
    // With nothing cached, the Observable completes without emitting rather than emitting null.
    if (detail == null) return Observable.empty();

    List<DownloadAttachFileModel> attachments = DaoManager.getInstance().findAttachmentsByMailId(mail.getMailId());
    if (attachments != null && attachments.size() > 0) {
        detail.setAttachments(attachments);
    }

    return Observable.just(new TypeResult<MailDetail>(detail, true));
  }
}
