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

import unnamed.DebouncedClickListener;
import unnamed.ViewFinder;

/**
 * Binds the mark, delete, move and reject rows with their icons and labels, plus mTip. Clicks on
 * the four rows go to target.onViewClicked.
 */
public class MailListActivity_ViewBinding implements Unbinder {
    public static ChangeQuickRedirect changeQuickRedirect;
    private MailListActivity target;
    private View mLlMarkView;
    private View mLlDeleteView;
    private View mLlMoveView;
    private View mLlRejectView;

    public MailListActivity_ViewBinding(MailListActivity target) {
        // Lookups search the window's whole decor view, so the activity's layout must already be
        // set when this constructor runs.
        this(target, target.getWindow().getDecorView());
    }

    @Override
    public void unbind() {
        // If a Robust patch handles unbind, none of the clearing below runs.
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2476, new Class[0], Void.TYPE).isSupported) {
            MailListActivity target = this.target;
            if (target != null) {
                // Cleared first, so a second call finds null and throws.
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
                // Only the four rows hold listeners. Each listener captures the activity, so
                // removing it drops the row's link to the activity.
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

    public MailListActivity_ViewBinding(final MailListActivity target, View source) {
        this.target = target;
        View view = ViewFinder.findRequiredView(source, R.id.s8, "field 'mLlMark' and method 'onViewClicked'");
        target.mLlMark = ViewFinder.castView(view, R.id.s8, "field 'mLlMark'", LinearLayout.class);
        this.mLlMarkView = view;
        // Uses the constructor's target, not this.target, so clicks keep reaching the activity
        // until unbind removes this listener.
        view.setOnClickListener(new DebouncedClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void doClick(View v) {
                if (!PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 2477, new Class[]{View.class}, Void.TYPE).isSupported) {
                    target.onViewClicked(v);
                }
            }
        });
        View view2 = ViewFinder.findRequiredView(source, R.id.s5, "field 'mLlDelete' and method 'onViewClicked'");
        target.mLlDelete = ViewFinder.castView(view2, R.id.s5, "field 'mLlDelete'", LinearLayout.class);
        this.mLlDeleteView = view2;
        view2.setOnClickListener(new DebouncedClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void doClick(View v) {
                if (!PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 2478, new Class[]{View.class}, Void.TYPE).isSupported) {
                    target.onViewClicked(v);
                }
            }
        });
        View view3 = ViewFinder.findRequiredView(source, R.id.s9, "field 'mLlMove' and method 'onViewClicked'");
        target.mLlMove = ViewFinder.castView(view3, R.id.s9, "field 'mLlMove'", LinearLayout.class);
        this.mLlMoveView = view3;
        view3.setOnClickListener(new DebouncedClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void doClick(View v) {
                if (!PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 2479, new Class[]{View.class}, Void.TYPE).isSupported) {
                    target.onViewClicked(v);
                }
            }
        });
        View view4 = ViewFinder.findRequiredView(source, R.id.s_, "field 'mLlReject' and method 'onViewClicked'");
        target.mLlReject = ViewFinder.castView(view4, R.id.s_, "field 'mLlReject'", LinearLayout.class);
        this.mLlRejectView = view4;
        view4.setOnClickListener(new DebouncedClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void doClick(View v) {
                if (!PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 2480, new Class[]{View.class}, Void.TYPE).isSupported) {
                    target.onViewClicked(v);
                }
            }
        });
        // Icons, labels and the tip get no listeners. They are only assigned here and cleared from
        // target in unbind.
        target.mIvMark = ViewFinder.findRequiredViewAsType(source, R.id.q6, "field 'mIvMark'", AppCompatImageView.class);
        target.mIvDelete = ViewFinder.findRequiredViewAsType(source, R.id.pu, "field 'mIvDelete'", AppCompatImageView.class);
        target.mIvMove = ViewFinder.findRequiredViewAsType(source, R.id.q8, "field 'mIvMove'", AppCompatImageView.class);
        target.mIvReject = ViewFinder.findRequiredViewAsType(source, R.id.qh, "field 'mIvReject'", AppCompatImageView.class);
        target.mTvMark = ViewFinder.findRequiredViewAsType(source, R.id.a7r, "field 'mTvMark'", AppCompatTextView.class);
        target.mTvDelete = ViewFinder.findRequiredViewAsType(source, R.id.a70, "field 'mTvDelete'", AppCompatTextView.class);
        target.mTvMove = ViewFinder.findRequiredViewAsType(source, R.id.a7t, "field 'mTvMove'", AppCompatTextView.class);
        target.mTvReject = ViewFinder.findRequiredViewAsType(source, R.id.a8a, "field 'mTvReject'", AppCompatTextView.class);
        target.mTip = ViewFinder.findRequiredViewAsType(source, R.id.abv, "field 'mTip'", FileOptTipLayout.class);
    }
}
