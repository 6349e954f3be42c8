/*
 * Lets the user add a new authenticator key or edit an existing one: an account name and a Base32
 * secret typed into two fields. When the intent carries a KeyData, the screen runs in edit mode
 * and prefills both fields from it. Text watchers check each field as it changes and enable submit
 * only while both fields are filled. validateKey also records in valid whether the secret decodes
 * to enough bytes. submit normalizes the secret and hands the KeyData to the presenter, which
 * answers through addOrUpdateSuccess or showError.
 */
package com.draderix.view.module.authenticator.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.draderix.base.widget.FileOptTipLayout;
import com.draderix.view.R;
import com.draderix.view.app.AppContext;
import com.draderix.view.model.dao.KeyData;
import com.draderix.view.module.authenticator.EnterKeyContract;
import com.draderix.view.module.authenticator.google.Base32String;
import com.draderix.view.module.authenticator.presenter.EnterKeyPresenter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import unnamed.DaoManager;
import unnamed.TextWatcherAdapter;
import unnamed.TitleBarActivity2;

public class EnterKeyActivity extends TitleBarActivity2 implements EnterKeyContract.View {

  public static ChangeQuickRedirect changeQuickRedirect;
  private EnterKeyContract.Presenter mPresenter;
  /**
   * Fewest decoded bytes a secret may have. Each Base32 character holds 5 bits, so at least 16
   * characters are needed.
   */
  private static final int MIN_KEY_BYTES = 10;

  private static final String KEY_DATA = "key_data";

  private KeyData keyData;

  /**
   * True only when the intent carried a KeyData. It picks the title, the error text, and whether
   * submit updates or adds.
   */
  private boolean isEdit;

  private EditText accountEt;

  private EditText keyEt;

  private TextInputLayout keyLayout;
  private TextInputLayout accountLayout;

  /**
   * Assigned by EnterKeyActivity_ViewBinding rather than findView, which is why it is not private.
   */
  FileOptTipLayout mTip;

  /**
   * Result of the last secret decode check. It starts true and is read by submit.
   */
  private boolean valid = true;
  private TextView submitTv;

  // Only bother with up to 50 characters
  private static final int MAX_LENGTH = 50;
  /**
   * Secrets shorter than this are rejected before any decoding.
   */
  private static final int MIN_KEY_LENGTH = 2;

  public static void startToMe(Context context, KeyData keyData) {
    if (PatchProxy.proxy(new Object[]{context, keyData}, null, changeQuickRedirect, true, 544,
        new Class[]{Context.class, KeyData.class}, void.class).isSupported) {
      return;
    }
    Intent intent = new Intent(context, EnterKeyActivity.class);
    intent.putExtra(KEY_DATA, keyData);
    context.startActivity(intent);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 545,
        new Class[]{Bundle.class}, void.class).isSupported) {
      return;
    }
    super.onCreate(savedInstanceState);
    setContentView(R.layout.aq);
    DaoManager.getInstance().loadAllKeyData();
  }

  @Override
  public void getIntentData(Intent intent) {
    if (PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 547, new Class[]{Intent.class},
        void.class).isSupported) {
      return;
    }
    super.getIntentData(intent);
    keyData = (KeyData) intent.getSerializableExtra(KEY_DATA);
    if (keyData != null) {
      isEdit = true;
    }
  }

  @Override
  public void findView() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 546, new Class[0], void.class).isSupported) {
      return;
    }
    super.findView();
    accountEt = findViewById(R.id.ay);
    keyEt = findViewById(R.id.rd);
    submitTv = findViewById(R.id.a3_);
    keyLayout = findViewById(R.id.rf);
    accountLayout = findViewById(R.id.b0);
  }

  @Override
  public void bindData() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 553, new Class[0], void.class).isSupported) {
      return;
    }
    super.bindData();
    // The presenter is not kept here; mPresenter is filled only when setPresenter is called.
    new EnterKeyPresenter(this);

    if (isEdit) {
      String secretKey = keyData.getSecretKey();
      String secretValue = keyData.getSecretValue();
      accountEt.setText(secretKey);
      keyEt.setText(secretValue);

      // Places the cursor after the prefilled text, and is skipped for empty values.
      if (!TextUtils.isEmpty(secretKey)) {
        accountEt.setSelection(secretKey.length());
      }

      if (!TextUtils.isEmpty(secretValue)) {
        keyEt.setSelection(secretValue.length());
      }
    }
    // Sets the button for the current field contents before any typing happens.
    submitTv.setEnabled(canComplete());
  }

  @Override
  public void initTitle() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 548, new Class[0], void.class).isSupported) {
      return;
    }
    if (isEdit) {
      setTitle("编辑");
    } else {
      setTitle("添加验证码");
    }

    setLeftImage(R.drawable.iz);
  }

  @Override
  public void setListener() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 549, new Class[0], void.class).isSupported) {
      return;
    }
    super.setListener();

    submitTv.setOnClickListener(this);

    accountEt.addTextChangedListener(new TextWatcherAdapter() {
      public static ChangeQuickRedirect changeQuickRedirect;

      @Override
      public void afterTextChanged(Editable editable) {
        if (PatchProxy.proxy(new Object[]{editable}, this, changeQuickRedirect, false, 560,
            new Class[]{Editable.class}, void.class).isSupported) {
          return;
        }
        super.afterTextChanged(editable);
        // Each change rechecks the field and recomputes the button state.
        validateAccount(editable.toString());
        submitTv.setEnabled(canComplete());
      }
    });
    keyEt.addTextChangedListener(new TextWatcherAdapter() {
      public static ChangeQuickRedirect changeQuickRedirect;

      @Override
      public void afterTextChanged(Editable editable) {
        if (PatchProxy.proxy(new Object[]{editable}, this, changeQuickRedirect, false, 561,
            new Class[]{Editable.class}, void.class).isSupported) {
          return;
        }
        super.afterTextChanged(editable);
        validateKey(editable.toString(), false);
        submitTv.setEnabled(canComplete());
      }
    });
  }

  @Override
  public void onClick(View v) {
    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 555, new Class[]{View.class},
        void.class).isSupported) {
      return;
    }
    switch (v.getId()) {
      // The rt view closes the screen; the a3_ view is the submit button found in findView.
      case R.id.rt:
        this.finish();
        break;
      case R.id.a3_:
        submit();
        break;
    }
  }

  //是否能点击save
  private boolean canComplete() {
    PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 550, new Class[0],
        boolean.class);
    if (result.isSupported) {
      return (Boolean) result.result;
    }
    // Only checks that both fields are non-empty. Whether the secret decodes is left to submit,
    // through valid.
    if (accountEt.getText() != null && keyEt.getText() != null) {
      String account = accountEt.getText().toString();
      String key = keyEt.getText().toString();
      return !TextUtils.isEmpty(account) && !TextUtils.isEmpty(key);
    }
    return false;
  }

  private void validateAccount(String account) {
    if (PatchProxy.proxy(new Object[]{account}, this, changeQuickRedirect, false, 551, new Class[]{String.class},
        void.class).isSupported) {
      return;
    }
    // The limit comes from the layout's counter setting, not from a constant in this class.
    if (account.length() > this.accountLayout.getCounterMaxLength()) {
      accountLayout.setError(getString(R.string.aa));
    } else {
      accountLayout.setError(null);
    }
  }

  private void validateKey(String key, boolean showErrors) {
    if (PatchProxy.proxy(new Object[]{key, new Byte(showErrors ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect,
        false, 552, new Class[]{String.class, boolean.class}, void.class).isSupported) {
      return;
    }
    // Returns before valid is set, so a one-character secret keeps the valid value from the last
    // check; submit still rejects it by length.
    if (key.length() < MIN_KEY_LENGTH) {
      keyLayout.setError(getString(R.string.gv));
      return;
    } else {
      // Replace 1 with I and 0 with O before base 32 decoding...
      key = key.replace('1', 'I').replace('0', 'O');
      try {
        // Text the decoder cannot read throws DecodingException, which marks the key invalid and
        // shows its own message.
        byte[] decoded = Base32String.decode(key);
        if (decoded.length < MIN_KEY_BYTES) {
          // While typing, showErrors is false. A key shorter than 10 decoded bytes then shows no
          // error but still leaves valid false.
          keyLayout.setError(showErrors ? getString(R.string.gv) : null);
        } else {
          keyLayout.setError(null);
        }
        // For example, 16 characters decode to 80 bits, or 10 bytes, and pass. 8 characters decode
        // to 5 bytes and leave valid false.
        valid = decoded.length >= MIN_KEY_BYTES;
      } catch (Base32String.DecodingException e) {
        keyLayout.setError(getString(R.string.gu));
        valid = false;
      }
    }
    // Checked last, so the length message replaces any decode message, while valid keeps the value
    // the decode gave it.
    if (key.length() > this.keyLayout.getCounterMaxLength()) {
      keyLayout.setError(getString(R.string.ic));
    }
  }

  private void submit() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 557, new Class[0], void.class).isSupported) {
      return;
    }
    String account = this.accountEt.getText().toString();
    String key = this.keyEt.getText().toString();

    // Rechecks the length limits and the last decode result; failing any of them returns without a
    // message.
    if (account.length() > MAX_LENGTH || key.length() > MAX_LENGTH || key.length() < MIN_KEY_LENGTH || !valid) {
      return;
    }

    String replaceKey = key.replace('1', 'I').replace('0', 'O');
    String userid = AppContext.getInstance().getCurrentUser().getUserid();
    // Adding gets a fresh KeyData, while editing changes the one from the intent in place.
    if (!isEdit) {
      keyData = new KeyData();
    }
    // Ties the key to the current user's id before it is sent.
    keyData.setUid(userid);
    keyData.setSecretKey(account);
    keyData.setSecretValue(replaceKey);

    if (isEdit) {
      mPresenter.updateSecret(keyData);
    } else {
      mPresenter.addSecret(keyData);
    }
  }

  @Override
  public void addOrUpdateSuccess() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 559, new Class[0], void.class).isSupported) {
      return;
    }
    // Opens the list screen; this screen itself is not finished here.
    startActivity(new Intent(EnterKeyActivity.this,AuthenticatorListActivity.class));
  }

  @Override
  public void showError(String tip) {
    if (PatchProxy.proxy(new Object[]{tip}, this, changeQuickRedirect, false, 558, new Class[]{String.class},
        void.class).isSupported) {
      return;
    }
    // The tip text from the presenter is not shown; the message depends only on whether this is an
    // edit or an add.
    if (isEdit) {
      showErrorTip(R.string.bw);
    } else {
      showErrorTip(R.string.bv);
    }
  }

  private void showErrorTip(int id) {
    if (PatchProxy.proxy(new Object[]{new Integer(id)}, this, changeQuickRedirect, false, 556,
        new Class[]{int.class}, void.class).isSupported) {
      return;
    }
    // mTip comes from the binding class, so this works only while that binding is in place.
    mTip.setTipIcon(R.drawable.lz);
    mTip.setTipString(id);
    mTip.setTipStringColor(R.color.b2);
    mTip.setBackgroundColor(ContextCompat.getColor(this, R.color.ae));
    mTip.hideTip(false);
  }

  @Override
  public void setPresenter(EnterKeyContract.Presenter presenter) {
    mPresenter = presenter;
  }

  @Override
  public void onStop() {
    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 554, new Class[0], void.class).isSupported) {
      return;
    }
    super.onStop();
    // mPresenter can still be null if setPresenter was never called, hence the check.
    if (mPresenter != null) {
      mPresenter.unSubscribe();
    }
  }
}
