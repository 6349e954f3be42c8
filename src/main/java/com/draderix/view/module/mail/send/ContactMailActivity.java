/*
 * Opens a compose screen addressed to a single contact taken from the app-wide pending store.
 * bindData runs the base binding, sets currentActivity to 7, then builds the mail view.
 * initMailView folds the CC area, reads the pending value and adds it as the only recipient chip
 * when it is a Contact, then pulls pending attachments and sets the source mail. Sending runs the
 * base step, then sends in the background.
 */
package com.draderix.view.module.mail.send;

import android.content.Context;
import android.content.Intent;

import com.draderix.view.app.AppContext;
import com.draderix.view.app.PendingKey;
import com.draderix.view.model.dao.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * 写信给联系人。联系人放在 PendingKey.CONTACT_TO_WRITE
 */
public class ContactMailActivity extends BaseSendActivity {

    /**
     * The intent carries no extras.
     */
    public static void startToMe(Context context) {
        context.startActivity(new Intent(context, ContactMailActivity.class));
    }

    @Override
    public void bindData() {
        super.bindData();
        currentActivity = 7;
        initMailView();
    }

    @Override
    public void initMailView() {
        super.initMailView();
        foldCC();
        Object pending = AppContext.getInstance().takePending(PendingKey.CONTACT_TO_WRITE);
        // A missing or non-Contact value leaves the recipient field empty.
        if (pending instanceof Contact) {
            List<Contact> contacts = new ArrayList<>();
            contacts.add((Contact) pending);
            setContacts(contacts, mFlMailRecipient, rDisplays, mEtMailRecipient);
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
