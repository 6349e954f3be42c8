package com.draderix.view.module.contacts.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;

import com.draderix.view.R;
import com.draderix.view.view.ClearEditText;
import com.draderix.view.view.HeadStrokeImageView;

import unnamed.ViewFinder;

/**
 * Finds the group detail views and stores them in the activity's fields; unbind sets them back to
 * null.
 */
public class GroupDetailActivity_ViewBinding implements Unbinder {
  private GroupDetailActivity target;

  @UiThread
  public GroupDetailActivity_ViewBinding(GroupDetailActivity target) {
    // With no view given, lookups start from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupDetailActivity_ViewBinding(GroupDetailActivity target, View source) {
    this.target = target;

    target.mTvWriteMail = ViewFinder.findViewAsType(source, R.id.a9f, "field 'mTvWriteMail'",
        AppCompatTextView.class);
    target.mTvDelGroup = ViewFinder.findViewAsType(source, R.id.a71, "field 'mTvDelGroup'",
        AppCompatTextView.class);
    target.mLlDeleteGroup = ViewFinder.findViewAsType(source, R.id.s6, "field 'mLlDeleteGroup'",
        LinearLayout.class);
    target.mEtGroupName = ViewFinder.findViewAsType(source, R.id.jj, "field 'mEtGroupName'",
        ClearEditText.class);
    target.mIvAvatar = ViewFinder.findViewAsType(source, R.id.pi, "field 'mIvAvatar'",
        HeadStrokeImageView.class);
  }

  @Override
  public void unbind() {
    GroupDetailActivity target = this.target;
    // Calling unbind twice throws, because the target is cleared on the first call.
    if (target == null) {
        throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mTvWriteMail = null;
    target.mTvDelGroup = null;
    target.mLlDeleteGroup = null;
    target.mEtGroupName = null;
    target.mIvAvatar = null;
  }

}
