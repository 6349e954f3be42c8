/*
 * Receives the reply to the password reset. Any failure shows one fixed tip, and a success ignores
 * the body and logs in with the plain new password kept in newPwd.
 */
package com.draderix.view.module.reglogin.activity;

import unnamed.DialogUtils;
import com.draderix.view.utils.subscriber.ProgressSubscriber;

class ResetPwdCallback extends ProgressSubscriber<String> {
    final ForgetPcActivity activity;
    final String newPwd;


    ResetPwdCallback(ForgetPcActivity activity, String pwd) {
        this.activity = activity;
        this.newPwd=pwd;
    }

    @Override
    public void onError(Throwable e) {
        DialogUtils.showTip(activity, "新设密码失败");
    }

    @Override
    public void onNext(String s) {
        activity.login(newPwd);
    }
}
