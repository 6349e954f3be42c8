/*
 * Binds MailAlertActivity's four SettingView rows and its silence tip to the activity's fields,
 * and routes clicks on one more view to onViewClicked. Lookups use ButterKnife's required-view
 * helpers, either against the window decor view or against a given root. unbind clears the fields,
 * removes the click listener and throws IllegalStateException on a second call.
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

public class MailAlertActivity_ViewBinding implements Unbinder {
    private MailAlertActivity target;
    /**
     * Kept so unbind can remove the listener set on it.
     */
    private View clickView;

    public static ChangeQuickRedirect changeQuickRedirect;

    public MailAlertActivity_ViewBinding(MailAlertActivity mailAlertActivity) {
        this(mailAlertActivity, mailAlertActivity.getWindow().getDecorView());
    }

    public MailAlertActivity_ViewBinding(MailAlertActivity mailAlertActivity, View view) {
        this.target = mailAlertActivity;
        mailAlertActivity.mNewMailNotification = Utils.findRequiredViewAsType(view, R.id.abb, "field 'mNewMailNotification'", SettingView.class);
        mailAlertActivity.mSound = Utils.findRequiredViewAsType(view, R.id.abr, "field 'mSound'", SettingView.class);
        mailAlertActivity.mShock = Utils.findRequiredViewAsType(view, R.id.abn, "field 'mShock'", SettingView.class);
        mailAlertActivity.mSilence = Utils.findRequiredViewAsType(view, R.id.abq, "field 'mSilence'", SettingView.class);
        mailAlertActivity.mTvSilenceTip = Utils.findRequiredViewAsType(view, R.id.a8w, "field 'mTvSilenceTip'", AppCompatTextView.class);
        // Only this view gets a click listener; the description string names the target method in
        // the message thrown if the id is missing.
        this.clickView = Utils.findRequiredView(view, R.id.rs, "method 'onViewClicked'");
        // ButterKnife's DebouncingOnClickListener ignores further clicks until it re-enables
        // itself after the current one, so a quick double tap calls onViewClicked once.
        this.clickView.setOnClickListener(new DebouncingOnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void doClick(View view2) {
                // If PatchProxy reports the click as supported, onViewClicked is not called.
                if (PatchProxy.proxy(new Object[]{view2}, this, changeQuickRedirect, false, 4620, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                mailAlertActivity.onViewClicked();
            }
        });
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4619, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        MailAlertActivity mailAlertActivity = this.target;
        if (mailAlertActivity != null) {
            this.target = null;
            mailAlertActivity.mNewMailNotification = null;
            mailAlertActivity.mSound = null;
            mailAlertActivity.mShock = null;
            mailAlertActivity.mSilence = null;
            mailAlertActivity.mTvSilenceTip = null;

            // Removing the listener drops the anonymous class, which holds the activity, from the
            // view.
            this.clickView.setOnClickListener(null);
            this.clickView = null;

            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
