/*
 * Fills message-center rows with fixed content. The String item is never read, so every row shows
 * the same title, the same body and the current time.
 */
package com.draderix.view.module.mine.adapter;

import com.draderix.view.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;

import unnamed.DateFormatter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class MessageCenterAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public static ChangeQuickRedirect changeQuickRedirect;

    public MessageCenterAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(BaseViewHolder helper, String item) {
        if (PatchProxy.proxy(new Object[]{helper, item}, this, changeQuickRedirect, false, 3796, new Class[]{BaseViewHolder.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // The time is taken when the row is bound, not from the item, so it changes whenever a row
        // is rebound.
        String date = DateFormatter.format(System.currentTimeMillis(), "MM-dd HH:mm");
        helper.setText(R.id.a99, "活动通知消息");
        helper.setText(R.id.a97, date);
        helper.setText(R.id.a6w, "您参加了新的活动（神武四新年酷潮活动），请及时查看");
        // Registers fm so a tap on it reaches the adapter's child-click listener with the row
        // position.
        helper.addOnClickListener(R.id.fm);
    }
}
