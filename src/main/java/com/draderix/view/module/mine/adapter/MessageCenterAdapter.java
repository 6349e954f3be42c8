package com.draderix.view.module.mine.adapter;

import com.draderix.view.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;

import unnamed.DateFormatter;
import unnamed.Qh;
import unnamed.Th;

public class MessageCenterAdapter extends Qh<String, Th> {
    public static ChangeQuickRedirect changeQuickRedirect;

    public MessageCenterAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(Th helper, String item) {
        if (PatchProxy.proxy(new Object[]{helper, item}, this, changeQuickRedirect, false, 3796, new Class[]{Th.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // The time shown is read when the row is bound, not from item, so it moves forward each
        // time the row is rebound.
        String date = DateFormatter.format(System.currentTimeMillis(), "MM-dd HH:mm");
        helper.a(R.id.a99, "活动通知消息");
        helper.a(R.id.a97, date);
        helper.a(R.id.a6w, "您参加了新的活动（神武四新年酷潮活动），请及时查看");
        helper.a(R.id.fm);
    }
}
