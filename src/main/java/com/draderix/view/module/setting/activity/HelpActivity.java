/*
 * Help center screen with a common-problems entry and a switch for shake detection. The switch
 * state is persisted under "isshake" as 1 or 0 and mirrored by starting or stopping the app's
 * shake detector. A broadcast receiver, registered in bindData and unregistered in onDestroy,
 * turns the switch off when the close-shake action arrives. HelpActivity_ViewBinding fills the
 * view fields and routes clicks to onViewClicked.
 */
package com.draderix.view.module.setting.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.draderix.base.widget.SettingView;
import com.draderix.view.R;
import com.draderix.view.app.AppContext;

import unnamed.BroadcastUtils;
import unnamed.ClientState;
import unnamed.TitleBarActivity2;

/**
 * Describe:帮助中心
 */

public class HelpActivity extends TitleBarActivity2 implements SettingView.ClickListener {
    SettingView mCommonProblem;
    SettingView mShake;
    /**
     * On the close-shake action, stores 0 and unchecks the switch with the listener detached, so
     * onClick(SettingView, boolean) does not run for this change.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.draderix.view.broadcast.ACTION_CLOSE_SHAKE".equals(intent.getAction())) {
                ClientState.put("isshake", 0, false);
                mShake.setClickListener(null);
                mShake.setChecked(false);
                mShake.setClickListener(HelpActivity.this);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b1);
        setSwipeBackEnable(true);
    }

    @Override
    public void bindData() {
        super.bindData();
        registerBroadCast();
        initSwitchButton();
    }

    private void initSwitchButton() {
        // Any stored value other than 1, including the default 0, shows the switch off.
        if (1 == ClientState.get("isshake", 0, false)) {
            mShake.setChecked(true);
        } else {
            mShake.setChecked(false);
        }
    }

    @Override
    public void setListener() {
        super.setListener();
        mShake.setClickListener(this);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void initTitle() {
        setTitle("帮助中心");
        setLeftImage(R.drawable.iz);
    }

    public static void startToMe(Context context) {
        context.startActivity(new Intent(context, HelpActivity.class));
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.aal:
                // Common problems open the about-product screen with argument 4.
                AboutProductActivity.startToMe(this, 4);
                break;
            case R.id.rs:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(SettingView settingView, boolean checked) {
        // Start and stop failures are printed and swallowed, so "isshake" is still written to
        // match the switch.
        if (checked) {
            try {
                AppContext.getInstance().shakeDetector.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
            ClientState.put("isshake", 1, false);
        } else {
            try {
                AppContext.getInstance().shakeDetector.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            ClientState.put("isshake", 0, false);

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (broadcastReceiver != null)
            BroadcastUtils.unregister(this, broadcastReceiver);
    }

    public void registerBroadCast() {
        BroadcastUtils.register(this, broadcastReceiver, "com.draderix.view.broadcast.ACTION_CLOSE_SHAKE");
    }
}
