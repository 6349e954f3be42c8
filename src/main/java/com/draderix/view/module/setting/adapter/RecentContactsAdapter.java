/*
 * Binds each recent Contact into one row of layout fk, showing the display name and the email
 * address.
 */
package com.draderix.view.module.setting.adapter;

import com.draderix.view.R;
import com.draderix.view.model.dao.Contact;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;

import unnamed.BaseRecyclerAdapter;
import unnamed.RecyclerViewHolder;

/**
 * 近期联系人
 * */
public class RecentContactsAdapter extends BaseRecyclerAdapter<Contact>
{
    public static ChangeQuickRedirect changeQuickRedirect;
    public RecentContactsAdapter( List<Contact> data )
    {
        super(data, R.layout.fk);
    }

    @Override
    public void onBind(RecyclerViewHolder viewHolder, Contact item, int position) {
        if (PatchProxy.proxy(new Object[]{viewHolder, item, new Integer(position)}, this, changeQuickRedirect, false, 4970, new Class[]{RecyclerViewHolder.class, Contact.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        viewHolder.setText(R.id.oj, item.getDisplayName());
        viewHolder.setText(R.id.og, item.getEmailAddress());
        // The separator view oh shows on every row except the last. For example, with 3 items rows
        // 0 and 1 show it and row 2 hides it.
        viewHolder.setVisible(R.id.oh, position + 1 < getItemCount());
    }
}
