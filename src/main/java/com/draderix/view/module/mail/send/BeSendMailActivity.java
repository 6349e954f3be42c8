/*
 * Edits a mail that is waiting to be sent, then replaces or removes its stored record.
 * initMailView takes the pending mail stored under TO_DEND, copies its guid and send time into the
 * new mail, fills the form, and loads its attachments from the database. It then asks the server
 * whether each attachment was already uploaded. Sending either reuses the unchanged pending mail,
 * or saves the edited copy and deletes the old record before handing it to SendMailService. An
 * empty draft deletes the record instead. The stored record, the toSendNum counter and the
 * notification are all found through the mail's time stamp.
 */
package com.draderix.view.module.mail.send;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.draderix.view.api.Http;
import com.draderix.view.app.AppContext;
import com.draderix.view.app.PendingKey;
import com.draderix.view.model.dao.DownloadAttachFileModel;
import com.draderix.view.model.dao.NewMail;
import com.draderix.view.model.dao.User;
import com.draderix.view.module.mail.MailUtil;
import com.draderix.view.module.mail.activity.MailListFragmentNew;

import java.util.List;

import unnamed.DaoManager;
import rx.functions.Action0;
import unnamed.RxUtils;
import unnamed.SendNotifier;
import unnamed.SimpleSubscriber;
import rx.functions.Func1;
import rx.Observable;
import com.trello.rxlifecycle.android.ActivityEvent;

/**
 * 写邮件（编辑待发送的邮件）
 */
public class BeSendMailActivity extends BaseSendActivity {
    /**
     * The pending mail being edited. It is null until initMailView runs, and it is put back as
     * pending on state save so a recreated activity can take it again.
     */
    private NewMail toSendMail;


    @Override
    public void initTitle() {
        super.initTitle();
        setTitle("写邮件");
    }

    @Override
    public void bindData() {
        super.bindData();
        currentActivity = 9;
        initMailView();
    }

    @Override
    public void onSaveDraft() {
        // An empty mail is deleted instead of saved. toSendNum is incremented here, while
        // deleteToSendMail decrements it only when it finds a stored record.
        if (mailEmptyCheck()) {
            deleteToSendMail();
            MailListFragmentNew.toSendNum++;
            finish();
        } else {
            // A non-empty mail goes through the inherited upload check only when the attachments'
            // total size is within the limit.
            if (checkTotalSizeAttachmentLimited(attachmentList)) {
                setParamsBeforeSend();
                checkUploadAttachment();
            }
        }
    }

    private void deleteToSendMail() {
        RxUtils.execute(new Action0() {
            @Override
            public void call() {
                // 根据时间戳判断数据库中是否有该条邮件
                if (toSendMail != null) {
                    // The lookup by time stamp ensures nothing is deleted or counted down when no
                    // stored record exists.
                    NewMail newMailFound = DaoManager.getInstance().findNewMailByTime(toSendMail.getTime());
                    if (newMailFound != null) {
                        DaoManager.getInstance().deleteNewMailByTime(toSendMail.getTime());
                        MailListFragmentNew.toSendNum--;
                        if (toSendMail.getTime() != null) {
                            // The id is the hash of the time stamp, the same id used when the send
                            // began, so this removes that mail's progress notification.
                            SendNotifier notification = new SendNotifier(AppContext.getInstance(), null, toSendMail.getTime().hashCode());
                            notification.cancel();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onSendMail() {
        super.onSendMail();
        MailListFragmentNew.toSendNum++;
        finish();
        // The activity finishes first, and the send itself is posted 50 ms later on the subject
        // field. An unchanged mail is sent as the stored pending mail. A changed mail is saved as
        // a new record and the old record is removed before the new one is sent.
        mEtSubject.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mailEqualCheck(originalMail)) {
                    SendMailService.start(BeSendMailActivity.this, 1, toSendMail, attachmentList, null);
                } else {
                    setParamsBeforeSend();
                    saveNewMail();
                    deleteToSendMail();
                    SendMailService.start(BeSendMailActivity.this, 1, newMail, attachmentList, null);
                }
            }
        }, 50);
    }

    @Override
    public void initMailView() {
        super.initMailView();
        transmitView.setVisibility(View.VISIBLE);
        // Assumes a pending mail was stored. The guid is copied so that uploads and server
        // attachment checks keep pointing to the same mail.
        toSendMail = (NewMail) AppContext.getInstance().takePending(PendingKey.TO_DEND);
        sendTime = toSendMail.getSendTime();
        newMail.setGuid(toSendMail.getGuid());
        setContentView(toSendMail);
        loadMailAttachment(toSendMail);
    }

    @Override
    public void onClick(View v) {
        // The zj view does nothing when no pending mail was loaded.
        if (v.getId() == com.draderix.view.R.id.zj && toSendMail == null) {
            return;
        }
        super.onClick(v);
    }

    @Override
    public void onSaveComplete() {
        // After a save, removes the old record and decrements toSendNum only if that record was
        // found. The old notification is cancelled whenever a time stamp exists.
        if (toSendMail != null) {
            // 根据时间戳判断数据库中是否有该条邮件
            NewMail newMailFound = DaoManager.getInstance().findNewMailByTime(toSendMail.getTime());
            if (newMailFound != null) {
                DaoManager.getInstance().deleteNewMailByTime(toSendMail.getTime());
                MailListFragmentNew.toSendNum--;
            }
        }
        if (toSendMail != null && toSendMail.getTime() != null) {
            SendNotifier notification = new SendNotifier(AppContext.getInstance(), null, toSendMail.getTime().hashCode());
            notification.cancel();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored before super so the mail is still available when the activity is restored.
        AppContext.getInstance().putPending(PendingKey.TO_DEND, toSendMail);
        super.onSaveInstanceState(outState);
    }

    /**
     * 检查附件是否已上传
     *
     * @param attachment 附件
     * @param guid       邮件唯一id
     */
    private void checkAttachment(final DownloadAttachFileModel attachment, String guid) {
        User user = AppContext.getInstance().getCurrentUser();
        // The server's answer sets the upload flag: any value means uploaded and any error means
        // not uploaded. BaseToSend later uploads only the attachments that are not flagged.
        Http.build().checkAttachment(user.getToken(), guid, attachment.getName())
                .compose(this.bindToLifecycle())
                .subscribe(new SimpleSubscriber<String>() {
                    @Override
                    public void onError(Throwable e) {
                        // 查询接口报错时标记为未上传
                        attachment.setUpload(false);
                    }

                    @Override
                    public void onNext(String result) {
                        attachment.setUpload(true);
                    }
                });
    }

    /**
     * 加载邮件相关附件
     *
     * @param mail NewMail
     */
    private void loadMailAttachment(final NewMail mail) {
        if (mail == null) {
            return;
        }
        Observable.just(mail).map(new Func1<NewMail, List<DownloadAttachFileModel>>() {
            @Override
            public List<DownloadAttachFileModel> call(NewMail mail) {
                // Attachments are stored under the mail's time stamp as a string, not under its
                // guid.
                return DaoManager.getInstance().findAttachmentsByMailId(mail.getTime() + "");
            }
        }).compose(RxUtils.applySchedulers())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(
                        new SimpleSubscriber<List<DownloadAttachFileModel>>() {
                            @Override
                            public void onNext(List<DownloadAttachFileModel> attachments) {
                                super.onNext(attachments);
                                // The shared list is replaced in place so the adapter and
                                // attachmentCount match the stored attachments. Each attachment is
                                // then checked using the pending mail's guid.
                                attachmentList.clear();
                                attachmentList.addAll(attachments);
                                attachmentAdapter.notifyDataSetChanged();
                                attachmentCount = attachmentList.size();
                                showAttachmentIcon();
                                for (DownloadAttachFileModel attachment : attachmentList) {
                                    checkAttachment(attachment, mail.getGuid());
                                }
                            }
                        });
    }

    private void setContentView(final NewMail mail) {
        if (mail == null) {
            return;
        }
        // The CC rows are folded only when both CC and BCC are empty.
        if (TextUtils.isEmpty(mail.getMailCc()) && TextUtils.isEmpty(mail.getMailBcc())) {
            foldCC();
        }
        mEtSubject.setText(mail.getSubject());
        mEtContent.setText(Html.fromHtml(mail.getMailContent()));
        if (!TextUtils.isEmpty(mail.getHtmlContent())) {
            SendMethod.setWebView(transmitView, true);
            transmitContents = mail.getHtmlContent();
            // CRLF line breaks become <br/> so the HTML view keeps them.
            if (transmitContents.contains("\r\n")) {
                transmitContents = transmitContents.replace("\r\n", "<br/>");
            }
            transmitView.setVisibility(View.VISIBLE);
            transmitView.loadDataWithBaseURL("http://", MailUtil.strToHtml(transmitContents), "text/html", "utf-8", null);
        }
        // The chips are filled after a 20 ms delay, with each address list converted to display
        // names through contactList.
        mEtMailRecipient.postDelayed(new Runnable() {
            @Override
            public void run() {
                setChipText(mFlMailRecipient, MailUtil.getDisPlayMailList(mail.getMailTo(), contactList), rDisplays, mEtMailRecipient);
                setChipText(mFlMailCc, MailUtil.getDisPlayMailList(mail.getMailCc(), contactList), ccDisplays, mEtMailCc);
                setChipText(mFlMailBcc, MailUtil.getDisPlayMailList(mail.getMailBcc(), contactList), bccDisplays, mEtMailBcc);
            }
        }, 20);

        setSourceMail();
    }

    /**
     * The caller must store the mail as pending under TO_DEND first, because initMailView reads it
     * from there.
     */
    public static void startToMe(Context context) {
        context.startActivity(new Intent(context, BeSendMailActivity.class));
    }

}
