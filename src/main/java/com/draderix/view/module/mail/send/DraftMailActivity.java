/*
 * Opens a compose screen that edits a saved draft. initMailView reads the draft Mail from the
 * pending store, keeps it as sourceMail, and takes the mail id from the intent, falling back to
 * the draft's own id. It fills the subject and To fields from the draft at once, then requests the
 * full detail from MailDetailModel on the RxUtils schedulers, bound to the activity lifecycle.
 * setDraftDetail then overwrites the subject and recipients and fills CC, BCC, body and downloaded
 * attachments. With no pending draft, only the CC fold and source-mail setup run.
 */
package com.draderix.view.module.mail.send;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.draderix.view.api.result.TypeResult;
import com.draderix.view.app.AppContext;
import com.draderix.view.app.PendingKey;
import com.draderix.view.model.dao.DownloadAttachFileModel;
import com.draderix.view.model.dao.Mail;
import com.draderix.view.model.dao.MailDetail;
import com.draderix.view.module.mail.model.MailDetailModel;

import java.util.ArrayList;
import java.util.List;

import unnamed.RxUtils;
import unnamed.SimpleSubscriber;

/**
 * 编辑草稿。草稿邮件放在 PendingKey.DRAFT_MAIL，打开后读取草稿详情填入界面
 */
public class DraftMailActivity extends BaseSendActivity {

    /**
     * Stays null when the pending store held no Mail, which makes initMailView skip every prefill
     * step.
     */
    private Mail draft;

    /**
     * The mailId extra takes precedence over the draft's own id in initMailView.
     */
    public static void startToMe(Context context, String mailId) {
        Intent intent = new Intent(context, DraftMailActivity.class);
        intent.putExtra("mailId", mailId);
        context.startActivity(intent);
    }

    @Override
    public void initTitle() {
        super.initTitle();
        setTitle("编辑草稿");
    }

    @Override
    public void bindData() {
        super.bindData();
        currentActivity = 2;
        initMailView();
    }

    @Override
    public void initMailView() {
        super.initMailView();
        Object pending = AppContext.getInstance().takePending(PendingKey.DRAFT_MAIL);
        if (pending instanceof Mail) {
            draft = (Mail) pending;
            // 第三方帐号再存草稿时，SyncDraftService 按它删掉服务器上的旧草稿
            sourceMail = draft;
        }
        // Read after the pending draft, so an absent or empty extra can fall back to
        // draft.getMailId() below.
        sourceMailId = getIntent().getStringExtra("mailId");
        if (draft == null) {
            foldCC();
            setSourceMail();
            return;
        }
        if (TextUtils.isEmpty(sourceMailId)) {
            sourceMailId = draft.getMailId();
        }
        // Prefills from the list copy so the fields are not blank while the detail request is
        // still running.
        mEtSubject.setText(draft.getMailSubject());
        setChipText(mFlMailRecipient, draft.getMailTo(), rDisplays, mEtMailRecipient);
        foldCC();
        setSourceMail();
        // The subscription is tied to this activity's lifecycle through bindToLifecycle, and only
        // onNext is overridden.
        new MailDetailModel().getMailDetail(AppContext.getInstance().getCurrentUser(), draft)
                .compose(RxUtils.applySchedulers())
                .compose(this.bindToLifecycle())
                .subscribe(new SimpleSubscriber<TypeResult<MailDetail>>() {
                    @Override
                    public void onNext(TypeResult<MailDetail> typeResult) {
                        // A null response or result keeps the quick prefill unchanged.
                        if (typeResult != null && typeResult.result != null) {
                            setDraftDetail(typeResult.result);
                        }
                    }
                });
    }

    private void setDraftDetail(MailDetail detail) {
        mEtSubject.setText(detail.getMailSubject());
        setChipText(mFlMailRecipient, detail.getDisplayTO(), rDisplays, mEtMailRecipient);
        setChipText(mFlMailCc, detail.getDisplayCC(), ccDisplays, mEtMailCc);
        setChipText(mFlMailBcc, detail.getDisplayBCC(), bccDisplays, mEtMailBcc);
        // CC and BCC stay folded unless the detail filled either one. A draft with a single BCC
        // address, for example, opens with the area expanded.
        if (!ccDisplays.isEmpty() || !bccDisplays.isEmpty()) {
            unfoldCC();
        }
        mEtContent.setText(fromHtml(detail.getBodyHtmlText()));
        List<DownloadAttachFileModel> attachments = new ArrayList<>();
        if (detail.getAttachments() != null) {
            // Only attachments already marked downloaded are passed to addAttachments. The rest
            // are not re-added to the edited draft.
            for (DownloadAttachFileModel attachment : detail.getAttachments()) {
                if (attachment.isDownload()) {
                    attachments.add(attachment);
                }
            }
        }
        addAttachments(attachments);
        setSourceMail();
    }

    @Override
    public void onSendMail() {
        super.onSendMail();
        sendInBackground();
    }
}
