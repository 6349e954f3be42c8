/*
 * Drives a mail login screen. It reads the mail host, title and caller code from the launching
 * intent, adapts hints, labels and buttons to that host, and hands login, server setup and update
 * prompts to a LoginContract presenter, which answers through the View methods here. With no host,
 * the account field offers domain suggestions loaded from an asset off the calling thread. With a
 * host, suggestions are off and the domain is appended when the field loses focus. Results from
 * phone verification, account supplement and server setting come back through onActivityResult and
 * end either in opening the main screen or in returning RESULT_OK. Most methods first ask
 * PatchProxy whether a redirect handles the call and, if it does, return at once with its result.
 */
package com.draderix.view.module.common.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;

import com.zallarix.lib.update.UpdateInfo;
import com.draderix.view.R;
import com.draderix.view.module.common.LoginContract;
import com.draderix.view.module.common.adapter.MailboxAdapter;
import com.draderix.view.module.common.presenter.LoginPresenter;
import com.draderix.view.module.main.activity.MainActivity;
import com.draderix.view.module.setting.activity.AboutProductActivity;
import com.draderix.view.module.setting.activity.PhoneVerificationActivity;
import com.draderix.view.module.setting.activity.SupplementAccountActivity;
import com.draderix.view.view.EmailAutoCompleteTextView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import unnamed.BrowserUtils;
import unnamed.BroadcastUtils;
import unnamed.DialogUtils;
import rx.Observable;
import unnamed.AppLogger;
import unnamed.Schedulers;
import unnamed.SimpleSubscriber;
import unnamed.TitleBarActivity2;

public class LoginActivity extends TitleBarActivity2 implements
        LoginContract.View {

    /**
     * Read by the PatchProxy.proxy calls of this class's own methods; each anonymous class below
     * declares its own field of the same name, which shadows this one inside it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Assigned only through setPresenter and cleared in onDestroy after unSubscribe; bindData and
     * the click and result handlers dereference it without a null check, so they depend on it
     * being set.
     */
    private LoginContract.Presenter mPresenter;
    private EmailAutoCompleteTextView accountEt;
    private EditText passwordEt;
    private TextView registerBtn;
    private TextView forgetPassBtn;
    private TextView loginTipBtn;
    /**
     * Made visible by bindData only when no host is given, and its click asks the presenter for
     * manual server setup.
     */
    private View serverSettingBtn;
    private TextView loginTv;
    private ImageView eyeIv;
    private AppCompatTextView mTvMailboxName;
    private TextView mTvPwdLabel;
    /**
     * False means the password is masked; each click on the eye icon flips it after swapping the
     * transformation.
     */
    private boolean showPassCode = false;

    /**
     * Switch key that setHint uses in place of a null mailHost.
     */
    private static final String HOST_OTHER = "";

    /**
     * Hosts matched by setHint's switch; HOST_2980 is the only one for which bindData keeps the
     * register and forgot-password buttons and the default password label.
     */
    private static final String HOST_163 = "163.com";
    private static final String HOST_QQ = "qq.com";
    private static final String HOST_2980 = "mailapp.example";
    private static final String HOST_SINA = "sina.com";
    private static final String HOST_OUTLOOK = "outlook.com";
    /**
     * Null or empty selects the generic mode with domain suggestions; otherwise it drives hints,
     * address completion and which buttons show.
     */
    private String mailHost;
    /**
     * Taken from the intent extra, default 0; 0 leads to the main screen after phone verification,
     * any other value to notifyLoginSuccess.
     */
    private int from;
    /**
     * Holds the progress tip from onLoginStart so onLoginCompleted can dismiss it.
     */
    private DialogFragment mDialogFragment;
    /**
     * Registered in bindData and removed in onDestroy; any ACTION_CLOSE_LAUNCH_ACTIVITY broadcast
     * closes this screen through the overridden finish.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (PatchProxy.proxy(new Object[]{context, intent}, this, changeQuickRedirect, false, 762,
                    new Class[]{Context.class, Intent.class}, Void.TYPE).isSupported) {
                return;
            }
            String action = intent.getAction();
            if ("com.draderix.view.broadcast.ACTION_CLOSE_LAUNCH_ACTIVITY".equals(action)) {
                finish();
            }
        }
    };

    /**
     * Attached to both the account and password fields in setListener, so every edit to either
     * re-runs check; only afterTextChanged does any work.
     */
    TextWatcher mWatcher = new TextWatcher() {

        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (PatchProxy.proxy(new Object[]{s}, this, changeQuickRedirect, false, 765,
                    new Class[]{Editable.class}, Void.TYPE).isSupported) {
                return;
            }
            check();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
    };

    /**
     * Enables the login button only when both fields hold something besides whitespace: an account
     * of three spaces trims to empty and disables it, while an account of a and any non-blank
     * password enables it.
     */
    private void check() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 743,
                new Class[0], Void.TYPE).isSupported) {
            return;
        }
        boolean hasAccount = !TextUtils.isEmpty(accountEt.getText())
                && !TextUtils.isEmpty(accountEt.getText().toString().trim());
        boolean hasPassword = !TextUtils.isEmpty(passwordEt.getText())
                && !TextUtils.isEmpty(passwordEt.getText().toString().trim());

        boolean result = hasAccount && hasPassword;

        loginTv.setEnabled(result);
    }

    /**
     * Loads suggestion suffixes from the domain.txt asset on the io scheduler and hands them to
     * the account field's adapter; bindToLifecycle ties the subscription to this activity. Called
     * only from bindData's no-host branch, right after a MailboxAdapter is installed, which the
     * cast in onNext depends on.
     */
    private void setDomain() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 741,
                new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Observable.fromCallable(new Callable<List<String>>() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public List<String> call() throws Exception {
                PatchProxyResult patchResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 764,
                        new Class[0], List.class);
                if (patchResult.isSupported) {
                    return (List<String>) patchResult.result;
                }
                // The asset stream is opened before the try; closing the BufferedReader in finally
                // also closes it.
                InputStream is = getAssets().open("domain.txt");

                BufferedReader br = new BufferedReader(new InputStreamReader(is));
                try {
                    String line;
                    List<String> list = new ArrayList<>();

                    while ((line = br.readLine()) != null) {
                        // Each line becomes a completion suffix: a line reading example.org is
                        // stored as @example.org.
                        list.add("@" + line);
                    }
                    return list;
                } finally {
                    br.close();
                }
            }
        }).subscribeOn(Schedulers.io())
                .compose(this.bindToLifecycle())
                .subscribe(new SimpleSubscriber<List<String>>() {

                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onNext(List<String> domains) {
                        if (PatchProxy.proxy(new Object[]{domains}, this, changeQuickRedirect, false, 763,
                                new Class[]{List.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        AppLogger.debug2("TAG", "read file done, size is " + domains.size());
                        ((MailboxAdapter) LoginActivity.this.accountEt.getAdapter()).setData(domains);
                    }
                });

    }

    /**
     * Chooses account and password hints from string resources by mailHost. A null host takes the
     * HOST_OTHER branch, HOST_2980 is the only case that also replaces the default password hint,
     * and a host matching no case keeps the initial values of both.
     */
    private void setHint() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 740,
                new Class[0], Void.TYPE).isSupported) {
            return;
        }
        String account;
        String password;
        account = "";
        password = getString(R.string.dg);
        switch (mailHost == null ? HOST_OTHER : mailHost) {
            case HOST_2980:
                account = getString(R.string.bj);
                password = getString(R.string.bk);
                break;
            case HOST_OTHER:
                account = getString(R.string.de);
                break;

            case HOST_163:
                account = getString(R.string.bh);
                break;
            case HOST_QQ:
                account = getString(R.string.ds);
                break;
            case HOST_SINA:
                account = getString(R.string.ee);
                break;

            case HOST_OUTLOOK:
                account = getString(R.string.di);
                break;

        }
        accountEt.setHint(account);
        passwordEt.setHint(password);
    }

    /**
     * Uses the views found in findView. Reads host, title and from from the launching intent and
     * sets up one of two modes: with no host, a generic address hint, the server setting button
     * and a suggestion adapter filled by setDomain; with a host, no adapter and a hint built from
     * the host.
     */
    @Override
    public void bindData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 739,
                new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.bindData();
        Intent intent = getIntent();
        mailHost = intent.getStringExtra("host");
        mTvMailboxName.setText(intent.getStringExtra("title"));
        if (TextUtils.isEmpty(mailHost)) {
            accountEt.setHint("username@example.com");
            serverSettingBtn.setVisibility(View.VISIBLE);

            MailboxAdapter<String> adapter = new MailboxAdapter<>(getContext(),
                    R.layout.jb, new ArrayList<String>());
            accountEt.setAdapter(adapter);

            setDomain();
        } else {
            accountEt.setAdapter(null);
            // A threshold of Integer.MAX_VALUE can never be reached by typed text, so the field
            // never asks for completions even apart from the null adapter.
            accountEt.setThreshold(Integer.MAX_VALUE);
            accountEt.setHint("example@" + mailHost);
        }
        // Runs after the account hints above, so its account hint replaces them; the
        // authorization-code hints below then replace its password hint.
        setHint();
        // 非2980时
        if (!HOST_2980.equals(mailHost)) {
            // Every host except HOST_2980, a missing host included, gets the alternate password
            // label, hidden register and forgot-password buttons, and the visible login tip
            // button.
            mTvPwdLabel.setText(R.string.bx);
            registerBtn.setVisibility(View.GONE);
            forgetPassBtn.setVisibility(View.GONE);
            loginTipBtn.setVisibility(View.VISIBLE);
            if (HOST_QQ.equals(mailHost)) {
                passwordEt.setHint("16位授权码");
            } else if (HOST_163.equals(mailHost) || "126.com".equals(mailHost)) {
                passwordEt.setHint("授权码");
            }
        }
        from = intent.getIntExtra("from", 0);
        // Paired with unregisterReceiver in onDestroy.
        registerBroadCast();
        // start() on the next line reads mPresenter, which only setPresenter assigns, so the
        // presenter has to be registered with this view by the time its construction returns.
        new LoginPresenter(this);
        mPresenter.start();
    }

    @Override
    public void findView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 738,
                new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.findView();
        accountEt = findViewById(R.id.aq);
        passwordEt = findViewById(R.id.xr);
        registerBtn = findViewById(R.id.zd);
        eyeIv = findViewById(R.id.k0);
        forgetPassBtn = findViewById(R.id.lv);
        serverSettingBtn = findViewById(R.id.e4);
        loginTipBtn = findViewById(R.id.e5);
        loginTv = findViewById(R.id.su);
        mTvMailboxName = findViewById(R.id.a7q);
        mTvPwdLabel = findViewById(R.id.a87);
    }

    /**
     * Every call to finish in this class, the broadcast receiver's included, runs backToBottomAnim
     * after the platform finish.
     */
    @Override
    public void finish() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 747,
                new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.finish();
        backToBottomAnim();
    }

    @Override
    public String getAccount() {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 751,
                new Class[0], String.class);
        if (patchResult.isSupported) {
            return (String) patchResult.result;
        }
        return accountEt.getText().toString().trim();
    }

    @Override
    public int getFrom() {
        return from;
    }

    @Override
    public String getMailHost() {
        return mailHost;
    }

    /**
     * Trimmed like getAccount, so leading or trailing spaces typed in a password are not passed
     * on.
     */
    @Override
    public String getPassword() {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 752,
                new Class[0], String.class);
        if (patchResult.isSupported) {
            return (String) patchResult.result;
        }
        return passwordEt.getText().toString().trim();
    }

    @Override
    public void initTitle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 745,
                new Class[0], Void.TYPE).isSupported) {
            return;
        }
        setLeftText(R.string.ew);
    }

    @Override
    public void notifyLoginSuccess() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 753,
                new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Intent intent = new Intent("com.draderix.view.broadcast.ACTION_QUIT_CLIENT");
        intent.putExtra("TODO", 0);
        BroadcastUtils.sendBroadcast(intent);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Every branch acts only on RESULT_OK. Code 1 closes the screen the same way
     * notifyLoginSuccess does; 256, the code verifySms uses, opens the main screen when from is 0
     * and otherwise reports success; 257 refills both fields and restarts the presenter; 258, the
     * code supplementAccount uses, sets the returned account and retries login with the password
     * already typed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{requestCode, resultCode, data}, this,
                changeQuickRedirect, false, 750, new Class[]{int.class, int.class, Intent.class},
                Void.TYPE).isSupported) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                Intent intent = new Intent("com.draderix.view.broadcast.ACTION_QUIT_CLIENT");
                intent.putExtra("TODO", 0);
                BroadcastUtils.sendBroadcast(intent);
                setResult(RESULT_OK);
                finish();
            }
        } else if (requestCode == 256) {
            if (resultCode == RESULT_OK) {
                if (getFrom() == 0) {
                    openMain();
                } else {
                    notifyLoginSuccess();
                }
            }
        } else if (requestCode == 257) {
            if (resultCode == RESULT_OK) {
                // Codes 257 and 258 read extras from data directly, so they expect a non-null
                // result intent whenever RESULT_OK comes back.
                accountEt.setText(data.getStringExtra("acct"));
                passwordEt.setText(data.getStringExtra("pass"));
                mPresenter.start();
            }
        } else if (requestCode == 258) {
            if (resultCode == RESULT_OK) {
                accountEt.setText(data.getStringExtra("acct"));
                mPresenter.login();
            }
        }
    }

    /**
     * Shared handler for every view that has this activity as its listener. The rt id is tested
     * before the switch and only closes the screen; the login button and the zj id both start
     * login through the presenter.
     */
    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 744, new Class[]{View.class},
                Void.TYPE).isSupported) {
            return;
        }
        if (R.id.rt == v.getId()) {
            finish();
            return;
        }
        switch (v.getId()) {
            case R.id.e4: // 服务器设置
                mPresenter.setServer();
                break;
            case R.id.e5: // 授权帮助
                AboutProductActivity.startToMe(this, 5);
                openFromBottomAnim();
                break;
            case R.id.k0: // 眼睛

                // Starting with showPassCode false, the first click removes the transformation to
                // show plain text and then sets the flag; the next click masks again.
                passwordEt.requestFocus();
                if (showPassCode) {
                    passwordEt.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    eyeIv.setImageResource(R.drawable.l0);
                } else {
                    passwordEt.setTransformationMethod(null);
                    eyeIv.setImageResource(R.drawable.kx);
                }
                showPassCode = !showPassCode;
                // Swapping the transformation method can move the cursor, so it is put back after
                // the last character.
                passwordEt.setSelection(passwordEt.length());
                break;
            case R.id.lv: // 忘记密码
                // Only the dialog's confirm button opens the password recovery page in a browser;
                // cancelling does nothing further.
                DialogUtils.showCustomOkCancelDialog(LoginActivity.this, "提示",
                        "请访问用户中心网站（https://id.account.example/getpassword.htm）进行找回密码操作，感谢您的支持！",
                        "取消", "跳转", new DialogUtils.EmptyOkCancelListener() {

                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void onOkClick() {
                                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 768,
                                        new Class[0], Void.TYPE).isSupported) {
                                    return;
                                }
                                BrowserUtils.openUrl("https://id.account.example/getpassword.htm", getContext());
                            }
                        });

                break;
            case R.id.zj: // 键盘的完成键
            case R.id.su:
                mPresenter.login();
                break;
            case R.id.zd: // 注册
                AboutProductActivity.startToMe(this, 6);
                openFromBottomAnim();
                break;
            default:
                break;
        }
    }

    /**
     * Only inflates the layout and starts the entry animation; field lookup, listeners and data
     * binding are in findView, setListener and bindData.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 737,
                new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a3);
        openFromBottomAnim();
    }

    /**
     * Stops the presenter's subscriptions and drops the reference; the null check keeps a second
     * pass, or a presenter never set, from failing. Also removes the receiver that bindData
     * registered.
     */
    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 749,
                new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.unSubscribe();
            mPresenter = null;
        }
        BroadcastUtils.unregisterReceiver(this, broadcastReceiver);
    }

    /**
     * Does nothing if onLoginStart never ran; the field keeps the dismissed fragment afterwards.
     */
    @Override
    public void onLoginCompleted() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 757,
                new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (mDialogFragment != null) {
            mDialogFragment.dismiss();
        }
    }

    @Override
    public void onLoginStart() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 756,
                new Class[0], Void.TYPE).isSupported) {
            return;
        }
        mDialogFragment = DialogUtils.showSimpleTip(this, "正在登录...");
    }

    /**
     * Stores title, host and from under the same keys the launching intent uses, before the
     * superclass saves its own state.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (PatchProxy.proxy(new Object[]{outState}, this, changeQuickRedirect, false, 746,
                new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        if (outState != null) {
            outState.putString("title", getIntent().getStringExtra("title"));
            outState.putString("host", mailHost);
            outState.putInt("from", from);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Reached after phone verification when from is 0: opens the main screen and closes this one.
     */
    @Override
    public void openMain() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 754,
                new Class[0], Void.TYPE).isSupported) {
            return;
        }
        MainActivity.startToMe(this);
        openFromBottomAnim();
        finish();
    }

    /**
     * Passes the current trimmed account and password and whether from is positive; the trailing 1
     * equals the request code onActivityResult treats as a finished login.
     */
    @Override
    public void openServerSetting() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 755,
                new Class[0], Void.TYPE).isSupported) {
            return;
        }
        MailServerSettingActivity.start(this, getAccount(), getPassword(),
                MailServerSettingActivity.USE_TYPE_LOGIN, from > 0, 1);
    }

    public void registerBroadCast() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 748,
                new Class[0], Void.TYPE).isSupported) {
            return;
        }
        BroadcastUtils.registerReceiver(this, broadcastReceiver,
                "com.draderix.view.broadcast.ACTION_CLOSE_LAUNCH_ACTIVITY");
    }

    /**
     * Sends clicks to this activity's onClick and adds the focus listener that completes the
     * address, the text watcher on both fields and the keyboard done action.
     */
    @Override
    public void setListener() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 742,
                new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.setListener();
        registerBtn.setOnClickListener(this);
        forgetPassBtn.setOnClickListener(this);
        serverSettingBtn.setOnClickListener(this);
        loginTipBtn.setOnClickListener(this);

        accountEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (PatchProxy.proxy(new Object[]{v, new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this,
                        changeQuickRedirect, false, 766,
                        new Class[]{View.class, boolean.class}, Void.TYPE).isSupported) {
                    return;
                }
                String account = accountEt.getText().toString();
                if (!hasFocus && accountEt.getText().length() > 0 && account.indexOf('@') < 0
                        && !TextUtils.isEmpty(mailHost)) {
                    account += "@" + mailHost;
                    accountEt.setText(account, false);
                }
                // The clear icon follows focus only when the field has text; for an empty field
                // its visibility stays as it was.
                if (account.length() > 0) {
                    accountEt.setClearIconVisible(hasFocus);
                }
            }
        });

        accountEt.addTextChangedListener(mWatcher);
        passwordEt.addTextChangedListener(mWatcher);
        passwordEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{v, new Integer(actionId), event}, this,
                        changeQuickRedirect, false, 767,
                        new Class[]{TextView.class, Integer.TYPE, KeyEvent.class}, Boolean.TYPE);
                if (patchResult.isSupported) {
                    return (Boolean) patchResult.result;
                }
                // Keyboard done on the password field performs a click on rightTv's parent and
                // consumes the event; any other action returns false so default handling runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    ((View) rightTv.getParent()).performClick();
                    return true;
                }
                return false;
            }
        });

        eyeIv.setOnClickListener(this);
        loginTv.setOnClickListener(this);
    }

    /**
     * The only place mPresenter receives a presenter.
     */
    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * With supplement false, msg is shown in a plain alert. With true, msg is not shown: a fixed
     * prompt appears and its button passes msg to supplementAccount, which uses it as the phone
     * token.
     */
    @Override
    public void showError(final String msg, boolean supplement) {
        if (PatchProxy.proxy(new Object[]{msg, new Byte(supplement ? (byte) 1 : (byte) 0)}, this,
                changeQuickRedirect, false, 758,
                new Class[]{String.class, boolean.class}, Void.TYPE).isSupported) {
            return;
        }
        if (!supplement) {
            DialogUtils.showAlert(this, msg);
        } else {
            DialogUtils.showAlertWithListener(this, "提示", getString(R.string.hj), new View.OnClickListener() {

                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 769,
                            new Class[]{View.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    supplementAccount(msg);
                }
            });
        }

    }

    @Override
    public void showUpdate(boolean isPrompt, UpdateInfo info) {
        if (PatchProxy.proxy(new Object[]{new Byte(isPrompt ? (byte) 1 : (byte) 0), info}, this,
                changeQuickRedirect, false, 759,
                new Class[]{boolean.class, UpdateInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        if (isPrompt) {
            DialogUtils.showUpdatePrompt(this, info);
        } else {
            DialogUtils.showUpdateDialog(this, info);
        }
    }

    /**
     * Opens SupplementAccountActivity with msg as the phone token and waits on code 258, whose
     * result fills in the account and retries login. A null or empty token instead logs an error
     * and shows an alert.
     */
    public void supplementAccount(final String msg) {
        if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 761,
                new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        String phoneToken = msg;
        if (phoneToken != null && !TextUtils.isEmpty(phoneToken)) {
            accountEt.getText().toString();
            startActivityForResult(SupplementAccountActivity.getStartIntent(this, phoneToken), 258);
        } else {
            AppLogger.error2("LoginActivity", "Login 642 phoneToken is null");
            DialogUtils.showAlert(LoginActivity.this, getString(R.string.ag));
        }
    }

    /**
     * Starts phone verification for the account with the given token under code 256;
     * onActivityResult then goes on to the main screen or to notifyLoginSuccess depending on from.
     */
    @Override
    public void verifySms(String account, String token) {
        if (PatchProxy.proxy(new Object[]{account, token}, this, changeQuickRedirect, false, 760,
                new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        startActivityForResult(PhoneVerificationActivity.getStartIntent(this,
                account, true, 2, token),
                256);
    }
}
