/*
 * Looks up SplashActivity's welcome image, welcome text and start button views by id and writes
 * them into its package-private fields; unbind drops the target and nulls those fields. The
 * one-argument constructor searches from the activity window's decor view.
 */
package com.draderix.view.module.common.activity;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;

import com.draderix.view.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import butterknife.internal.Utils;

public class SplashActivity_ViewBinding implements Unbinder {
    public static ChangeQuickRedirect changeQuickRedirect;
    private SplashActivity target;

    public SplashActivity_ViewBinding(SplashActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @Override
    public void unbind() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.proxy(objArr, this, changeQuickRedirect2, false, 820, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        SplashActivity target2 = this.target;
        if (target2 != null) {
            this.target = null;
            target2.mIvWelcome = null;
            target2.mTvWelcome = null;
            target2.mTvStart = null;
            return;
        }
        // A second unbind finds the target already null and throws.
        throw new IllegalStateException("Bindings already cleared.");
    }

    public SplashActivity_ViewBinding(SplashActivity target, View source) {
        this.target = target;
        // findRequiredViewAsType throws if the id is missing or the view has the wrong type; the
        // quoted string names the field in that error.
        target.mIvWelcome = Utils.findRequiredViewAsType(source, R.id.qy, "field 'mIvWelcome'", AppCompatImageView.class);
        target.mTvWelcome = Utils.findRequiredViewAsType(source, R.id.a9e, "field 'mTvWelcome'", AppCompatTextView.class);
        target.mTvStart = Utils.findRequiredViewAsType(source, R.id.a92, "field 'mTvStart'", AppCompatTextView.class);
    }
}
