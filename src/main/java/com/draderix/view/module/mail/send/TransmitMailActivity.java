package com.draderix.view.module.mail.send;

import android.content.Context;
import android.content.Intent;

import com.draderix.view.app.AppContext;
import com.draderix.view.app.PendingKey;
import com.draderix.view.model.dao.Mail;
import com.draderix.view.model.dao.MailDetail;
import com.draderix.view.module.mail.MailUtil;

/**
 * 转发邮件。要转发的邮件放在 PendingKey.MAIL_DETAIL 或 MAIL_REPLY_OR_TRAN；
 * 带附件转发时原邮件的附件一并发出
 */
public class TransmitMailActivity extends BaseSendActivity {

    /**
     * 不带附件转发
     */
    public static void startToMe(Context context) {
        context.startActivity(new Intent(context, TransmitMailActivity.class));
    }

    /**
     * @param withAttachments 是否一并转发附件
     * @param mail            原邮件，第三方帐号发送时从它所在的文件夹取附件
     */
    public static void startToMe(Context context, boolean withAttachments, Mail mail) {
        Intent intent = new Intent(context, TransmitMailActivity.class);
        intent.putExtra("withAttachments", withAttachments);
        intent.putExtra("mail", mail);
        context.startActivity(intent);
    }

    @Override
    public void initTitle() {
        super.initTitle();
        setTitle("转发邮件");
    }

    @Override
    public void bindData() {
        super.bindData();
        currentActivity = 4;
        initMailView();
    }

    @Override
    public void initMailView() {
        super.initMailView();
        foldCC();
        boolean withAttachments = getIntent().getBooleanExtra("withAttachments", false);
        if (withAttachments) {
            sourceMail = (Mail) getIntent().getSerializableExtra("mail");
        }
        Object pending = AppContext.getInstance().takePending(PendingKey.MAIL_DETAIL);
        if (pending instanceof MailDetail) {
            MailDetail detail = (MailDetail) pending;
            sourceMailId = detail.getMailId();
            mEtSubject.setText("转发：" + detail.getMailSubject());
            showTransmitContents(MailUtil.getHead(detail).toString() + detail.getBodyHtmlText());
            if (withAttachments) {
                // 没下载的附件由发送时的 AttachmentDownloadTask 按 UID 从原邮件取
                addAttachments(detail.getAttachments());
            }
        } else {
            pending = AppContext.getInstance().takePending(PendingKey.MAIL_REPLY_OR_TRAN);
            if (pending instanceof Mail) {
                Mail mail = (Mail) pending;
                sourceMailId = mail.getMailId();
                mEtSubject.setText("转发：" + mail.getMailSubject());
            }
        }
        takeAttachmentsToWrite();
        setSourceMail();
        mEtMailRecipient.requestFocus();
    }

    @Override
    public void onSendMail() {
        super.onSendMail();
        sendInBackground();
    }
}
