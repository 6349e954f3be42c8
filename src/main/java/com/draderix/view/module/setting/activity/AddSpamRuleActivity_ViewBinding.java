/*
 * Connects AddSpamRuleActivity's layout to its fields and sends clicks on four views to its
 * onViewClicked. The constructor looks up each required view by id and fills the activity's
 * fields. It keeps the clickable views so that unbind can later remove their listeners and clear
 * the fields. unbind may run only once per binding.
 */
package com.draderix.view.module.setting.activity;

import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;

import com.draderix.base.widget.SettingView;
import com.draderix.view.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * The binding is built after the layout is set, because every lookup below requires the view to
 * exist in source.
 */
public class AddSpamRuleActivity_ViewBinding implements Unbinder {

    public static ChangeQuickRedirect changeQuickRedirect;
    
    /**
     * These four views are kept only so unbind can detach their listeners.
     */
    private View contactClickView;
    private View recentContactsClickView;
    private View backClickView;
    private View confirmClickView;
    private AddSpamRuleActivity target;

    public AddSpamRuleActivity_ViewBinding(AddSpamRuleActivity target) {
        // With only an activity given, the window's decor view is the root searched for every id.
        this(target, target.getWindow().getDecorView());
    }

    public AddSpamRuleActivity_ViewBinding(final AddSpamRuleActivity target, View source) {
        this.target = target;

        // Utils.findRequiredViewAsType throws if the id is missing or the view has another type;
        // the quoted text names the field in that error.
        target.mTvLabel = Utils.findRequiredViewAsType(source, R.id.a7l, "field 'mTvLabel'", AppCompatTextView.class);
        target.mEtMailAddress = Utils.findRequiredViewAsType(source, R.id.ix, "field 'mEtMailAddress'", AppCompatEditText.class);
        target.mTvTip = Utils.findRequiredViewAsType(source, R.id.a98, "field 'mTvTip'", AppCompatTextView.class);
        View view;
        // This view is both stored in mContact and wired to onViewClicked, so one lookup serves
        // both.
        view = Utils.findRequiredView(source, R.id.aam, "field 'mContact' and method 'onViewClicked'");
        target.mContact = Utils.castView(view, R.id.aam, "field 'mContact'", SettingView.class);
        contactClickView = view;
        // DebouncingOnClickListener drops repeated clicks in quick succession, so one tap cannot
        // open the chooser twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void doClick(View v) {
                // Each listener checks its own redirect before forwarding the click.
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4460, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                target.onViewClicked(v);
            }
        });
        // The recent-contacts view is bound the same way as the contact view and leads to request
        // 307 in onViewClicked.
        view = Utils.findRequiredView(source, R.id.abf, "field 'mRecentContacts' and method 'onViewClicked'");
        target.mRecentContacts = Utils.castView(view, R.id.abf, "field 'mRecentContacts'", SettingView.class);
        recentContactsClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void doClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4461, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                target.onViewClicked(v);
            }
        });
        // The ru and zl views get listeners only, with no activity field, so they are tracked just
        // in the local fields.
        backClickView = Utils.findRequiredView(source, R.id.ru, "method 'onViewClicked'");
        backClickView.setOnClickListener(new DebouncingOnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void doClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4462, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                target.onViewClicked(v);
            }
        });
        // A click here reaches addSpamRule through onViewClicked; the debounce keeps rapid taps
        // from sending the same rule twice.
        confirmClickView = Utils.findRequiredView(source, R.id.zl, "method 'onViewClicked'");
        confirmClickView.setOnClickListener(new DebouncingOnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void doClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4463, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4459, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        AddSpamRuleActivity target = this.target;
        // A second unbind throws, because target is cleared on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields, so a repeated call is detected even if clearing
        // later fails.
        this.target = null;

        target.mTvLabel = null;
        target.mEtMailAddress = null;
        target.mTvTip = null;
        target.mContact = null;
        target.mRecentContacts = null;

        // Removing the listeners drops their references to the activity, since each anonymous
        // listener holds target.
        contactClickView.setOnClickListener(null);
        contactClickView = null;
        recentContactsClickView.setOnClickListener(null);
        recentContactsClickView = null;
        backClickView.setOnClickListener(null);
        backClickView = null;
        confirmClickView.setOnClickListener(null);
        confirmClickView = null;
    }
}
