/*
 * Binds five view fields of GroupDetailActivity, including a delete-group row and a group name
 * field, to their layout ids and clears them in unbind.
 */
package com.draderix.view.module.contacts.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;

import com.draderix.view.R;
import com.draderix.view.view.ClearEditText;
import com.draderix.view.view.HeadStrokeImageView;

import butterknife.internal.Utils;

public class GroupDetailActivity_ViewBinding implements Unbinder {
  private GroupDetailActivity target;

  @UiThread
  public GroupDetailActivity_ViewBinding(GroupDetailActivity target) {
    // Views are looked up from the window's decor view, covering the whole content hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupDetailActivity_ViewBinding(GroupDetailActivity target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view has another type, naming the field in
    // the message.
    target.mTvWriteMail = Utils.findRequiredViewAsType(source, R.id.a9f, "field 'mTvWriteMail'",
        AppCompatTextView.class);
    target.mTvDelGroup = Utils.findRequiredViewAsType(source, R.id.a71, "field 'mTvDelGroup'",
        AppCompatTextView.class);
    target.mLlDeleteGroup = Utils.findRequiredViewAsType(source, R.id.s6, "field 'mLlDeleteGroup'",
        LinearLayout.class);
    target.mEtGroupName = Utils.findRequiredViewAsType(source, R.id.jj, "field 'mEtGroupName'",
        ClearEditText.class);
    target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.pi, "field 'mIvAvatar'",
        HeadStrokeImageView.class);
  }

  @Override
  public void unbind() {
    GroupDetailActivity target = this.target;
    if (target == null) {
        // Unbinding twice throws; target is cleared before the fields are.
        throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Fields are nulled so the activity no longer holds these views.
    target.mTvWriteMail = null;
    target.mTvDelGroup = null;
    target.mLlDeleteGroup = null;
    target.mEtGroupName = null;
    target.mIvAvatar = null;
  }

}
