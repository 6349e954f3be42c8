/*
 * Binds the six view fields of ContactDetailsActivity to their layout ids and clears them again in
 * unbind.
 */
package com.draderix.view.module.contacts.activity;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;

import com.draderix.view.R;
import com.draderix.view.view.ClearEditText;
import com.draderix.view.view.EmailAutoCompleteTextView;
import com.draderix.view.view.HeadStrokeImageView;

import butterknife.internal.Utils;

public class ContactDetailsActivity_ViewBinding implements Unbinder {
  private ContactDetailsActivity target;

  @UiThread
  public ContactDetailsActivity_ViewBinding(ContactDetailsActivity target) {
    // Views are looked up from the window's decor view, so the whole content hierarchy is
    // searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContactDetailsActivity_ViewBinding(ContactDetailsActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not of the given type; the quoted
    // field name goes into that error message.
    target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.pi, "field 'mIvAvatar'",
        HeadStrokeImageView.class);
    target.mEtName = Utils.findRequiredViewAsType(source, R.id.jj, "field 'mEtName'",
        ClearEditText.class);
    target.mEtAddress = Utils.findRequiredViewAsType(source, R.id.j_, "field 'mEtAddress'",
        ClearEditText.class);
    target.mEtPhone = Utils.findRequiredViewAsType(source, R.id.jk, "field 'mEtPhone'",
        EmailAutoCompleteTextView.class);
    target.mEtCompany = Utils.findRequiredViewAsType(source, R.id.ja, "field 'mEtCompany'",
        ClearEditText.class);
    target.mTvWriteMail = Utils.findRequiredViewAsType(source, R.id.a9f, "field 'mTvWriteMail'",
        AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    ContactDetailsActivity target = this.target;
    // A second unbind throws instead of doing nothing; target is cleared before the fields so the
    // binding keeps no reference to the activity.
    if (target == null) {
        throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.mIvAvatar = null;
    target.mEtName = null;
    target.mEtAddress = null;
    target.mEtPhone = null;
    target.mEtCompany = null;
    target.mTvWriteMail = null;
  }

}
