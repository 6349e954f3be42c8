/*
 * Binds the note-editing activity's subject field and classification text view into its fields and
 * sends clicks on either one to the activity's onViewClicked. The constructor looks up each view
 * by id, casts it, keeps the raw view in callNumClickView or groupNumClickView and installs a
 * debouncing click listener. unbind reverses all of that and can run only once, because a second
 * call finds target null and throws.
 */
package com.draderix.view.module.notebook.activity;

import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;

import com.draderix.view.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class NoteEditActivity_ViewBinding implements Unbinder {
    public static ChangeQuickRedirect changeQuickRedirect;
    private NoteEditActivity target;

    /**
     * Looks up views in the window's decor view, so the content layout must already be set before
     * this constructor runs, or the required lookups throw.
     */
    public NoteEditActivity_ViewBinding(NoteEditActivity noteEditActivity) {
        this(noteEditActivity, noteEditActivity.getWindow().getDecorView());
    }

    private View callNumClickView;

    private View groupNumClickView;

    @Override
    public void unbind() {
        // When the PatchProxy result reports the call as supported, the whole body is skipped and
        // every binding stays in place.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3994, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        NoteEditActivity noteEditActivity = this.target;
        if (noteEditActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared first, so a repeated unbind hits the null check above instead of
        // touching views that are already released.
        this.target = null;
        noteEditActivity.mEtSubject = null;
        noteEditActivity.mTvClassification = null;
        // The listeners capture target, so they are detached from the views before the references
        // are dropped.
        this.callNumClickView.setOnClickListener(null);
        this.callNumClickView = null;
        this.groupNumClickView.setOnClickListener(null);
        this.groupNumClickView = null;
    }

    public NoteEditActivity_ViewBinding(final NoteEditActivity target, View view) {
        this.target = target;
        // findRequiredView throws when the id is absent, and the description string becomes part
        // of that error; the same view object is then cast to AppCompatEditText.
        View findRequiredView = Utils.findRequiredView(view, R.id.jm, "field 'mEtSubject' and method 'onViewClicked'");
        target.mEtSubject = Utils.findRequiredViewAsType(findRequiredView, R.id.jm, "field 'mEtSubject'", AppCompatEditText.class);
        this.callNumClickView = findRequiredView;
        // The debouncing listener drops clicks that arrive before it re-enables, so a double tap
        // reaches onViewClicked once.
        findRequiredView.setOnClickListener(new DebouncingOnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void doClick(View view2) {
                if (PatchProxy.proxy(new Object[]{view2}, this, changeQuickRedirect, false, 3995, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                target.onViewClicked(view2);
            }
        });
        // Same pattern for the classification text view, which is kept in groupNumClickView so
        // unbind can detach its listener.
        View findRequiredView2 = Utils.findRequiredView(view, R.id.a6q, "field 'mTvClassification' and method 'onViewClicked'");
        target.mTvClassification = Utils.findRequiredViewAsType(findRequiredView2, R.id.a6q, "field 'mTvClassification'", AppCompatTextView.class);
        this.groupNumClickView = findRequiredView2;
        findRequiredView2.setOnClickListener(new DebouncingOnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void doClick(View view2) {
                if (PatchProxy.proxy(new Object[]{view2}, this, changeQuickRedirect, false, 3996, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                target.onViewClicked(view2);
            }
        });
    }
}
