/*
 * Renders each DeviceInfo as a row in a BaseQuickAdapter list: an icon chosen by device type, the
 * name with its raw type code, and the model. The first row differs from the rest: it shows view
 * a6y instead of view pu. Clicks on pu go to the adapter's child-click listener.
 */
package com.draderix.view.module.setting.model;

import androidx.appcompat.widget.AppCompatImageView;

import com.draderix.view.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 登录设备adapter
 * */
public class DeviceAdapter extends BaseQuickAdapter<DeviceInfo, BaseViewHolder> {
    public static ChangeQuickRedirect changeQuickRedirect;
    // 登录设备--ios
    private static final int DEVICES_IOS = 1;
    // 登录设备--android
    private static final int DEVICES_ANDROID = 2;
    // 登录设备--浏览器
    private static final int DEVICES_BROWSER = 4;


    public DeviceAdapter(int layoutId, List<DeviceInfo> data) {
        super(layoutId, data);
    }

    @Override
    public void convert(BaseViewHolder helper, DeviceInfo item) {
        if (PatchProxy.proxy(new Object[]{helper, item}, this, changeQuickRedirect, false, 4971, new Class[]{BaseViewHolder.class, DeviceInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        int deviceType = item.getDeviceType();
        int position = helper.getAdapterPosition();
        AppCompatImageView img = helper.getView(R.id.pv);
        // iOS (1) and Android (2) share one icon, and browser (4) gets another. Any other code,
        // such as 3, falls back to a third icon.
        if ((deviceType == DEVICES_IOS) || (deviceType == DEVICES_ANDROID)) {
            img.setImageResource(R.drawable.np);
        } else if (deviceType == DEVICES_BROWSER) {
            img.setImageResource(R.drawable.k9);
        } else {
            img.setImageResource(R.drawable.oj);
        }
        // The numeric type is appended after four dashes, so a device named Pad with type 2 shows
        // as Pad----2.
        helper.setText(R.id.a75, item.getDeviceName() + "----" + item.getDeviceType());
        helper.setText(R.id.a74, item.getDeviceModel());
        // Position 0 hides pu and shows a6y, and every other position does the reverse. This means
        // pu's click listener only takes effect from the second row on.
        helper.setVisible(R.id.pu, position != 0);
        helper.setVisible(R.id.a6y, position == 0 );
        helper.addOnClickListener(R.id.pu);
    }
}
