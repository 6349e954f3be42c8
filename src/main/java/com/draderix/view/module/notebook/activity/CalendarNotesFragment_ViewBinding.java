/*
 * Binds six views of a CalendarNotesFragment from a source view into the fragment's fields, and
 * clears them on unbind. The constructor finds each view by id and casts it to the widget type of
 * its field. unbind releases the target and nulls those fields, so it can succeed only once per
 * binding.
 */
package com.draderix.view.module.notebook.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import com.draderix.view.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import butterknife.internal.Utils;

/**
 * CalendarNotesFragment的视图注解的工具类
 */
public class CalendarNotesFragment_ViewBinding implements Unbinder {
  /**
   * Passed to PatchProxy.proxy in unbind; when that call reports isSupported, unbind returns
   * without clearing anything.
   */
  public static ChangeQuickRedirect changeQuickRedirect;

  /**
   * Set in the constructor and nulled by unbind; a null value here marks the binding as already
   * cleared.
   */
  private CalendarNotesFragment target;

  public CalendarNotesFragment_ViewBinding(CalendarNotesFragment target, View source) {
    this.target = target;

    // Each lookup is required: Butter Knife's findRequiredViewAsType throws if the id is absent or
    // the view has another class, quoting the field name in the message.
    target.mIvComplete = Utils.findRequiredViewAsType(source, R.id.pt, "field 'mIvComplete'", AppCompatImageView.class);
    target.mTvComplete = Utils.findRequiredViewAsType(source, R.id.a6u, "field 'mTvComplete'", AppCompatTextView.class);
    target.mIvWriteNote = Utils.findRequiredViewAsType(source, R.id.qz, "field 'mIvWriteNote'", AppCompatImageView.class);
    target.mEtInputNote = Utils.findRequiredViewAsType(source, R.id.jd, "field 'mEtInputNote'", AppCompatEditText.class);
    target.mLLRight = Utils.findRequiredViewAsType(source, R.id.sa, "field 'mLLRight'", LinearLayout.class);
    target.mClNewNote = Utils.findRequiredViewAsType(source, R.id.fy, "field 'mClNewNote'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3875, new Class[0], Void.TYPE).isSupported) {
      return;
    }

    CalendarNotesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a second unbind throw instead of running again.
    this.target = null;

    target.mIvComplete = null;
    target.mTvComplete = null;
    target.mIvWriteNote = null;
    target.mEtInputNote = null;
    target.mLLRight = null;
    target.mClNewNote = null;
  }
}
