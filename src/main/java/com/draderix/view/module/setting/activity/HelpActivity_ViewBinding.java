/*
 * Binds HelpActivity's views from the window decor view or a given root: aal becomes
 * mCommonProblem, abm becomes mShake, and rs is bound for clicks only. aal and rs get debouncing
 * click listeners that forward to onViewClicked. unbind clears the fields and listeners and may
 * run only once.
 */
package com.draderix.view.module.setting.activity;

import android.view.View;

import butterknife.Unbinder;

import com.draderix.base.widget.SettingView;
import com.draderix.view.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class HelpActivity_ViewBinding implements Unbinder {
    private HelpActivity target;
    /**
     * Kept only so unbind can detach the click listeners.
     */
    private View commonProblemView;
    private View backView;

    public HelpActivity_ViewBinding(HelpActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public HelpActivity_ViewBinding(final HelpActivity target, View source) {
        this.target = target;
        View view;
        // Throws if the view is missing; the description text appears in the error.
        view = Utils.findRequiredView(source, R.id.aal, "field 'mCommonProblem' and method 'onViewClicked'");
        target.mCommonProblem = Utils.castView(view, R.id.aal, "field 'mCommonProblem'", SettingView.class);
        commonProblemView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mShake = Utils.findRequiredViewAsType(source, R.id.abm, "field 'mShake'", SettingView.class);
        view = Utils.findRequiredView(source, R.id.rs, "method 'onViewClicked'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        HelpActivity target = this.target;
        // A second call throws, since target was set to null on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null ;

        target.mCommonProblem = null;
        target.mShake = null;

        commonProblemView .setOnClickListener(null);
        commonProblemView = null;
        backView .setOnClickListener(null);
        backView = null;
    }
}
