/*
 * Lets a user change their password: bindData reads a token from the launching intent and fetches
 * a server public key, and the title bar's confirm button validates three fields before sending
 * them with that key. The old and new passwords must each be 6 to 16 characters after trimming,
 * and the confirmation must equal the new one. The isSending flag admits one request at a time
 * until it reports success or error. On success a broadcast carries both the old token and the new
 * one returned by the server.
 */
package com.draderix.view.module.setting.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.draderix.view.R;
import com.draderix.view.api.Http;
import com.draderix.view.api.result.HttpException;

import unnamed.AppLogger;
import unnamed.BroadcastUtils;
import unnamed.DialogUtils;
import unnamed.SimpleSubscriber;
import unnamed.TitleBarActivity2;

/**
 * 修改密码
 */
public class ModifyPasswordActivity extends TitleBarActivity2 {

	private EditText oldPassEt;

	private EditText newPassEt;

	private EditText againPassEt;

	private String token;

	/**
	 * Set when a request starts and cleared in both onNext and onError of modifyPassword, so
	 * confirm taps during a request are ignored.
	 */
	private boolean isSending = false;
	/**
	 * Filled asynchronously by getPublicKey and null until that request delivers a value.
	 */
	private String publicKey;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bf);
		setSwipeBackEnable(true);
	}

	@Override
	public void findView() {
		super.findView();
		oldPassEt = findViewById(R.id.jr);
		// Only the old-password field is forced to masked text input here; the other two keep the
		// input type their layout gives them.
		oldPassEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		newPassEt = findViewById(R.id.jq);
		againPassEt = findViewById(R.id.jp);
	}

	@Override
	public void bindData() {
		super.bindData();

		// Token handed in by startToMe; it is sent with the change request and broadcast as
		// "oldtoken" on success.
		token = getIntent().getStringExtra("token");
		getPublicKey();
	}

	@Override
	public void setListener() {
		super.setListener();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.rt: //左键（取消）
				finish();
				break;
			case R.id.zj://右键（确定）
				if (!isSending && checkInput()) {
					isSending = true;
					modifyPassword();
				}
				break;
		}
	}

	private void getPublicKey() {
		Http.build().getPublicKey()
				.compose(bindToLifecycle())
				.subscribe(new SimpleSubscriber<String>() {
					@Override
					public void onNext(String key) {
						super.onNext(key);
						AppLogger.debug2("PublicKey", key);
						publicKey = key;
					}
				});
	}

	@Override
	public void initTitle() {
		setLeftImage(R.drawable.iz);
		setRightText("确认");
		setTitle("修改密码");
	}

	public static void startToMe(Context context, String token) {
		Intent intent = new Intent(context, ModifyPasswordActivity.class);
		intent.putExtra("token", token);
		context.startActivity(intent);
	}

	/**
	 * All three fields are trimmed first, so "  abcdef " counts as 6 characters; for example old
	 * "abc" fails the length check, and new "abcdef" with confirmation "abcdeg" fails the match
	 * check.
	 */
	private Boolean checkInput() {
		String pass = oldPassEt.getText().toString().trim();
		if (pass.equals("")) {
			DialogUtils.showMessage(this, "请输入旧密码");
			return false;
		}
		if (pass.length() < 6 || pass.length() > 16) {
			DialogUtils.showMessage(this, "密码6-16个字符（字母、数字");
			return false;
		}

		pass = newPassEt.getText().toString().trim();
		if (pass.equals("")) {
			DialogUtils.showMessage(this, "请输入新密码");
			return false;
		}
		if (pass.length() < 6 || pass.length() > 16) {
			DialogUtils.showMessage(this, "密码6-16个字符（字母、数字）");
			return false;
		}
		String pass2 = againPassEt.getText().toString().trim();
		if (pass2.equals("")) {
			DialogUtils.showMessage(this, "请重输新密码");
			return false;
		} else {
			if (!pass.equals(pass2)) {
				DialogUtils.showMessage(this, "两次输入的密码不一致");
				return false;
			}
		}
		return true;
	}

	private void modifyPassword() {
		// A fresh key fetch is started when none is held; the request below is built from the
		// value held at this moment.
		if (TextUtils.isEmpty(publicKey)) getPublicKey();
		Http.build().modifyPassword(token, oldPassEt.getText().toString().trim(),
				newPassEt.getText().toString().trim(), publicKey)
				.compose(bindToLifecycle())
				.subscribe(new SimpleSubscriber<String>() {
					@Override
					public void onError(Throwable throwable) {
						isSending = false;
						// Errors whose HttpException reports isLoginVerify show no dialog here;
						// every other error shows its message.
						if (!(throwable instanceof HttpException && ((HttpException) throwable).isLoginVerify())) {
							DialogUtils.showMessage(ModifyPasswordActivity.this, throwable.getMessage());
						}
					}

					@Override
					public void onNext(String newToken) {
						isSending = false;
						DialogUtils.showResultMessage(ModifyPasswordActivity.this, "密码修改成功", true);
						// Receivers get the old token under "oldtoken" and the server's new token
						// under "token".
						Intent intent = new Intent("com.draderix.view.broadcast.ACTION_CHANGE_PASS");
						intent.putExtra("oldtoken", token);
						intent.putExtra("token", newToken);
						BroadcastUtils.sendBroadcast(intent);
					}
				});
	}
}
