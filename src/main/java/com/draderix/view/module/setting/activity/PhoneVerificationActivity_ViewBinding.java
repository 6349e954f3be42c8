/*
 * Binds the activity's required image view from the given root, which defaults to the window's
 * decor view, into its mIvEye field. Clicks on that view go through a debouncing listener to
 * onViewClicked. Calling unbind clears the field and the listener, and it may be called only once.
 */
package com.draderix.view.module.setting.activity;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;

import com.draderix.view.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PhoneVerificationActivity_ViewBinding implements Unbinder {
  private PhoneVerificationActivity target;
  /**
   * Kept only so that unbind can detach the click listener from the same view.
   */
  private View eyeView;

  public PhoneVerificationActivity_ViewBinding(PhoneVerificationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PhoneVerificationActivity_ViewBinding(PhoneVerificationActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.qt, "field 'mIvEye' and method 'onViewClicked'");
    target.mIvEye = Utils.findRequiredViewAsType(view, R.id.qt, "field 'mIvEye'", AppCompatImageView.class);
    eyeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    PhoneVerificationActivity target = this.target;
    // A null target marks bindings that were already cleared, so a second unbind fails at once
    // instead of touching views that were released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvEye = null;

    eyeView.setOnClickListener(null);
    eyeView = null;
  }
}
