/*
 * Chooses which update dialog to show for the result of LoginActivity's update check.
 */
package com.draderix.view.module.reglogin.activity;

import android.text.TextUtils;

import com.zallarix.lib.update.UpdateInfo;
import com.draderix.view.utils.DialogUtil;
import com.draderix.view.utils.subscriber.ProgressSubscriber;
import com.draderix.view.utils.NetworkUtil;
import com.draderix.view.utils.NetworkType;

class UpdateCheckCallback extends ProgressSubscriber<UpdateInfo> {

    final LoginActivity activity;

    UpdateCheckCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(UpdateInfo updateInfo) {
        // With a download URL, Wi-Fi gets showUpdateDownload and any other network gets
        // showUpdatePrompt. Without a URL, a description alone still prompts, and with neither
        // nothing is shown.
        if (!TextUtils.isEmpty(updateInfo.downloadUrl)) {
            // Calling equals on the constant keeps a null network type from throwing here.
            if (NetworkType.NETWORK_TYPE_WIFI.equals(NetworkUtil.getNetworkType())) {
                DialogUtil.showUpdateDownload(activity, updateInfo);
            } else {
                DialogUtil.showUpdatePrompt(activity, updateInfo);
            }
        } else if (!TextUtils.isEmpty(updateInfo.description)) {
            DialogUtil.showUpdatePrompt(activity, updateInfo);
        }
    }
}
