/*
 * Connects MoveMailsActivity to its layout. The constructor looks up the recycler view and the
 * bottom bar, stores them in the activity's fields and attaches debounced click listeners to three
 * views. Each listener forwards to onViewClicked, which branches on the view id. unbind reverses
 * this and may only run once.
 */
package com.draderix.view.module.mail.activity;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.draderix.view.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MoveMailsActivity_ViewBinding implements Unbinder {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set to null by unbind; a second unbind sees null and throws.
     */
    private MoveMailsActivity target;

    private View view7f0900e2;

    private View view7f0902a3;

    private View view7f0903c0;

    public MoveMailsActivity_ViewBinding(MoveMailsActivity target) {
        // The window's decor view serves as the root, so lookups search the whole window.
        this(target, target.getWindow().getDecorView());
    }

    @Override
    public void unbind() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2760, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        MoveMailsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mClBottom = null;

        // Clearing the listeners stops the views from keeping references to the activity after
        // unbind.
        view7f0900e2.setOnClickListener(null);
        view7f0900e2 = null;
        view7f0902a3.setOnClickListener(null);
        view7f0902a3 = null;
        view7f0903c0.setOnClickListener(null);
        view7f0903c0 = null;
    }

    public MoveMailsActivity_ViewBinding(final MoveMailsActivity target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.za, "field 'mRecyclerView'", RecyclerView.class);
        // One view serves both as the mClBottom field and as a click source; findRequiredView
        // throws if the id is missing from the layout.
        View view = Utils.findRequiredView(source, R.id.ff, "field 'mClBottom' and method 'onViewClicked'");
        target.mClBottom = Utils.castView(view, R.id.ff, "field 'mClBottom'", ConstraintLayout.class);
        view7f0900e2 = view;
        // DebouncingOnClickListener drops clicks that follow one another too closely, so a quick
        // double tap cannot start two moves or two folder screens.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void doClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 2761, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ru, "method 'onViewClicked'");
        view7f0902a3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void doClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 2762, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.zl, "method 'onViewClicked'");
        view7f0903c0 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void doClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 2763, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                target.onViewClicked(v);
            }
        });
    }
}
