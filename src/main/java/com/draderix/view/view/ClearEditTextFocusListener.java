package com.draderix.view.view;

import android.view.View;

/**
 * Focus listener for a ClearEditText that replaces its own: the clear icon shows while the field has
 * focus, text and is enabled, and hides when focus leaves. Screens extend it to act on focus too.
 */
public class ClearEditTextFocusListener implements View.OnFocusChangeListener {

    private final ClearEditText editText;

    public ClearEditTextFocusListener(ClearEditText editText) {
        this.editText = editText;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            editText.setClearIconVisible(editText.getText().length() > 0 && editText.isEnabled());
        } else {
            editText.setClearIconVisible(false);
        }
    }
}
