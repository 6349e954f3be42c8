/*
 * Links DisplaySettingActivity's fields and click handling to its layout with ButterKnife. The
 * image loading, text size and system text rows are both stored in fields and wired to
 * onViewClicked. The avatar row and the two authentication rows are only stored, because the
 * activity attaches its own switch listeners to them. The back view is only wired. Each wired view
 * is also kept here so that unbind can remove its listener, and unbind nulls every field and can
 * succeed only once.
 */
package com.draderix.view.module.setting.activity;

import android.view.View;

import butterknife.Unbinder;

import com.draderix.base.widget.SettingView;
import com.draderix.view.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DisplaySettingActivity_ViewBinding implements Unbinder {
    public static ChangeQuickRedirect changeQuickRedirect;
    private DisplaySettingActivity target;
    private View backView;
    private View loadImageView;
    private View mailTextSizeView;
    private View systemTextView;

    public DisplaySettingActivity_ViewBinding(DisplaySettingActivity target) {
        // The decor view is the lookup root, so every id is searched across the whole window
        // content.
        this(target, target.getWindow().getDecorView());
    }

    public DisplaySettingActivity_ViewBinding(final DisplaySettingActivity target, View source) {
        this.target = target;
        View view;

        // A single findRequiredView lookup serves both the field and the click wiring. castView
        // throws if the view found is not a SettingView.
        view = Utils.findRequiredView(source, R.id.ab2, "field 'mLoadImage' and method 'onViewClicked'");
        target.mLoadImage = Utils.castView(view, R.id.ab2, "field 'mLoadImage'", SettingView.class);
        loadImageView = view;
        // The debouncing listener drops a click that follows another in the same frame, so a
        // double tap opens the child screen only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void doClick(View p0) {
                if (PatchProxy.proxy(new Object[]{p0}, this, changeQuickRedirect, false, 4526,
                        new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                } else {
                    target.onViewClicked(p0);
                }
            }
        });
        view = Utils.findRequiredView(source, R.id.abk, "field 'mSettingMailTextSize' and method 'onViewClicked'");
        target.mSettingMailTextSize = Utils.castView(view, R.id.abk, "field 'mSettingMailTextSize'", SettingView.class);
        mailTextSizeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void doClick(View p0) {
                if (PatchProxy.proxy(new Object[]{p0}, this, changeQuickRedirect, false, 4527,
                        new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                } else {
                    target.onViewClicked(p0);
                }
            }
        });
        view = Utils.findRequiredView(source, R.id.abl, "field 'mSettingSystemText' and method 'onViewClicked'");
        target.mSettingSystemText = Utils.castView(view, R.id.abl, "field 'mSettingSystemText'", SettingView.class);
        systemTextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void doClick(View p0) {
                if (PatchProxy.proxy(new Object[]{p0}, this, changeQuickRedirect, false, 4528,
                        new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                } else {
                    target.onViewClicked(p0);
                }
            }
        });
        // No click listener is set for these three rows. DisplaySettingActivity.setListener gives
        // them SettingView listeners instead.
        target.mSettingMailListAvatar = Utils.findRequiredViewAsType(source, R.id.abj, "field 'mSettingMailListAvatar'", SettingView.class);
        target.mGetAuthenticationCode = Utils.findRequiredViewAsType(source, R.id.aax, "field 'mGetAuthenticationCode'", SettingView.class);
        target.mGetAuthenticationLinks = Utils.findRequiredViewAsType(source, R.id.aay, "field 'mGetAuthenticationLinks'", SettingView.class);
        // The back view has no field and exists here only so that a tap reaches onViewClicked,
        // which finishes the screen.
        view = Utils.findRequiredView(source, R.id.rs, "method 'onViewClicked'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void doClick(View p0) {
                if (PatchProxy.proxy(new Object[]{p0}, this, changeQuickRedirect, false, 4529,
                        new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                } else {
                    target.onViewClicked(p0);
                }
            }
        });
    }

    @Override
    public void unbind() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4525,
                new Class[0], Void.TYPE).isSupported) {
            return;
        } else {
            DisplaySettingActivity target = this.target;
            if (target == null) {
                // A second unbind throws, because target was already cleared by the first.
                throw new IllegalStateException("Bindings already cleared.");
            } else {
                // target is cleared before anything else, so a repeated call fails at the null
                // check above.
                this.target = null;
                target.mLoadImage = null;
                target.mSettingMailTextSize = null;
                target.mSettingSystemText = null;
                target.mSettingMailListAvatar = null;
                target.mGetAuthenticationCode = null;
                target.mGetAuthenticationLinks = null;
                // Only the four views wired here lose their listeners. The three switch rows keep
                // the listeners the activity set on them.
                this.loadImageView.setOnClickListener(null);
                this.loadImageView = null;
                this.mailTextSizeView.setOnClickListener(null);
                this.mailTextSizeView = null;
                this.systemTextView.setOnClickListener(null);
                this.systemTextView = null;
                this.backView.setOnClickListener(null);
                this.backView = null;
            }
        }
    }
}
