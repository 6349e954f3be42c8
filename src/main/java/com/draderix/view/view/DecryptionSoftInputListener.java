/*
 * Hides the password field's prompt hint while the soft keyboard is up, and restores it and drops
 * the field's focus once the keyboard reports zero height.
 */
package com.draderix.view.view;

import com.blankj.utilcode.util.KeyboardUtils;

public class DecryptionSoftInputListener implements KeyboardUtils.OnSoftInputChangedListener {

    final DecryptionLayout layout;

    DecryptionSoftInputListener(DecryptionLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onSoftInputChanged(int height) {
        layout.passwordInput.setHint(height != 0 ? "" : "请输入验证密码");
        if (height == 0) {
            layout.passwordInput.clearFocus();
        }
    }

}
