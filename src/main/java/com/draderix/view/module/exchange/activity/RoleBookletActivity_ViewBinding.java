/*
 * Connects the add-role button in the activity's layout to RoleBookletActivity.onViewClicked
 * through a debouncing click listener, and undoes that link on unbind. The one-argument
 * constructor searches the activity's whole decor view, so the content view must already be set,
 * and findRequiredView fails when the button is missing.
 */
package com.draderix.view.module.exchange.activity;

import android.view.View;

import butterknife.Unbinder;

import com.draderix.view.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RoleBookletActivity_ViewBinding implements Unbinder {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set to null by unbind, so a second unbind finds it null and throws.
     */
    private RoleBookletActivity target;

    private View viewClicked;

    public RoleBookletActivity_ViewBinding(RoleBookletActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public RoleBookletActivity_ViewBinding(final RoleBookletActivity target, View source) {
        this.target = target;
        View view;
        view = Utils.findRequiredView(source, R.id.add_role_btn, "method 'onViewClicked'");
        viewClicked = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void doClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1344, new Class[]{View.class}, void.class).isSupported) {
                    return;
                }
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1343, new Class[0], void.class).isSupported) {
            return;
        }
        RoleBookletActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Dropping the listener also drops the anonymous listener's captured reference to the
        // activity.
        viewClicked.setOnClickListener(null);
        viewClicked = null;
    }
}
