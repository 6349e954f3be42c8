package com.draderix.view.module.mail.send;

import android.content.Context;
import android.content.Intent;

import com.draderix.view.app.AppContext;
import com.draderix.view.app.PendingKey;
import com.draderix.view.model.dao.DisplayMail;
import com.draderix.view.model.dao.Mail;
import com.draderix.view.model.dao.MailDetail;
import com.draderix.view.module.mail.MailUtil;
import com.draderix.view.utils.third.ImapMailUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 回复邮件。要回复的邮件放在 PendingKey.MAIL_DETAIL（已读到详情）或 MAIL_REPLY_OR_TRAN（只有列表里的邮件）
 */
public class ReplyMailActivity extends BaseSendActivity {

    /**
     * @param folder 原邮件所在的文件夹，已发送的邮件回复给原收件人，其他回复给发件人
     */
    public static void startToMe(Context context, String folder) {
        Intent intent = new Intent(context, ReplyMailActivity.class);
        intent.putExtra("folder", folder);
        context.startActivity(intent);
    }

    @Override
    public void initTitle() {
        super.initTitle();
        setTitle("回复邮件");
    }

    @Override
    public void bindData() {
        super.bindData();
        currentActivity = 3;
        initMailView();
    }

    @Override
    public void initMailView() {
        super.initMailView();
        foldCC();
        boolean sentBox = ImapMailUtils.isSentFolder(getIntent().getStringExtra("folder"));
        Object pending = AppContext.getInstance().takePending(PendingKey.MAIL_DETAIL);
        List<DisplayMail> to = new ArrayList<>();
        if (pending instanceof MailDetail) {
            MailDetail detail = (MailDetail) pending;
            if (sentBox) {
                to = detail.getDisplayTO();
            } else if (detail.getMailFrom() != null) {
                to.add(detail.getMailFrom());
            }
            sourceMailId = detail.getMailId();
            mEtSubject.setText("回复：" + detail.getMailSubject());
            showTransmitContents(MailUtil.getHead(detail).toString() + detail.getBodyHtmlText());
        } else {
            pending = AppContext.getInstance().takePending(PendingKey.MAIL_REPLY_OR_TRAN);
            if (pending instanceof Mail) {
                Mail mail = (Mail) pending;
                sourceMail = mail;
                if (sentBox) {
                    to = mail.getMailTo();
                } else {
                    to.add(mail.getMailFrom());
                }
                sourceMailId = mail.getMailId();
                mEtSubject.setText("回复：" + mail.getMailSubject());
            }
        }
        setChipText(mFlMailRecipient, to, rDisplays, mEtMailRecipient);
        takeAttachmentsToWrite();
        setSourceMail();
        mEtContent.requestFocus();
    }

    @Override
    public void onSendMail() {
        super.onSendMail();
        newMail.setMailIdReply(sourceMailId);
        sendInBackground();
    }
}
