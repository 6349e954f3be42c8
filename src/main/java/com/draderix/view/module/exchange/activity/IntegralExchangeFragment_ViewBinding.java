/*
 * Wires the clickable views of an IntegralExchangeFragment to its onViewClicked method, and later
 * undoes that wiring. The constructor looks up two required views under the given root and keeps
 * them. It gives each one a debounced click listener that forwards the tapped view. unbind removes
 * those listeners and drops all references. It may run only once per binding.
 */
package com.draderix.view.module.exchange.activity;

import android.view.View;

import butterknife.Unbinder;

import com.draderix.view.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class IntegralExchangeFragment_ViewBinding implements Unbinder {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Null after unbind; unbind uses this to detect a second call.
     */
    private IntegralExchangeFragment target;
    private View target_view1;
    private View target_view2;

    public IntegralExchangeFragment_ViewBinding(final IntegralExchangeFragment target, View source) {
        this.target = target;
        // Throws IllegalStateException naming the method if the layout lacks this view, so a
        // layout change fails at bind time rather than on click.
        View view = Utils.findRequiredView(source, R.id.ne, "method 'onViewClicked'");
        this.target_view1 = view;
        // The debouncing listener ignores a tap that arrives before it re-enables, so a fast
        // double tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void doClick(View v) {
                if (!PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1294,
                        new Class[]{View.class}, void.class).isSupported) {
                    target.onViewClicked(v);
                }
            }
        });
        // Same handler as the first view; onViewClicked tells the two apart by view id.
        View view2 = Utils.findRequiredView(source, R.id.aar, "method 'onViewClicked'");
        this.target_view2 = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void doClick(View v) {
                if (!PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1295,
                        new Class[]{View.class}, void.class).isSupported) {
                    target.onViewClicked(v);
                }
            }
        });
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1293, new Class[0], void.class).isSupported) {
            return;
        } else if (this.target != null) {
            this.target = null;
            this.target_view1.setOnClickListener(null);
            this.target_view1 = null;
            this.target_view2.setOnClickListener(null);
            this.target_view2 = null;
        } else {
            // A second unbind lands here because target was nulled by the first.
            throw new IllegalStateException("Bindings already cleared.");
        }
    }
}
