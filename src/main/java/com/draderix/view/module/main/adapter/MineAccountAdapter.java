/*
 * Lists the stored User accounts. Each row shows the account in a1q and, on the row whose mail
 * address equals the current user's, a marker text (string fy in color hn) in a1s.
 */
package com.draderix.view.module.main.adapter;

import android.content.Context;

import com.draderix.view.R;
import com.draderix.view.app.AppContext;
import com.draderix.view.model.dao.User;

import java.util.List;

import unnamed.BaseListAdapter;
import unnamed.ViewHolder;

public class MineAccountAdapter extends BaseListAdapter<User> {
    private Context mContext;

    public MineAccountAdapter(Context context, List<User> data, int itemLayoutId) {
        super(context, data, itemLayoutId);
        mContext = context;
    }

    @Override
    public void getViewItem(ViewHolder holder, User user, int position) {
        // Read on every bind; the current user's mail address must be non-null for the equals call
        // below.
        String currentAccount = AppContext.getInstance().getCurrentUser().getMailAddress();
        holder.setTextColor(R.id.a1s, context.getResources().getColor(R.color.hn));
        holder.setTextRes(R.id.a1s, R.string.fy);
        // The marker is hidden whenever only one account is listed, even on the current account's
        // row.
        holder.setVisible(R.id.a1s, (getCount() > 1) && currentAccount.equals(user.getMailAddress()));
        holder.setText(R.id.a1q, user.getAccount());
    }
}
