/*
 * Pairs the mail detail screen's view with its presenter: the presenter loads, deletes and marks a
 * mail, and reports back through the view's start, completion, error and local-delete callbacks.
 */
package com.draderix.view.module.mail;

import com.draderix.view.api.result.TypeResult;
import com.draderix.view.model.dao.Mail;
import com.draderix.view.model.dao.MailDetail;
import com.draderix.view.model.dao.User;

import unnamed.BasePresenter;
import unnamed.BaseView;

/**
 * 邮件详情契约类
 */
public interface MailDetailContract {

    interface View extends BaseView<Presenter> {
        void getMailDetail(TypeResult<MailDetail> result);

        void deleteLocal(Mail mail);

        /**
         * The parameter order here is isReject then isReport, while Presenter.delete takes
         * isReport then isReject, so values must be swapped when one is passed straight to the
         * other.
         */
        void deleteLocal(Mail mail, boolean isReject, boolean isReport, boolean isDeleteHistoricalMail);

        void onError(String msg);

        void onGetMailDetailStart();

        void onGetMailDetailCompleted();

        /**
         * Receives the label type, which is compared with the markType argument given to
         * markMails.
         */
        void onMarkMailsCompleted(int labelType);

        void onMarkMailsError(int labelType);
    }

    interface Presenter extends BasePresenter {

        void getMailDetail(Mail mail);

        void delete(User user, Mail mail, boolean isReport, boolean isReject, boolean isDeleteHistoricalMail, boolean isForce);

        void markMails(Mail mail, int markType, int tFlag, int mark);

    }
}
