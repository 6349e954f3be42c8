/*
 * Shows one contact passed in the launching intent, lets the user switch between viewing and
 * editing it, and returns the outcome to the caller. Decisions are made by the
 * ContactDetailContract presenter: the activity forwards back presses, clicks and the keyboard
 * Done action to it, and the presenter calls back into view methods such as showContact,
 * showEditingStatus, editToNormal, getInput and setResult. mPresenter is assigned only through
 * setPresenter and cleared in onDestroy, so handlers that dereference it expect to run between
 * bindData and onDestroy.
 */
package com.draderix.view.module.contacts.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;

import com.draderix.view.R;
import com.draderix.view.app.AppContext;
import com.draderix.view.app.PendingKey;
import com.draderix.view.model.dao.Contact;
import com.draderix.view.module.contacts.ContactDetailContract;
import com.draderix.view.module.contacts.p.ContactDetailPresenter;
import com.draderix.view.module.mail.send.ContactMailActivity;
import com.draderix.view.view.ClearEditText;
import com.draderix.view.view.EmailAutoCompleteTextView;
import com.draderix.view.view.HeadStrokeImageView;

import unnamed.AvatarLoader;
import unnamed.DialogUtils;
import unnamed.TitleBarActivity2;

@SuppressWarnings({"WeakerAccess", "unused"})
public class ContactDetailsActivity extends TitleBarActivity2 implements ContactDetailContract.View {
  @BindView(R.id.pi)
  HeadStrokeImageView mIvAvatar;
  @BindView(R.id.jj)
  ClearEditText mEtName;
  @BindView(R.id.j_)
  ClearEditText mEtAddress;
  @BindView(R.id.jk)
  EmailAutoCompleteTextView mEtPhone;
  @BindView(R.id.ja)
  ClearEditText mEtCompany;
  @BindView(R.id.a9f)
  AppCompatTextView mTvWriteMail;

  private ContactDetailContract.Presenter mPresenter;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.al);
    setSwipeBackEnable(true);
  }

  @Override
  public void bindData() {
    super.bindData();

    Intent intent = getIntent();
    // Without a contact extra there is nothing to show, so the activity finishes before any
    // presenter is created.
    Contact contact = (Contact) intent.getSerializableExtra("contact");
    if (null == contact) {
      finish();
      return;
    }

    // The new presenter is not kept here; the next line works only because mPresenter has been
    // assigned through setPresenter by then.
    new ContactDetailPresenter(this, contact);
    mPresenter.start();
  }

  @Override
  public void setListener() {
    super.setListener();
    mTvWriteMail.setOnClickListener(this);
    mEtCompany.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Done on the last field acts like tapping the title bar's right text by clicking that
        // view's parent; returning true consumes the action, while other actions return false so
        // the keyboard's default handling still runs.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
          ((View) rightTv.getParent()).performClick();
          return true;
        }
        return false;
      }
    });
  }

  @Override
  public void setPresenter(ContactDetailContract.Presenter p) {
    mPresenter = p;
  }

  @Override
  public boolean isSwipeBackEnable() {
    // Swipe-back is off while the presenter reports editing, so a swipe cannot leave the edit
    // mode.
    return !mPresenter.isEditing();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    outState.putSerializable("contact", R.string.fo);
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onDestroy() {
    // The null check covers a destroy after bindData finished early without creating a presenter.
    if (mPresenter != null) {
      mPresenter.unSubscribe();
      mPresenter = null;
    }
    super.onDestroy();
  }

  @Override
  public void onBackPressed() {
    // super is not called, so back never finishes the activity by itself; the presenter decides.
    mPresenter.back();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.rt: {
        mPresenter.back();
        break;
      }

      // Id a9f is mTvWriteMail; its clicks go to performDelete in both modes, while only its label
      // and colour change.
      case R.id.a9f: {
        mPresenter.performDelete();
        break;
      }

      case R.id.zj: {
        mPresenter.performDone();
        break;
      }

      default: {
        break;
      }
    }
  }

  @Override
  public void sendMail(Contact contact) {
    // The contact goes through the app-wide pending store rather than an intent extra, so it is
    // stored before the mail screen starts.
    AppContext.getInstance().putPending(PendingKey.CONTACT_TO_WRITE, contact);
    ContactMailActivity.startToMe(this);
  }

  @Override
  public void showAlertMsg(String msg) {
    DialogUtils.showAlertMessage(this, "提示", msg);
  }

  @Override
  public void initTitle() {
    setTitle(R.string.fp);
    setLeftImageVisible(true);
    setRightText(R.string.j6);
  }

  @Override
  public void close() {
    finish();
  }

  @Override
  public void showTip(String tip) {
    DialogUtils.showTipCancelable(this, tip, true);
  }

  @Override
  public void showEditingStatus(int cursor) {
    setLeftText(R.string.ew);
    setLeftImageVisible(false);
    setTitle("编辑联系人");

    mTvWriteMail.setText(R.string.g1);
    mTvWriteMail.setTextColor(Color.RED);

    setRightText(R.string.gp);

    // 控制编辑光标
    mEtName.setSelection(cursor > 10 ? 10 : cursor);
    mEtName.setFocusable(true);
    mEtName.setFocusableInTouchMode(true);
    mEtName.requestFocus();
    mEtName.setClearIconVisible(true);

    // 显示软键盘
    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.showSoftInput(mEtName, 0);
  }

  @Override
  public void editToNormal() {
    initTitle();
    setLeftTextVisible(false);
    // initTitle runs first to restore the normal title and right text; disabling inputs also hides
    // every clear icon.
    setInputEnable(false);

    mTvWriteMail.setText(R.string.ot);
    mTvWriteMail.setTextColor(Color.parseColor("#5673FF"));

    InputMethodManager inputMethodManager =
            (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    inputMethodManager.hideSoftInputFromWindow(mEtName.getWindowToken(), 0);
  }

  @Override
  public void setInputEnable(boolean enable) {
    mEtAddress.setEnabled(enable);
    mEtPhone.setEnabled(enable);
    mEtCompany.setEnabled(enable);
    mEtName.setEnabled(enable);

    // Icons are hidden only when disabling; enabling leaves them as they are, and
    // showEditingStatus shows the name field's icon itself.
    if (!enable) {
      mEtName.setClearIconVisible(false);
      mEtAddress.setClearIconVisible(false);
      mEtPhone.setClearIconVisible(false);
      mEtCompany.setClearIconVisible(false);
    }
  }

  @Override
  public void showConfirmMsg(String msg, DialogUtils.EmptyOkCancelListener listener) {
    DialogUtils.showAlertWithListener(this, "提示", msg, listener);
  }

  @Override
  public Contact getInput() {
    // Trimmed text is used, so an empty field gives an empty string. The Contact is new and only
    // these four fields are set, so it carries no id from the contact shown.
    String name = mEtName.getText().toString().trim();
    String address = mEtAddress.getText().toString().trim();
    String phone = mEtPhone.getText().toString().trim();
    String company = mEtCompany.getText().toString().trim();

    Contact contact = new Contact();
    contact.setDisplayName(name);
    contact.setEmailAddress(address);
    contact.setPhone(phone);
    contact.setCompanyName(company);
    return contact;
  }

  @Override
  public void showContact(Contact contact) {
    AvatarLoader.loadAvatar(contact.getDisplayName(), contact.getEmailAddress(), mIvAvatar);

    mEtName.setText(contact.getDisplayName());
    mEtAddress.setText(contact.getEmailAddress());
    mEtPhone.setText(contact.getPhone());
    mEtCompany.setText(contact.getCompanyName());
  }

  @Override
  public void setResult(boolean update, Contact contact) {
    // The launching intent is reused as the result: an update returns the edited contact under
    // contact, otherwise only contactId from getAddrId; both report RESULT_OK, and update tells
    // the caller which extra to read.
    Intent intent = getIntent();
    intent.putExtra("update", update);

    if (update) {
      intent.putExtra("contact", contact);
    } else {
      intent.putExtra("contactId", contact.getAddrId());
    }

    setResult(RESULT_OK, intent);
  }
}
