/*
 * Lets the user choose how old cached attachments must be before they are cleaned: never, 3, 10 or
 * 30 days. bindData reads the value stored under "cache_time" and marks the matching row. Each row
 * click goes through onViewClicked to select, which moves the mark and writes the new value at
 * once. finish compares the value read on entry with the last choice and reports any change back
 * to the screen that opened this one through start.
 */
package com.draderix.view.module.setting.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.draderix.base.widget.SettingView;
import com.draderix.view.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import unnamed.ClientState;
import unnamed.TitleBarActivity2;

public class CacheTimeSettingActivity extends TitleBarActivity2 {
    /**
     * Value read in bindData and kept unchanged afterwards; finish compares it with selectedType
     * to pick the result code.
     */
    private int originalType;
    /**
     * Day count of the row currently marked: 0 for do-not-clean, otherwise 3, 10 or 30 once a row
     * has been tapped.
     */
    private int selectedType;
    /**
     * Checked at the top of each method: when PatchProxy reports the call as supported, the method
     * returns without running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    SettingView     mDoNotCleanAttachments;
    SettingView     m3DaysAgo;
    SettingView     m10DaysAgo;
    SettingView     m30DaysAgo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 4475, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.af);
        setSwipeBackEnable(true);
    }

    @Override
    public void initTitle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4477, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        setTitle("定期清除附件缓存");
        setLeftImage(R.drawable.iz);
    }

    @Override
    public void bindData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4476, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.bindData();

        // Both fields start equal, so finish reports no change until a different row is picked. A
        // stored value such as 7 marks the do-not-clean row but leaves both fields at 7, so any
        // row tap, even do-not-clean, then counts as a change.
        originalType = selectedType = ClientState.getInt("cache_time", 0, false);
        // Any value other than 3, 10 or 30 counts as "do not clean"
        switch(originalType) {
            default: {
                mDoNotCleanAttachments.setNextIconVisible(true);
                break;
            }
            case 3: {
                m3DaysAgo.setNextIconVisible(true);
                break;
            }
            case 10: {
                m10DaysAgo.setNextIconVisible(true);
                break;
            }
            case 30: {
                m30DaysAgo.setNextIconVisible(true);
                break;
            }
        }
    }

    /**
     * Callers in onViewClicked pass exactly one true flag, so one row ends up marked and the rest
     * are cleared.
     */
    private void select(boolean doNotCleanChecked, boolean threeDaysCheckd, boolean tenDaysChecked, boolean thirtyDaysChecked, int cacheTime) {
        if (PatchProxy.proxy(new Object[]{new Byte(doNotCleanChecked ? (byte) 1 : (byte) 0), new Byte(threeDaysCheckd ? (byte) 1 : (byte) 0), new Byte(tenDaysChecked ? (byte) 1 : (byte) 0), new Byte(thirtyDaysChecked ? (byte) 1 : (byte) 0), new Integer(cacheTime)}, this, changeQuickRedirect, false, 4479, new Class[]{Boolean.TYPE, Boolean.TYPE, Boolean.TYPE, Boolean.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        mDoNotCleanAttachments.setNextIconVisible(doNotCleanChecked);
        m3DaysAgo.setNextIconVisible(threeDaysCheckd);
        m10DaysAgo.setNextIconVisible(tenDaysChecked);
        m30DaysAgo.setNextIconVisible(thirtyDaysChecked);

        selectedType = cacheTime;

        // Persisted immediately, before the screen closes; finish only decides what the caller is
        // told, so the stored value changes even when the result is RESULT_CANCELED.
        ClientState.putInt("cache_time", cacheTime, false);

    }

    @Override
    public void onClick(View v) {

    }

    public static void start(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 4481, new Class[]{Activity.class}, Void.TYPE).isSupported) {
            return;
        }
        // 276 is the request code; the opener's onActivityResult gets RESULT_OK with the extra
        // "cacheTime" only when the choice changed.
        activity.startActivityForResult(new Intent(activity, CacheTimeSettingActivity.class), 276);
    }

    public void onViewClicked(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 4478, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // Each row returns early if it is already selected, so re-tapping the marked row neither
        // redraws the marks nor rewrites storage.
        switch (view.getId()) {
            case R.id.rs:
                finish();
                break;
            case R.id.aap:
                if (selectedType == 0)
                    return;
                select(true, false, false, false, 0);
                break;
            case R.id.aa7:
                if (selectedType == 3)
                    return;
                select(false, true, false, false, 3);
                break;
            case R.id.aa5:
                if (selectedType == 10)
                    return;
                select(false, false, true, false, 10);
                break;
            case R.id.aa6:
                if (selectedType == 30)
                    return;
                select(false, false, false, true, 30);
                break;
        }
    }

    @Override
    public void finish() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4480, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        // Example: stored 10, the user taps 3 and then 10 again; selectedType ends at 10, equal to
        // originalType, so the result is RESULT_CANCELED even though storage was written twice.
        if (originalType == selectedType) {
            setResult(RESULT_CANCELED);
        } else {
            Intent intent = new Intent();
            intent.putExtra("cacheTime", selectedType);
            setResult(RESULT_OK, intent);
        }

        super.finish();
    }


}
