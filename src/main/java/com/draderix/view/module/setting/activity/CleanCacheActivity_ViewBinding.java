/*
 * Binds CleanCacheActivity's clean-cache row into mCleanCache and sends clicks on that row and on
 * the title-bar back button to onViewClicked, which tells them apart by view id. The two views are
 * kept here so unbind can remove their listeners; unbind reverses both steps and refuses to run
 * twice.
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

public class CleanCacheActivity_ViewBinding implements Unbinder {
    private CleanCacheActivity target;
    private View cleanView;
    private View backView;
    public static ChangeQuickRedirect changeQuickRedirect;

    public CleanCacheActivity_ViewBinding(CleanCacheActivity target) {
        // Uses the decor view as the lookup root, so the content layout must already be in place.
        this(target, target.getWindow().getDecorView());
    }

    public CleanCacheActivity_ViewBinding(final CleanCacheActivity target, View source) {
        this.target = target;

        View view;
        // Throws with this description if the layout lacks the row; castView throws if the view is
        // not a SettingView.
        view = Utils.findRequiredView(source, R.id.aai, "field 'mCleanCache' and method 'onViewClicked'");
        target.mCleanCache = Utils.castView(view, R.id.aai, "field 'mCleanCache'", SettingView.class);
        cleanView = view;
        // Debouncing ignores a second tap that comes too soon after the first, which helps keep a
        // quick double tap from opening two confirm dialogs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void doClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4502, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rs, "method 'onViewClicked'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void doClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4503, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4501, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        CleanCacheActivity target = this.target;
        // target is nulled before the views, so a second call throws here rather than
        // dereferencing the already-cleared cleanView.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, onResume or the clean-finished callback would throw on mCleanCache, so
        // unbinding must follow the activity's last use of the row.
        target.mCleanCache = null;

        cleanView.setOnClickListener(null);
        cleanView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
