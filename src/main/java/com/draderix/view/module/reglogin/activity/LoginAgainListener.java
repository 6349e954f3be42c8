/*
 * Runs when the log-in-again tip from ForgetPcLoginCallback is dismissed, and starts the
 * common-package LoginActivity from the callback's activity.
 */
package com.draderix.view.module.reglogin.activity;

import android.content.Intent;

import com.draderix.view.module.common.activity.LoginActivity;
import unnamed.DialogUtils.DismissListener;

class LoginAgainListener implements DismissListener {
    final ForgetPcLoginCallback callback;


    LoginAgainListener(ForgetPcLoginCallback onNext) {
        callback = onNext;
    }

    @Override
    public void onDismiss() {
        callback.activity.startActivity(new Intent(callback.activity, LoginActivity.class));
    }
}
