/*
 * Binds the rules fragment's text view to mTvRule under the given root and clears it on unbind; no
 * click listeners are set.
 */
package com.draderix.view.module.exchange.activity;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;

import com.draderix.view.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import butterknife.internal.Utils;

public class RedemptionRulesFragment_ViewBinding implements Unbinder {
    public static ChangeQuickRedirect changeQuickRedirect;
    private RedemptionRulesFragment target;

    public RedemptionRulesFragment_ViewBinding(RedemptionRulesFragment target, View source) {
        this.target = target;
        // Throws IllegalStateException if the layout lacks a text view of this type with this id.
        target.mTvRule = Utils.findRequiredViewAsType(source, R.id.a8h, "field 'mTvRule'", AppCompatTextView.class);
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1317, new Class[0], void.class).isSupported) {
            return;
        }
        RedemptionRulesFragment target = this.target;
        if (target != null) {
            target.mTvRule = null;
            this.target = null;
            return;
        }
        // Reached when unbind is called a second time, after target was nulled.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
