/*
 * One text-editing screen serves several fields, chosen by the "wherefrom" intent extra: 0
 * nickname, 1 signature, 3 QQ number, 4 reply template. bindData reads the extras and prefills the
 * field, and the title, confirm label and input rules depend on the mode. Confirm runs checkInput,
 * which closes the screen when the text is unchanged, then branches: a nickname is saved locally
 * or through the server, a signature only reports success, a QQ number goes on to
 * PhoneVerificationActivity, and a template is returned as the result. The confirm button is
 * enabled only while the field holds non-blank text.
 */
package com.draderix.view.module.setting.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;

import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.draderix.view.R;
import com.draderix.view.api.Http;
import com.draderix.view.api.result.HttpException;
import com.draderix.view.model.dao.User;

import java.util.ArrayList;

import rx.functions.Action0;
import unnamed.DaoManager;
import unnamed.DialogUtils;
import unnamed.FileSizeFormatter;
import unnamed.SimpleSubscriber;
import unnamed.Schedulers;
import unnamed.TitleBarActivity2;

/**
 * @Description: 修改昵称
 */

public class ModifySignActivity extends TitleBarActivity2 {
	/**
	 * Request code for PhoneVerificationActivity; onActivityResult matches on it.
	 */
	public static final int REQUEST_PHONE_CHECK = 0x01;

	AppCompatEditText mEtInput;
	// 文本默认最大字节
	private static final int MAX_ID_NUM = 9;
	private static final int MAX_SIGN_NUM = 100;
	private static final int MAX_NAME_NUM = 8;

	/**
	 * Value passed in by the caller; it prefills the field, lets checkInput detect unchanged
	 * input, and in mode 4 exempts the template being edited from the duplicate check.
	 */
	private String oldname;

	/**
	 * Nickname kept in a field so the asynchronous callbacks in modifyUserName can read it.
	 */
	private String newtext;

	private String token;

	/**
	 * Defaults to -1 when the extra is missing; then no mode branch matches and checkInput
	 * performs only its unchanged-text test.
	 */
	private int wherefrom;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.be);

		setSwipeBackEnable(true);

	}

	@Override
	public void setListener() {
		super.setListener();

		mEtInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// The trimmed test also disables confirm for whitespace-only text such as "   ".
				boolean enable = !(TextUtils.isEmpty(editable.toString()) || TextUtils.isEmpty(editable.toString().trim()));
				setRightEnable(enable);
			}
		});
	}

	@Override
	public void bindData() {
		oldname = getIntent().getStringExtra("oldname");
		wherefrom = getIntent().getIntExtra("wherefrom", -1);

		token = getIntent().getStringExtra("token");
		// init places oldname in the field; without one (mode 3, a new template) it stays empty.
		init(wherefrom);
		super.bindData();
	}

	/**
	 * When the text grows past a per-mode limit from FileSizeFormatter.getCharLength (200 for mode
	 * 1, 16 for mode 0, 18 for mode 3), it deletes the count characters just inserted at start, so
	 * the text before that edit stays.
	 */
	TextWatcher nameEtWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (wherefrom == 1) {
				if (FileSizeFormatter.getCharLength(s.toString()) > 200) {
					mEtInput.getText().delete(start, start + count);
				}
			} else if (wherefrom == 0) {
				if (FileSizeFormatter.getCharLength(s.toString()) > 16) {
					mEtInput.getText().delete(start, start + count);
				}
			} else if (wherefrom == 3) {
				if (FileSizeFormatter.getCharLength(s.toString()) > 18) {
					mEtInput.getText().delete(start, start + count);
				}
				String input = mEtInput.getText().toString().trim();
				String filtered = FileSizeFormatter.filterInvalidChars(input);
				// setText inside onTextChanged fires this watcher again; the equality check ends
				// that loop once the text is already filtered.
				if (!input.equals(filtered)) {
					mEtInput.setText(filtered);
					mEtInput.setSelection(filtered.length());
				}
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	private void init(int wherefrom) {
		if (wherefrom == 4) {
			// A new reply template starts blank and an existing one with its text, confirm disabled
			// in both. The text watcher enables confirm once the text is changed.
			mEtInput.setHint("请输入回复模板");
			mEtInput.setText(oldname);
			mEtInput.setSelection(mEtInput.length());
			setRightEnable(false);

		} else {
			mEtInput.setText(oldname);
			int length = mEtInput.length();
			mEtInput.setSelection(length);

		}
		// Runs for every mode, not only mode 4.
		openFromBottomAnim();


	}

	/**
	 * wherefrom 0 昵称   1 个人签名  3QQ号码  4回复模版
	 */
	private void initInput(int wherefrom) {
		// Mode 0 gets a single line, modes 1 and 4 get at least five top-aligned lines, mode 3
		// gets numeric input, and every mode ends with a white background.
		if (wherefrom == 0) {
			mEtInput.setSingleLine();
			if (TextUtils.isEmpty(oldname)) {
				mEtInput.setHint("点击输入名称");
			} else {
				mEtInput.setText(oldname);
				int length = oldname.length();
				mEtInput.setSelection(length);
			}

		} else if (wherefrom == 1) {
			//个性签名
			if (TextUtils.isEmpty(oldname)) {
				mEtInput.setMinLines(5);
				mEtInput.setGravity(Gravity.TOP);
				mEtInput.setWidth(ScreenUtil.pxToDp(122.0F));
				mEtInput.setHint("点击填写个性签名");
			} else {
				mEtInput.setText(oldname);
				mEtInput.setMinLines(5);
				mEtInput.setWidth(ScreenUtil.pxToDp(122.0F));
				mEtInput.setGravity(Gravity.TOP);
				int length = oldname.length();
				mEtInput.setSelection(length);
			}
		} else if (wherefrom == 3) {
			mEtInput.setHint("点击填写QQ号码");
			mEtInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		} else if (wherefrom == 4) {
			if (TextUtils.isEmpty(oldname)) {
				mEtInput.setMinLines(5);
				mEtInput.setGravity(Gravity.TOP);
				mEtInput.setWidth(ScreenUtil.pxToDp(122.0F));
				mEtInput.setHint("点击输入回复文本");
			} else {
				mEtInput.setText(oldname);
				mEtInput.setMinLines(5);
				mEtInput.setWidth(ScreenUtil.pxToDp(122.0F));
				mEtInput.setGravity(Gravity.TOP);
				int length = oldname.length();
				mEtInput.setSelection(length);
			}

			openFromBottomAnim();
		}
		mEtInput.setBackgroundColor(Color.parseColor("#ffffff"));
	}

	@Override
	public void initTitle() {
		setLeftImage(R.drawable.iz);
		setRightTextColorState(R.color.ad);
		switch (wherefrom) {
			case 0:
				//邮箱昵称
				setTitle("邮箱昵称");
				setRightText("完成");
				break;
			case 1:
				//个性签名
				setTitle("个性签名");
				setRightText("完成");

				break;
			case 3:
				//QQ号码
				setTitle("QQ号码");
				setRightText("完成");
				// QQ mode starts with confirm disabled until the text watcher sees non-blank
				// input.
				setRightEnable(false);
				break;
			case 4:
				//回复模板
				setTitle("回复模版");

				// Template mode swaps the back image for a text label and takes its confirm label
				// from a string resource.
				setLeftImageVisible(false);
				setLeftText(R.string.ew);
				setRightText(R.string.ca);
				break;

		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When the phone check returns RESULT_OK, this screen closes as well; otherwise confirm is
		// enabled again.
		if (requestCode == REQUEST_PHONE_CHECK && resultCode == Activity.RESULT_OK) {
			finish();
		} else if (requestCode == REQUEST_PHONE_CHECK) {
			setRightEnable(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rt:
				finish();
				break;
			case R.id.zj:
				// Nothing more to do on failure: checkInput has already shown a message or closed
				// the screen.
				if (!checkInput()) {
				} else {
					// Disabled to block repeat taps. In mode 0, modifyUserName re-enables it on a
					// length failure, an error or success; in mode 3, a bad number or a phone check
					// that returns without success re-enables it.
					setRightEnable(false);
					int wherefrom = this.wherefrom;
					switch (wherefrom) {
						case 0:
							modifyUserName();
							break;
						case 1:
							// The signature is not sent anywhere here; backFinish only records it
							// as an OK result.
							DialogUtils.showResultMessage(this, "个性签名修改成功", true);
							backFinish();
							break;
						case 3:
							// The SMS check saves the number; onActivityResult closes this screen
							// when it succeeds.
							if (checkQQInput()) {
								Intent qqIntent = new Intent(this, PhoneVerificationActivity.class);
								qqIntent.putExtra("token", token);
								qqIntent.putExtra("qq", mEtInput.getText().toString().trim());
								startActivityForResult(qqIntent, REQUEST_PHONE_CHECK);
							} else {
								setRightEnable(true);
							}
							break;
						case 4:
							// Reuses the launching intent as the result, so the caller's extras
							// come back alongside "new".
							Intent intent = getIntent();
							intent.putExtra("new", mEtInput.getText().toString().trim());
							setResult(Activity.RESULT_OK, intent);
							finish();
							break;


					}


				}
				break;
			default:
				break;
		}
	}

	/**
	 * Records the trimmed text under "new" with RESULT_OK; it does not close the screen itself.
	 */
	private void backFinish() {
		Intent intent = new Intent();
		intent.putExtra("new", mEtInput.getText().toString().trim());
		setResult(Activity.RESULT_OK, intent);

	}

	/**
	 * Rules per mode: input must be non-empty for modes 0, 3 and 4, and a template is at most 35
	 * characters and must not duplicate another entry in "tempList". Example: with oldname "Hi"
	 * and a list holding "Hello", input "Hello" is rejected as a duplicate, while input "Hi"
	 * passes the duplicate check but then matches oldname and closes the screen.
	 */
	private boolean checkInput() {
		String input = mEtInput.getText().toString().trim();
		switch (wherefrom) {
			default:
				break;
			case 0:
				if (TextUtils.isEmpty(input)) {
					DialogUtils.showMessage(this, "请输入昵称");
					return false;
				}

				break;

			case 3:
				if (TextUtils.isEmpty(input)) {
					DialogUtils.showMessage(this, "请输入QQ号码");
					return false;
				}
				break;
			case 4:
				if (TextUtils.isEmpty(input)) {
					DialogUtils.showMessage(this, "请输入回复文本");
					return false;
				} else {

					if (input.length() > 35) {
						DialogUtils.showMessage(this, "文本内容最多可输入35个字符");
						return false;
					}
					ArrayList<String> arrayList = getIntent().getStringArrayListExtra("tempList");
					if (TextUtils.isEmpty(oldname)) {
						if (arrayList != null && arrayList.contains(input)) {
							DialogUtils.showMessage(this, "该回复内容已存在");
							return false;
						}
					} else {
						if (arrayList != null) {

							if (!oldname.equals(input) && arrayList.contains(input)) {
								DialogUtils.showMessage(this, "该回复内容已存在");
								return false;
							}
						}

					}

				}


				break;
		}
		// Unchanged text closes the screen and returns false so onClick does nothing more; when
		// oldname is null, equals is false and the input is accepted.
		if (input.equals(oldname)) {
			finish();
			return false;
		}

		return true;
	}


	private boolean checkQQInput() {
		String input = mEtInput.getText().toString().trim();
		if (TextUtils.isEmpty(input)) {
			DialogUtils.showMessage(this, "请输入QQ号码");
			return false;
		}
		// A QQ number must not start with "0" and needs at least 5 characters, so "01234" and
		// "1234" are rejected while "12345" passes.
		if (!TextUtils.isEmpty(input) && !input.startsWith("0") && input.length() >= 5) {

		} else {
			DialogUtils.showMessage(this, "QQ号码格式不正确");
			return false;
		}

		return true;
	}

	private void modifyUserName() {
		newtext = mEtInput.getText().toString().trim();

		// Counted with String.length, so "abcdefghi" (9) is rejected and eight Chinese characters
		// pass.
		if (newtext.length() > 8) {
			DialogUtils.showMessage(this, "1-8个字符（字母、数字、汉字）");
			setRightEnable(true);
			return;
		}

		// 本地方式
		if (token.startsWith("!2980")) {
			// Tokens with this prefix skip the server: the stored User is updated through
			// DaoManager inside Schedulers.runAsync, and the success dialog is posted back with
			// runOnUiThread.
			Schedulers.runAsync(new Action0() {
				@Override
				public void call() {
					User user = DaoManager.getInstance().findUserByToken(token);
					user.setNickname(newtext);
					DaoManager.getInstance().updateUser(user);

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							DialogUtils.showResultMessage(ModifySignActivity.this, "修改昵称成功", true);
							backFinish();
						}
					});

				}
			});

			return;
		}

		Http.build().modifyNickname(token, newtext)
				.compose(bindToLifecycle())
				.subscribe(new SimpleSubscriber<String>() {
					@Override
					public void onError(Throwable throwable) {
						setRightEnable(true);
						// An HttpException with type above -2 shows the server's message; any
						// other throwable, or a lower type, shows the generic failure text.
						if (!(throwable instanceof HttpException && ((HttpException) throwable).getType() > -2)) {
							DialogUtils.showMessage(ModifySignActivity.this, "昵称修改失败");
							return;
						}
						DialogUtils.showMessage(ModifySignActivity.this, throwable.getMessage());

					}

					@Override
					public void onNext(String result) {
						setRightEnable(true);
						DialogUtils.showResultMessage(ModifySignActivity.this, "修改昵称成功", true);
						backFinish();

					}

				});
	}

	@Override
	public void finish() {
		// In template mode the keyboard is hidden before closing and the bottom exit animation
		// plays after super.finish; checkInput's unchanged-text path also ends here.
		if (wherefrom == 4) {
			InputMethodManager imm = (InputMethodManager) getContext().getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mEtInput.getWindowToken(), 0);
		}
		super.finish();
		if (wherefrom == 4) {
			backToBottomAnim();

		}


	}
}
