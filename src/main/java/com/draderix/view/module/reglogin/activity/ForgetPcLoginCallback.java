/*
 * Handles the automatic login that follows a password reset, and either outcome first dismisses
 * the loading dialog. A failure asks the user to log in again. A success records a login time,
 * stores the session through LoginUtil and opens the main screen.
 */
package com.draderix.view.module.reglogin.activity;

import android.content.Intent;
import androidx.fragment.app.DialogFragment;

import com.draderix.view.app.AppContext;
import unnamed.AddTimeStore;
import com.draderix.view.module.common.activity.LoginActivity;
import com.draderix.view.module.main.activity.MainActivity;
import com.draderix.view.module.common.model.UserInfo;
import com.draderix.view.module.reglogin.LoginUtil;
import unnamed.BroadcastUtils;
import unnamed.DialogUtils;
import com.draderix.view.utils.subscriber.ProgressSubscriber;

class ForgetPcLoginCallback extends ProgressSubscriber<UserInfo> {

    final ForgetPcActivity activity;
    final DialogFragment dialog;

    ForgetPcLoginCallback(ForgetPcActivity activity, DialogFragment dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }


    @Override
    public void onError(Throwable e) {
        if (dialog != null) {
            dialog.dismiss();
        }
        // Whatever the error, the message says the password was changed, and dismissing it opens
        // the login screen through LoginAgainListener.
        DialogUtils.showTipWithListener(activity, "密码已修改，请重新登录", false, new LoginAgainListener(this));
    }

    @Override
    public void onNext(UserInfo userInfo) {
        if (dialog != null) {
            dialog.dismiss();
        }
        BroadcastUtils.send("com.draderix.view.broadcast.ACTION_CLOSE_LAUNCH_ACTIVITY");
        // With a null result only the dismissal and the broadcast happen, so the screen stays
        // where it is.
        if (userInfo != null) {
            AddTimeStore prefs = new AddTimeStore(AppContext.getInstance(), "user");
            // One timestamp string is both saved under the user id and set on the user, so the two
            // stay equal.
            final String time = System.currentTimeMillis() + "";
            prefs.put(userInfo.user.getUserid(), time);
            userInfo.user.setAddTime(time);
            LoginUtil.loginSuccess(userInfo);
            // MainActivity ends up on top, with the common LoginActivity beneath it in the back
            // stack.
            activity.startActivities(new Intent[]{new Intent(activity, LoginActivity.class), new Intent(activity, MainActivity.class)});
            activity.openFromBottomAnim();
        }
    }
}
