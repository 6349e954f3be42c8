/*
 * OK handler for the QQ mail-sent dialog. It starts the LoginActivity imported from the common
 * package, not the one in this package.
 */
package com.draderix.view.module.reglogin.activity;

import android.content.Intent;

import com.draderix.view.module.common.activity.LoginActivity;
import unnamed.DialogUtils.OnOkClickListener;

class CheckQqOkListener implements OnOkClickListener {
    final CheckQqCallback callback;


    CheckQqOkListener(CheckQqCallback checkQqCallback) {
        callback = checkQqCallback;
    }

    @Override
    public void onOkClick() {
        callback.activity.startActivity(new Intent(callback.activity, LoginActivity.class));
    }


}
