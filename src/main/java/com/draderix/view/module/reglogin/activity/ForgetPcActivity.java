/*
 * Serves three forgotten-password screens from one layout, chosen by the integer "type" extra that
 * startToMe sets and onCreate stores in bootType. findView hides or relabels fields for each mode,
 * setListener wires the buttons, and the submit button runs operate, which routes to the
 * account-tip, QQ-check or reset-password request. Each request validates its input, sends the
 * static ForgetPassActivity.bizNo and is answered by TipsCallback, CheckQqCallback or
 * ResetPwdCallback. A successful reset chains into login, whose result ForgetPcLoginCallback
 * handles. Every view hook switches on bootType, so it must be set before those hooks run.
 */
package com.draderix.view.module.reglogin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.trello.rxlifecycle.android.ActivityEvent;
import com.draderix.view.R;
import com.draderix.view.api.Http;
import com.draderix.view.module.reglogin.Login;
import com.draderix.view.app.AppContext;
import unnamed.TitleBarActivity2;
import unnamed.DialogUtils;
import com.draderix.view.utils.EncodeUtil;
import com.draderix.view.utils.EmailUtil;
import com.draderix.view.view.ClearEditText;

/**
 * 忘记密码中的
 * 帐号提示
 * QQ验证
 * 重置密码
 **/
public class ForgetPcActivity extends TitleBarActivity2 {


    /**
     * These are the values of the "type" extra. A value of 0, which is the default when the extra
     * is absent, makes onCreate finish at once.
     */
    static final int TYPE_ACCOUNT_TIPS = 1;
    static final int TYPE_QQ_VERIFY = 2;
    static final int TYPE_RESET_PASSCODE = 3;


    private EditText codeEt;
    View refreshCodeBtn;
    private ClearEditText nameEt;
    private TextView submitTv;
    private ClearEditText phoneEt;
    private ImageView codeIv;
    /**
     * The mode is fixed at creation and read by every hook, and it decides which view fields are
     * non-null.
     */
    private int bootType;

    @Override
    protected void bindData() {
        super.bindData();
        // Only the account-tip mode shows the image code, so only that mode loads one.
        if (bootType == TYPE_ACCOUNT_TIPS) {
            ForgetPassActivity.getImgCode(codeIv);
        }
    }

    @Override
    protected void findView() {
        super.findView();
        nameEt = findViewById(R.id.account_tip_name_et);
        submitTv = findViewById(R.id.account_tip_submit_tv);
        TextView tv = findViewById(R.id.account_tip_name_tv);
        // Fields not looked up in a mode stay null. QQ mode sets none of phoneEt, codeEt,
        // refreshCodeBtn and codeIv, and reset mode sets only phoneEt of these, so each later use
        // is guarded by the same mode.
        switch (bootType) {
            case TYPE_ACCOUNT_TIPS:
                phoneEt = findViewById(R.id.account_tip_phone_et);
                codeEt = findViewById(R.id.account_tip_code_et);
                refreshCodeBtn = findViewById(R.id.account_tip_code_refresh_iv);
                codeIv = findViewById(R.id.account_tip_code_iv);
                openFromBottomAnim();
                break;
            case TYPE_QQ_VERIFY:
                findViewById(R.id.account_tip_code_layout).setVisibility(View.GONE);
                findViewById(R.id.account_tip_phone_layout).setVisibility(View.GONE);
                findViewById(R.id.divide_line1).setVisibility(View.GONE);
                findViewById(R.id.divide_line2).setVisibility(View.GONE);
                findViewById(R.id.divide_line3).setVisibility(View.GONE);
                findViewById(R.id.divide_line4).setVisibility(View.GONE);
                tv.setText("QQ号码");
                // QQ numbers are capped at 11 digits here, and checkQQ later rejects anything
                // shorter than 5.
                nameEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                nameEt.setInputType(InputType.TYPE_CLASS_NUMBER);
                submitTv.setText(R.string.next);
                break;
            case TYPE_RESET_PASSCODE:
                phoneEt = findViewById(R.id.account_tip_phone_et);
                tv.setText("新密码");
                // The 16-character cap here and the 6-character minimum in modifyPwd together give
                // the 6 to 16 range named in its tip.
                nameEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
                nameEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                ((TextView) findViewById(R.id.account_tip_phone_tv)).setText("确认新密码");
                // In this mode the phone field is reused as the confirm-password box.
                phoneEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                findViewById(R.id.divide_line3).setVisibility(View.GONE);
                findViewById(R.id.divide_line4).setVisibility(View.GONE);
                findViewById(R.id.account_tip_code_layout).setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Only the account-tip mode closes with the bottom animation, matching the way it opened.
        if (bootType == TYPE_ACCOUNT_TIPS) {
            backToBottomAnim();
        }
    }

    @Override
    protected void initTitle() {
        switch (bootType) {
            case TYPE_ACCOUNT_TIPS:
                setTitle("帐号提示");
                setLeftText(R.string.cancel);
                break;
            default:
                setTitle("忘记密码");
                setLeftImage(R.drawable.f_houtui);
                break;
        }
    }

    @Override
    protected boolean isSwipeBackEnable() {
        // Swipe-back is turned off only in the account-tip mode, and the other two modes allow it.
        return bootType != TYPE_ACCOUNT_TIPS;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.account_tip_submit_tv:
                operate();
                break;
            case R.id.account_tip_code_refresh_iv:
                // The typed code is cleared before a new image is fetched, so an old answer is not
                // sent with the new image.
                codeEt.setText("");
                ForgetPassActivity.getImgCode(codeIv);
                break;
            case R.id.left_rl:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra reads as 0, which finishes and returns before setContentView. Values
        // other than 1 to 3 pass this check but leave operate with nothing to run.
        bootType = getIntent().getIntExtra("type", 0);
        if (bootType == 0) {
            finish();
            return;
        }
        setContentView(R.layout.activity_forget_pc);
        if (bootType == TYPE_ACCOUNT_TIPS) {
            openFromBottomAnim();
        }
        setShakeStatus(false);
    }

    @Override
    protected void setListener() {
        super.setListener();
        submitTv.setOnClickListener(this);
        // refreshCodeBtn exists only in account-tip mode, so it is wired only there, and
        // TipsCallback later clicks it from code.
        if (bootType == TYPE_ACCOUNT_TIPS) {
            refreshCodeBtn.setOnClickListener(this);
        }
    }

    private void operate() {
        switch (bootType) {
            case TYPE_ACCOUNT_TIPS://账号提示
                getTips();
                break;
            case TYPE_QQ_VERIFY://qq验证
                checkQQ();
                break;
            case TYPE_RESET_PASSCODE://重置密码
                modifyPwd();
                break;
        }
    }

    private void checkQQ() {
        String qq = nameEt.getText().toString().trim();
        if (TextUtils.isEmpty(qq)) {
            DialogUtils.showTip(this, "请输入绑定QQ号");
            return;
        }
        // With the 11-digit filter, accepted input is 5 to 11 digits: "1234" gets the format tip,
        // and "12345" is sent.
        if (qq.length() < 5) {
            DialogUtils.showTip(this, "QQ号码格式错误");
            return;
        }
        // bindToLifecycle ends the subscription at the lifecycle event matching the one at which
        // it was made.
        Http.build()
                .checkQQ(ForgetPassActivity.bizNo, qq)
                .compose(bindToLifecycle())
                .subscribe(new CheckQqCallback(this));
    }

    private void getTips() {
        String name = nameEt.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            DialogUtils.showTip(this, "请输入注册姓名");
            return;
        }
        String phone = phoneEt.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            DialogUtils.showTip(this, "请输入绑定手机号码");
            return;
        }
        // A 10-digit number stops here, and 11 or more digits go on to EmailUtil.isPhone. This
        // class sets no length filter on this field.
        if (phone.length() < 11) {
            DialogUtils.showTip(this, "手机号码输入必须为11位数字，请确认");
            return;
        }
        if (!EmailUtil.isPhone(phone)) {
            DialogUtils.showTip(this, "手机号码格式错误");
            return;
        }
        // Unlike the other inputs, the image code is sent untrimmed.
        String code = codeEt.getText().toString();
        if (TextUtils.isEmpty(code)) {
            DialogUtils.showTip(this, "请输入验证码");
            return;
        }
        Http.build()
                .getUserTips(ForgetPassActivity.bizNo, name, phone, code)
                .compose(bindToLifecycle())
                .subscribe(new TipsCallback(this));
    }

    private void modifyPwd() {
        String pwd = nameEt.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            DialogUtils.showTip(this, "请输入新密码");
            return;
        }
        // For example, "abc12" fails on length, while "abc123" passes if EmailUtil.isValidPassword
        // accepts it.
        if ((pwd.length() < 6) || (!EmailUtil.isValidPassword(pwd))) {
            DialogUtils.showTip(this, "密码6-16个字符（字母、数字）");
            return;
        }
        String confirmPwd = phoneEt.getText().toString().trim();
        if (TextUtils.isEmpty(confirmPwd)) {
            DialogUtils.showTip(this, "请重输入新密码");
            return;
        }
        // Both values are compared after trimming, so trailing spaces in either box do not cause a
        // mismatch.
        if (!pwd.equals(confirmPwd)) {
            DialogUtils.showTip(this, "两次输入的密码不一致");
            return;
        }
        // Only the encoded password goes to resetPwd, and ResetPwdCallback keeps the plain one for
        // the login that follows.
        String pp = EncodeUtil.encode(pwd);
        Http.build()
                .resetPwd(ForgetPassActivity.bizNo, pp)
                .compose(bindToLifecycle())
                .subscribe(new ResetPwdCallback(this, pwd));
    }

    public static void startToMe(Context context, int type) {
        Intent intent = new Intent(context, ForgetPcActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * Called after a successful reset. It logs in as ForgetPassActivity.userName with the new
     * password (encrypted with the server's public key), and ForgetPcLoginCallback handles the outcome.
     */
    void login(String pass) {
        // The loading dialog is handed to ForgetPcLoginCallback, which dismisses it on either
        // outcome.
        DialogFragment dialog = DialogUtils.showLoading(this, "正在登录");
        // Logs in with ForgetPassActivity.userName and the plain password passed in. The
        // subscription lasts until DESTROY rather than until a matched lifecycle event.
        Login.login2980(ForgetPassActivity.userName, pass)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ForgetPcLoginCallback(this, dialog));
    }
}
