/*
 * Lets the user pick one of three image-loading modes (LOAD_ALWAYS, LOAD_WIFI_ONLY, LOAD_NEVER)
 * and reports the choice back to the activity that opened it. start passes the current mode in the
 * "loadType" extra, and bindData marks the matching row and sets its description. onViewClicked
 * switches rows, updates selectType and writes it to ClientState under "img_load_type" at once.
 * finish compares selectType with originalType, the mode captured at open, to choose the result.
 * Most methods first ask the Robust PatchProxy whether a hot patch handles the call and, if so,
 * return without running their body.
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

public class ImgLoadSettingActivity extends TitleBarActivity2 {

    /**
     * These are the mode values kept in selectType, passed in the "loadType" extra and persisted
     * under "img_load_type"; bindData and onViewClicked switch on exactly these three numbers.
     */
    public final static int LOAD_ALWAYS = 0;
    public final static int LOAD_WIFI_ONLY = 1;
    public final static int LOAD_NEVER = 2;
    public static ChangeQuickRedirect changeQuickRedirect;

    SettingView mLoadAlways;
    SettingView mLoadWifi;
    SettingView mLoadNever;
    AppCompatTextView mTvImageLoadDesc;

    /**
     * This is the mode now shown. Each row click writes it to ClientState straight away, while
     * finish reports it only if it differs from originalType.
     */
    private int selectType = LOAD_ALWAYS;
    private int originalType;

    /**
     * Sets the marker on all three rows and the description text in one step, so callers pass
     * exactly one true flag together with that mode's string resource.
     */
    private void select(boolean always, boolean wifiOnly, boolean never, int descRes) {
        if (PatchProxy.proxy(new Object[]{new Byte(always ? (byte) 1 : (byte) 0), new Byte(wifiOnly ? (byte) 1 : (byte) 0), new Byte(never ? (byte) 1 : (byte) 0), descRes}, this, changeQuickRedirect, false, 4566, new Class[]{boolean.class, boolean.class, boolean.class, int.class}, Void.TYPE).isSupported) {
            return;
        }
        mLoadAlways.setNextIconVisible(always);
        mLoadWifi.setNextIconVisible(wifiOnly);
        mLoadNever.setNextIconVisible(never);
        mTvImageLoadDesc.setText(descRes);
    }

    /**
     * Maps a mode to a string resource. 0 and 1 each get their own string; any other value,
     * including LOAD_NEVER or an out-of-range number, falls to the default string.
     */
    public static int getSelectType(int type) {
        switch (type) {
            case LOAD_ALWAYS:
                return R.string.ih;
            case LOAD_WIFI_ONLY:
                return R.string.ir;
            default:
                return R.string.ip;
        }
    }

    /**
     * Launches with request code 0x111 (273). The caller reads the "loadType" extra from the
     * result that finish sets.
     */
    public static void start(Activity activity, int type) {
        if (PatchProxy.proxy(new Object[]{activity, type}, null, changeQuickRedirect, true, 4568, new Class[]{Activity.class, int.class}, Void.TYPE).isSupported) {
            return;
        }
        Intent intent = new Intent(activity, ImgLoadSettingActivity.class);
        intent.putExtra("loadType", type);
        activity.startActivityForResult(intent, 0x111);
    }

    @Override
    public void bindData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4563, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.bindData();
        // A missing extra defaults to LOAD_ALWAYS. originalType keeps this starting value so that
        // finish can tell whether the user changed it.
        selectType = getIntent().getIntExtra("loadType", LOAD_ALWAYS);
        originalType = selectType;
        // Only the starting row's marker is turned on here. A value outside 0 to 2 matches no
        // case, so no row is marked and the description is not set.
        switch (selectType) {
            case LOAD_ALWAYS:
                mLoadAlways.setNextIconVisible(true);
                mTvImageLoadDesc.setText(R.string.ii);
                break;
            case LOAD_WIFI_ONLY:
                mLoadWifi.setNextIconVisible(true);
                mTvImageLoadDesc.setText(R.string.is);
                break;
            case LOAD_NEVER:
                mLoadNever.setNextIconVisible(true);
                mTvImageLoadDesc.setText(R.string.iq);
                break;
        }
    }

    @Override
    public void initTitle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4564, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        setTitle("加载邮件图片");
        setLeftImage(R.drawable.iz);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 4562, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b4);
        setSwipeBackEnable(true);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void finish() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4567, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Example: the screen opens with 1, and the user taps the R.id.ab1 row and then the
        // R.id.ab4 row. selectType is back to 1, so the result is RESULT_CANCELED with no data,
        // even though ClientState was written twice.
        if(originalType==selectType){
            setResult(RESULT_CANCELED);
        }else{
            Intent intent=new Intent();
            intent.putExtra("loadType", selectType);
            setResult(RESULT_OK,intent);
        }
        super.finish();
    }

    public void onViewClicked(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 4565, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // Tapping the row that is already selected returns early and touches neither the markers
        // nor ClientState. Any other row updates the UI, then selectType, then persists it.
        switch (view.getId()) {
            case R.id.rs:
                finish();
                break;
            case R.id.ab1:
                if (selectType == LOAD_ALWAYS)
                    return;
                select(true, false, false, R.string.ii);
                selectType = LOAD_ALWAYS;
                ClientState.putInt("img_load_type", selectType, false);
                break;
            case R.id.ab4:
                if (selectType == LOAD_WIFI_ONLY)
                    return;
                select(false, true, false, R.string.is);
                selectType = LOAD_WIFI_ONLY;
                ClientState.putInt("img_load_type", selectType, false);
                break;
            case R.id.ab3:
                if (selectType == LOAD_NEVER)
                    return;
                select(false, false, true, R.string.iq);
                selectType = LOAD_NEVER;
                ClientState.putInt("img_load_type", selectType, false);
                break;
        }
    }
}
