/*
 * Connects AutoUpdateSettingActivity's three option views and its description text to the
 * activity's fields. Clicks on the three options and on the rs view are sent to onViewClicked. The
 * clickable views are kept so that unbind can remove their listeners and clear the fields. unbind
 * may run only once per binding.
 */
package com.draderix.view.module.setting.activity;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;

import com.draderix.base.widget.SettingView;
import com.draderix.view.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * The binding is built after setContentView, because every lookup requires its id to be present in
 * source.
 */
public class AutoUpdateSettingActivity_ViewBinding implements Unbinder {

    public static ChangeQuickRedirect changeQuickRedirect;
    
    /**
     * These views are kept only so unbind can detach their listeners.
     */
    private View alwaysClickView;
    private View wifiClickView;
    private View neverClickView;
    private View backClickView;
    private AutoUpdateSettingActivity target;

    public AutoUpdateSettingActivity_ViewBinding(AutoUpdateSettingActivity target) {
        // With only an activity given, the window's decor view is the root searched for every id.
        this(target, target.getWindow().getDecorView());
    }

    public AutoUpdateSettingActivity_ViewBinding(final AutoUpdateSettingActivity target, View source) {
        this.target = target;

        View view;
        // Utils.findRequiredView throws if the id is missing; the quoted text names the field and
        // method in that error.
        view = Utils.findRequiredView(source, R.id.aae, "field 'mAutoUpdateAlways' and method 'onViewClicked'");
        target.mAutoUpdateAlways = Utils.castView(view, R.id.aae, "field 'mAutoUpdateAlways'", SettingView.class);
        alwaysClickView = view;
        // The debouncing listener drops repeated clicks in quick succession before they reach
        // onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void doClick(View v) {
                // Each listener checks its own redirect before forwarding the click.
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4471, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.aag, "field 'mAutoUpdateWifi' and method 'onViewClicked'");
        target.mAutoUpdateWifi = Utils.castView(view, R.id.aag, "field 'mAutoUpdateWifi'", SettingView.class);
        wifiClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void doClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4472, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.aaf, "field 'mAutoUpdateNever' and method 'onViewClicked'");
        target.mAutoUpdateNever = Utils.castView(view, R.id.aaf, "field 'mAutoUpdateNever'", SettingView.class);
        neverClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void doClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4473, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                target.onViewClicked(v);
            }
        });
        // The description view is stored in a field only, since it takes no clicks.
        target.mTvIAutoUpdateDesc = Utils.findRequiredViewAsType(source, R.id.a7i, "field 'mTvIAutoUpdateDesc'", AppCompatTextView.class);
        // The rs view gets only a listener, which leads to finish in onViewClicked, so it has no
        // activity field.
        backClickView = Utils.findRequiredView(source, R.id.rs, "method 'onViewClicked'");
        backClickView.setOnClickListener(new DebouncingOnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void doClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4474, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4470, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        AutoUpdateSettingActivity target = this.target;
        // A second unbind throws, because target is cleared on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAutoUpdateAlways = null;
        target.mAutoUpdateWifi = null;
        target.mAutoUpdateNever = null;
        target.mTvIAutoUpdateDesc = null;

        // Removing the listeners drops their references to the activity, since each anonymous
        // listener holds target.
        alwaysClickView.setOnClickListener(null);
        alwaysClickView = null;
        wifiClickView.setOnClickListener(null);
        wifiClickView = null;
        neverClickView.setOnClickListener(null);
        neverClickView = null;
        backClickView.setOnClickListener(null);
        backClickView = null;
    }
}
