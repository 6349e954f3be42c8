package com.draderix.view.module.mail.send;

import android.content.Context;
import android.content.Intent;

/**
 * 发送附件（附件夹选中的附件）。附件放在 PendingKey.ATTACHMENT_TO_WRITE
 */
public class SendAttachmentActivity extends BaseSendActivity {

    public static void startToMe(Context context) {
        context.startActivity(new Intent(context, SendAttachmentActivity.class));
    }

    @Override
    public void initTitle() {
        super.initTitle();
        setTitle("发送附件");
    }

    @Override
    public void bindData() {
        super.bindData();
        currentActivity = 6;
        initMailView();
    }

    @Override
    public void initMailView() {
        super.initMailView();
        foldCC();
        takeAttachmentsToWrite();
        setSourceMail();
    }

    @Override
    public void onSendMail() {
        super.onSendMail();
        sendInBackground();
    }
}
