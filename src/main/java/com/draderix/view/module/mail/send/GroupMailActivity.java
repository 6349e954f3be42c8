/*
 * Opens the mail composer for a recipient group. initMailView takes the pending group map under
 * PendingKey.GROUP_TO_WRITE and fills To, Cc and Bcc from its "to", "cc" and "bcc" lists. It folds
 * the copy fields when both stay empty.
 */
package com.draderix.view.module.mail.send;

import android.content.Context;
import android.content.Intent;

import com.draderix.view.app.AppContext;
import com.draderix.view.app.PendingKey;
import com.draderix.view.model.dao.Contact;

import java.util.List;
import java.util.Map;

/**
 * 写信给收件组。收件组的收件人、抄送、密送放在 PendingKey.GROUP_TO_WRITE（"to"、"cc"、"bcc"）
 */
public class GroupMailActivity extends BaseSendActivity {

    public static void startToMe(Context context) {
        context.startActivity(new Intent(context, GroupMailActivity.class));
    }

    @Override
    public void bindData() {
        super.bindData();
        currentActivity = 8;
        initMailView();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void initMailView() {
        super.initMailView();
        Object pending = AppContext.getInstance().takePending(PendingKey.GROUP_TO_WRITE);
        // Anything that is not a Map, null included, skips the filling and leaves the three fields
        // as the base view set them.
        if (pending instanceof Map) {
            // This cast is unchecked, so the lists are assumed to hold Contact. A missing key
            // hands null to setContacts.
            Map<String, List<Contact>> group = (Map<String, List<Contact>>) pending;
            setContacts(group.get("to"), mFlMailRecipient, rDisplays, mEtMailRecipient);
            setContacts(group.get("cc"), mFlMailCc, ccDisplays, mEtMailCc);
            setContacts(group.get("bcc"), mFlMailBcc, bccDisplays, mEtMailBcc);
        }
        // This check runs after the filling, so the copy fields stay open when either display list
        // has entries.
        if (ccDisplays.isEmpty() && bccDisplays.isEmpty()) {
            foldCC();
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
