/*
 * OK handler for the account-tip dialog. It opens the LoginActivity imported from the common
 * package, not the one in this package, from the callback's activity.
 */
package com.draderix.view.module.reglogin.activity;

import android.content.Intent;

import com.draderix.view.module.common.activity.LoginActivity;
import unnamed.DialogUtils.OnOkClickListener;

class TipsOkListener implements OnOkClickListener {
    final TipsCallback callback;

    TipsOkListener(TipsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onOkClick() {
        callback.activity.startActivity(new Intent(callback.activity, LoginActivity.class));
    }
}
