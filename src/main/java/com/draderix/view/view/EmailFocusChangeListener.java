/*
 * Reacts to focus changes of an EmailAutoCompleteTextView. Gaining focus with text already present
 * reruns its filtering. Losing focus hides the clear icon and, while the view's unfocused flag is
 * set, appends one ";" to the text on each blur.
 */
package com.draderix.view.view;

import android.view.View;

public class EmailFocusChangeListener implements View.OnFocusChangeListener {
    final EmailAutoCompleteTextView editText;

    EmailFocusChangeListener(EmailAutoCompleteTextView editText) {
        this.editText = editText;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            // 此处为得到焦点时的处理内容
            String text = editText.getText().toString();
            if (!"".equals(text)) {
                editText.performFiltering(text, 0);
            }
        } else {
            // 此处为失去焦点时的处理内容
            editText.setClearIconVisible(false);
            // The view passed in must itself be an EmailAutoCompleteTextView, or this cast throws.
            EmailAutoCompleteTextView autoCompleteTextView = (EmailAutoCompleteTextView) view;
            String content = autoCompleteTextView.getText().toString();
            if (editText.unfocused) {
                autoCompleteTextView.setText(content + ";");
            }
        }
    }
}
