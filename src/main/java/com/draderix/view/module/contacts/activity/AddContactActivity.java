/*
 * Collects a new contact's name, email, phone and company, checks them locally, and sends them to
 * the server through Http; on success the returned Contact is set as the activity result with
 * RESULT_OK. The base class's findView, bindData and setListener hooks wire it up, and findView
 * must run first because the other two dereference the fields it assigns. Text watchers keep the
 * title bar's right action enabled only while name and email are both non-blank. The four value
 * fields are a shared snapshot that getValue refreshes and that checkInput, isEmpty and addContact
 * read.
 */
package com.draderix.view.module.contacts.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.draderix.view.R;
import com.draderix.view.api.Http;
import com.draderix.view.api.result.HttpException;
import com.draderix.view.app.AppContext;
import com.draderix.view.model.dao.Contact;
import com.draderix.view.model.dao.User;
import com.draderix.view.view.ClearEditText;
import com.draderix.view.view.EmailAutoCompleteTextView;

import unnamed.DaoManager;
import unnamed.DialogUtils;
import unnamed.InputValidator;
import com.trello.rxlifecycle.android.ActivityEvent;
import unnamed.SimpleSubscriber;
import unnamed.TextWatcherAdapter;
import unnamed.TitleBarActivity2;

/**
 * 添加联系人
 */

public class AddContactActivity extends TitleBarActivity2 {

    /**
     * Assigned only in findView, so they are null until that hook has run.
     */
    private ClearEditText nameEt;
    private EmailAutoCompleteTextView mailboxEt;
    private ClearEditText phoneEt;
    private ClearEditText companyEt;

    /**
     * Prefill values read from the "NAME" and "ADDRESS" extras that the three-argument startToMe
     * writes; both are null when the one-argument starter was used.
     */
    private String setName;
    private String setAddress;

    /**
     * Trimmed snapshot of the four inputs, overwritten on every getValue call; addContact sends
     * whatever the most recent getValue captured, which checkInput refreshes just before calling
     * it.
     */
    private String name;
    private String mailbox;
    private String phone;
    private String company;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a4);
    }

    @Override
    public void bindData() {
        super.bindData();
        setName = getIntent().getStringExtra("NAME");
        setAddress = getIntent().getStringExtra("ADDRESS");

        // Only a non-empty extra prefills a field; the cursor goes to the end of the text and the
        // clear icon is hidden.
        if (!TextUtils.isEmpty(setName)) {
            nameEt.setText(setName);
            nameEt.setSelection(setName.length());
            nameEt.setClearIconVisible(false);
        }

        if (!TextUtils.isEmpty(setAddress)) {
            mailboxEt.setText(setAddress);
            mailboxEt.setSelection(setAddress.length());
            mailboxEt.setClearIconVisible(false);
        }

        setRightTextColorState(R.color.ad);
        // The enabled state is computed here after prefilling, so a prefilled name and email
        // enable the right action without waiting for an edit.
        setRightEnable(canComplete());
    }

    @Override
    public void findView() {
        super.findView();

        nameEt = findViewById(R.id.by);
        mailboxEt = findViewById(R.id.bx);
        phoneEt = findViewById(R.id.bz);
        companyEt = findViewById(R.id.bw);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rt:
                // isEmpty refreshes the snapshot; if all four fields are blank after trimming, the
                // screen closes at once, otherwise the user must confirm discarding the input.
                if (isEmpty()) {
                    finish();
                } else {
                    DialogUtils.showAlertWithListener(this, "提示", "确定放弃添加联系人？",
                            new DialogUtils.EmptyOkCancelListener() {
                                @Override
                                public void onOkClick() {
                                    AddContactActivity.this.finish();
                                }
                            });
                }
                break;

            case R.id.zj:
                checkInput();
                break;

            default:
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after each finish, including the one from the confirmation dialog's OK button.
        backToBottomAnim();
    }

    private void addContact() {

        User user = AppContext.getInstance().getCurrentUser();

        // bindUntilEvent(DESTROY) drops the subscription when the activity is destroyed, so
        // neither callback runs against a destroyed screen.
        Http.build().addContact(user, name, mailbox, company, phone, "")
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SimpleSubscriber<Contact>() {
                    @Override
                    public void onError(Throwable e) {
                        HttpException httpException = (HttpException) e;
                        // Network failures and login-verification failures show the same network
                        // message; any other error shows the exception's own message.
                        if (httpException.isNetError() || httpException.isLoginVerify()) {
                            DialogUtils.showAlert(AddContactActivity.this, "网络异常，请检查网络");
                            return;
                        }
                        DialogUtils.showAlert(AddContactActivity.this, e.getMessage());
                    }

                    @Override
                    public void onNext(Contact contact) {
                        // The launching intent is reused as the result data, with the new Contact
                        // stored under "contact".
                        Intent intent = AddContactActivity.this.getIntent();
                        intent.putExtra("contact", contact);
                        AddContactActivity.this.setResult(RESULT_OK, intent);
                        DialogUtils.showTipCancelable(AddContactActivity.this, "联系人添加成功", true);
                    }
                });
    }

    /**
     * Returns true only when both name and email contain a non-whitespace character; for example,
     * a name of "   " gives false. Phone and company are optional and are ignored here.
     */
    private boolean canComplete() {
        if (nameEt.getText() != null && mailboxEt.getText() != null) {
            String name = nameEt.getText().toString();
            String email = mailboxEt.getText().toString();
            return !(TextUtils.isEmpty(name.trim()) || TextUtils.isEmpty(email.trim()));
        }
        return false;
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so the user sees exactly one
     * alert and addContact is reached only when every check passes.
     */
    private void checkInput() {

        getValue();

        // 判断 姓名
        if (TextUtils.isEmpty(name)) {
            DialogUtils.showAlert(this, "请输入姓名");
            return;
        }
        // The length is measured after trimming and before the validator runs; an 11-character
        // name is rejected even if its characters are allowed.
        if (name.length() > 10 || !InputValidator.isValidName(name)) {
            DialogUtils.showAlert(this, "姓名格式错误：1~10个字符（字母、数字、汉字）");
            return;
        }
        // Duplicates are looked up by display name in locally stored contacts through DaoManager.
        if (isExist(name)) {
            DialogUtils.showAlert(this, "该联系人姓名已存在");
            return;
        }
        // 判断邮箱
        if (TextUtils.isEmpty(mailbox)) {
            DialogUtils.showAlert(this, "请输入邮箱");
            return;
        }
        if (!InputValidator.isValidEmail(mailbox)) {
            DialogUtils.showAlert(this, "邮箱格式错误");
            return;
        }
        // 判断电话
        if (!TextUtils.isEmpty(phone) && !InputValidator.isValidPhone(phone)) {
            DialogUtils.showAlert(this, "电话号码格式错误");
            return;
        }

        // 判断公司
        if (!TextUtils.isEmpty(company) && (company.length() > 20 || !InputValidator.isValidName(company))) {
            DialogUtils.showAlert(this, "公司格式错误：20个字符以内，仅限字母、数字、汉字");
            return;
        }

        addContact();
    }

    private void getValue() {
        name = nameEt.getText().toString().trim();
        mailbox = mailboxEt.getText().toString().trim();
        phone = phoneEt.getText().toString().trim();
        company = companyEt.getText().toString().trim();
    }

    private boolean isEmpty() {
        // Has a side effect: it overwrites the shared snapshot fields before testing them.
        getValue();
        return TextUtils.isEmpty(name) && TextUtils.isEmpty(mailbox) && TextUtils.isEmpty(phone) && TextUtils.isEmpty(company);
    }

    private boolean isExist(String name) {
        return DaoManager.getInstance().findContactByDisplayName(name) != null;
    }

    /**
     * The back key simulates a click on the left title view's parent, so it takes the same path as
     * tapping that view.
     */
    @Override
    public void onBackPressed() {
        ((View) leftTv.getParent()).performClick();
    }

    @Override
    public void setListener() {
        super.setListener();

        companyEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's Done action on the company field clicks the right title view's
                // parent, which submits the form the same way as tapping it.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    ((View) AddContactActivity.this.rightTv.getParent()).performClick();
                    return true;
                }
                return false;
            }
        });

        nameEt.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                AddContactActivity.this.setRightEnable(AddContactActivity.this.canComplete());
            }
        });

        mailboxEt.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                AddContactActivity.this.setRightEnable(AddContactActivity.this.canComplete());
            }
        });
    }

    /**
     * The extra keys written here match the ones bindData reads for prefilling.
     */
    public static void startToMe(Context context, String name, String email) {
        Intent intent = new Intent(context, AddContactActivity.class);
        intent.putExtra("NAME", name);
        intent.putExtra("ADDRESS", email);
        context.startActivity(intent);
    }

    public static void startToMe(Context context) {
        Intent intent = new Intent(context, AddContactActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initTitle() {
        setTitle(R.string.af);
        setLeftText(R.string.ew);
        setRightText(R.string.gp);
    }

}
