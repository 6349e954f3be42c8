/*
 * Binds views from a layout onto fields of a MailListFragmentNew target and forwards clicks on
 * three of them to target.onViewClicked. The constructor finds each view in the source hierarchy
 * and stores the typed reference on the target. It also keeps the clickable views in its own
 * fields and attaches a debounced listener to each. unbind reverses this exactly once: it nulls
 * the target's fields, detaches the listeners and releases its own references, and any later call
 * throws.
 */
package com.draderix.view.module.mail.activity;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import com.draderix.base.widget.FileOptTipLayout;
import com.draderix.base.widget.SettingView;
import com.draderix.view.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MailListFragmentNew_ViewBinding implements Unbinder {
    public static ChangeQuickRedirect changeQuickRedirect;
    private MailListFragmentNew target;
    /**
     * Held only so unbind can detach the click listeners; the target's own fields point at the
     * same views but are cleared separately.
     */
    private View viewCollectMail;
    private View viewOldMail;
    private View viewToSend;

    public MailListFragmentNew_ViewBinding(final MailListFragmentNew target, View source) {
        this.target = target;
        target.mTip = Utils.findRequiredViewAsType(source, R.id.abv, "field 'mTip'", FileOptTipLayout.class);
        target.mClEncryptMail = Utils.findRequiredViewAsType(source, R.id.fn, "field 'mClEncryptMail'", ConstraintLayout.class);
        // Fetched as a plain View first so the same instance can be cast into the target's field
        // and also given a listener; a missing id throws, and the quoted text is used only in that
        // error message.
        View view = Utils.findRequiredView(source, R.id.aak, "field 'mCollectMail' and method 'onViewClicked'");
        target.mCollectMail = Utils.castView(view, R.id.aak, "field 'mCollectMail'", SettingView.class);
        this.viewCollectMail = view;
        // The debouncing listener drops a repeat click that arrives before the previous one has
        // been released, then passes the clicked view so onViewClicked can branch on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void doClick(View v) {
                // When PatchProxy reports the call as supported, a runtime patch has already
                // handled it and the original body is skipped.
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 2707, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                target.onViewClicked(v);
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.abd, "field 'mOldMail' and method 'onViewClicked'");
        target.mOldMail = Utils.castView(view2, R.id.abd, "field 'mOldMail'", SettingView.class);
        this.viewOldMail = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void doClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 2708, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                target.onViewClicked(v);
            }
        });
        View view3 = Utils.findRequiredView(source, R.id.qx, "field 'mIvToSend' and method 'onViewClicked'");
        target.mIvToSend = Utils.castView(view3, R.id.qx, "field 'mIvToSend'", AppCompatImageView.class);
        this.viewToSend = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void doClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 2709, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2706, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        MailListFragmentNew target = this.target;
        // A null target marks the bindings as already cleared; it is nulled before any field, so a
        // second unbind throws rather than repeating the release.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mTip = null;
        target.mClEncryptMail = null;
        target.mCollectMail = null;
        target.mOldMail = null;
        target.mIvToSend = null;
        // Listeners are removed, not just dereferenced, because each anonymous listener captures
        // the target, and removing them stops the views from reaching it.
        this.viewCollectMail.setOnClickListener(null);
        this.viewCollectMail = null;
        this.viewOldMail.setOnClickListener(null);
        this.viewOldMail = null;
        this.viewToSend.setOnClickListener(null);
        this.viewToSend = null;
    }
}
