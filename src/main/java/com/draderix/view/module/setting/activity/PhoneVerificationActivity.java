/*
 * Drives a phone-verification screen: the user enters a phone number and a six-digit SMS or voice
 * code, which are sent for one of several flows. The flows are changing a bound QQ number, login
 * or device-login verification, or setting a security lock password. The launch intent picks the
 * flow: a non-empty "qq" extra selects the QQ flow; otherwise the "from" and "isOpen" extras pick
 * the request type through getType. For non-QQ flows, bindData fetches a business number (bizNo)
 * in the background, and later code and verification requests carry it. Sending a code starts a
 * two-minute countdown that blocks resending. Confirm runs modifyBindQQ, checkSmsCode (then
 * setSecurityLock and refreshUserInfo), or setLoginVerify; each re-enables the confirm button on
 * failure and sets RESULT_OK on success.
 */
package com.draderix.view.module.setting.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.DialogFragment;

import com.draderix.view.R;
import com.draderix.view.api.Http;
import com.draderix.view.api.result.HttpResult;
import com.draderix.view.app.AppContext;
import com.draderix.view.module.common.model.UserInfo;
import com.draderix.view.module.reglogin.LoginUtil;

import unnamed.TitleBarActivity2;
import unnamed.SimpleSubscriber;
import unnamed.AddTimeStore;
import unnamed.DialogUtils;
import unnamed.ToastUtil;
import unnamed.AppLogger;
import unnamed.TextWatcherAdapter;

public class PhoneVerificationActivity extends TitleBarActivity2 {
    /**
     * Value of "from" that selects the security-lock flow; being negative, it never passes the
     * mFrom > 0 checks that choose the auth-login path.
     */
    public static final int SET_UP_SECURITY_LOCK = -8;   //设置安全锁密码

    private EditText phoneEt, codeEt, securityLockEt;
    private TextView getCodeBtn;
    private TextView confirmBtn;
    private TextTimeCount textCountTime;
    private TextView voiceBtn;
    private View voiceLv;
    private RelativeLayout securityLockRl;
    private VoiceTimeCount voiceCountTime;
    /**
     * Set while the voice countdown runs; onClick uses it to refuse another voice request.
     */
    private Boolean isGetVoice = false;
    /**
     * QQ number from the launch intent; when non-empty the QQ binding flow runs and "from" is
     * never read.
     */
    private String qq;
    private String token;
    /**
     * Cleared in bindData when there is no QQ extra; routes confirm to modifyBindQQ and makes
     * getPhoneCode send "setqq" instead of getType().
     */
    private boolean isModifyQQ = true;
    private boolean isLoginVerifyOpen = true;
    /**
     * Launch origin from the "from" extra; stays -1 in the QQ flow. Values above zero pick the
     * auth-login path, SET_UP_SECURITY_LOCK the lock path.
     */
    private int mFrom = -1;
    /**
     * Static, so it is shared by every instance in the process: it holds the origin of the latest
     * non-QQ instance. bindData uses it to close a second screen opened with origin 5 while one is
     * alive.
     */
    private static int FROM = -1;
    /**
     * True only for the instance that wrote FROM, so only that instance resets FROM in onDestroy.
     */
    private boolean mOwnsFrom = false;
    private DialogFragment getCodeDialog;
    /**
     * Filled by getBizNo; null until that request returns a non-empty value.
     */
    private String bizNo;
    /**
     * Starts true and onViewClicked flips it before applying it, so the first call switches the
     * lock field to masked.
     */
    private boolean mShowPwd = true;
    AppCompatImageView mIvEye;

    public static void start(Context context, String token, boolean isOpen, int from, String account) {
        context.startActivity(getStartIntent(context, token, isOpen, from, account));
    }

    /**
     * The extras set here are read back in bindData. FLAG_ACTIVITY_NEW_TASK is added for
     * non-Activity contexts, because starting an activity outside an activity context needs a new
     * task.
     */
    public static Intent getStartIntent(Context context, String token, boolean isOpen, int from, String account) {
        Intent intent = new Intent(context, PhoneVerificationActivity.class);
        intent.putExtra("token", token);
        intent.putExtra("isOpen", isOpen);
        intent.putExtra("from", from);
        intent.putExtra("mailbox", account);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ca);
    }

    @Override
    public void findView() {
        super.findView();
        phoneEt = findViewById(R.id.y3);
        codeEt = findViewById(R.id.a_b);
        getCodeBtn = findViewById(R.id.m2);
        confirmBtn = findViewById(R.id.h0);
        voiceLv = findViewById(R.id.a_v);
        voiceBtn = findViewById(R.id.a_t);
        securityLockEt = findViewById(R.id.jt);
        securityLockRl = findViewById(R.id.zr);
    }

    @Override
    public void initTitle() {
        setLeftImage(R.drawable.iz);
        if (mFrom == SET_UP_SECURITY_LOCK) {
            setTitle("安全锁设置");
        } else {
            setTitle("账号验证");
        }
    }

    @Override
    public void onBackPressed() {
        // An explicit RESULT_CANCELED lets a caller that expects a result treat the back press as
        // a cancel.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public void bindData() {
        // mFrom is read and the lock row is shown before super.bindData runs; the token and the
        // timers are set up after it.
        Intent data = getIntent();
        qq = data.getStringExtra("qq");
        if (TextUtils.isEmpty(qq)) {
            // Defaults to 0, a plain login-verify toggle: getType then gives "slogin" or
            // "closeslogin", depending on isOpen.
            mFrom = data.getIntExtra("from", 0);
            if (mFrom == SET_UP_SECURITY_LOCK) {
                securityLockRl.setVisibility(View.VISIBLE);
            }
        }
        super.bindData();
        token = data.getStringExtra("token");
        // Two timers of 120000 ms that tick every 1000 ms; they start only after a code is sent
        // and are cancelled in onDestroy.
        textCountTime = new TextTimeCount(2 * 60 * 1000, 1000);
        voiceCountTime = new VoiceTimeCount(2 * 60 * 1000, 1000);
        if (TextUtils.isEmpty(qq)) {
            isModifyQQ = false;
            isLoginVerifyOpen = data.getBooleanExtra("isOpen", true);
            // Example: the first instance with from 5 sets FROM to 5; a second one with from 5,
            // opened before the first is destroyed, finds FROM == mFrom == 5 and finishes without
            // sending any request.
            if (FROM == mFrom && FROM == 5) {
                finish();
                return;
            }
            FROM = mFrom;
            mOwnsFrom = true;
            //获取业务编号 bizNo
            getBizNo();
            if (mFrom > 0) {
                Toast.makeText(this, "该帐号已开启登录验证，请进行手机验证。", Toast.LENGTH_LONG).show();
            }
            String mailbox = data.getStringExtra("mailbox");
            // The account row is shown only in non-QQ flows; it displays the "mailbox" extra with
            // a fixed domain added.
            findViewById(R.id.az).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.b1)).setText(mailbox + "@mail.example");
        }

    }

    @Override
    public void setListener() {
        super.setListener();
        voiceBtn.setOnClickListener(PhoneVerificationActivity.this);
        getCodeBtn.setOnClickListener(PhoneVerificationActivity.this);
        confirmBtn.setOnClickListener(PhoneVerificationActivity.this);
        // One watcher serves all three fields and recomputes whether confirm is enabled after
        // every edit.
        TextWatcherAdapter textWatcher = new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                confirmBtn.setEnabled(canComplete());
            }
        };
        phoneEt.addTextChangedListener(textWatcher);
        codeEt.addTextChangedListener(textWatcher);
        securityLockEt.addTextChangedListener(textWatcher);
    }

    /**
     * Checks only that the trimmed fields are non-empty; the length rules are enforced on tap by
     * checkConfirm. The lock field is required only in the lock flow.
     */
    private boolean canComplete() {
        String phone = phoneEt.getText().toString().trim();
        String codeContent = codeEt.getText().toString().trim();
        if (mFrom != SET_UP_SECURITY_LOCK) {
            if (TextUtils.isEmpty(phone)
                    || TextUtils.isEmpty(codeContent)
            ) {
                return false;
            }
            return true;
        } else {
            String securityLock = securityLockEt.getText().toString().trim();
            if (TextUtils.isEmpty(phone)
                    || TextUtils.isEmpty(codeContent)
                    || TextUtils.isEmpty(securityLock)) {
                return false;
            } else
                return true;
        }

    }

    @Override
    public void onClick(View v) {
        // R.id.rt cancels and closes, m2 requests an SMS code, a_t a voice code, and h0 confirms.
        switch (v.getId()) {
            case R.id.rt:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.m2:
                // The code button is disabled until the request returns, so one tap sends one
                // request; both getPhoneCode callbacks re-enable it.
                if (checkPhone()) {
                    codeEt.setFocusable(true);
                    codeEt.setFocusableInTouchMode(true);
                    codeEt.requestFocus();
                    //发送验证码前 禁用此按钮
                    getCodeBtn.setEnabled(false);
                    getPhoneCode(phoneEt.getText().toString().trim(), 0);
                }
                break;
            case R.id.a_t:
                // isGetVoice is set on the first tick, which also stores the remaining seconds, so
                // the alert always shows a number.
                if (isGetVoice) {
                    DialogUtils.showAlert(PhoneVerificationActivity.this, "请在"
                            + String.valueOf(voiceCountTime.millisUntilFinished) + "s重新获取语音验证");
                } else if (checkPhone()) {
                    getPhoneCode(phoneEt.getText().toString().trim(), 1);
                }

                break;
            case R.id.h0:
                // Confirm is disabled before the request so it can't be sent twice. The QQ flow
                // takes precedence over the mFrom checks.
                if (checkConfirm()) {
                    confirmBtn.setEnabled(false);
                    if (isModifyQQ) {
                        modifyBindQQ(phoneEt.getText().toString().trim(), qq, codeEt.getText().toString().trim());
                    } else if (mFrom == SET_UP_SECURITY_LOCK) {
                        checkSmsCode(securityLockEt.getText().toString().trim(), codeEt.getText().toString().trim(), phoneEt.getText().toString().trim());
                    } else {
                        setLoginVerify(phoneEt.getText().toString().trim(), codeEt.getText().toString().trim());
                    }
                }
                break;
        }
    }

    /**
     * Checks run in the order lock password, phone, code, and stop at the first failure, so only
     * one alert is shown. Example: a 10-digit phone gives the 11-digit alert even when the code is
     * empty.
     */
    private boolean checkConfirm() {
        if (checkPwd()) {
            if (checkPhone()) {
                if (TextUtils.isEmpty(codeEt.getText().toString().trim())) {
                    DialogUtils.showAlert(PhoneVerificationActivity.this, "请输入验证码");
                    return false;
                } else if (codeEt.getText().toString().trim().length() != 6) {
                    DialogUtils.showAlert(PhoneVerificationActivity.this, "请输入6位数的验证码");
                    return false;
                } else {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Accepts any trimmed 11-character string; digits are not checked here.
     */
    private boolean checkPhone() {
        if (TextUtils.isEmpty(phoneEt.getText().toString().trim())) {
            DialogUtils.showAlert(PhoneVerificationActivity.this, "请输入手机号码");
            return false;
        } else if (phoneEt.getText().toString().trim().length() != 11) {
            DialogUtils.showAlert(PhoneVerificationActivity.this, "请输入11位的手机号码");
            return false;
        } else {
            return true;
        }
    }

    /*
    检查安全锁密码长度
     */
    private boolean checkPwd() {
        // Depends on the row's visibility, which bindData sets only for SET_UP_SECURITY_LOCK, so
        // other flows always pass. Example: "123" is rejected, "1234" accepted.
        if (securityLockRl.getVisibility() == View.VISIBLE) {
            final String securityLock = securityLockEt.getText().toString().trim();
            if (TextUtils.isEmpty(securityLock)) {
                DialogUtils.showAlert(PhoneVerificationActivity.this, "请输入安全锁密码");
                return false;
            } else if (securityLock.length() < 4) {
                DialogUtils.showAlert(PhoneVerificationActivity.this, "安全锁密码的长度最少为4");
                return false;
            } else {
                return true;
            }
        }
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("from", mFrom);
        outState.putString("token", token);
        outState.putBoolean("isOpen", isLoginVerifyOpen);
    }

    @Override
    public void onDestroy() {
        // Cancelling stops ticks from touching views after destroy. FROM is reset only by its
        // owner, so a duplicate that closed at once doesn't clear the first instance's guard.
        textCountTime.cancel();
        voiceCountTime.cancel();
        if (mOwnsFrom) {
            FROM = -1;
        }
        super.onDestroy();
    }

    public void showGetCodeDialog() {
        // Kept in a field so both getPhoneCode callbacks can dismiss it.
        getCodeDialog = DialogUtils.showSimpleTip(this, "正在获取验证码");
    }

    /**
     * 修改绑定QQ
     */
    private void modifyBindQQ(String phone, String qq, String code) {
        // bindToLifecycle ties the request to the activity lifecycle. On success the result is
        // set, but the screen stays open behind a cancelable tip.
        Http.build().modifyQQNumber(token, qq, phone, code).compose(bindToLifecycle())
                .subscribe(new SimpleSubscriber<String>() {

                    @Override
                    public void onError(Throwable e) {
                        //异常 恢复确认按钮可用
                        confirmBtn.setEnabled(true);
                        DialogUtils.showAlert(PhoneVerificationActivity.this, e.getMessage());
                    }

                    @Override
                    public void onNext(String s) {
                        //恢复确认按钮可用
                        confirmBtn.setEnabled(true);
                        setResult(RESULT_OK);
                        DialogUtils.showTipCancelable(PhoneVerificationActivity.this, "QQ号码提交成功", true);

                    }
                });
    }

    /**
     * 登陆验证
     */
    private void setLoginVerify(String phone, String code) {
        // With mFrom > 0 the code completes a login through loginByVerifySms, which returns
        // UserInfo. Otherwise loginDeviceSms turns device verification on or off, using type
        // "slogin" or "closeslogin".
        final String type = getType();
        if (mFrom > 0) {
            Http.build().loginByVerifySms(token, bizNo, phone, code, type).compose(bindToLifecycle()).subscribe(new SimpleSubscriber<UserInfo>() {
                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    confirmBtn.setEnabled(true);
                    DialogUtils.showAlert(PhoneVerificationActivity.this, e.getMessage());
                }

                @Override
                public void onNext(UserInfo userInfo) {
                    super.onNext(userInfo);
                    // Origins 1 and 2 only store the current time as the user's add time, keyed by
                    // user id in the "user" store, and set it on the user; other positive origins
                    // finish the login through LoginUtil. The caller gets back its own launch
                    // intent as result data.
                    if (mFrom == 2 || mFrom == 1) {
                        AddTimeStore addTimeStore = new AddTimeStore(AppContext.getInstance(), "user");
                        String addTime = "" + System.currentTimeMillis();
                        addTimeStore.put(userInfo.user.getUserid(), addTime);
                        userInfo.user.setAddTime(addTime);
                    } else {
                        LoginUtil.loginSuccess(userInfo);
                    }
                    setResult(RESULT_OK, PhoneVerificationActivity.this.getIntent());
                    finish();
                }
            });
        } else {
            //操作设备登陆验证--开启或关闭
            Http.build().loginDeviceSms(token, bizNo, phone, code, getType()).compose(bindToLifecycle())
                    .subscribe(new SimpleSubscriber<String>() {

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            confirmBtn.setEnabled(true);
                            DialogUtils.showAlert(PhoneVerificationActivity.this, e.getMessage());
                        }

                        @Override
                        public void onNext(String s) {
                            super.onNext(s);
                            setResult(RESULT_OK);
                            finish();
                        }
                    });
        }
    }

    /**
     * 获取验证码
     * mode 0：短信，1：语音
     */
    private void getPhoneCode(String phone, int mode) {
        showGetCodeDialog();
        String requestType;
        // mode 0 is SMS and 1 is voice, and it decides which timer starts; the request type is
        // "setqq" in the QQ flow, otherwise getType().
        if (!isModifyQQ) {
            requestType = getType();
        } else {
            requestType = "setqq";
        }

        Http.build().sendSmsCode(token, phone, mode, requestType, bizNo, null)
                .compose(bindToLifecycle())
                .subscribe(new SimpleSubscriber<String>() {

                    @Override
                    public void onError(Throwable e) {
                        // In both callbacks the progress dialog is dismissed and the code button
                        // re-enabled.
                        if (getCodeDialog != null) {
                            getCodeDialog.dismiss();
                        }
                        //恢复获取验证码按钮可用
                        getCodeBtn.setEnabled(true);
                        DialogUtils.showAlert(PhoneVerificationActivity.this, e.getMessage());
                    }

                    @Override
                    public void onNext(String s) {

                        if (getCodeDialog != null) {
                            getCodeDialog.dismiss();
                        }
                        //恢复获取验证码按钮可用
                        getCodeBtn.setEnabled(true);
                        // SMS success starts TextTimeCount, whose ticks keep the button
                        // unclickable for two minutes even though it was just re-enabled; voice
                        // success starts VoiceTimeCount instead.
                        if (mode == 0) {
                            DialogUtils.showTip(PhoneVerificationActivity.this, "短信验证码已成功发送");
                            textCountTime.start();
                        } else if (mode == 1) {
                            DialogUtils.showTip(PhoneVerificationActivity.this, "语音验证码已成功发送");
                            voiceCountTime.start();
                        }
                    }
                });
    }

    /*
   设置安全锁
    */
    private void setSecurityLock(String securityLock, String type, String bizNo, String token) {
        // Runs only after checkSmsCode succeeds, with the same type ("setlock"), bizNo and token.
        // A reply with success false shows the server message and re-enables confirm.
        Http.build()
                .setSecurityLock(type, securityLock, bizNo, token)
                .compose(bindToLifecycle())
                .subscribe(new SimpleSubscriber<HttpResult>() {

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        AppLogger.debug2("设置安全锁密码", "设置失败onError:" + e.getMessage());
                        confirmBtn.setEnabled(true);
                        DialogUtils.showAlert(PhoneVerificationActivity.this, e.getMessage());
                    }

                    @Override
                    public void onNext(HttpResult httpResult) {
                        super.onNext(httpResult);
                        if (httpResult.success) {
                            refreshUserInfo(token);
                        } else {
                            confirmBtn.setEnabled(true);
                            DialogUtils.showAlert(PhoneVerificationActivity.this, (String) httpResult.message);
                        }
                    }
                });
    }



    /*
    通过token 重新登录获取用户信息，并缓存，
     */
    private void refreshUserInfo(String token) {
        // Last step of the lock flow: only here does that flow call LoginUtil.loginSuccess and
        // finish with RESULT_OK.
        Http.build().loginByToken(token).compose(bindToLifecycle())
                .subscribe(new SimpleSubscriber<UserInfo>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        AppLogger.debug2("设置安全锁密码", "调用token登录失败onError: " + e.getMessage());
                        confirmBtn.setEnabled(true);
                        DialogUtils.showAlert(PhoneVerificationActivity.this, e.getMessage());
                    }

                    @Override
                    public void onNext(UserInfo userInfo) {
                        super.onNext(userInfo);
                        LoginUtil.loginSuccess(userInfo);
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }

    //获取业务编号 bizNo
    private void getBizNo() {
        String type = getType();
        // The type comes from getType() at call time. Errors only show a toast, so bizNo keeps its
        // old value.
        Http.build().getBizNo(type)
                .compose(bindToLifecycle())
                .subscribe(new SimpleSubscriber<String>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtil.show(e.getMessage());
                    }

                    @Override
                    public void onNext(String bizNo) {
                        super.onNext(bizNo);
                        if (!TextUtils.isEmpty(bizNo))
                            PhoneVerificationActivity.this.bizNo = bizNo;
                    }
                });
    }

    /*
    点击确认按钮后，检测短信验证码，通过后设置安全锁
     */
    private void checkSmsCode(final String securityLock, String code, final String phone) {
        final String type = getType();
        // No bizNo yet (fetch pending or failed): another fetch starts, confirm is re-enabled
        // because no request went out, and the user is asked to retry.
        if (TextUtils.isEmpty(bizNo)) {
            getBizNo();
            confirmBtn.setEnabled(true);
            ToastUtil.show("请稍后重试");
            return;
        }
        // Uses the current user's token from AppContext, not the launch token; the same value is
        // passed on to setSecurityLock and refreshUserInfo.
        final String token = AppContext.getInstance().getCurrentUser().getToken();
        Http.build().checkSmsCode(token, code, phone, bizNo, type)
                .compose(bindToLifecycle())
                .subscribe(new SimpleSubscriber<HttpResult>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        //恢复确认按钮可用
                        confirmBtn.setEnabled(true);
                        DialogUtils.showAlert(PhoneVerificationActivity.this, e.getMessage());
                        AppLogger.debug2("设置安全锁密码", "检查验证码失败onError:" + e.getMessage());
                    }

                    @Override
                    public void onNext(HttpResult httpResult) {
                        super.onNext(httpResult);
                        if (httpResult.success) {
                            setSecurityLock(securityLock, type, bizNo, token);
                        } else {
                            String string = (String) httpResult.message;
                            //恢复确认按钮可用
                            confirmBtn.setEnabled(true);
                            DialogUtils.showAlert(PhoneVerificationActivity.this, string);
                        }
                    }
                });

    }


    /**
     * Each tick shows the remaining whole seconds on the code button, for example "119s后重发".
     * onFinish restores its label, background and clickability.
     */
    class TextTimeCount extends CountDownTimer {

        public TextTimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getCodeBtn.setClickable(false);
            getCodeBtn.setText((millisUntilFinished / 1000) + "s后重发");
            // Example: 59999 ms / 1000 = 59, below 60, so the voice option row is shown once about
            // a minute has passed.
            if (millisUntilFinished / 1000 < 60) {
                voiceLv.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onFinish() {
            getCodeBtn.setText("获取验证码");
            getCodeBtn.setBackgroundResource(R.drawable.fm);
            getCodeBtn.setClickable(true);
        }
    }

    class VoiceTimeCount extends CountDownTimer {
        /**
         * Remaining whole seconds as a boxed Long; null until the first tick.
         */
        private Long millisUntilFinished;

        public VoiceTimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            this.millisUntilFinished = millisUntilFinished / 1000;
            isGetVoice = true;
        }

        @Override
        public void onFinish() {
            isGetVoice = false;
        }
    }

    /**
     * The last assignment wins. Example: mFrom 3 gives "authslogin" whatever isOpen is; mFrom -8
     * gives "setlock"; mFrom 0 with isOpen false gives "closeslogin".
     */
    private String getType() {
        String type;
        if (!isLoginVerifyOpen) {
            type = "closeslogin";
        } else {
            type = "slogin";
        }
        if (mFrom > 0) {
            type = "authslogin";
        }
        if (mFrom == SET_UP_SECURITY_LOCK) {
            type = "setlock";
        }
        return type;
    }

    /**
     * A null transformation shows the lock password as plain text, and
     * PasswordTransformationMethod masks it; the selection is then set to the end so the caret
     * sits after the last character.
     */
    public void onViewClicked() {
        securityLockEt.requestFocus();
        mShowPwd = !mShowPwd;
        if (mShowPwd) {
            securityLockEt.setTransformationMethod(null);
            mIvEye.setImageResource(R.drawable.kx);
        }else {
            securityLockEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mIvEye.setImageResource(R.drawable.l0);
        }
        securityLockEt.setSelection(securityLockEt.length());
    }
}
