/*
 * Sends a composed mail, uploading its attachments first when needed, and reports progress along
 * the way. send stores the mail and attachment list, then checkUploadAttachment picks a path. For
 * a user whose is2980() is true, attachments not yet marked uploaded go through upload, and a
 * successful upload then calls sendMail(false). In every other case sendMail(true) runs directly.
 * Each stage reports through sendProgressBroadCast, which broadcasts the percent with the mail's
 * time and also updates a SendNotifier whose id is the hash of that time. newMail and notification
 * must be set by send and checkUploadAttachment before any progress is reported.
 */
package com.draderix.view.module.mail.send;

import android.content.Intent;

import com.draderix.view.api.Http;
import com.draderix.view.api.UploadTask;
import com.draderix.view.api.result.HttpException;
import com.draderix.view.app.AppContext;
import com.draderix.view.model.dao.DownloadAttachFileModel;
import com.draderix.view.model.dao.Mail;
import com.draderix.view.model.dao.NewMail;
import com.draderix.view.module.mail.activity.MailListFragmentNew;
import com.draderix.view.utils.third.MailSender;
import com.draderix.view.utils.third.ProgressWritingListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.AppLogger;
import unnamed.AppStatsReporter;
import rx.android.schedulers.AndroidSchedulers;
import unnamed.BroadcastUtils;
import unnamed.DaoManager;
import rx.functions.Action0;
import rx.functions.Action1;
import unnamed.SendNotifier;
import unnamed.SimpleSubscriber;
import rx.Observable;
import rx.schedulers.Schedulers;

public class BaseToSend {
    protected NewMail newMail;
    protected List<DownloadAttachFileModel> attachmentList;
    /**
     * Last percent broadcast. It starts at -1 so that the first report of 1% or more passes the
     * two-point step check. Upload and send progress share it, and it is never reset.
     */
    private long lastP = -1;
    /**
     * Created in checkUploadAttachment with id newMail.getTime().hashCode(), so any notifier built
     * from the same time stamp refers to the same notification.
     */
    private SendNotifier notification;

    /**
     * Returns a new instance on each call, so each send keeps its own lastP and notifier.
     */
    public static BaseToSend getInstance() {
        return new BaseToSend();
    }

    /**
     * 检查附件是否上传
     */
    public void checkUploadAttachment() {
        // Without a mail there is no time stamp to key the notification on and nothing to send.
        if (newMail == null) {
            return;
        }
        notification = new SendNotifier(AppContext.getInstance(), null, newMail.getTime().hashCode());
        // Only this kind of user uploads attachments as a separate step; for other users
        // MailSender sends the mail and attachments in one call.
        if (AppContext.getInstance().getCurrentUser().is2980()) {
            if (attachmentList != null && attachmentList.size() > 0) {
                List<String> attachmentPaths = new ArrayList<>();
                List<String> attachmentAliasNames = new ArrayList<>();
                for (int i = 0; i < attachmentList.size(); i++) {
                    DownloadAttachFileModel attachment = attachmentList.get(i);
                    // Only attachments not flagged as uploaded are collected. For example, three
                    // attachments with one already uploaded give two paths and two alias names at
                    // matching indexes.
                    if (!attachment.isUpload()) {
                        attachmentPaths.add(attachment.getAbsolutePath());
                        attachmentAliasNames.add(attachment.getName());
                    }
                }
                if (attachmentPaths.size() > 0) {
                    upload(attachmentPaths, newMail.getGuid(), attachmentAliasNames);
                } else {
                    notification.showProgress(0);
                    sendMail(true);
                }
            } else {
                notification.showProgress(0);
                sendMail(true);
            }
        } else {
            notification.showProgress(0);
            sendMail(true);
        }
    }


    public void onSendFail() {
    }

    public void onSendComplete() {
    }

    /**
     * 获取要发送的邮件
     */
    public Mail getMail() {
        // The base version returns null, which makes sendMail use sendMailAsync. An override that
        // returns a mail switches to sendMailObservable with that mail's uid and folder.
        return null;
    }


    /**
     * 发送邮件
     */
    private void sendMail(boolean isFirstTry) {
        // isFirstTry is true when called straight from checkUploadAttachment and false after a
        // successful upload. It is passed unchanged to whichever sender is chosen.
        Observable<String> downSendMailObservable;
        if (AppContext.getInstance().getCurrentUser().is2980()) {
            downSendMailObservable = Http.build().sendMail(AppContext.getInstance().getCurrentUser().getToken(), newMail, isFirstTry, attachmentList);
        } else {
            ProgressWritingListener progressWritingListener = new ProgressWritingListener() {
                @Override
                public void onWriting(long numWritten) {
                    // Guards the division below against a zero total.
                    if (totalSize == 0) {
                        return;
                    }
                    // Example: 450 of 1000 bytes written gives 45. If lastP is 44 nothing is sent;
                    // if it is 43, the 45 is broadcast and stored.
                    int percent = (int) (100 * (float) numWritten / (float) totalSize);
                    if (percent >= lastP + 2) {
                        AppLogger.debug2("TAG", "发送进度 --- " + percent);
                        sendProgressBroadCast(percent);
                        lastP = percent;
                    }
                }
            };
            if (getMail() == null) {
                downSendMailObservable = MailSender.sendMailAsync(newMail, attachmentList, isFirstTry, progressWritingListener);
            } else {
                downSendMailObservable = MailSender
                        .sendMailObservable(getMail().getUid(), getMail().getFolder(), newMail, attachmentList, isFirstTry, progressWritingListener);
            }
        }
        downSendMailObservable.subscribe(new SimpleSubscriber<String>() {
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                AppLogger.debug2("测试邮件发送 ", "发送失败" + e.getMessage());
                // -1 tells receivers and the notification that the send failed. onSendFail runs
                // next, and an HttpException of type -1 also adds a daily count report.
                sendProgressBroadCast(-1);
                onSendFail();
                if (e instanceof HttpException) {
                    HttpException ee = (HttpException) e;
                    if (ee.getType() == -1) {
                        AppStatsReporter.reportDailyCount(1, 3);
                    }
                }
            }

            @Override
            public void onNext(String sendStatus) {
                // 100 marks success. The notification stays visible for two seconds before it is
                // cancelled on the main thread, while onSendComplete runs right away without
                // waiting for the timer.
                sendProgressBroadCast(100);
                Observable.timer(2, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Long>() {
                            @Override
                            public void call(Long aLong) {
                                notification.cancel();
                            }
                        });
                onSendComplete();
            }
        });
    }

    /**
     * 上传附件
     *
     * @param guid             邮件主唯一id
     * @param attachmentPaths  所有的附件路径
     * @param attachmentAliasNames 所有的附件别名
     */
    private void upload(List<String> attachmentPaths, final String guid, List<String> attachmentAliasNames) {
        // Resets the displayed progress before the upload starts.
        notification.showProgress(0);
        UploadTask.build(new UploadTask.UploadListener() {
            @Override
            public void onProgress(long writeSize, long totalSize, int percent) {
                // 100 is skipped here so that full progress is reported only after the mail itself
                // has been sent.
                if (percent == 100) {
                    return;
                }
                if (percent >= lastP + 2) {
                    AppLogger.debug2("测试邮件发送 ", "文件上传进度 --- " + percent);
                    sendProgressBroadCast(percent);
                    lastP = percent;
                }
            }
        }).uploadAttachments(AppContext.getInstance().getCurrentUser().getToken(),
                guid,
                attachmentPaths,
                attachmentAliasNames)
                .observeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {

                        // 根据时间戳判断数据库中是否有该条邮件
                        NewMail newMailTemp = DaoManager.getInstance().findNewMailByTime(newMail.getTime());
                        // When the upload is subscribed, the mail is stored locally once per time
                        // stamp, counted in toSendNum, and saved with its attachments. A failed
                        // upload therefore still leaves a pending record.
                        if (newMailTemp == null) {
                            DaoManager.getInstance().saveNewMail(newMail);
                            MailListFragmentNew.toSendNum++;
                            if (attachmentList != null && attachmentList.size() > 0) {
                                // 保存附件状态
                                DaoManager.getInstance().saveAttachments(attachmentList);
                            }
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<Boolean>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        AppLogger.debug2("测试邮件发送:", " 附件上传失败 guid" + guid + "上传失败" + e.getMessage());
                        // On upload failure only -1 is broadcast. onSendFail is not called on this
                        // path, and sendMail never runs.
                        sendProgressBroadCast(-1);
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        AppLogger.debug2("测试邮件发送", "upload next");
                        // The attachments are on the server by now, so the mail is sent with
                        // isFirstTry false.
                        sendMail(false);
                    }
                });

    }

    /**
     * Both fields must be set before checkUploadAttachment, because it reads both of them.
     */
    public void send(NewMail newMail, List<DownloadAttachFileModel> attachmentList) {
        this.attachmentList = attachmentList;
        this.newMail = newMail;
        checkUploadAttachment();
    }


    private void sendProgressBroadCast(int percent) {
        // Receivers match the mail by newMailTime. The percent is 0 at the start, rises in steps,
        // and ends at 100 on success or -1 on failure.
        Intent intent = new Intent("com.draderix.view.broadcast.ACTION_UPDATE_PERCENT");
        intent.putExtra("percent", percent);
        intent.putExtra("newMailTime", newMail.getTime());
        AppLogger.trace2("newMailTime", newMail.getTime() + "");
        BroadcastUtils.sendBroadcast(intent);
        notification.showProgress(percent);
    }
}
