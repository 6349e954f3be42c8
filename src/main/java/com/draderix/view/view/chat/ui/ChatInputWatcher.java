/*
 * Updates the chat popup's buttons and send styling after each edit of the message input,
 * switching between an empty look and a non-empty look.
 */
package com.draderix.view.view.chat.ui;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.draderix.view.R;

public class ChatInputWatcher implements TextWatcher {
    final ChatPopupView popupView;

    ChatInputWatcher(ChatPopupView chatPopupView) {
        this.popupView = chatPopupView;
    }

    public void afterTextChanged(Editable s) {
        String content = s.toString();
        // Text made only of whitespace counts as empty, e.g. "  " trims to "" and takes the empty
        // branch.
        boolean contentEmpty = TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim());
        this.popupView.clearButton.setVisibility(contentEmpty ? View.VISIBLE : View.GONE);
        this.popupView.qrTemplateButton.setVisibility(contentEmpty ? View.VISIBLE : View.GONE);
        // Icon and label color change together; these fields are set by the popup's findViews
        // before it adds this watcher.
        if (contentEmpty) {
            this.popupView.sendIcon.setImageResource(R.drawable.lk);
            this.popupView.sendLabel.setTextColor(Color.parseColor("#9CADB9"));
        } else {
            this.popupView.sendIcon.setImageResource(R.drawable.k4);
            this.popupView.sendLabel.setTextColor(Color.parseColor("#222428"));
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
