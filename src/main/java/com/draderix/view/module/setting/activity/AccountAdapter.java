/*
 * Lists user accounts by name and marks the row of the signed-in account.
 */
package com.draderix.view.module.setting.activity;

import android.content.Context;

import com.draderix.view.R;
import com.draderix.view.app.AppContext;
import com.draderix.view.model.dao.User;

import java.util.List;

import unnamed.BaseListAdapter;
import unnamed.ViewHolder;

public class AccountAdapter extends BaseListAdapter<User> {

    public AccountAdapter(Context context, List<User> list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    public void getViewItem(ViewHolder holder, User user, int position) {
        // Marks the row whose mail address equals the current user's, but only when the list holds
        // more than one account, so a single account is never marked. The current user's address
        // must be non-null, since equals is called on it.
        String currentMailAddress = AppContext.getInstance().getCurrentUser().getMailAddress();
        if (getCount() > 1 && currentMailAddress.equals(user.getMailAddress())) {
            holder.setVisible(R.id.b5, true);
        } else {
            holder.setVisible(R.id.b5, false);
        }
        holder.setText(R.id.at, user.getAccount());
    }
}
