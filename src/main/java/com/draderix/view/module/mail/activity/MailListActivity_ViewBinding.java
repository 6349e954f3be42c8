/*
 * Connects a MailListActivity to its views. Four LinearLayouts are looked up, stored and given
 * debounced click listeners that forward to onViewClicked. Four icons, four labels and a
 * FileOptTipLayout are looked up and stored without listeners. unbind nulls the thirteen activity
 * fields, removes the four listeners and throws if called again.
 */
package com.draderix.view.module.mail.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;

import com.draderix.base.widget.FileOptTipLayout;
import com.draderix.view.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MailListActivity_ViewBinding implements Unbinder {
    /**
     * The PatchProxy check is negated in each method, so the body runs only when the proxy does
     * not handle the call.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private MailListActivity target;
    /**
     * References to the four clickable rows, kept only so unbind can remove their listeners.
     */
    private View mLlMarkView;
    private View mLlDeleteView;
    private View mLlMoveView;
    private View mLlRejectView;

    /**
     * Uses the window's decor view as the search root, so every id is looked up across the whole
     * activity window; the two-argument constructor does the binding.
     */
    public MailListActivity_ViewBinding(MailListActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Nulling this.target before anything else turns a repeated call into the
     * IllegalStateException. Field nulling and listener removal happen only on the first call.
     */
    @Override
    public void unbind() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2476, new Class[0], Void.TYPE).isSupported) {
            MailListActivity target = this.target;
            if (target != null) {
                this.target = null;
                target.mLlMark = null;
                target.mLlDelete = null;
                target.mLlMove = null;
                target.mLlReject = null;
                target.mIvMark = null;
                target.mIvDelete = null;
                target.mIvMove = null;
                target.mIvReject = null;
                target.mTvMark = null;
                target.mTvDelete = null;
                target.mTvMove = null;
                target.mTvReject = null;
                target.mTip = null;
                // Each row's listener captures the activity, so it is cleared before the view
                // reference is dropped.
                this.mLlMarkView.setOnClickListener(null);
                this.mLlMarkView = null;
                this.mLlDeleteView.setOnClickListener(null);
                this.mLlDeleteView = null;
                this.mLlMoveView.setOnClickListener(null);
                this.mLlMoveView = null;
                this.mLlRejectView.setOnClickListener(null);
                this.mLlRejectView = null;
                return;
            }
            throw new IllegalStateException("Bindings already cleared.");
        }
    }

    /**
     * Each Utils lookup throws, with its quoted field text, when the id is absent. Binding
     * therefore fails immediately for a layout missing any of the thirteen views.
     */
    public MailListActivity_ViewBinding(final MailListActivity target, View source) {
        this.target = target;
        // The rows are found as plain Views first, so the same instance is cast into the field and
        // also kept for unbind.
        View view = Utils.findRequiredView(source, R.id.s8, "field 'mLlMark' and method 'onViewClicked'");
        target.mLlMark = Utils.castView(view, R.id.s8, "field 'mLlMark'", LinearLayout.class);
        this.mLlMarkView = view;
        // doClick forwards the row view itself, so all four rows share one handler on the
        // activity. The debouncing listener drops repeat clicks that come in quick succession.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void doClick(View v) {
                if (!PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 2477, new Class[]{View.class}, Void.TYPE).isSupported) {
                    target.onViewClicked(v);
                }
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.s5, "field 'mLlDelete' and method 'onViewClicked'");
        target.mLlDelete = Utils.castView(view2, R.id.s5, "field 'mLlDelete'", LinearLayout.class);
        this.mLlDeleteView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void doClick(View v) {
                if (!PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 2478, new Class[]{View.class}, Void.TYPE).isSupported) {
                    target.onViewClicked(v);
                }
            }
        });
        View view3 = Utils.findRequiredView(source, R.id.s9, "field 'mLlMove' and method 'onViewClicked'");
        target.mLlMove = Utils.castView(view3, R.id.s9, "field 'mLlMove'", LinearLayout.class);
        this.mLlMoveView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void doClick(View v) {
                if (!PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 2479, new Class[]{View.class}, Void.TYPE).isSupported) {
                    target.onViewClicked(v);
                }
            }
        });
        View view4 = Utils.findRequiredView(source, R.id.s_, "field 'mLlReject' and method 'onViewClicked'");
        target.mLlReject = Utils.castView(view4, R.id.s_, "field 'mLlReject'", LinearLayout.class);
        this.mLlRejectView = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void doClick(View v) {
                if (!PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 2480, new Class[]{View.class}, Void.TYPE).isSupported) {
                    target.onViewClicked(v);
                }
            }
        });
        // The icons, labels and tip get no listeners; unbind only nulls these fields.
        target.mIvMark = Utils.findRequiredViewAsType(source, R.id.q6, "field 'mIvMark'", AppCompatImageView.class);
        target.mIvDelete = Utils.findRequiredViewAsType(source, R.id.pu, "field 'mIvDelete'", AppCompatImageView.class);
        target.mIvMove = Utils.findRequiredViewAsType(source, R.id.q8, "field 'mIvMove'", AppCompatImageView.class);
        target.mIvReject = Utils.findRequiredViewAsType(source, R.id.qh, "field 'mIvReject'", AppCompatImageView.class);
        target.mTvMark = Utils.findRequiredViewAsType(source, R.id.a7r, "field 'mTvMark'", AppCompatTextView.class);
        target.mTvDelete = Utils.findRequiredViewAsType(source, R.id.a70, "field 'mTvDelete'", AppCompatTextView.class);
        target.mTvMove = Utils.findRequiredViewAsType(source, R.id.a7t, "field 'mTvMove'", AppCompatTextView.class);
        target.mTvReject = Utils.findRequiredViewAsType(source, R.id.a8a, "field 'mTvReject'", AppCompatTextView.class);
        target.mTip = Utils.findRequiredViewAsType(source, R.id.abv, "field 'mTip'", FileOptTipLayout.class);
    }
}
