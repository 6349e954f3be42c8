/*
 * Looks up the RecyclerView for HonoraryProductManagerActivity and clears that reference again on
 * unbind.
 */
package com.draderix.view.module.mine.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.draderix.view.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import butterknife.internal.Utils;

public class HonoraryProductManagerActivity_ViewBinding implements Unbinder {
    public static ChangeQuickRedirect changeQuickRedirect;
    private HonoraryProductManagerActivity target;

    public HonoraryProductManagerActivity_ViewBinding(HonoraryProductManagerActivity target) {
        // With no explicit root, views are searched under the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    public HonoraryProductManagerActivity_ViewBinding(HonoraryProductManagerActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if R.id.za is absent or of another type, and names the
        // field in its message.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.za, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3738, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        HonoraryProductManagerActivity target = this.target;
        // A second unbind finds target null and throws, so each binding can be cleared only once.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mRecyclerView = null;
    }
}
