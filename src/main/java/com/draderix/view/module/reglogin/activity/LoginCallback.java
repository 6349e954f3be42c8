/*
 * Handles the password login started by LoginActivity, and the loading dialog is dismissed on
 * either outcome. An error is shown with its exception message. A success saves a login time,
 * stores the session through LoginUtil, opens MainActivity and closes the login screen.
 */
package com.draderix.view.module.reglogin.activity;

import androidx.fragment.app.DialogFragment;

import com.draderix.view.app.AppContext;
import com.draderix.view.prefs.PrefStore;
import com.draderix.view.module.common.activity.MainActivity;
import com.draderix.view.module.common.model.UserInfo;
import com.draderix.view.module.reglogin.LoginUtil;
import com.draderix.view.utils.BroadcastHelper;
import com.draderix.view.utils.DialogUtil;
import com.draderix.view.utils.subscriber.ProgressSubscriber;

class LoginCallback extends ProgressSubscriber<UserInfo> {

    final LoginActivity activity;
    final DialogFragment dialog;

    LoginCallback(LoginActivity activity, DialogFragment dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }


    @Override
    public void onError(Throwable e) {
        if (dialog != null) {
            dialog.dismiss();
        }
        DialogUtil.showTip(activity, e.getMessage());
    }


    @Override
    public void onNext(UserInfo userInfo) {
        if (dialog != null) {
            dialog.dismiss();
        }
        BroadcastHelper.send("com.draderix.view.broadcast.ACTION_CLOSE_LAUNCH_ACTIVITY");
        // With a null result only the dismissal and the broadcast happen, and the login screen
        // stays open.
        if (userInfo != null) {
            PrefStore prefs = new PrefStore(AppContext.getInstance(), "user");
            // The same timestamp goes into the "user" PrefStore under the user id and onto the
            // user object.
            final String time = System.currentTimeMillis() + "";
            prefs.put(userInfo.user.getUserid(), time);
            userInfo.user.setAddTime(time);
            LoginUtil.loginSuccess(userInfo);
            MainActivity.startToMe(activity);
            activity.finish();
            activity.openFromBottomAnim();
        }
    }
}
