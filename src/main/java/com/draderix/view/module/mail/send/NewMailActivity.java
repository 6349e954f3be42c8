package com.draderix.view.module.mail.send;

import android.content.Context;
import android.content.Intent;

/**
 * 写新邮件（首页写信按钮、桌面快捷方式）
 */
public class NewMailActivity extends BaseSendActivity {

    public static void startToMe(Context context) {
        context.startActivity(new Intent(context, NewMailActivity.class));
    }

    /**
     * 长按写信按钮时 urgent 为 true，写的是紧急邮件
     */
    public static void startToMe(Context context, boolean urgent) {
        Intent intent = new Intent(context, NewMailActivity.class);
        intent.putExtra("urgent", urgent);
        context.startActivity(intent);
    }

    @Override
    public void initTitle() {
        super.initTitle();
        setTitle("写邮件");
    }

    @Override
    public void bindData() {
        super.bindData();
        currentActivity = 1;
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
        if (getIntent().getBooleanExtra("urgent", false)) {
            newMail.setUrgentMail("1");
        }
        sendInBackground();
    }
}
