/*
 * Binds the note list activity's three action rows and its write-note text view into fields and
 * sends each of their clicks to the activity's onViewClicked. Each row is a required LinearLayout
 * with an optional icon and label, so a layout may leave out the icon or label while the row
 * itself must exist. The four clickable views are kept in callNumClickView, groupNumClickView,
 * recentClickView and cutPhoneClickView so unbind can detach their listeners. unbind clears every
 * field once, and calling it a second time throws.
 */
package com.draderix.view.module.notebook.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;

import com.draderix.view.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class NoteListActivity_ViewBinding implements Unbinder {
    public static ChangeQuickRedirect changeQuickRedirect;
    private NoteListActivity target;

    /**
     * Looks up views in the window's decor view, so the content layout must be set before this
     * constructor runs.
     */
    public NoteListActivity_ViewBinding(NoteListActivity noteListActivity) {
        this(noteListActivity, noteListActivity.getWindow().getDecorView());
    }

    private View callNumClickView;

    private View groupNumClickView;

    private View recentClickView;

    private View cutPhoneClickView;

    @Override
    public void unbind() {
        // When the PatchProxy result reports the call as supported, nothing is unbound.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4066, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        NoteListActivity noteListActivity = this.target;
        if (noteListActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first is what makes a second unbind throw instead of reaching views that
        // are already released.
        this.target = null;
        noteListActivity.mIvClassification = null;
        noteListActivity.mTvClassification = null;
        noteListActivity.mLlClassification = null;
        noteListActivity.mIvStar = null;
        noteListActivity.mTvStar = null;
        noteListActivity.mLlStar = null;
        noteListActivity.mIvDelete = null;
        noteListActivity.mTvDelete = null;
        noteListActivity.mLlDelete = null;
        noteListActivity.tvWriteNote = null;
        // The listeners capture target, so all four are detached before the references are
        // dropped.
        this.callNumClickView.setOnClickListener(null);
        this.callNumClickView = null;
        this.groupNumClickView.setOnClickListener(null);
        this.groupNumClickView = null;
        this.recentClickView.setOnClickListener(null);
        this.recentClickView = null;
        this.cutPhoneClickView.setOnClickListener(null);
        this.cutPhoneClickView = null;
    }

    public NoteListActivity_ViewBinding(final NoteListActivity target, View view) {
        this.target = target;
        // findOptionalViewAsType returns null for a missing id instead of throwing, so code that
        // reads the icon and label fields must allow for null.
        target.mIvClassification = Utils.findOptionalViewAsType(view, R.id.pn, "field 'mIvClassification'", AppCompatImageView.class);
        target.mTvClassification = Utils.findOptionalViewAsType(view, R.id.a6q, "field 'mTvClassification'", AppCompatTextView.class);
        // A missing row id throws, and the description names both the field and the click method.
        View findRequiredView = Utils.findRequiredView(view, R.id.s3, "field 'mLlClassification' and method 'onViewClicked'");
        target.mLlClassification = Utils.findRequiredViewAsType(findRequiredView, R.id.s3, "field 'mLlClassification'", LinearLayout.class);
        this.callNumClickView = findRequiredView;
        // The debouncing listener drops clicks that arrive before it re-enables, so a double tap
        // reaches onViewClicked once.
        findRequiredView.setOnClickListener(new DebouncingOnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void doClick(View view2) {
                if (PatchProxy.proxy(new Object[]{view2}, this, changeQuickRedirect, false, 4067, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                target.onViewClicked(view2);
            }
        });
        // The star row follows the same pattern: an optional icon and label, plus a required
        // clickable row kept in groupNumClickView.
        target.mIvStar = Utils.findOptionalViewAsType(view, R.id.qu, "field 'mIvStar'", AppCompatImageView.class);
        target.mTvStar = Utils.findOptionalViewAsType(view, R.id.a91, "field 'mTvStar'", AppCompatTextView.class);
        View findRequiredView2 = Utils.findRequiredView(view, R.id.sd, "field 'mLlStar' and method 'onViewClicked'");
        target.mLlStar = Utils.findRequiredViewAsType(findRequiredView2, R.id.sd, "field 'mLlStar'", LinearLayout.class);
        this.groupNumClickView = findRequiredView2;
        findRequiredView2.setOnClickListener(new DebouncingOnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void doClick(View view2) {
                if (PatchProxy.proxy(new Object[]{view2}, this, changeQuickRedirect, false, 4068, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                target.onViewClicked(view2);
            }
        });
        // The delete row follows the same pattern, with its row kept in recentClickView.
        target.mIvDelete = Utils.findOptionalViewAsType(view, R.id.pu, "field 'mIvDelete'", AppCompatImageView.class);
        target.mTvDelete = Utils.findOptionalViewAsType(view, R.id.a70, "field 'mTvDelete'", AppCompatTextView.class);
        View findRequiredView3 = Utils.findRequiredView(view, R.id.s5, "field 'mLlDelete' and method 'onViewClicked'");
        target.mLlDelete = Utils.findRequiredViewAsType(findRequiredView3, R.id.s5, "field 'mLlDelete'", LinearLayout.class);
        this.recentClickView = findRequiredView3;
        findRequiredView3.setOnClickListener(new DebouncingOnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void doClick(View view2) {
                if (PatchProxy.proxy(new Object[]{view2}, this, changeQuickRedirect, false, 4069, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                target.onViewClicked(view2);
            }
        });
        // tvWriteNote is required and clickable, has no optional icon or label, and is kept in
        // cutPhoneClickView.
        View findRequiredView4 = Utils.findRequiredView(view, R.id.a9g, "field 'tvWriteNote' and method 'onViewClicked'");
        target.tvWriteNote = Utils.findRequiredViewAsType(findRequiredView4, R.id.a9g, "field 'tvWriteNote'", AppCompatTextView.class);
        this.cutPhoneClickView = findRequiredView4;
        findRequiredView4.setOnClickListener(new DebouncingOnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void doClick(View view2) {
                if (PatchProxy.proxy(new Object[]{view2}, this, changeQuickRedirect, false, 4070, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                target.onViewClicked(view2);
            }
        });
    }
}
