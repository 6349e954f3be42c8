/*
 * Binds the transition screen's two setting rows and a third clickable view. It finds aav and abi
 * under the root, casts each to SettingView and stores them in the activity's mFirst and mSecond.
 * Debounced listeners on those rows and on rs all forward to onViewClicked, which tells them apart
 * by view id. unbind clears the fields and the listeners, and a second call throws.
 */
package com.draderix.view.module.mine.activity;

import android.view.View;

import butterknife.Unbinder;

import com.draderix.base.widget.SettingView;
import com.draderix.view.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class TransitionActivity_ViewBinding implements Unbinder {
    public static ChangeQuickRedirect changeQuickRedirect;

    private TransitionActivity target;

    /**
     * These keep their own references to the clicked views, so unbind can still detach the
     * listeners after the activity fields are nulled.
     */
    private View firstClickView;
    private View secondClickView;
    private View rsView;

    public TransitionActivity_ViewBinding(TransitionActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public TransitionActivity_ViewBinding(final TransitionActivity target, View source) {
        this.target = target;

        View firstView;
        // The description string is used in the exception message if aav is missing from source.
        firstView = Utils.findRequiredView(source, R.id.aav, "field 'mFirst' and method 'onViewClicked'");
        // castView throws if the view is not a SettingView; the same view object serves as both
        // the field and the click target.
        target.mFirst = Utils.castView(firstView, R.id.aav, "field 'mFirst'", SettingView.class);
        firstClickView = firstView;
        firstView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                if (PatchProxy.proxy(new Object[]{p0}, this, changeQuickRedirect, false, 3792, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                target.onViewClicked(p0);
            }
        });
        View secondView;
        secondView = Utils.findRequiredView(source, R.id.abi, "field 'mSecond' and method 'onViewClicked'");
        target.mSecond = Utils.castView(secondView, R.id.abi, "field 'mSecond'", SettingView.class);
        secondClickView = secondView;
        secondView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                if (PatchProxy.proxy(new Object[]{p0}, this, changeQuickRedirect, false, 3793, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                target.onViewClicked(p0);
            }
        });

        View view;
        view = Utils.findRequiredView(source, R.id.rs, "method 'onViewClicked'");
        rsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                if (PatchProxy.proxy(new Object[]{p0}, this, changeQuickRedirect, false, 3794, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                target.onViewClicked(p0);
            }
        });

    }

    @Override
    public void unbind() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3791, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The local copy keeps the activity reachable after this.target is cleared.
        TransitionActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mFirst = null;
        target.mSecond = null;

        firstClickView.setOnClickListener(null);
        firstClickView = null;
        secondClickView.setOnClickListener(null);
        secondClickView = null;
        rsView.setOnClickListener(null);
        rsView = null;
    }
}
