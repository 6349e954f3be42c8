/*
 * Handles the reply to ForgetPcActivity's QQ check request: it shows server errors, or a confirm
 * dialog whose OK button opens the login screen.
 */
package com.draderix.view.module.reglogin.activity;

import androidx.fragment.app.DialogFragment;

import com.draderix.view.api.result.HttpException;
import unnamed.DialogUtils;
import com.draderix.view.utils.subscriber.ProgressSubscriber;

class CheckQqCallback extends ProgressSubscriber<String> {
    final ForgetPcActivity activity;


    CheckQqCallback(ForgetPcActivity forgetPcActivity) {
        this.activity = forgetPcActivity;
    }


    @Override
    public void onError(Throwable e) {
        // Only HttpException messages are shown, so other failures produce no dialog in this
        // method.
        if (e instanceof HttpException) {
            DialogUtils.showTip(activity, e.getMessage());
        }
    }

    @Override
    public void onNext(String s) {
        DialogFragment dialog = DialogUtils.showTitledConfirm(activity, "提示", "邮件已发送，请前往QQ邮箱查收邮件并重置密码"
                , new CheckQqOkListener(this));
        if (dialog != null) {
            // Turns off back-key and outside-touch dismissal, which leaves the OK listener as the
            // way out.
            dialog.setCancelable(false);
        }
    }
}
