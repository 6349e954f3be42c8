/*
 * Binds a list of mailbox entries to rows through BaseQuickAdapter, putting each entry's icon and
 * name into the row's MailboxIconView.
 */
package com.draderix.view.module.common.adapter;

import com.draderix.base.widget.MailboxIconView;
import com.draderix.view.R;

import java.util.List;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class SelectMailAdapter extends BaseQuickAdapter<SelectMailAdapter.MailBox, BaseViewHolder> {

    public SelectMailAdapter(int layoutResId, List<MailBox> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(BaseViewHolder helper, MailBox mail) {
        MailboxIconView mailboxIconView = helper.getView(R.id.ab6);
        // Rows whose layout lacks this view are left as they are instead of failing.
        if (mailboxIconView != null) {
            mailboxIconView.setMailIcon(mail.iconResId);
            mailboxIconView.setMailName(mail.name);
        }
    }

    public static class MailBox {
        public int iconResId;
        public String name;
        /**
         * Carried with each entry but not shown by this adapter.
         */
        public String host;
    }
}
