/*
 * Binds PatternSettingsActivity's views with ButterKnife. The constructor looks up each required
 * view under the given root, stores it in the activity's fields, and wires the modify row and the
 * back view to onViewClicked through debouncing listeners. unbind reverses this by clearing the
 * fields and both listeners. The activity's setListener and bindData dereference these fields
 * without null checks, so binding must happen before they run.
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

public class PatternSettingsActivity_ViewBinding implements Unbinder {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Null after unbind, so a second unbind throws.
     */
    private PatternSettingsActivity target;
    private View modifyPwdView;
    private View backView;

    /**
     * Binds against the activity's window decor view, so any view in its content can be found.
     */
    public PatternSettingsActivity_ViewBinding(PatternSettingsActivity target2) {
        this(target2, target2.getWindow().getDecorView());
    }

    @Override
    public void unbind() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4705, new Class[0], Void.TYPE).isSupported) {
            PatternSettingsActivity target2 = this.target;
            if (target2 == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            this.target = null;
            target2.mPatternPwd = null;
            target2.mShowPatternPwd = null;
            target2.mModifyPwd = null;
            target2.mFingerprint = null;
            target2.mTvFingerprintDesc = null;
            // Listeners are removed before the references are dropped so the views no longer call
            // back into the activity.
            this.modifyPwdView.setOnClickListener(null);
            this.modifyPwdView = null;
            this.backView.setOnClickListener(null);
            this.backView = null;
        }
    }

    public PatternSettingsActivity_ViewBinding(final PatternSettingsActivity target2, View source) {
        View view = source;
        this.target = target2;
        // findRequiredViewAsType fails when the id is missing or has another type; the string
        // names the field in that error.
        target2.mPatternPwd = Utils.findRequiredViewAsType(view, R.id.abe, "field 'mPatternPwd'", SettingView.class);
        target2.mShowPatternPwd = Utils.findRequiredViewAsType(view, R.id.abo, "field 'mShowPatternPwd'", SettingView.class);
        // Looked up untyped first because this view is both a field and a click source; castView
        // then checks its type.
        View view3 = Utils.findRequiredView(view, R.id.ab9, "field 'mModifyPwd' and method 'onViewClicked'");
        target2.mModifyPwd = Utils.castView(view3, R.id.ab9, "field 'mModifyPwd'", SettingView.class);
        this.modifyPwdView = view3;
        // DebouncingOnClickListener ignores a repeat click that comes too soon after the first, so
        // the modify flow is not started twice.
        view3.setOnClickListener(new DebouncingOnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void doClick(View v) {
                if (!PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4706, new Class[]{View.class}, Void.TYPE).isSupported) {
                    target2.onViewClicked(v);
                }
            }
        });
        target2.mFingerprint = Utils.findRequiredViewAsType(view, R.id.aau, "field 'mFingerprint'", SettingView.class);
        target2.mTvFingerprintDesc = Utils.findRequiredViewAsType(view, R.id.a7b, "field 'mTvFingerprintDesc'", AppCompatTextView.class);
        // The back view has no field in the activity; it is kept here only so unbind can remove
        // its listener.
        View view5 = Utils.findRequiredView(view, R.id.rs, "method 'onViewClicked'");
        this.backView = view5;
        view5.setOnClickListener(new DebouncingOnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void doClick(View v) {
                if (!PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4707, new Class[]{View.class}, Void.TYPE).isSupported) {
                    target2.onViewClicked(v);
                }
            }
        });
    }
}
