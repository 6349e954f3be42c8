/*
 * Lets a user enter IMAP and SMTP server settings for a mail account and then either log in with
 * them or check them for an account that is already stored. The "type" extra, set by one of the
 * two start methods, picks the path. bindData fills the form from the account and password extras
 * or from a serialized User, and the confirm click runs login or verify to match. Both call into
 * Login, show a loading dialog until the returned observable emits, and bind that observable to
 * the activity's DESTROY event. Each SSL switch rewrites its port field, and every finish plays
 * the bottom exit animation.
 */
package com.draderix.view.module.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;

import com.draderix.view.R;
import com.draderix.view.model.dao.User;
import com.draderix.view.module.common.model.UserInfo;
import com.draderix.view.module.main.activity.MainActivity;
import com.draderix.view.module.reglogin.Login;
import com.draderix.view.module.reglogin.LoginUtil;
import com.draderix.view.view.ClearEditText;
import com.sun.mail.util.MailConnectException;

import javax.mail.AuthenticationFailedException;

import unnamed.AppLogger;
import unnamed.AppStatsReporter;
import unnamed.BroadcastUtils;
import unnamed.CipherUtil;
import unnamed.DialogUtils;
import unnamed.IdUtils;
import com.trello.rxlifecycle.android.ActivityEvent;
import unnamed.SimpleSubscriber;
import unnamed.TitleBarActivity2;
import unnamed.ToastUtil;

public class MailServerSettingActivity extends TitleBarActivity2 {

    private ClearEditText accountEt;
    private ClearEditText receivePortEt;
    private ClearEditText receiveServerEt;
    private ClearEditText receiveAccountEt;
    private ClearEditText receivePwdEt;

    private ClearEditText sendServerEt;
    private ClearEditText sendPortEt;
    private ClearEditText sendAccountEt;
    private ClearEditText sendPwdEt;
    private SwitchCompat receiveSB;
    private SwitchCompat sendSB;

    /**
     * account and password are only read from the intent on the login path; user is only set on
     * the verify path, which is the only path that reads it.
     */
    private String account;
    private String password;
    private User user;
    /**
     * Overwritten in bindData from the "type" extra; onClick reads it to choose between login and
     * verify.
     */
    private int useType = USE_TYPE_LOGIN;
    public static final int USE_TYPE_LOGIN = 1;//登录
    public static final int USE_TYPE_VERIFY = 2;//验证设置项

    /**
     * Always opens in verify mode and always expects a result; the User passed here is what
     * bindData reads on that path, decoding its password through getDecodePassword.
     */
    public static void start(Activity activity, User user, int requestCode){
        Intent intent = new Intent(activity, MailServerSettingActivity.class);
        intent.putExtra("type", USE_TYPE_VERIFY);
        intent.putExtra("requestResult", true);
        intent.putExtra("user", user);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * useType is stored as "type". Any value other than USE_TYPE_LOGIN sends bindData down
     * the verify path, which needs a "user" extra this overload never sets.
     */
    public static void start(Activity activity, String account, String password, int useType, boolean needResult, int requestCode) {
        Intent intent = new Intent(activity, MailServerSettingActivity.class);
        intent.putExtra("account", account);
        intent.putExtra("password", password);
        intent.putExtra("type", useType);
        intent.putExtra("requestResult", needResult);
        // needResult is also stored as "requestResult", so login's success handler can tell
        // whether to return RESULT_OK or open MainActivity itself.
        if(needResult){
            activity.startActivityForResult(intent, requestCode);
        }else {
            activity.startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b9);
        setShakeStatus(false);
        openFromBottomAnim();
    }

    @Override
    public void setListener() {
        super.setListener();
        // Toggling an SSL switch overwrites the port with the usual port for that protocol,
        // dropping any port the user typed: 993 (IMAP over SSL) or 143 (plain IMAP) here, and 465
        // (SMTP over SSL) or 25 (plain SMTP) below. findView must have assigned both switches
        // before this runs.
        receiveSB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    receivePortEt.setText("993");
                } else {
                    receivePortEt.setText("143");
                }
                receivePortEt.setClearIconVisible(false);
            }
        });

        sendSB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    sendPortEt.setText("465");
                } else {
                    sendPortEt.setText("25");
                }
                sendPortEt.setClearIconVisible(false);
            }
        });
    }

    @Override
    public void bindData() {
        super.bindData();

        Intent intent = getIntent();
        // A missing "type" extra falls back to the login path.
        useType = intent.getIntExtra("type", USE_TYPE_LOGIN);
        if (useType == USE_TYPE_LOGIN) {//重新登录，自动给设置项赋值
            account = intent.getStringExtra("account");
            password = intent.getStringExtra("password");
            accountEt.setTextKeepIconState(account, false);

            String domain = account.substring(account.indexOf('@') + 1);
            receiveServerEt.setTextKeepIconState("imap." + domain, false);
            receivePortEt.setTextKeepIconState("993", false);
            receiveAccountEt.setTextKeepIconState(account, false);
            receivePwdEt.setTextKeepIconState(password, false);
            // The login path assumes SSL on both sides, which matches the 993 and 465 ports set
            // just before.
            receiveSB.setChecked(true);

            sendServerEt.setTextKeepIconState("smtp." + domain, false);
            sendPortEt.setTextKeepIconState("465", false);
            sendAccountEt.setTextKeepIconState(account, false);
            sendPwdEt.setTextKeepIconState(password, false);
            sendSB.setChecked(true);
        } else {//验证设置项
            user = (User) intent.getSerializableExtra("user");
            // The account fields cannot be edited on this path, and verify passes
            // user.getAccount() rather than any field text.
            accountEt.setTextKeepIconState(user.getAccount(), false);
            accountEt.setEnabled(false);

            receiveServerEt.setText(user.getHost());
            receivePortEt.setTextKeepIconState(user.isSSL() ? "993" : "143", false);
            receiveAccountEt.setTextKeepIconState(user.getAccount(), false);
            receiveAccountEt.setEnabled(false);
            // If decoding the stored password throws, the trace is printed and both password
            // fields are left empty.
            String pwd = "";
            try {
                pwd = user.getDecodePassword();
            } catch (Exception e) {
                e.printStackTrace();
            }
            receivePwdEt.setTextKeepIconState(pwd, false);
            // The receive switch and port follow user.isSSL(); the send ones follow user.isSmtpSSL().
            receiveSB.setChecked(user.isSSL());

            sendServerEt.setTextKeepIconState(user.getSmtpHost(), false);
            sendPortEt.setTextKeepIconState(user.isSmtpSSL() ? "465" : "25", false);
            sendAccountEt.setTextKeepIconState(user.getAccount(), false);
            sendAccountEt.setEnabled(false);
            sendPwdEt.setTextKeepIconState(pwd, false);
            sendSB.setChecked(user.isSmtpSSL());

            // Focus starts on the receive server field, the first field that can still be edited
            // on this path.
            receiveServerEt.requestFocus();
        }
    }

    @Override
    public void findView() {
        super.findView();

        accountEt = findViewById(R.id.a1b);

        receivePortEt = findViewById(R.id.a1d);
        receiveServerEt = findViewById(R.id.a1f);
        receiveAccountEt = findViewById(R.id.a1c);
        receivePwdEt = findViewById(R.id.a1e);

        sendServerEt = findViewById(R.id.a1k);
        sendPortEt = findViewById(R.id.a1i);
        sendAccountEt = findViewById(R.id.a1h);
        sendPwdEt = findViewById(R.id.a1j);

        receiveSB = findViewById(R.id.a1g);
        sendSB = findViewById(R.id.a1l);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The first case runs the mode chosen in bindData. The second only closes the screen,
            // and through the overridden finish it also plays the exit animation.
            case R.id.zj://点击登录
                if (useType == USE_TYPE_LOGIN) {
                    login();
                } else {
                    verify();
                }
                break;

            case R.id.rt://x
                finish();
                break;
            default:
        }
    }

    private void login() {//点击登录
        // The port fields are not read here; only the servers, accounts, passwords and the two
        // switch states are passed to loginOtherMail.
        String receiveServer = receiveServerEt.getText().toString();
        String receiveAccount = receiveAccountEt.getText().toString();
        String receivePwd = receivePwdEt.getText().toString();

        String sendServer = sendServerEt.getText().toString();
        String sendAccount = sendAccountEt.getText().toString();
        String sendPwd = sendPwdEt.getText().toString();

        boolean receiveSSL = receiveSB.isChecked();
        boolean smtpSSL = sendSB.isChecked();

        final DialogFragment dialog = DialogUtils.showLoading(this, "正在登录");
        Login.loginOtherMail(receiveAccount, receivePwd, sendAccount, sendPwd, receiveServer, sendServer, receiveSSL, smtpSSL, true)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SimpleSubscriber<UserInfo>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // Both failures and successes are reported under the account from the
                        // intent, not the account typed into the receive field.
                        AppStatsReporter.buildBooleanStats(account, false, "login", "imap");
                        String errMsg;
                        // Connection failures and rejected credentials get their own messages; any
                        // other error gets the general settings message.
                        if (e instanceof MailConnectException) {
                            errMsg = "连接超时，请检查服务器设置";
                        } else if (e instanceof AuthenticationFailedException) {
                            errMsg = "帐号或密码错误，请重新输入";
                        } else {
                            errMsg = "登录验证失败，请检查邮箱IMAP/POP3/SMTP设置";
                        }
                        AppLogger.warn2("ThirdMailboxLogin", e.getMessage());
                        ToastUtil.show(errMsg);
                    }

                    @Override
                    public void onNext(UserInfo userInfo) {
                        super.onNext(userInfo);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        AppStatsReporter.buildBooleanStats(account, userInfo != null, "login", "imap");
                        // A null result counts as a failed login. It is reported as false and only
                        // a toast is shown, so the screen stays open.
                        if (userInfo != null) {
                            LoginUtil.loginSuccess(userInfo);
                            // A missing extra defaults to returning a result.
                            boolean needResult = getIntent().getBooleanExtra("requestResult", true);
                            if (needResult) {
                                setResult(RESULT_OK);
                            } else {
                                MainActivity.startToMe(MailServerSettingActivity.this);
                                openFromBottomAnim();
                                BroadcastUtils.send("com.draderix.view.broadcast.ACTION_CLOSE_LAUNCH_ACTIVITY");
                            }
                            finish();
                        } else {
                            ToastUtil.show("登录验证失败，请检查邮箱IMAP/POP3/SMTP设置");
                        }
                    }
                });

    }


    private void verify() {
        // Both account arguments come from the stored user; only the servers, passwords and SSL
        // switches come from the form.
        String rServer = receiveServerEt.getText().toString();
        String rp = receivePwdEt.getText().toString();
        String sServer = sendServerEt.getText().toString();
        String sendPwd = sendPwdEt.getText().toString();
        boolean isSSL = receiveSB.isChecked();
        boolean smtpSSL = sendSB.isChecked();
        final DialogFragment dialog = DialogUtils.showLoading(this, "正在验证");
        Login.verifyOtherMail(user.getAccount(), rp, user.getAccount(), sendPwd, rServer, sServer, isSSL, smtpSSL)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SimpleSubscriber<UserInfo>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        AppLogger.warn2("ThirdMailboxLogin", e.getMessage());
                        ToastUtil.show("服务器验证失败，请检查邮箱IMAP/POP3/SMTP设置");
                    }

                    @Override
                    public void onNext(UserInfo userInfo) {
                        super.onNext(userInfo);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // On success the stored User is updated in place with the form's servers
                        // and SSL flags, then returned as the "user" extra.
                        Intent data = new Intent();
                        user.setHost(rServer);
                        user.setSmtpHost(sServer);
                        user.setSSL(isSSL);
                        user.setSmtpSSL(smtpSSL);
                        try {
                            // Only the receive password is stored, encrypted with a key derived
                            // from the account by IdUtils.hash. If encryption throws, the user
                            // keeps its previous password.
                            user.setPassword(CipherUtil.encrypt(rp, IdUtils.hash(user.getAccount())));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        data.putExtra("user", user);
                        // The result is set, but the screen is not finished here; it stays open
                        // behind the tip dialog.
                        setResult(RESULT_OK, data);
                        DialogUtils.showTipDialog(MailServerSettingActivity.this, "修改成功", true);
                    }
                });
    }


    @Override
    public void initTitle() {
        setTitle(R.string.jh);
        setLeftText(R.string.ew);
        setRightText(R.string.gp);
    }

    @Override
    public void finish() {
        // Every close path runs through here, including the success paths and the close click, so
        // the bottom exit animation always follows finishing.
        super.finish();
        backToBottomAnim();
    }
}
