/*
 * Adds another account by logging in with an email and password. checkInput validates the account,
 * strips the tmp suffix, rejects accounts already in AccountStore, then calls addAccount.
 * addAccount calls loginByPwd with the push device id. On success it stores a timestamp under the
 * user id in the "user" PrefStore, calls LoginUtil.loginSuccess, broadcasts ACTION_QUIT_CLIENT
 * with DO_SUCCESS, sets RESULT_OK and finishes. The right title action starts this flow, and the
 * keyboard's Done key on the password field reaches it too.
 */
package com.draderix.view.module.setting.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.trello.rxlifecycle.android.ActivityEvent;
import com.draderix.view.R;
import com.draderix.view.api.Http;
import com.draderix.view.app.AppContext;
import com.draderix.view.store.AccountStore;
import com.draderix.view.store.PrefStore;
import com.draderix.view.base.TitleBarActivity2980;
import com.draderix.view.module.common.model.UserInfo;
import com.draderix.view.module.reglogin.LoginUtil;
import com.draderix.view.module.reglogin.activity.ForgetPassActivity;
import com.draderix.view.module.reglogin.activity.RegisterActivity;
import com.draderix.view.utils.BroadcastHelper;
import com.draderix.view.utils.DialogUtil;
import com.draderix.view.utils.EmailUtil;
import com.draderix.view.utils.rx.ProgressSubscriber;
import com.draderix.view.view.ClearEditText;
import com.draderix.view.view.ClearEditTextFocusListener;

public class AddAccountActivity extends TitleBarActivity2980 {

	/**
	 * Added to bare names when the account field loses focus, and removed again before the
	 * duplicate check and login.
	 */
	private final String tmp = "@2980.com";

	ClearEditText accountEt;

	private EditText passwordEt;

	private TextView register_btn;

	private ImageView eyeIv;

	private View forgetPassBtn;

	/**
	 * Set by checkInput and read by addAccount's login call, so checkInput must run first.
	 */
	private String passcode;

	private boolean showPassCode = false;

	private String account;

	public static int REQUEST_CODE_FOR_REGISTER = 1;

	public static void startToMe(Activity context) {
		Intent intent = new Intent(context, AddAccountActivity.class);
		// Started for result with request code 32; the caller gets RESULT_OK only after an account
		// is added.
		context.startActivityForResult(intent, 32);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_account);
	}

	@Override
	protected void bindData() {
		super.bindData();
	}

	@Override
	protected void findView() {
		super.findView();
		accountEt = findViewById(R.id.account);
		passwordEt = findViewById(R.id.password);
		register_btn = findViewById(R.id.regist_btn);
		eyeIv = findViewById(R.id.eye_iv);
		forgetPassBtn = findViewById(R.id.forget_pass_btn);
	}

	@Override
	protected void initTitle() {
		setTitle("添加帐号");
		setLeftText("取消");
		setRightText("添加");
	}

	@Override
	protected void setListener() {
		super.setListener();
		register_btn.setOnClickListener(this);
		forgetPassBtn.setOnClickListener(this);
		accountEt.setOnFocusChangeListener(new ClearEditTextFocusListener(accountEt) {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					// 失去焦点时补全邮箱后缀
					String temp = accountEt.getText().toString().trim();
					if (!TextUtils.isEmpty(temp) && temp.indexOf('@') < 0) {
						String account = temp + tmp;
						accountEt.setText(account);
					}
				}
				super.onFocusChange(v, hasFocus);
			}
		});
		passwordEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					((View) rightTv.getParent()).performClick();
					handled = true;
				}
				return handled;
			}
		});
		eyeIv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_rl:
				finish();
				break;
			case R.id.regist_btn:
				RegisterActivity.startToMe(this);
				openFromBottomAnim();
				break;
			case R.id.eye_iv://查看密码
				// showPassCode true means the password is visible, so this branch hides it;
				// flipping it afterwards keeps the flag and the icon in step.
				if (showPassCode) {
					passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					eyeIv.setImageResource(R.drawable.img_761);

				} else {
					passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					eyeIv.setImageResource(R.drawable.img_761_02);

				}
				showPassCode = !showPassCode;
				// Changing the input type can move the caret, so it is put back at the end of the
				// text.
				passwordEt.setSelection(passwordEt.length());
				break;
			case R.id.forget_pass_btn:
				ForgetPassActivity.startToMe(this);
				openFromBottomAnim();
				break;
			case R.id.right_rl:
				checkInput();
				break;
		}
	}

	private void checkInput() {
		account = accountEt.getText().toString().trim();
		if (TextUtils.isEmpty(account)) {
			DialogUtil.showErrorTip(this, "请输入帐号");
			return;
		}

		// A bare name typed without losing focus has no '@' yet, so it fails here rather than
		// being completed.
		if (!EmailUtil.isEmail(account)) {
			DialogUtil.showErrorTip(this, "请输入正确格式的邮箱帐号");
			return;
		}

		// Example: "abc" + tmp becomes "abc"; other domains are kept whole, and the login uses
		// this same value.
		if (account.endsWith(tmp)) {
			account = account.substring(0,
					account.length() - tmp.length());
		}

		if (AccountStore.getInstance().getAccount(account) != null) {
			DialogUtil.showErrorTip(this, "帐号已存在");
			return;
		}

		passcode = passwordEt.getText().toString().trim();
		// The password is trimmed and only checked for emptiness.
		if (passcode.equals("")) {
			DialogUtil.showErrorTip(this, "请输入密码");
			return;
		}

		// Blocks repeated taps during the login; both callbacks turn it back on.
		setRightEnable(false);
		addAccount();
	}

	private void addAccount() {
		DialogFragment progress = DialogUtil.showProgressDialog(
				this, "正在登录...");
		// bindUntilEvent(DESTROY) drops the callbacks if the activity is destroyed before the
		// response arrives.
		Http.build()
				.loginByPwd(account, passcode, AppContext.getInstance().getPushDeviceId())
				.compose(bindUntilEvent(ActivityEvent.DESTROY))
				.subscribe(new ProgressSubscriber<UserInfo>() {
					@Override
					public void onError(Throwable throwable) {
						if (progress != null) {
							progress.dismiss();
						}
						setRightEnable(true);
						DialogUtil.showErrorTip(AddAccountActivity.this, throwable.getMessage());
					}

					@Override
					public void onNext(UserInfo userInfo) {
						if (progress != null) {
							progress.dismiss();
						}
						// A null result only dismisses the dialog and re-enables the button; the
						// screen stays open without an error message.
						if (userInfo != null) {
							PrefStore prefStore = new PrefStore(
									AppContext.getInstance(), "user");
							// One millisecond timestamp string goes both into prefs (keyed by user
							// id) and onto the user object before loginSuccess receives it.
							String timestamp = System.currentTimeMillis() + "";
							prefStore.put(userInfo.user.getUserid(), timestamp);
							userInfo.user.setAddTime(timestamp);
							// 登录成功
							LoginUtil.loginSuccess(userInfo);
							Intent msgintent = new Intent("com.draderix.view.broadcast.ACTION_QUIT_CLIENT");
							msgintent.putExtra("TODO", AccountInfoActivity.DO_SUCCESS);
							BroadcastHelper.sendBroadcast(msgintent);
							AddAccountActivity.this.setResult(RESULT_OK);
							finish();
						}
						setRightEnable(true);
					}
				});
	}

	/**
	 * Every finish path, including cancel and success, plays backToBottomAnim after closing.
	 */
	@Override
	public void finish() {
		super.finish();
		backToBottomAnim();
	}
}
