/*
 * Binds NewRoleActivity's server label, role id field and close icon to its fields. It sends
 * clicks on the close icon, and on the view that opens the server picker, to onViewClicked. The
 * one-argument constructor uses the activity's decor view as the root, so every lookup searches
 * the whole window. unbind nulls the three fields, removes both click listeners and drops the
 * target, and it throws if called again.
 */
package com.draderix.view.module.exchange.activity;

import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;

import com.draderix.view.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class NewRoleActivity_ViewBinding implements Unbinder {
    public static ChangeQuickRedirect changeQuickRedirect;
    private NewRoleActivity target;
    private View target_view1;
    private View target_view2;

    public NewRoleActivity_ViewBinding(NewRoleActivity activity) {
        // The activity's content view must be set before this runs, or the required views are not
        // found.
        this(activity, activity.getWindow().getDecorView());
    }

    public NewRoleActivity_ViewBinding(final NewRoleActivity target, View source) {
        this.target = target;
        // Each findRequiredViewAsType throws IllegalStateException if the view is missing or of
        // another type, naming the field in the message.
        target.mTvServeVal = Utils.findRequiredViewAsType(source, R.id.a8r, "field 'mTvServeVal'", AppCompatTextView.class);
        target.mEtInputId = Utils.findRequiredViewAsType(source, R.id.je, "field 'mEtInputId'", AppCompatEditText.class);
        // This view is both a field and a click source, so it is looked up once and then cast.
        View closeView = Utils.findRequiredView(source, R.id.po, "field 'mIvClose' and method 'onViewClicked'");
        target.mIvClose = Utils.castView(closeView, R.id.po, "field 'mIvClose'", AppCompatImageView.class);
        this.target_view1 = closeView;
        closeView.setOnClickListener(new DebouncingOnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void doClick(View v) {
                if (!PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1310,
                        new Class[]{View.class}, void.class).isSupported) {
                    // onViewClicked gets the close icon here and clears the id field.
                    target.onViewClicked(v);
                }
            }
        });
        View view = Utils.findRequiredView(source, R.id.g9, "method 'onViewClicked'");
        this.target_view2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void doClick(View v) {
                if (!PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1311,
                        new Class[]{View.class}, void.class).isSupported) {
                    // onViewClicked gets this view and opens the server picker.
                    target.onViewClicked(v);
                }
            }
        });
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1309, new Class[0], void.class).isSupported) {
            return;
        }
        NewRoleActivity target = this.target;
        if (target != null) {
            // Fields are nulled so the activity keeps no references to views after unbinding; any
            // later use of them throws NullPointerException.
            target.mTvServeVal = null;
            target.mEtInputId = null;
            target.mIvClose = null;
            this.target = null;
            this.target_view1.setOnClickListener(null);
            this.target_view1 = null;
            this.target_view2.setOnClickListener(null);
            this.target_view2 = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
