/*
 * Email-and-password login screen. The account field is completed with the tmp domain on focus
 * loss, the right title button validates input and posts loginByPwd, and LoginCallback takes over
 * from there. Opening the screen also fills default values and starts an update check answered by
 * UpdateCheckCallback. Closing through the left button or the back key plays the bottom animation
 * that pairs with the one in onCreate.
 */
package com.draderix.view.module.reglogin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.trello.rxlifecycle.android.ActivityEvent;
import com.draderix.view.R;
import com.draderix.view.api.Http;
import com.draderix.view.app.AppContext;
import com.draderix.view.base.TitleBarActivity2980;
import com.draderix.view.utils.DialogUtil;
import com.draderix.view.utils.EmailUtil;
import com.draderix.view.view.ClearEditText;

import java.util.Objects;

public class LoginActivity extends TitleBarActivity2980 {


    /**
     * Package-private so that AccountFocusListener can read and rewrite it.
     */
    ClearEditText account;

    /**
     * Domain suffix that AccountFocusListener appends and checkInput strips before the account is
     * sent.
     */
    String tmp = "@mail.example";
    private EditText password;
    private boolean showPassCode = false;
    private ImageView eyeIv;
    /**
     * checkInput sets acc and pass and login reads them, so login must run only after a complete
     * check.
     */
    private String acc;
    private String pass;
    private String defautacc = "";
    private String defautpass = "";

    /**
     * Validates in this order: empty account, email format, empty password. Each failure shows one
     * tip and stops.
     */
    private void checkInput() {
        acc = account.getText().toString().trim();
        if (acc.equals("")) {
            DialogUtil.showTip(this, "请输入帐号");
        } else if (!EmailUtil.isEmail(acc)) {
            DialogUtil.showTip(this, "请输入正确格式的邮箱帐号");
        } else {
            pass = password.getText().toString().trim();
            if (pass.equals("")) {
                DialogUtil.showTip(this, "请输入密码");
                return;
            }
            if (acc.endsWith(tmp)) {
                acc = acc.substring(0, acc.length() - tmp.length());
            }
            login();
        }
    }

    private void doCheckUpdate() {
        Http.build(true)
                .checkAppUpdate()
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new UpdateCheckCallback(this));
    }

    private void login() {
        // LoginCallback dismisses this loading dialog on success or on error.
        DialogFragment dialog = DialogUtil.showLoading(this, "正在登录");
        Http.build()
                .loginByPwd(acc, pass, AppContext.getInstance().getPushDeviceId())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new LoginCallback(this, dialog));
    }


    public static void startToMe(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // CLEAR_TOP removes the activities above an existing LoginActivity instead of stacking a
        // second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void bindData() {
        super.bindData();
        account.setText(defautacc);
        password.setText(defautpass);
        doCheckUpdate();
    }

    @Override
    protected void findView() {
        super.findView();
        account = findViewById(R.id.account);
        password = findViewById(R.id.password);
        eyeIv = (ImageView) findViewById(R.id.eye_iv);
    }

    @Override
    protected void initTitle() {
        setTitle("ExampleMail邮箱");
        setLeftText("取消");
        setRightText("登录");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.eye_iv:
                // Switches between two input types and their matching eye icons, then flips
                // showPassCode. setSelection keeps the cursor at the end of the text.
                if (showPassCode) {
                    password.setInputType(129);
                    eyeIv.setImageResource(R.drawable.img_761);
                } else {
                    password.setInputType(145);
                    eyeIv.setImageResource(R.drawable.img_761_02);
                }
                showPassCode = !showPassCode;
                password.setSelection(password.length());
                break;
            case R.id.left_rl:
                finish();
                backToBottomAnim();
                break;
            case R.id.right_rl:
                checkInput();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        openFromBottomAnim();
        setShakeStatus(false);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Other keys get no handling here, since super.onKeyDown is not called.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            backToBottomAnim();
        }
        return false;
    }

    @Override
    protected void setListener() {
        super.setListener();
        // requireNonNull fails at once if findView found no account view.
        account.setOnFocusChangeListener(new AccountFocusListener(this, Objects.requireNonNull(account)));
        eyeIv.setOnClickListener(this);
    }
}
