/*
 * Shows one stored authenticator key: its account name and its secret value, read from the KeyData
 * passed in the launch intent. startToMe puts the KeyData into the intent, getIntentData reads it
 * back, and bindData fills the two text views from it. The edit action passes the same KeyData on
 * to EnterKeyActivity.
 */
package com.draderix.view.module.authenticator.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.draderix.view.R;
import com.draderix.view.model.dao.KeyData;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import unnamed.TitleBarActivity2;

public class AuthenticatorDetailActivity extends TitleBarActivity2{

  /**
   * Extra name shared by startToMe and getIntentData; both must use the same key.
   */
  private static final String KEY_DATA = "key_data";
  public static ChangeQuickRedirect changeQuickRedirect;

  private KeyData keyData;
  private TextView secretKeyTv;
  private TextView secretValueTv;

  public static void startToMe(Context context, KeyData keyData) {
    if (PatchProxy.proxy(new Object[]{context, keyData}, null, changeQuickRedirect, true, 493,
        new Class[]{Context.class, KeyData.class}, void.class).isSupported) {
      return;
    }
    Intent intent = new Intent(context, AuthenticatorDetailActivity.class);
    // KeyData travels as a Serializable extra, matching the getSerializableExtra read in
    // getIntentData.
    intent.putExtra(KEY_DATA, keyData);
    context.startActivity(intent);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 494,
        new Class[]{Bundle.class}, void.class).isSupported) {
      return;
    }
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ab);
  }

  @Override
  public void getIntentData(Intent intent) {
    if (PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 495, new Class[]{Intent.class},
        void.class).isSupported) {
      return;
    }
    super.getIntentData(intent);
    // keyData stays null when the extra is missing, and bindData then leaves both text views
    // unset.
    keyData = (KeyData) intent.getSerializableExtra(KEY_DATA);
  }

  @Override
  public void findView() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 496, new Class[0], void.class).isSupported) {
      return;
    }
    super.findView();
    secretKeyTv = findViewById(R.id.a14);
    secretValueTv = findViewById(R.id.a15);
  }

  @Override
  public void bindData() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 497, new Class[0], void.class).isSupported) {
      return;
    }
    super.bindData();
    // Guards against a launch without the extra, so the views are filled only when a KeyData
    // arrived.
    if(keyData != null){
      secretKeyTv.setText(keyData.getSecretKey());
      secretValueTv.setText(keyData.getSecretValue());
    }
  }

  @Override
  public void initTitle() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 498, new Class[0], void.class).isSupported) {
      return;
    }
    setTitle("详细信息");
    setRightText("编辑");
    setRightTextColor(R.color.a0);
    setLeftImage(R.drawable.iz);
  }

  @Override
  public void onClick(View v) {
    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 499, new Class[]{View.class},
        void.class).isSupported) {
      return;
    }
    switch (v.getId()){
      // The rt view closes this screen. The zj view opens the editor with the current KeyData,
      // which puts EnterKeyActivity into edit mode.
      case R.id.rt:
        finish();
        break;
      case R.id.zj:
        EnterKeyActivity.startToMe(getContext(),keyData);
        break;
    }
  }
}
