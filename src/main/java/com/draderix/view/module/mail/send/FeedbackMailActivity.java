/*
 * Opens the mail composer as a feedback message. startToMe launches it, optionally with a
 * screenshot path in the "imagePath" extra. initMailView then folds the copy fields, sets the
 * fixed subject and adds that screenshot as an attachment before focusing the body.
 */
package com.draderix.view.module.mail.send;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈。从截图界面进来时截图作为附件
 */
public class FeedbackMailActivity extends BaseSendActivity {

    public static void startToMe(Context context) {
        context.startActivity(new Intent(context, FeedbackMailActivity.class));
    }

    /**
     * @param imagePath 截图（已打码）的路径
     */
    public static void startToMe(Context context, String imagePath) {
        Intent intent = new Intent(context, FeedbackMailActivity.class);
        // This key must match the one initMailView reads back. The one-argument startToMe leaves
        // it out, so that read gets null.
        intent.putExtra("imagePath", imagePath);
        context.startActivity(intent);
    }

    @Override
    public void initTitle() {
        super.initTitle();
        setTitle("意见反馈");
    }

    @Override
    public void bindData() {
        super.bindData();
        currentActivity = 11;
        initMailView();
    }

    @Override
    public void initMailView() {
        super.initMailView();
        foldCC();
        mEtSubject.setText("意见反馈");
        String imagePath = getIntent().getStringExtra("imagePath");
        // A null or empty path, as from the plain startToMe, adds no attachment. A real path is
        // wrapped in a one-item list because addAttachmentPaths takes a list.
        if (!TextUtils.isEmpty(imagePath)) {
            List<String> paths = new ArrayList<>();
            paths.add(imagePath);
            addAttachmentPaths(paths);
        }
        takeAttachmentsToWrite();
        setSourceMail();
        mEtContent.requestFocus();
    }

    @Override
    public void onSendMail() {
        super.onSendMail();
        sendInBackground();
    }
}
