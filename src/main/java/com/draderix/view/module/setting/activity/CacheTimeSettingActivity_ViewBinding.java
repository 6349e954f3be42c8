/*
 * Wires CacheTimeSettingActivity to its layout: it looks up the four day-option rows and the
 * title-bar back button under a root view, stores the rows into the activity's fields, and routes
 * clicks on all five views to onViewClicked, where the view id picks the action. Each view it
 * finds is also kept here so unbind can detach its listener and drop the reference. bindData reads
 * the fields this constructor sets, so the binding has to be made before bindData runs.
 */
package com.draderix.view.module.setting.activity;

import android.view.View;

import butterknife.Unbinder;

import com.draderix.base.widget.SettingView;
import com.draderix.view.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CacheTimeSettingActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a second unbind then sees null and throws.
     */
    private CacheTimeSettingActivity target;
    private View doNotCleanView;
    private View threeDaysView;
    private View tenDaysView;
    private View thirtyDaysView;
    /**
     * The back button is kept only so its listener can be cleared; no activity field receives it.
     */
    private View backView;
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Searches from the window's decor view, so the content layout must already be set, as
     * onCreate does with setContentView.
     */
    public CacheTimeSettingActivity_ViewBinding(CacheTimeSettingActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public CacheTimeSettingActivity_ViewBinding(final CacheTimeSettingActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is not found under source, and this text goes into
        // that error message; castView then requires the view to be a SettingView.
        view = Utils.findRequiredView(source, R.id.aap, "field 'mDoNotCleanAttachments' and method 'onViewClicked'");
        target.mDoNotCleanAttachments = Utils.castView(view, R.id.aap, "field 'mDoNotCleanAttachments'", SettingView.class);
        doNotCleanView = view;
        // DebouncingOnClickListener ignores a click that follows another too closely. The clicked
        // view is passed on unchanged, so onViewClicked tells the rows apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void doClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4483, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.aa7, "field 'm3DaysAgo' and method 'onViewClicked'");
        target.m3DaysAgo = Utils.castView(view, R.id.aa7, "field 'm3DaysAgo'", SettingView.class);
        threeDaysView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void doClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4484, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.aa5, "field 'm10DaysAgo' and method 'onViewClicked'");
        target.m10DaysAgo = Utils.castView(view, R.id.aa5, "field 'm10DaysAgo'", SettingView.class);
        tenDaysView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void doClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4485, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.aa6, "field 'm30DaysAgo' and method 'onViewClicked'");
        target.m30DaysAgo = Utils.castView(view, R.id.aa6, "field 'm30DaysAgo'", SettingView.class);
        thirtyDaysView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void doClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4486, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                target.onViewClicked(v);
            }
        });
        // Only a listener is attached here; there is no activity field to fill.
        view = Utils.findRequiredView(source, R.id.rs, "method 'onViewClicked'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void doClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4487, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4482, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // target is cleared before anything else, so a repeated unbind fails here with a clear
        // message instead of reaching the already-nulled views.
        CacheTimeSettingActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Once these fields are null, later use of the rows in the activity, such as a call to
        // select, would throw, so unbind has to come after the activity's last use of them.
        target.mDoNotCleanAttachments = null;
        target.m3DaysAgo = null;
        target.m10DaysAgo = null;
        target.m30DaysAgo = null;

        // Removing the listeners stops clicks from reaching the activity after unbinding.
        doNotCleanView.setOnClickListener(null);
        doNotCleanView = null;
        threeDaysView.setOnClickListener(null);
        threeDaysView = null;
        tenDaysView.setOnClickListener(null);
        tenDaysView = null;
        thirtyDaysView.setOnClickListener(null);
        thirtyDaysView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
