/*
 * Forgot-password verification by phone: it checks an 11-character phone number and asks the
 * server for an SMS code (mode 0) or a voice code (mode 1), tagged with ForgetPassActivity.bizNo
 * and "getpwd". It then sends the phone and a 6-character code to checkPhone, and on success opens
 * ForgetPcActivity with 3. Two 120-second CountDownTimers are created in bindData and cancelled in
 * onDestroy, and both write straight into this activity's fields. TextTimeCount drives the
 * get-code button and reveals the voice row once under 60 s remain. VoiceTimeCount raises
 * isGetVoice, which blocks another voice request until it finishes.
 */
package com.draderix.view.module.reglogin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import androidx.fragment.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.draderix.view.R;
import com.draderix.view.api.Http;
import com.draderix.view.api.result.HttpException;
import unnamed.TitleBarActivity2;
import unnamed.DialogUtils;
import com.draderix.view.utils.subscriber.ProgressSubscriber;

public class VerifyViaPhoneActivity extends TitleBarActivity2 {

	private EditText phoneEt;
	private EditText codeEt;
	/**
	 * Package-private so TextTimeCount can relabel and restyle it on every tick.
	 */
	TextView getCodeBtn;
	private TextView confirmBtn;
	private TextView voiceBtn;
	TextTimeCount textCountTime;
	View voiceLv;
	DialogFragment getCodeDialog;

	/**
	 * True from the first VoiceTimeCount tick until its onFinish; while true, the voice button
	 * only shows the remaining seconds.
	 */
	Boolean isGetVoice = false;
	VoiceTimeCount voiceCountTime;
	public static void start(Context context) {
		Intent intent = new Intent(context, VerifyViaPhoneActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verify_via_phone);
		setShakeStatus(false);
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops pending ticks from touching this activity's views after it is
		// destroyed.
		if (textCountTime != null) {
			textCountTime.cancel();
		}
		if (voiceCountTime != null) {
			voiceCountTime.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void bindData() {
		super.bindData();
		// 120000 ms total in 1000 ms steps, so the label starts near "120s" and counts down about
		// once a second.
		textCountTime = new TextTimeCount(this, 120000, 1000);
		voiceCountTime = new VoiceTimeCount(this, 120000, 1000);
	}

	@Override
	protected void findView() {
		super.findView();
		phoneEt = findViewById(R.id.phone_et);
		codeEt = findViewById(R.id.verify_et);
		getCodeBtn = findViewById(R.id.get_verify_tv);
		confirmBtn = findViewById(R.id.confirm_btn);
		voiceLv = findViewById(R.id.voice_lv);
		voiceBtn = findViewById(R.id.voice_btn);
	}

	@Override
	protected void initTitle() {
		setTitle("忘记密码");
		setLeftImage(R.drawable.f_houtui);
	}

	@Override
	protected void setListener() {
		super.setListener();
		voiceBtn.setOnClickListener(this);
		getCodeBtn.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.voice_btn:
			// VoiceTimeCount sets millisUntilFinished and isGetVoice in the same tick, so when
			// this branch runs the field already holds whole seconds.
			if(isGetVoice){
				DialogUtils.showError(this, "请在" + voiceCountTime.millisUntilFinished + "s重新获取语音验证");
			}else{
				if (!checkPhone()) {
					return;
				}
				getPhoneCode(phoneEt.getText().toString().trim(),1);
			}
			break;
		case R.id.left_rl:
			finish();
			break;
		case R.id.get_verify_tv:
			if (!checkPhone()) {
				return;
			}
			// Disabled while the request is in flight; both callbacks re-enable it, and the
			// countdown then blocks it with setClickable instead.
			getCodeBtn.setEnabled(false);
			getPhoneCode(phoneEt.getText().toString().trim(),0);
			break;
		case R.id.confirm_btn:
			// 校验手机验证码
			if (!checkConfirm()) {
				return;
			}
			verifyPhone();
			break;
		default:
			break;
		}
	}

	/**
	 * Passes only when the trimmed text has exactly 11 characters; which characters they are is
	 * not checked. Example: " 13800000000 " trims to 11 and passes.
	 */
	private boolean checkPhone() {
		boolean isSuccess = false;
		if (TextUtils.isEmpty(phoneEt.getText().toString().trim())) {
			DialogUtils.showError(this, "请输入手机号码");
		} else {
			if(phoneEt.getText().toString().trim().length() != 11){
				DialogUtils.showError(this, "请输入11位的手机号码");
			}else{
				isSuccess = true;
			}
		}
		return isSuccess;
	}

	/**
	 * Phone errors are reported before code errors; the trimmed code must be exactly 6 characters.
	 */
	private boolean checkConfirm() {
		boolean isSuccess = false;
		if (checkPhone()) {
			if(TextUtils.isEmpty(codeEt.getText().toString().trim())){
				DialogUtils.showError(this, "请输入验证码");
			}else{
				if(codeEt.getText().toString().trim().length() != 6){
					DialogUtils.showError(this, "请输入6位数的验证码");
				}else{
					isSuccess = true;
				}
			}
		}
		return isSuccess;
	}

	/**
	 * @param mode 0-短信验证码;1-语音验证码
	 */
	private void getPhoneCode(String phone, final int mode) {
		// Kept in getCodeDialog so either callback can dismiss it.
		showGetCodeDialog();
		// bindToLifecycle ties the subscription to this activity's lifecycle, so callbacks stop
		// once it ends.
		Http.build()
			.sendSmsCode(null, ForgetPassActivity.bizNo, phone,mode,"getpwd")
			.compose(bindToLifecycle())
				.subscribe(new ProgressSubscriber<String>() {
					@Override
					public void onError(Throwable throwable) {
						if(getCodeDialog != null){
							getCodeDialog.dismiss();
						}
						getCodeBtn.setEnabled(true);
						DialogUtils.showError(VerifyViaPhoneActivity.this,throwable.getMessage());
					}
					@Override
					public void onNext(String s) {
						if(getCodeDialog != null){
							getCodeDialog.dismiss();
						}
						getCodeBtn.setEnabled(true);
						// The matching timer starts only after a successful send; on error no
						// timer runs and the user can retry at once.
						if(mode == 0) {
							DialogUtils.showSuccess(VerifyViaPhoneActivity.this,"短信验证码已成功发送");
							textCountTime.start();
						}else if(mode == 1){
							DialogUtils.showSuccess(VerifyViaPhoneActivity.this,"语音验证码已成功发送");
							voiceCountTime.start();
						}
					}
				});
	}

	public void showGetCodeDialog() {
		getCodeDialog = DialogUtils.showProgressDialog(this, "正在获取验证码");
	}

	static class TextTimeCount extends CountDownTimer {

		final VerifyViaPhoneActivity activity;

		TextTimeCount(VerifyViaPhoneActivity activity, long millisInFuture,
				long countDownInterval) {
			super(millisInFuture, countDownInterval);
			this.activity = activity;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Re-applied on every tick, which keeps the button unclickable for the whole 120 s.
			activity.getCodeBtn.setClickable(false);
			activity.getCodeBtn
					.setBackgroundResource(R.drawable.wait_verify_code_text_style);
			// Integer division truncates: 59999 ms shows "59s后重发".
			activity.getCodeBtn.setText(millisUntilFinished / 1000 + "s后重发");
			// Example: 59999 / 1000 = 59 < 60, so the voice row appears about a minute after
			// sending; this class never hides it again.
			if(millisUntilFinished / 1000 < 60){
				activity.voiceLv.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onFinish() {
			// 结束后提供重新发送
			activity.getCodeBtn.setText("获取验证码");
			activity.getCodeBtn
					.setBackgroundResource(R.drawable.get_verify_code_text_style);
			activity.getCodeBtn.setClickable(true);
		}
	}
	static class VoiceTimeCount extends CountDownTimer {

		final VerifyViaPhoneActivity activity;
		/**
		 * Holds whole seconds (millis / 1000), not milliseconds.
		 */
		Long millisUntilFinished;

		VoiceTimeCount(VerifyViaPhoneActivity activity, long millisInFuture,
					   long countDownInterval) {
			super(millisInFuture, countDownInterval);
			this.activity = activity;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			this.millisUntilFinished =  millisUntilFinished / 1000;
			activity.isGetVoice = true;
		}

		@Override
		public void onFinish() {
			// 结束后提供重新发送
			activity.isGetVoice = false;
		}
	}
	/**
	 * 校验手机号与验证码
	 */
	private void verifyPhone() {
		// Uses the same trimmed phone and code that checkConfirm just validated.
		Http.build()
			.checkPhone(ForgetPassActivity.bizNo,phoneEt.getText().toString().trim(),codeEt.getText().toString().trim())
			.compose(bindToLifecycle())
				.subscribe(new ProgressSubscriber<String>() {
					@Override
					public void onError(Throwable throwable) {
						// HttpException messages reach the user; any other failure shows a
						// generic tip.
						if (throwable instanceof HttpException){
							DialogUtils.showError(VerifyViaPhoneActivity.this,throwable.getMessage());
						} else {
							DialogUtils.showError(VerifyViaPhoneActivity.this, "校验失败，请稍后重试");
						}
					}
					@Override
					public void onNext(String s) {
						// 3 selects the ForgetPcActivity mode for phone verification;
						// VerifyWayActivity passes 2 for its other route.
						ForgetPcActivity.startToMe(VerifyViaPhoneActivity.this,3);
					}
				});
	}

}
