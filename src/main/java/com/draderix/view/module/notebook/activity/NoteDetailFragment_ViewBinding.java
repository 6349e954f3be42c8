/*
 * Binds NoteDetailFragment's views: the constructor finds the star image and the title, time and
 * category text views in source by id and writes them into the fragment's package-visible fields,
 * and unbind clears those fields again.
 */
package com.draderix.view.module.notebook.activity;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;

import com.draderix.view.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import butterknife.internal.Utils;

public class NoteDetailFragment_ViewBinding implements Unbinder {
    public static ChangeQuickRedirect changeQuickRedirect;
    private NoteDetailFragment target;

    public NoteDetailFragment_ViewBinding(NoteDetailFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws, naming the field, when a view is absent or of another
        // type, so a layout change that drops one of these ids fails here.
        target.mIvStar = Utils.findRequiredViewAsType(source, R.id.qu, "field 'mIvStar'", AppCompatImageView.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.a99, "field 'mTvTitle'", AppCompatTextView.class);
        target.mTvTime = Utils.findRequiredViewAsType(source, R.id.a97, "field 'mTvTime'", AppCompatTextView.class);
        target.mTvClassification = Utils.findRequiredViewAsType(source, R.id.a6q, "field 'mTvClassification'", AppCompatTextView.class);
    }

    @Override
    public void unbind() {
        // If the redirect call reports itself as supported, unbind returns at once and clears
        // nothing.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3937, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        NoteDetailFragment target = this.target;
        // target is nulled on the first unbind, so a second call throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mIvStar = null;
        target.mTvTitle = null;
        target.mTvTime = null;
        target.mTvClassification = null;
    }
}
