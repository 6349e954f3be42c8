/*
 * Binds KeyStorageFragment's CustomeSwitch field from the inflated layout and clears it on unbind.
 * The constructor throws if the view with id abt is missing or is of another type. unbind throws
 * on a second call because target is already null by then.
 */
package com.draderix.view.module.authenticator.activity;

import android.view.View;

import butterknife.Unbinder;

import com.draderix.view.R;
import com.draderix.view.view.CustomeSwitch;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import butterknife.internal.Utils;

public class KeyStorageFragment_ViewBinding implements Unbinder {
    public static ChangeQuickRedirect changeQuickRedirect;
    private KeyStorageFragment target;

    public KeyStorageFragment_ViewBinding(KeyStorageFragment target, View source) {
        this.target = target;

        target.mCustomeSwitch = Utils.findRequiredViewAsType(source, R.id.abt, "field 'mCustomeSwitch'", CustomeSwitch.class);
    }

    @Override
    public void unbind() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 583, new Class[0], void.class).isSupported) {
            return;
        }
        KeyStorageFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target here is what makes the check above reject a repeated unbind.
        this.target = null;

        target.mCustomeSwitch = null;
    }
}
