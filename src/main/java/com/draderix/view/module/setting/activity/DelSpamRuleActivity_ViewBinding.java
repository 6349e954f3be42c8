/*
 * Connects DelSpamRuleActivity's view fields and click handling to its layout through ButterKnife.
 * The constructor looks up five views by id and stores them in the activity's fields. It then
 * hooks the back and remove views so that a tap calls onViewClicked. unbind reverses this by
 * clearing the fields and both listeners, and it can succeed only once.
 */
package com.draderix.view.module.setting.activity;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;

import com.draderix.base.widget.SettingView;
import com.draderix.view.R;
import com.draderix.view.view.HeadStrokeImageView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DelSpamRuleActivity_ViewBinding implements Unbinder {
    public static ChangeQuickRedirect changeQuickRedirect;
    private DelSpamRuleActivity target;
    private View backView;
    private View removeView;

    public DelSpamRuleActivity_ViewBinding(DelSpamRuleActivity target) {
        // The window's decor view is used as the root, so the lookups search the whole content of
        // the activity.
        this(target, target.getWindow().getDecorView());
    }

    public DelSpamRuleActivity_ViewBinding(final DelSpamRuleActivity target, View source) {
        this.target = target;
        View view;

        // findRequiredViewAsType throws if the id is missing or the view has another type. The
        // quoted text names the field in that error.
        target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.pi, "field 'mIvAvatar'", HeadStrokeImageView.class);
        target.mTvRemark = Utils.findRequiredViewAsType(source, R.id.a8b, "field 'mTvRemark'", AppCompatTextView.class);
        target.mInfo = Utils.findRequiredViewAsType(source, R.id.aan, "field 'mInfo'", SettingView.class);
        target.mTvRemove = Utils.findRequiredViewAsType(source, R.id.a8d, "field 'mTvRemove'", AppCompatTextView.class);
        target.mTvTip = Utils.findRequiredViewAsType(source, R.id.a98, "field 'mTvTip'", AppCompatTextView.class);
        view = Utils.findRequiredView(source, R.id.rs, "method 'onViewClicked'");
        // The view is kept so that unbind can remove its listener later.
        backView = view;
        // DebouncingOnClickListener drops a click that follows another in the same frame, so a
        // quick double tap calls onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void doClick(View p0) {
                if (PatchProxy.proxy(new Object[]{p0}, this, changeQuickRedirect, false, 4514,
                        new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                } else {
                    target.onViewClicked(p0);
                }
            }
        });
        // The remove view shares onViewClicked with the back view, and that handler tells them
        // apart by id.
        view = Utils.findRequiredView(source, R.id.ff, "method 'onViewClicked'");
        removeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void doClick(View p0) {
                if (PatchProxy.proxy(new Object[]{p0}, this, changeQuickRedirect, false, 4515,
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
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4513,
                new Class[0], Void.TYPE).isSupported) {
            return;
        } else {
            DelSpamRuleActivity target = this.target;
            if (target == null) {
                // A second unbind throws, because the first one already cleared target.
                throw new IllegalStateException("Bindings already cleared.");
            } else {
                // target is cleared before anything else, so any later unbind sees null and fails
                // at once.
                this.target = null;
                target.mIvAvatar = null;
                target.mTvRemark = null;
                target.mInfo = null;
                target.mTvRemove = null;
                target.mTvTip = null;
                // Removing the listeners stops the views from holding the anonymous listeners,
                // which reference the activity.
                this.backView.setOnClickListener(null);
                this.backView = null;
                this.removeView.setOnClickListener(null);
                this.removeView = null;
            }
        }
    }
}
