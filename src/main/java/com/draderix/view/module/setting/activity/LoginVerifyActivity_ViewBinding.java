/*
 * Binds three views of a LoginVerifyActivity layout into its fields and clears them again on
 * unbind. The one-argument constructor searches the activity's window decor view. The two-argument
 * constructor looks up each id with ButterKnife's findRequiredViewAsType, which throws if the view
 * is absent or of another type. unbind nulls the fields once and throws IllegalStateException on
 * any later call.
 */
package com.draderix.view.module.setting.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.draderix.view.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import butterknife.internal.Utils;

public class LoginVerifyActivity_ViewBinding implements Unbinder {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set by the constructor and cleared by unbind, so a null value marks the bindings as already
     * released.
     */
    private LoginVerifyActivity target;

    public LoginVerifyActivity_ViewBinding(LoginVerifyActivity loginVerifyActivity) {
        this(loginVerifyActivity, loginVerifyActivity.getWindow().getDecorView());
    }

    public LoginVerifyActivity_ViewBinding(LoginVerifyActivity loginVerifyActivity, View view) {
        this.target = loginVerifyActivity;
        loginVerifyActivity.mSwitch = Utils.findRequiredViewAsType(view, R.id.abt, "field 'mSwitch'", Switch.class);
        loginVerifyActivity.mLoginVerifyDevicesRv = Utils.findRequiredViewAsType(view, R.id.sw, "field 'mLoginVerifyDevicesRv'", RecyclerView.class);
        loginVerifyActivity.mLoginVerifyDevicesLayout = Utils.findRequiredViewAsType(view, R.id.sv, "field 'mLoginVerifyDevicesLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        // When PatchProxy reports the call as supported, unbind returns at once and leaves every
        // binding in place.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4595, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        LoginVerifyActivity loginVerifyActivity = this.target;
        if (loginVerifyActivity != null) {
            // target is cleared before the fields, so a second unbind reaches the throw below
            // instead of nulling them again.
            this.target = null;
            loginVerifyActivity.mSwitch = null;
            loginVerifyActivity.mLoginVerifyDevicesRv = null;
            loginVerifyActivity.mLoginVerifyDevicesLayout = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
