/*
 * Renders each Role in a BaseQuickAdapter list, showing its server name, its role id as text and
 * an icon marking the default role. Taps on the delete button are routed to the adapter's
 * child-click listener.
 */
package com.draderix.view.module.exchange.model;

import com.draderix.view.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class RoleAdapter extends BaseQuickAdapter<Role, BaseViewHolder> {

    public static ChangeQuickRedirect changeQuickRedirect;

    public RoleAdapter(int layoutResId, List<Role> list) {
        super(layoutResId, list);
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, Role role) {
        if (PatchProxy.proxy(new Object[]{baseViewHolder, role}, this, changeQuickRedirect, false, 1375, new Class[]{BaseViewHolder.class, Role.class}, Void.TYPE).isSupported) {
            return;
        }
        baseViewHolder.setText(R.id.a7u, role.getServerName());
        // The id is turned into a String so setText shows the number rather than treating an int
        // as a string resource id.
        baseViewHolder.setText(R.id.a8f, String.valueOf(role.getRoleId()));
        baseViewHolder.setImageResource(R.id.qn, role.isDefault() ? R.drawable.o2 : R.drawable.lj);
        // Registers the delete button so its taps reach OnItemChildClickListener along with the
        // row position.
        baseViewHolder.addOnClickListener(R.id.role_delete_btn);
    }

}
