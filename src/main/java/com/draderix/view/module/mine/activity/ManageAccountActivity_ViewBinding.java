/*
 * Connects ManageAccountActivity to its layout by looking up the list, the bottom view and the
 * close view in a source view and assigning them to the activity's fields. It routes clicks on the
 * bottom and close views to onViewClicked through debounced listeners. Each handler, and unbind,
 * first asks PatchProxy whether the call is taken over and returns early if so. unbind then
 * reverses the binding.
 */
package com.draderix.view.module.mine.activity;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.draderix.view.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ManageAccountActivity_ViewBinding implements Unbinder {
  public static ChangeQuickRedirect changeQuickRedirect;
  private ManageAccountActivity target;

  /**
   * Held only so that unbind can remove the click listeners it set.
   */
  private View bottomView;
  private View closeView;

  public ManageAccountActivity_ViewBinding(ManageAccountActivity target) {
    // With no explicit source, lookups search the whole window through its decor view, so
    // setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public ManageAccountActivity_ViewBinding(final ManageAccountActivity target,
      View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.za, "field 'mRecyclerView'", RecyclerView.class);
    // One lookup serves both as the mClBottom field and as a click target. Any required lookup
    // throws if its id is missing from the source.
    view = Utils.findRequiredView(source, R.id.ff, "field 'mClBottom' and method 'onViewClicked'");
    target.mClBottom = Utils.castView(view, R.id.ff, "field 'mClBottom'", ConstraintLayout.class);
    bottomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        if (PatchProxy.proxy(new Object[]{clickedView}, this, changeQuickRedirect, false, 3767, new Class[]{View.class}, Void.TYPE).isSupported) {
          return;
        }
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.rs, "method 'onViewClicked'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        if (PatchProxy.proxy(new Object[]{clickedView}, this, changeQuickRedirect, false, 3768, new Class[]{View.class}, Void.TYPE).isSupported) {
          return;
        }
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3766, new Class[0], Void.TYPE).isSupported) {
      return;
    }
    ManageAccountActivity target = this.target;
    // A second unbind call throws instead of failing silently, because target is nulled on the
    // first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mClBottom = null;

    bottomView.setOnClickListener(null);
    bottomView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
