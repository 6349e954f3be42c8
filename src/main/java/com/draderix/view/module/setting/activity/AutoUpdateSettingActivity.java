/*
 * Lets the user pick one of three modes for automatically downloading the newest package. The mode
 * is stored as two ClientState booleans: "auto_update" alone true, "auto_update_always" alone
 * true, or both false. bindData reads both flags, marks the matching option and keeps the opening
 * values. Each click in onViewClicked writes both keys at once. finish compares the current flags
 * with the opening values and returns RESULT_OK with both flags only when they differ. start opens
 * the screen with request code 275.
 */
package com.draderix.view.module.setting.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.draderix.base.widget.SettingView;
import com.draderix.view.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import unnamed.ClientState;
import unnamed.TitleBarActivity2;

/**
 * The option views are assigned by AutoUpdateSettingActivity_ViewBinding before bindData reads
 * them.
 */
public class AutoUpdateSettingActivity extends TitleBarActivity2 {

    public static ChangeQuickRedirect changeQuickRedirect;

    SettingView mAutoUpdateAlways;
    SettingView mAutoUpdateWifi;
    SettingView mAutoUpdateNever;
    AppCompatTextView mTvIAutoUpdateDesc;

    /**
     * The original* copies keep the values read when the screen opened, so finish can tell whether
     * anything changed.
     */
    private boolean isAutoUpdate, originalAutoUpdate;
    private boolean isAutoUpdateAlways, originalAutoUpdateAlways;

    @Override
    public void bindData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4465, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.bindData();
        // Defaults are auto_update true and auto_update_always false, so with nothing stored the
        // aag option is marked.
        isAutoUpdate = ClientState.getBoolean("auto_update", true, false);
        originalAutoUpdate = isAutoUpdate;
        isAutoUpdateAlways = ClientState.getBoolean("auto_update_always", false, false);
        originalAutoUpdateAlways = isAutoUpdateAlways;
        // If both stored flags were true, the isAutoUpdate branch wins and the aag option is
        // marked.
        if (!isAutoUpdate && !isAutoUpdateAlways) {
            mAutoUpdateNever.setNextIconVisible(true);
            mTvIAutoUpdateDesc.setText(R.string.c1);
        } else if (isAutoUpdate) {
            mAutoUpdateWifi.setNextIconVisible(true);
            mTvIAutoUpdateDesc.setText(R.string.c2);
        } else {
            mAutoUpdateAlways.setNextIconVisible(true);
            mTvIAutoUpdateDesc.setText(R.string.c0);
        }
    }

    @Override
    public void initTitle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4466, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        setTitle("\u81ea\u52a8\u4e0b\u8f7d\u6700\u65b0\u5b89\u88c5\u5305");
        setLeftImage(R.drawable.iz);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 4464, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad);
        // Swipe-back closes the screen through finish, so the result is still computed.
        setSwipeBackEnable(true);
    }

    public void onViewClicked(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 4467, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        switch (view.getId()) {
            case R.id.rs:
                finish();
                break;
            case R.id.aae:
                // Reselecting the current option returns early, leaving the views and storage
                // untouched.
                if (isAutoUpdateAlways) {
                    return;
                }
                mAutoUpdateAlways.setNextIconVisible(true);
                mAutoUpdateWifi.setNextIconVisible(false);
                mAutoUpdateNever.setNextIconVisible(false);
                // Both keys are written on every switch, so after any click at most one flag is
                // true.
                isAutoUpdateAlways = true;
                ClientState.putBoolean("auto_update_always", true, false);
                isAutoUpdate = false;
                ClientState.putBoolean("auto_update", false, false);
                mTvIAutoUpdateDesc.setText(R.string.c0);
                break;
            case R.id.aag:
                if (isAutoUpdate) {
                    return;
                }
                mAutoUpdateAlways.setNextIconVisible(false);
                mAutoUpdateWifi.setNextIconVisible(true);
                mAutoUpdateNever.setNextIconVisible(false);
                isAutoUpdate = true;
                ClientState.putBoolean("auto_update", true, false);
                mTvIAutoUpdateDesc.setText(R.string.c2);
                isAutoUpdateAlways = false;
                ClientState.putBoolean("auto_update_always", false, false);
                break;
            case R.id.aaf:
                // Never is current when both flags are false, so this check mirrors the first
                // branch of bindData.
                if (!isAutoUpdate && !isAutoUpdateAlways) {
                    return;
                }
                mAutoUpdateAlways.setNextIconVisible(false);
                mAutoUpdateWifi.setNextIconVisible(false);
                mAutoUpdateNever.setNextIconVisible(true);
                isAutoUpdate = false;
                ClientState.putBoolean("auto_update", false, false);
                isAutoUpdateAlways = false;
                ClientState.putBoolean("auto_update_always", false, false);
                mTvIAutoUpdateDesc.setText(R.string.c1);
                break;
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void finish() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4468, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // For example, switching from the aag option to always and then back leaves both flags
        // equal to the originals, which gives RESULT_CANCELED.
        if (originalAutoUpdate == isAutoUpdate && originalAutoUpdateAlways == isAutoUpdateAlways) {
            setResult(RESULT_CANCELED);
        } else {
            Intent intent = new Intent();
            intent.putExtra("autoUpdate", isAutoUpdate);
            intent.putExtra("autoUpdateAlways", isAutoUpdateAlways);
            setResult(RESULT_OK, intent);
        }
        // setResult runs before super.finish, which the platform needs so the result reaches the
        // caller.
        super.finish();
    }

    /**
     * The caller receives request code 275 in onActivityResult, with "autoUpdate" and
     * "autoUpdateAlways" extras only when the mode changed.
     */
    public static void start(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 4469, new Class[]{Activity.class}, Void.TYPE).isSupported) {
            return;
        }
        activity.startActivityForResult(new Intent(activity, AutoUpdateSettingActivity.class),
                275);
    }
}
