/*
 * Drives the mail detail screen by asking MailDetailModel for observables, subscribing to them
 * with SimpleSubscriber, and passing each result to the View. The current user comes from
 * AppContext, except in delete, where the caller supplies it. Every subscription is added to one
 * CompositeSubscription, so a single unSubscribe call cancels all pending loads, marks and deletes
 * together. In RxJava 1, anything added after that call is unsubscribed at once. Each method first
 * offers its call to a Robust PatchProxy and skips its own body when the proxy reports the call
 * supported.
 */
package com.draderix.view.module.mail.p;

import com.draderix.view.api.result.HttpException;
import com.draderix.view.api.result.TypeResult;
import com.draderix.view.app.AppContext;
import com.draderix.view.model.dao.Mail;
import com.draderix.view.model.dao.MailDetail;
import com.draderix.view.model.dao.User;
import com.draderix.view.module.mail.MailDetailContract;
import com.draderix.view.module.mail.model.MailDetailModel;
import com.draderix.view.utils.third.ImapMailUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import rx.subscriptions.CompositeSubscription;
import unnamed.SimpleSubscriber;

public class MailDetailPresenter implements MailDetailContract.Presenter {
    /**
     * Static hook passed to every PatchProxy.proxy call in this class; each anonymous subscriber
     * declares its own separate hook of the same name.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private MailDetailModel mMailDetailModel;
    private MailDetailContract.View mView;
    /**
     * Holds every subscription this presenter starts, and only unSubscribe releases them.
     */
    private CompositeSubscription mCompositeSubscription;

    public MailDetailPresenter(MailDetailContract.View view) {
        mView = view;
        // Registering with the view here means the view holds its presenter before any action can
        // be requested.
        mView.setPresenter(this);

        mMailDetailModel = new MailDetailModel();
        mCompositeSubscription = new CompositeSubscription();
    }

    @Override
    public void start() {

    }

    /**
     * 获取邮件详情
     *
     * @param mail
     */
    @Override
    public void getMailDetail(Mail mail) {
        // When the patch proxy reports the call supported, the method returns here and none of the
        // body runs.
        if (PatchProxy.proxy(new Object[]{mail}, this, changeQuickRedirect, false, 2930, new Class[]{Mail.class}, Void.TYPE).isSupported) {
            return;
        }

        // The user is read once and captured by the subscriber, so the is2980 checks in the
        // callbacks test the same user even if the current user changes meanwhile.
        final User user = AppContext.getInstance().getCurrentUser();

        // Start and completion are guarded by the same is2980 check, so a view that received
        // onGetMailDetailStart is sent onGetMailDetailCompleted from both onNext and onError.
        if (!user.is2980()) {
            mView.onGetMailDetailStart();
        }

        mCompositeSubscription.add(mMailDetailModel.getMailDetail(user, mail)
                .subscribe(new SimpleSubscriber<TypeResult<MailDetail>>(true) {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onNext(TypeResult<MailDetail> mailDetail) {
                        if (PatchProxy.proxy(new Object[]{mailDetail}, this, changeQuickRedirect, false, 2935, new Class[]{TypeResult.class}, Void.TYPE).isSupported) {
                            return;
                        }

                        // The base subscriber's onNext runs before any view update.
                        super.onNext(mailDetail);

                        if (!user.is2980()) {
                            mView.onGetMailDetailCompleted();
                        }

                        // The whole TypeResult is handed to the view unopened, so checking its
                        // contents is left to the view.
                        mView.getMailDetail(mailDetail);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 2936, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                            return;
                        }

                        // This override does not report the error to the view itself; it only ends
                        // the loading state, so any other handling is left to the base onError.
                        super.onError(e);

                        if (!user.is2980()) {
                            mView.onGetMailDetailCompleted();
                        }
                    }
                }));
    }

    /**
     * 标记邮件
     */
    @Override
    public void markMails(final Mail mail, final int markType, final int tFlag, final int mark) {
        if (PatchProxy.proxy(new Object[]{mail, markType, tFlag, mark}, this, changeQuickRedirect, false, 2931, new Class[]{Mail.class, int.class, int.class, int.class}, Void.TYPE).isSupported) {
            return;
        }

        User user = AppContext.getInstance().getCurrentUser();
        // The model takes strings, so the flags are sent as decimal text; for example, tFlag 1 and
        // mark 0 become "1" and "0".
        mCompositeSubscription.add(mMailDetailModel.markMails(user, mail, markType, String.valueOf(tFlag), String.valueOf(mark))
                .subscribe(new SimpleSubscriber<String>(true) {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onNext(String empty) {
                        if (PatchProxy.proxy(new Object[]{empty}, this, changeQuickRedirect, false, 2937, new Class[]{String.class}, Void.TYPE).isSupported) {
                            return;
                        }

                        super.onNext(empty);
                        // tFlag is echoed back so the view knows which kind of mark finished.
                        mView.onMarkMailsCompleted(tFlag);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 2938, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
                            return;
                        }

                        super.onError(e);

                        // Only an HttpException flagged as a network error shows its message; any
                        // other failure, including a non-network HttpException, calls
                        // onMarkMailsError with the flag.
                        if (e instanceof HttpException && ((HttpException) e).isNetError()) {
                            mView.onError(e.getMessage());
                        } else {
                            mView.onMarkMailsError(tFlag);
                        }
                    }
                }));
    }

    /**
     * 删除邮件
     */
    @Override
    public void delete(final User user, final Mail mail, final boolean isReport,
                       final boolean isReject, final boolean isDeleteHistoricalMail, boolean isForce) {
        // The four booleans are boxed as Byte 1 or 0 to fit the proxy's Object argument array.
        if (PatchProxy.proxy(new Object[]{user, mail, new Byte(isReport ? (byte) 1 : (byte) 0), new Byte(isReject ? (byte) 1 : (byte) 0), new Byte(isDeleteHistoricalMail ? (byte) 1 : (byte) 0), new Byte(isForce ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 2929, new Class[]{User.class, Mail.class, boolean.class, boolean.class, boolean.class, boolean.class}, Void.TYPE).isSupported) {
            return;
        }

        // Mail already in the deleted or junk folder is removed completely, and isReport,
        // isReject, isDeleteHistoricalMail and isForce play no part; mail in any other folder goes
        // through deleteMail with all four flags.
        if (ImapMailUtils.isDeletedFolder(mail.getFolder())
                || ImapMailUtils.isJunkFolder(mail.getFolder())) {
            mCompositeSubscription.add(mMailDetailModel.deleteMailCompletely(user, mail)
                    .subscribe(new SimpleSubscriber<String>(true) {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onNext(String isFinish) {
                            if (PatchProxy.proxy(new Object[]{isFinish}, this, changeQuickRedirect, false, 2933, new Class[]{String.class}, Void.TYPE).isSupported) {
                                return;
                            }

                            super.onNext(isFinish);
                            // The local copy is removed only after the server call emits a value.
                            mView.deleteLocal(mail);
                        }
                    }));
        } else {
            mCompositeSubscription.add(mMailDetailModel.deleteMail(user, mail, isReport, isReject, isDeleteHistoricalMail, isForce)
                    .subscribe(new SimpleSubscriber<String>(true) {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onNext(String empty) {
                            if (PatchProxy.proxy(new Object[]{empty}, this, changeQuickRedirect, false, 2934, new Class[]{String.class}, Void.TYPE).isSupported) {
                                return;
                            }

                            // The flags are passed back with the mail, so the view's local removal
                            // sees the same choices the server request used.
                            mView.deleteLocal(mail, isReject, isReport, isDeleteHistoricalMail);
                        }
                    }));
        }
    }

    @Override
    public void unSubscribe() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2932, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        // Cancels every request started here, so their subscribers receive no further callbacks.
        mCompositeSubscription.unsubscribe();
    }
}
