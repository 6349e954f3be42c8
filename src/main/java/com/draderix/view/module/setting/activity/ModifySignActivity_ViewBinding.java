/*
 * Looks up the EditText with id jd in a view tree and assigns it to the target activity's mEtInput
 * field, and clears that field again on unbind. The one-argument constructor searches the
 * activity's window decor view, so it is only usable after the content view is set.
 */
package com.draderix.view.module.setting.activity;

import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import butterknife.Unbinder;

import com.draderix.view.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import butterknife.internal.Utils;

public class ModifySignActivity_ViewBinding implements Unbinder {
    public static ChangeQuickRedirect changeQuickRedirect;
    private ModifySignActivity target;

    public ModifySignActivity_ViewBinding(ModifySignActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ModifySignActivity_ViewBinding(ModifySignActivity target, View source) {
        this.target = target;

        target.mEtInput = Utils.findRequiredViewAsType(source, R.id.jd, "field 'mEtInput'", AppCompatEditText.class);
    }

    @Override
    public void unbind() {
        // When the hot-patch redirect reports the call as handled, the original body is skipped.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4652, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        ModifySignActivity target = this.target;
        // A second unbind finds target already null and throws instead of silently doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mEtInput = null;
    }
}
