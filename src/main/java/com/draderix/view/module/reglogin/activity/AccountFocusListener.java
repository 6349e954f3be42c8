/*
 * When the account field loses focus, a bare user name is completed with the activity's tmp domain
 * suffix, then the event goes on to ClearEditTextFocusListener.
 */
package com.draderix.view.module.reglogin.activity;

import android.text.TextUtils;
import android.view.View;

import com.draderix.view.view.ClearEditText;
import com.draderix.view.view.ClearEditTextFocusListener;

class AccountFocusListener extends ClearEditTextFocusListener {

    final LoginActivity activity;

    AccountFocusListener(LoginActivity activity, ClearEditText account) {
        super(account);
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            String acc = activity.account.getText().toString().trim();
            if (!TextUtils.isEmpty(acc) && !acc.contains(activity.tmp) && !acc.contains("@")) {
                activity.account.setText(acc + activity.tmp);
            }
        }
        super.onFocusChange(v, hasFocus);
    }
}
