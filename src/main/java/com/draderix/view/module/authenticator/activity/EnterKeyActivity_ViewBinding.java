/*
 * Butter Knife binding for EnterKeyActivity. The constructor looks up the required tip view inside
 * the given root, by default the window's decor view, and assigns it to mTip. unbind later clears
 * that field and forgets the activity.
 */
package com.draderix.view.module.authenticator.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.draderix.base.widget.FileOptTipLayout;
import com.draderix.view.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import butterknife.internal.Utils;

public class EnterKeyActivity_ViewBinding implements Unbinder {
  public static ChangeQuickRedirect changeQuickRedirect;
  private EnterKeyActivity target;

  @UiThread
  public EnterKeyActivity_ViewBinding(EnterKeyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EnterKeyActivity_ViewBinding(EnterKeyActivity target, View source) {
    this.target = target;

    target.mTip = Utils.findRequiredViewAsType(source, R.id.abv, "field 'mTip'", FileOptTipLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 562, new Class[0], void.class).isSupported) {
      return;
    }
    EnterKeyActivity target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTip = null;
  }
}
