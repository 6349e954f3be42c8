/*
 * Connects a SettingActivity to its layout. The constructor looks up eleven required views, stores
 * each in a field of the activity, and attaches a debounced click listener that sends every tap to
 * the activity's single onViewClicked(View) handler. The binder also keeps its own reference to
 * each clicked view, so unbind() can later detach the listeners and then clear both its own fields
 * and the activity's. unbind() may run only once per binder. It and each click handler first let a
 * Robust patch take over the call.
 */
package com.draderix.view.module.setting.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.draderix.base.widget.SettingView;
import com.draderix.view.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Implemented as ButterKnife's Unbinder; whoever holds this object calls unbind() to release the
 * bindings.
 */
public class SettingActivity_ViewBinding implements Unbinder {
    // Set when a hot-fix patch replaces methods of this class.
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set to null by unbind(), which is how a second unbind() call is detected.
     */
    private SettingActivity target;
    /**
     * Each view field mirrors one bound widget. They are kept so unbind() can still remove the
     * click listeners after the activity's own fields have been nulled.
     */
    private View viewLeftIv;
    private View viewNewMailNotification;
    private View viewDisplay;
    private View viewGesturePwd;
    private View viewCleanCache;
    private View viewCleanAttachment;
    private View viewAutoDownload;
    private View viewHelpCenter;
    private View viewEvaluation;
    private View viewAboutDy;
    private View viewVersionInfo;

    /**
     * Binds against the window's decor view, so every id is searched across the whole window. The
     * lookups only succeed once the activity's content has been set.
     */
    public SettingActivity_ViewBinding(SettingActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * The source parameter is the root searched for each id. The target is captured by every
     * anonymous listener below, which is why unbind() must remove them.
     */
    public SettingActivity_ViewBinding(final SettingActivity target, View source) {
        this.target = target;
        View view;
        // findRequiredView throws an IllegalStateException naming this description if the id is
        // absent under source. A missing widget therefore fails at bind time rather than on first
        // click.
        view = Utils.findRequiredView(source, R.id.rs, "field 'leftIv' and method 'onViewClicked'");
        // castView checks the view's type and throws if the widget found in the layout is not an
        // ImageView.
        target.leftIv = Utils.castView(view, R.id.rs, "field 'leftIv'", ImageView.class);
        this.viewLeftIv = view;
        // DebouncingOnClickListener ignores clicks that arrive before the main thread has finished
        // with the previous one, so a rapid double tap reaches the activity once. The debounce is
        // shared by all such listeners, not kept per view.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void doClick(View v) {
                // When a Robust patch is loaded, PatchProxy runs the patched body and isSupported
                // is true, so the forwarding below is skipped. With no patch, the click falls
                // through. Each handler passes its own distinct number to PatchProxy.
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4798, new Class[]{View.class}, void.class).isSupported) {
                    return;
                }
                // The activity receives only the clicked view, so it can tell the eleven widgets
                // apart only through that view.
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.abb, "field 'mNewMailNotification' and method 'onViewClicked'");
        // Unlike leftIv, this widget and the ones that follow are cast to SettingView. A layout
        // that uses another type throws here.
        target.mNewMailNotification = Utils.castView(view, R.id.abb, "field 'mNewMailNotification'", SettingView.class);
        this.viewNewMailNotification = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void doClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4801, new Class[]{View.class}, void.class).isSupported) {
                    return;
                }
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.aao, "field 'mDisplay' and method 'onViewClicked'");
        target.mDisplay = Utils.castView(view, R.id.aao, "field 'mDisplay'", SettingView.class);
        this.viewDisplay = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void doClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4802, new Class[]{View.class}, void.class).isSupported) {
                    return;
                }
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.aaw, "field 'mGesturePwd' and method 'onViewClicked'");
        target.mGesturePwd = Utils.castView(view, R.id.aaw, "field 'mGesturePwd'", SettingView.class);
        this.viewGesturePwd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void doClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4803, new Class[]{View.class}, void.class).isSupported) {
                    return;
                }
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.aai, "field 'mCleanCache' and method 'onViewClicked'");
        target.mCleanCache = Utils.castView(view, R.id.aai, "field 'mCleanCache'", SettingView.class);
        this.viewCleanCache = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void doClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4804, new Class[]{View.class}, void.class).isSupported) {
                    return;
                }
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.aah, "field 'mCleanAttachment' and method 'onViewClicked'");
        target.mCleanAttachment = Utils.castView(view, R.id.aah, "field 'mCleanAttachment'", SettingView.class);
        this.viewCleanAttachment = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void doClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4805, new Class[]{View.class}, void.class).isSupported) {
                    return;
                }
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.aad, "field 'mAutoDownload' and method 'onViewClicked'");
        target.mAutoDownload = Utils.castView(view, R.id.aad, "field 'mAutoDownload'", SettingView.class);
        this.viewAutoDownload = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void doClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4806, new Class[]{View.class}, void.class).isSupported) {
                    return;
                }
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.aaz, "field 'mHelpCenter' and method 'onViewClicked'");
        target.mHelpCenter = Utils.castView(view, R.id.aaz, "field 'mHelpCenter'", SettingView.class);
        this.viewHelpCenter = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void doClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4807, new Class[]{View.class}, void.class).isSupported) {
                    return;
                }
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.aaq, "field 'mEvaluation' and method 'onViewClicked'");
        target.mEvaluation = Utils.castView(view, R.id.aaq, "field 'mEvaluation'", SettingView.class);
        this.viewEvaluation = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void doClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4808, new Class[]{View.class}, void.class).isSupported) {
                    return;
                }
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.aa8, "field 'mAboutDy' and method 'onViewClicked'");
        target.mAboutDy = Utils.castView(view, R.id.aa8, "field 'mAboutDy'", SettingView.class);
        this.viewAboutDy = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void doClick(View v) {
                // The numbers passed to PatchProxy do not follow the binding order. Each number
                // stays with its own handler, so moving a binding block means moving its number
                // with it.
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4799, new Class[]{View.class}, void.class).isSupported) {
                    return;
                }
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.abx, "field 'mVersionInfo' and method 'onViewClicked'");
        target.mVersionInfo = Utils.castView(view, R.id.abx, "field 'mVersionInfo'", SettingView.class);
        this.viewVersionInfo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void doClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 4800, new Class[]{View.class}, void.class).isSupported) {
                    return;
                }
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        // unbind() is itself patchable. When a patch handles it, nothing below runs, including the
        // double-unbind check.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4797, new Class[0], void.class).isSupported) {
            return;
        }
        // Copying the field to a local lets the null check and the clearing work on one value.
        SettingActivity target = this.target;
        if (target != null) {
            // Nulling target first marks the binder as spent, so a later call falls through to the
            // exception.
            this.target = null;
            // Clearing the activity's fields drops its references to the widgets. Later
            // dereferences of them throw NullPointerException instead of touching stale views.
            target.leftIv = null;
            target.mNewMailNotification = null;
            target.mDisplay = null;
            target.mGesturePwd = null;
            target.mCleanCache = null;
            target.mCleanAttachment = null;
            target.mAutoDownload = null;
            target.mHelpCenter = null;
            target.mEvaluation = null;
            target.mAboutDy = null;
            target.mVersionInfo = null;
            // Removing each listener breaks the chain from view to anonymous listener to activity.
            // These calls expect every view field to be set, which holds because the constructor
            // assigns all eleven before returning.
            this.viewLeftIv.setOnClickListener(null);
            this.viewLeftIv = null;
            this.viewNewMailNotification.setOnClickListener(null);
            this.viewNewMailNotification = null;
            this.viewDisplay.setOnClickListener(null);
            this.viewDisplay = null;
            this.viewGesturePwd.setOnClickListener(null);
            this.viewGesturePwd = null;
            this.viewCleanCache.setOnClickListener(null);
            this.viewCleanCache = null;
            this.viewCleanAttachment.setOnClickListener(null);
            this.viewCleanAttachment = null;
            this.viewAutoDownload.setOnClickListener(null);
            this.viewAutoDownload = null;
            this.viewHelpCenter.setOnClickListener(null);
            this.viewHelpCenter = null;
            this.viewEvaluation.setOnClickListener(null);
            this.viewEvaluation = null;
            this.viewAboutDy.setOnClickListener(null);
            this.viewAboutDy = null;
            this.viewVersionInfo.setOnClickListener(null);
            this.viewVersionInfo = null;
            return;
        }
        // Reached only when target is already null, meaning unbind() already ran on this binder.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
