/*
 * Binds HelpCenterFragment's RecyclerView field from the inflated layout and clears it again on
 * unbind. The constructor fails at once if the view with id za is missing or is not a
 * RecyclerView. unbind may run only once, because a second call finds target null and throws.
 */
package com.draderix.view.module.authenticator.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.draderix.view.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import butterknife.internal.Utils;

public class HelpCenterFragment_ViewBinding implements Unbinder {
    public static ChangeQuickRedirect changeQuickRedirect;
    private HelpCenterFragment target;

    public HelpCenterFragment_ViewBinding(HelpCenterFragment target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.za, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 570, new Class[0], void.class).isSupported) {
            return;
        }
        HelpCenterFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the field is what lets the null check above reject any repeated
        // unbind.
        this.target = null;

        target.mRecyclerView = null;
    }
}
