package com.draderix.view.module.mail.send;

import android.content.Context;
import android.content.Intent;

import com.draderix.view.app.AppContext;
import com.draderix.view.app.PendingKey;
import com.draderix.view.model.dao.DownloadAttachFileModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 转发一个附件（附件预览、大图界面的转发）。附件放在 PendingKey.ATTACHMENT_TRANSMIT
 */
public class PreviewMailActivity extends BaseSendActivity {

    public static void startToMe(Context context, String mailId, String mailidEncode) {
        Intent intent = new Intent(context, PreviewMailActivity.class);
        intent.putExtra("mailId", mailId);
        intent.putExtra("mailidEncode", mailidEncode);
        context.startActivity(intent);
    }

    @Override
    public void initTitle() {
        super.initTitle();
        setTitle("转发附件");
    }

    @Override
    public void bindData() {
        super.bindData();
        currentActivity = 5;
        initMailView();
    }

    @Override
    public void initMailView() {
        super.initMailView();
        foldCC();
        sourceMailId = getIntent().getStringExtra("mailId");
        Object pending = AppContext.getInstance().takePending(PendingKey.ATTACHMENT_TRANSMIT);
        if (pending instanceof DownloadAttachFileModel) {
            DownloadAttachFileModel attachment = (DownloadAttachFileModel) pending;
            mEtSubject.setText("转发：" + attachment.getName());
            List<DownloadAttachFileModel> attachments = new ArrayList<>();
            attachments.add(attachment);
            addAttachments(attachments);
        }
        takeAttachmentsToWrite();
        setSourceMail();
    }

    @Override
    public void onSendMail() {
        super.onSendMail();
        sendInBackground();
    }
}
