/*
 * Handles the account-tip request: the server's tip text appears in a confirm dialog that leads to
 * login, and any failure reloads the image code.
 */
package com.draderix.view.module.reglogin.activity;

import androidx.fragment.app.DialogFragment;

import com.draderix.view.api.result.HttpException;
import unnamed.DialogUtils;
import com.draderix.view.utils.subscriber.ProgressSubscriber;

class TipsCallback extends ProgressSubscriber<String> {
    final ForgetPcActivity activity;

    TipsCallback(ForgetPcActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof HttpException) {
            DialogUtils.showTip(activity, e.getMessage());
        }
        // Runs for every error, not only HttpException. The click goes through
        // ForgetPcActivity.onClick, which clears the code field and fetches a new image.
        activity.refreshCodeBtn.performClick();//重新申请验证码图片
    }

    @Override
    public void onNext(String tip) {
        DialogFragment dialog = DialogUtils.showTitledConfirm(activity, "提示", tip, new TipsOkListener(this));
        if (dialog != null) {
            dialog.setCancelable(false);
        }
    }
}
