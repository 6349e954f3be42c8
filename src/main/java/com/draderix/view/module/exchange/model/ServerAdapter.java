/*
 * Shows a Server as a selectable row with its name and a pc or pf icon, chosen by getIsChoose.
 */
package com.draderix.view.module.exchange.model;

import android.content.Context;
import android.view.View;

import com.draderix.view.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;

import unnamed.BaseListAdapter;
import unnamed.ViewHolder;

public class ServerAdapter extends BaseListAdapter<Server> {
    public static ChangeQuickRedirect changeQuickRedirect;

    public ServerAdapter(Context context, List<Server> list, int layoutResId) {
        super(context, list, layoutResId);
    }

    @Override
    public void getViewItem(ViewHolder holder, Server server, int position) {
        if (PatchProxy.proxy(new Object[]{holder, server, new Integer(position)}, this, changeQuickRedirect, false, 1378, new Class[]{ViewHolder.class, Server.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Hides pz and a7k, the same ids GoodsAdapter fills with a picture and a points label,
        // leaving only the name and the selection icon.
        holder.setVisibility(R.id.pz, View.GONE);
        holder.setVisibility(R.id.a7k, View.GONE);
        holder.setText(R.id.a7g, server.getServerName());
        // Both branches set the icon, so a reused row never keeps the previous server's state.
        if (server.getIsChoose()) {
            holder.setImageResource(R.id.qn, R.drawable.pc);
        } else {
            holder.setImageResource(R.id.qn, R.drawable.pf);
        }
    }
}
