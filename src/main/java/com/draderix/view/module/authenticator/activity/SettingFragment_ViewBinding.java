/*
 * Connects SettingFragment's two SettingView fields to the views with ids aaz and abs, and sends
 * clicks on either one to onViewClicked. It keeps its own references to both views so that unbind
 * can remove their listeners. unbind then nulls the fields and references, and throws if called a
 * second time. Each lookup fails at once, with an exception naming the field, when its id is
 * missing or the view has another type.
 */
package com.draderix.view.module.authenticator.activity;

import android.view.View;

import butterknife.Unbinder;

import com.draderix.base.widget.SettingView;
import com.draderix.view.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SettingFragment_ViewBinding implements Unbinder {
    public static ChangeQuickRedirect changeQuickRedirect;
    private SettingFragment target;

    /**
     * Kept only so that unbind can detach the click listeners from these views.
     */
    private View viewHelpCenter;
    private View viewStorage;

    public SettingFragment_ViewBinding(SettingFragment target, View source) {
        this.target = target;

        View view = Utils.findRequiredView(source, R.id.aaz, "field 'mHelpCenter' and method 'onViewClicked'");
        target.mHelpCenter = Utils.castView(view, R.id.aaz, "field 'mHelpCenter'", SettingView.class);
        viewHelpCenter = view;
        // ButterKnife's DebouncingOnClickListener drops clicks that arrive before the previous one
        // has been handled, so a quick double tap opens the page only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void doClick(View clicked) {
                if (PatchProxy.proxy(new Object[]{clicked}, this, changeQuickRedirect, false, 590,
                        new Class[]{View.class}, void.class).isSupported) {
                    return;
                }
                // The clicked view is passed through unchanged, so onViewClicked can tell the two
                // rows apart by id.
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.abs, "field 'mStorage' and method 'onViewClicked'");
        target.mStorage = Utils.castView(view, R.id.abs, "field 'mStorage'", SettingView.class);
        viewStorage = view;
        // Same wiring as the help center row; both listeners call the one handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void doClick(View clicked) {
                if (PatchProxy.proxy(new Object[]{clicked}, this, changeQuickRedirect, false, 591,
                        new Class[]{View.class}, void.class).isSupported) {
                    return;
                }
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 589, new Class[0], void.class).isSupported) {
            return;
        }
        SettingFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mHelpCenter = null;
        target.mStorage = null;

        // Removing the listeners stops later clicks from reaching a fragment whose fields are
        // already null; the anonymous listeners also hold a reference to target.
        viewHelpCenter.setOnClickListener(null);
        viewHelpCenter = null;
        viewStorage.setOnClickListener(null);
        viewStorage = null;
    }
}
