/*
 * Wires CreateFolderActivity's views. The constructor stores the name field and delete icon in the
 * activity's fields and gives the delete, cancel and confirm views click listeners that all
 * forward to onViewClicked; unbind reverses each step. Every listener, and unbind, first asks
 * PatchProxy whether the call is handled elsewhere and returns early when it is. The binding keeps
 * the target and the three clicked views until unbind, which can succeed only once.
 */
package com.draderix.view.module.mail.activity;

import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;

import com.draderix.view.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CreateFolderActivity_ViewBinding implements Unbinder {
    /**
     * Static and shared by every PatchProxy check in this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private CreateFolderActivity target;
    private View viewDelete;
    private View viewCancel;
    private View viewConfirm;

    /**
     * Uses the window's decor view as the root, so every looked-up id must exist somewhere in the
     * activity's content.
     */
    public CreateFolderActivity_ViewBinding(CreateFolderActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public CreateFolderActivity_ViewBinding(final CreateFolderActivity target, View source) {
        this.target = target;

        View view;
        // Butter Knife's findRequired helpers throw with the quoted description when the id is
        // missing or has the wrong type.
        target.mEtFolderName = Utils.findRequiredViewAsType(source, R.id.jc, "field 'mEtFolderName'", AppCompatEditText.class);
        // One view serves both as the mIvDelete field and as a click target; it is kept in
        // viewDelete so unbind can detach its listener.
        view = Utils.findRequiredView(source, R.id.pu, "field 'mIvDelete' and method 'onViewClicked'");
        target.mIvDelete = Utils.castView(view, R.id.pu, "field 'mIvDelete'", AppCompatImageView.class);
        viewDelete = view;
        // Each view gets a DebouncingOnClickListener; all three forward to the same onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // When PatchProxy reports the call as supported, the click is not forwarded to the
                // activity.
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 2102, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ru, "method 'onViewClicked'");
        viewCancel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 2103, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.zl, "method 'onViewClicked'");
        viewConfirm = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 2104, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                target.onViewClicked(v);
            }
        });


    }

    @Override
    public void unbind() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2101, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        CreateFolderActivity target = this.target;
        // Clearing target first makes a second unbind throw instead of touching the already-nulled
        // views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mEtFolderName = null;
        target.mIvDelete = null;

        // Listeners are removed so the views no longer hold the anonymous classes that reference
        // the activity.
        viewDelete.setOnClickListener(null);
        viewDelete = null;
        viewCancel.setOnClickListener(null);
        viewCancel = null;
        viewConfirm.setOnClickListener(null);
        viewConfirm = null;
    }
}
