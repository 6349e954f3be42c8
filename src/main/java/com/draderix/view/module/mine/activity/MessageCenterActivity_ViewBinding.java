/*
 * Binds the message-center activity's views: it stores the required RecyclerView in the activity's
 * mRecyclerView and routes clicks on two required views to the activity's onViewClicked. The
 * constructor must run after the activity's layout is in place, because each required lookup
 * throws when its id is not found under the root. unbind undoes every binding and may be called
 * only once.
 */
package com.draderix.view.module.mine.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.draderix.view.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MessageCenterActivity_ViewBinding implements Unbinder {
    /**
     * Robust hot-patch hook shared by every method here; when a patch is installed,
     * PatchProxy.proxy reports isSupported and the original body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private MessageCenterActivity target;

    /**
     * Kept so unbind can remove the listener it installed.
     */
    private View rsView;
    private View ziView;

    public MessageCenterActivity_ViewBinding(MessageCenterActivity target) {
        // Uses the window's decor view as the lookup root, so ids are searched across the
        // activity's whole view tree.
        this(target, target.getWindow().getDecorView());
    }

    public MessageCenterActivity_ViewBinding(final MessageCenterActivity target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.za, "field 'mRecyclerView'", RecyclerView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.rs, "method 'onViewClicked'");
        rsView = view;
        // DebouncingOnClickListener ignores a second click delivered before it re-enables itself,
        // so a rapid double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                if (PatchProxy.proxy(new Object[]{p0}, this, changeQuickRedirect, false, 3780, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                target.onViewClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.zi, "method 'onViewClicked'");
        ziView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                if (PatchProxy.proxy(new Object[]{p0}, this, changeQuickRedirect, false, 3781, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                target.onViewClicked(p0);
            }
        });

    }

    @Override
    public void unbind() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3779, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        MessageCenterActivity target = this.target;
        // A second unbind fails here instead of dereferencing views already set to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first is what marks this binding as used.
        this.target = null;

        target.mRecyclerView = null;

        rsView.setOnClickListener(null);
        rsView = null;
        ziView.setOnClickListener(null);
        ziView = null;
    }
}
