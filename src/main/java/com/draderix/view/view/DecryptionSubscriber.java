/*
 * Handles the result of a password check for a DecryptionLayout: a failure shows an alert, while a
 * success unlocks the shared ClientState, notifies the layout's listener and hides the layout.
 */
package com.draderix.view.view;

import android.os.SystemClock;
import android.view.View;

import unnamed.BaseActivity;
import unnamed.ClientState;
import unnamed.DialogUtils;
import unnamed.SimpleSubscriber;

public class DecryptionSubscriber extends SimpleSubscriber<String> {

    final DecryptionLayout layout;

    DecryptionSubscriber(DecryptionLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onError(Throwable e) {
        // The button is re-enabled on both paths, so another attempt can be submitted.
        layout.submitButton.setEnabled(true);
        // The layout's context must be a BaseActivity, or this cast throws ClassCastException.
        DialogUtils.showAlertMessage((BaseActivity)layout.getContext(),"提示", "密码不正确");
    }

    @Override
    public void onNext(String s) {
        layout.submitButton.setEnabled(true);
        ClientState.unlockTime = SystemClock.uptimeMillis();
        ClientState.locked = false;
        if(layout.resultListener != null){
            layout.resultListener.onSuccess();
        }
        layout.setVisibility(View.GONE);
    }
}
