/*
 * Binds the attachment list fragment's send and delete controls. The constructor looks up each
 * image, label and row container in the given root view and routes taps on both rows to the
 * fragment's onViewClicked, and unbind reverses all of it. unbind may run only once, because a
 * second call finds target null and throws.
 */
package com.draderix.view.module.attachment.activity;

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

public class AttachmentListFragment_ViewBinding implements Unbinder {
  public static ChangeQuickRedirect changeQuickRedirect;

  private AttachmentListFragment target;

  /**
   * Kept so unbind can remove the click listener from the send row after the fragment's own field
   * has been cleared.
   */
  private View sendView;

  private View deleteView;

  public AttachmentListFragment_ViewBinding(final AttachmentListFragment target, View source) {
    this.target = target;

    View view;
    target.mIvSend = Utils.findRequiredViewAsType(source, R.id.qp, "field 'mIvSend'", AppCompatImageView.class);
    target.mTvSend = Utils.findRequiredViewAsType(source, R.id.a8m, "field 'mTvSend'", AppCompatTextView.class);
    // findRequiredView throws IllegalStateException when the id is absent from the layout, naming
    // the field and method from the description string.
    view = Utils.findRequiredView(source, R.id.sb, "field 'mLlSend' and method 'onViewClicked'");
    target.mLlSend = Utils.castView(view, R.id.sb, "field 'mLlSend'", LinearLayout.class);
    sendView = view;
    // DebouncingOnClickListener ignores further taps until its re-enable callback runs on the main
    // thread, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      public static ChangeQuickRedirect changeQuickRedirect;

      @Override
      public void doClick(View clicked) {
        // When PatchProxy reports the call as supported, the tap ends there and onViewClicked is
        // not called.
        if (PatchProxy.proxy(new Object[]{clicked}, this, changeQuickRedirect, false, 288, new Class[]{View.class}, Void.TYPE).isSupported) {
          return;
        }

        target.onViewClicked(clicked);
      }
    });
    target.mIvDelete = Utils.findRequiredViewAsType(source, R.id.pu, "field 'mIvDelete'", AppCompatImageView.class);
    target.mTvDelete = Utils.findRequiredViewAsType(source, R.id.a70, "field 'mTvDelete'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.s5, "field 'mLlDelete' and method 'onViewClicked'");
    target.mLlDelete = Utils.castView(view, R.id.s5, "field 'mLlDelete'", LinearLayout.class);
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public static ChangeQuickRedirect changeQuickRedirect;

      @Override
      public void doClick(View clicked) {
        if (PatchProxy.proxy(new Object[]{clicked}, this, changeQuickRedirect, false, 289, new Class[]{View.class}, Void.TYPE).isSupported) {
          return;
        }

        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 287, new Class[0], Void.TYPE).isSupported) {
      return;
    }

    AttachmentListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the views so that a repeated unbind hits the check above.
    this.target = null;

    target.mIvSend = null;
    target.mTvSend = null;
    target.mLlSend = null;
    target.mIvDelete = null;
    target.mTvDelete = null;
    target.mLlDelete = null;

    sendView.setOnClickListener(null);
    sendView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
  }
}
