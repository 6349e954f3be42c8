/*
 * Wires ImgLoadSettingActivity's views and click handling in the Butter Knife style. The
 * constructor looks up the three SettingView rows and the description text view by id and assigns
 * them to the activity's fields. It routes clicks on those three rows and on R.id.rs to the
 * activity's onViewClicked through debouncing listeners. The clickable views are kept in fields so
 * that unbind can detach their listeners and drop every reference; a second unbind throws. Methods
 * with a Robust proxy check return early when a hot patch handles the call.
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

public class ImgLoadSettingActivity_ViewBinding implements Unbinder {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * This is the activity whose fields get filled. unbind sets it to null, and that null is how a
     * repeated unbind is detected.
     */
    private ImgLoadSettingActivity target;
    /**
     * Each of these view fields is kept only so that unbind can remove the click listener it
     * received.
     */
    private View viewLoadAlways;
    private View viewLoadWifi;
    private View viewLoadNever;
    private View viewClose;

    /**
     * Uses the window's decor view as the search root, so the activity's content view must already
     * be set before this runs; otherwise the required lookups throw.
     */
    public ImgLoadSettingActivity_ViewBinding(ImgLoadSettingActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    
    @Override
    public void unbind() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4569, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Clears the activity's view fields first. It then removes each listener before dropping
        // its view, so the views stop holding the anonymous listeners that capture the activity.
        ImgLoadSettingActivity imgLoadSettingActivity = this.target;
        if (imgLoadSettingActivity != null) {
            this.target = null;
            imgLoadSettingActivity.mLoadAlways = null;
            imgLoadSettingActivity.mLoadWifi = null;
            imgLoadSettingActivity.mLoadNever = null;
            imgLoadSettingActivity.mTvImageLoadDesc = null;
            this.viewLoadAlways.setOnClickListener(null);
            this.viewLoadAlways = null;
            this.viewLoadWifi.setOnClickListener(null);
            this.viewLoadWifi = null;
            this.viewLoadNever.setOnClickListener(null);
            this.viewLoadNever = null;
            this.viewClose.setOnClickListener(null);
            this.viewClose = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }

    public ImgLoadSettingActivity_ViewBinding(final ImgLoadSettingActivity imgLoadSettingActivity, View source) {
        this.target = imgLoadSettingActivity;
        // findRequiredView throws with the quoted description if the id is not found, and castView
        // throws if the view is not a SettingView. The same pattern repeats for the other two
        // rows.
        View findRequiredView = Utils.findRequiredView(source, R.id.ab1, "field 'mLoadAlways' and method 'onViewClicked'");
        imgLoadSettingActivity.mLoadAlways = Utils.castView(findRequiredView, R.id.ab1, "field 'mLoadAlways'", SettingView.class);
        this.viewLoadAlways = findRequiredView;
        // DebouncingOnClickListener ignores further clicks until its reset has been posted back on
        // the main thread, so a fast double tap reaches onViewClicked once. The activity then
        // chooses the action by view id.
        findRequiredView.setOnClickListener(new DebouncingOnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            
            public void doClick(View view) {
                if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 4570, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                imgLoadSettingActivity.onViewClicked(view);
            }
        });
        View findRequiredView2 = Utils.findRequiredView(source, R.id.ab4, "field 'mLoadWifi' and method 'onViewClicked'");
        imgLoadSettingActivity.mLoadWifi = Utils.castView(findRequiredView2, R.id.ab4, "field 'mLoadWifi'", SettingView.class);
        this.viewLoadWifi = findRequiredView2;
        findRequiredView2.setOnClickListener(new DebouncingOnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            
            public void doClick(View view) {
                if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 4571, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                imgLoadSettingActivity.onViewClicked(view);
            }
        });
        View findRequiredView3 = Utils.findRequiredView(source, R.id.ab3, "field 'mLoadNever' and method 'onViewClicked'");
        imgLoadSettingActivity.mLoadNever = Utils.castView(findRequiredView3, R.id.ab3, "field 'mLoadNever'", SettingView.class);
        this.viewLoadNever = findRequiredView3;
        findRequiredView3.setOnClickListener(new DebouncingOnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            
            public void doClick(View view) {
                if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 4572, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                imgLoadSettingActivity.onViewClicked(view);
            }
        });
        // The description view is looked up and cast in one call and gets no listener, so no view
        // field is kept for it.
        imgLoadSettingActivity.mTvImageLoadDesc = Utils.findRequiredViewAsType(source, R.id.a7j, "field 'mTvImageLoadDesc'", AppCompatTextView.class);
        // R.id.rs is bound only for its click, not to an activity field. onViewClicked calls
        // finish for this id.
        View findRequiredView4 = Utils.findRequiredView(source, R.id.rs, "method 'onViewClicked'");
        this.viewClose = findRequiredView4;
        findRequiredView4.setOnClickListener(new DebouncingOnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            
            public void doClick(View view) {
                if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 4573, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                imgLoadSettingActivity.onViewClicked(view);
            }
        });
    }
}
