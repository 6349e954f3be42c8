/*
 * Connects MailSearchActivity's view fields to views in its layout and later releases them.
 * Construction looks up the pager, the tab strip and the close icon, and unbind clears those same
 * fields. Unbind may run at most once per binding.
 */
package com.draderix.view.module.main.activity;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.draderix.view.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import butterknife.internal.Utils;

/**
 * Binding界面
 */
public class MailSearchActivity_ViewBinding implements Unbinder {
    
    public static ChangeQuickRedirect changeQuickRedirect;
    private MailSearchActivity target;
    
    /**
     * Uses the window's decor view as the search root, so the three ids may sit anywhere in the
     * activity's content.
     */
    public MailSearchActivity_ViewBinding(MailSearchActivity target) {
        this(target, target.getWindow().getDecorView());
    }
    
    public MailSearchActivity_ViewBinding(MailSearchActivity target, View source) {
        this.target = target;
        // Each lookup throws if the id is absent or the view is not of the given class; the quoted
        // text names the field in that error.
        target.mViewPager2 = Utils.findRequiredViewAsType(source, R.id.a0h, "field 'mViewPager2'", ViewPager2.class);
        target.mTableLayout = Utils.findRequiredViewAsType(source, R.id.a0g, "field 'mTableLayout'", TabLayout.class);
        target.mIvClose = Utils.findRequiredViewAsType(source, R.id.po, "field 'mIvClose'", AppCompatImageView.class);
    }
    
    @Override
    public void unbind() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3487, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        MailSearchActivity target = this.target;
        // A null target means unbind already ran, so a second call fails instead of silently doing
        // nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.mViewPager2 = null;
            target.mTableLayout = null;
            target.mIvClose = null;
        }
    }
}
