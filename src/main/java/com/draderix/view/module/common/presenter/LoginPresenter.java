/*
 * Drives the login screen. It validates the entered account, then logs in through the HTTP API for
 * the mailapp.example host or through Login.loginOtherMail for any other host, and reports the
 * outcome to the view. login and setServer both run checkInput first, and the inner Subscription
 * picks the next step only when every check passes. start prefetches the public key for
 * mailapp.example and checks for app updates. Network subscriptions go into mSubscription, so
 * unSubscribe cancels the ones in flight.
 */
package com.draderix.view.module.common.presenter;

import android.text.TextUtils;

import com.zallarix.lib.update.UpdateInfo;
import com.draderix.view.api.Http;
import com.draderix.view.api.PublicAPi;
import com.draderix.view.api.result.HttpException;
import com.draderix.view.app.AppContext;
import com.draderix.view.module.common.LoginContract;
import com.draderix.view.module.common.model.UserInfo;
import com.draderix.view.module.reglogin.Login;
import com.draderix.view.module.reglogin.LoginUtil;
import com.draderix.view.utils.EmailUtil;
import com.sun.mail.util.MailConnectException;

import java.util.concurrent.Callable;

import javax.mail.AuthenticationFailedException;

import rx.Observable;
import rx.subscriptions.CompositeSubscription;
import unnamed.AddTimeStore;
import unnamed.AppLogger;
import unnamed.RxUtils;
import unnamed.AppStatsReporter;
import unnamed.DaoManager;
import unnamed.NetworkUtils;
import unnamed.SimpleSubscriber;
import unnamed.ToastUtil;

public class LoginPresenter implements LoginContract.Presenter {
    /**
     * Once this CompositeSubscription has been unsubscribed, RxJava unsubscribes anything added to
     * it afterwards at once.
     */
    private CompositeSubscription mSubscription = new CompositeSubscription();
    private LoginContract.View mView;
    /**
     * 2980密钥
     **/
    private String pubkey;


    public LoginPresenter(LoginContract.View view) {
        mView = view;
        // Registers with the view during construction, so the view can call back into this
        // presenter right away.
        mView.setPresenter(this);
    }

    /**
     * 输入检测
     */
    private Observable<Object> checkInput() {
        // Each failed check throws, which reaches the subscriber as onError carrying the message
        // to show. Passing all checks ends in onCompleted. observeOn delivers both on the main
        // thread.
        return Observable.fromCallable(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                String account = mView.getAccount();
                if (TextUtils.isEmpty(account)) throw new Exception("请输入帐号");

                int index = account.indexOf('@');
                if (index < 0) {
                    account += "@" + mView.getMailHost();
                }

                if (!EmailUtil.isEmail(account)) {
                    throw new Exception("请输入正确格式的邮箱帐号");
                }
                // For that domain the suffix is stripped again, so the duplicate lookup uses
                // user1. Other domains are looked up with the full address.
                if (account.endsWith("@mailapp.example")) {
                    account = account.substring(0, account.length() - "@mailapp.example".length());
                }

                // Rejects an account already stored locally, so the same mailbox is not added
                // twice.
                if (DaoManager.getInstance().findUserByAccount(account) != null) {
                    throw new Exception("帐号已存在");
                }
                // The password is checked last, so an empty password is reported only after the
                // account passes every check.
                if (mView.getPassword().equals("")) throw new Exception("请输入密码");
                return null;
            }
        }).observeOn(RxUtils.mainThread());
    }

    @Override
    public void login() {
        // Type 0 starts a login once the input is valid.
        checkInput().subscribe(new Subscription(0));
    }

    @Override
    public void setServer() {
        // Type 1 opens the server setting screen after the same input checks pass.
        checkInput().subscribe(new Subscription(1));
    }

    @Override
    public void unSubscribe() {
        mSubscription.unsubscribe();
    }


    @Override
    public void start() {
        // The key is prefetched only for this host, because only login2980 sends it.
        if ("mailapp.example".equals(mView.getMailHost())) {
            getPublicKey();
        }
        checkAppUpdate();
    }

    /**
     * 检测版本更新
     */
    private void checkAppUpdate() {
        mSubscription.add(PublicAPi.build().checkAppUpdate()
                .subscribe(new SimpleSubscriber<UpdateInfo>() {
                    @Override
                    public void onNext(UpdateInfo info) {
                        // A non-empty forcever is shown with true on Wi-Fi and false on other
                        // networks. Otherwise a non-empty appver is shown with false, and if both
                        // are empty nothing is shown.
                        if (!TextUtils.isEmpty(info.forcever)) {
                            if (NetworkUtils.NetworkType.NETWORK_TYPE_WIFI
                                    .equals(NetworkUtils.getNetworkType())) { //wifi环境下
                                mView.showUpdate(true, info);
                            } else {
                                mView.showUpdate(false, info);
                            }
                        } else if (!TextUtils.isEmpty(info.appver)) {
                            mView.showUpdate(false, info);
                        }
                    }
                }));
    }

    private void getPublicKey() {
        mSubscription.add(Http.build().getPublicKey()
                .subscribe(new SimpleSubscriber<String>() {
                    @Override
                    public void onNext(String s) {
                        super.onNext(s);
                        // Filled asynchronously; callers do not wait for this value.
                        pubkey = s;
                    }
                }));
    }

    private void loginOther() {
        String account;
        // Builds the full address the same way checkInput does, without stripping any suffix.
        if (mView.getAccount().indexOf('@') < 0) {
            account = mView.getAccount() + "@" + mView.getMailHost();
        } else {
            account = mView.getAccount();
        }
        mSubscription.add(Login.loginOtherMail(account, mView.getPassword())
                .subscribe(new SimpleSubscriber<UserInfo>() {
                    @Override
                    public void onError(Throwable e) {
                        mView.onLoginCompleted();
                        AppStatsReporter.buildBooleanStats(account, false, "login", "imap");
                        String msg;
                        if (e instanceof MailConnectException) {
                            msg = "连接超时，请检查服务器设置";
                        } else if (e instanceof AuthenticationFailedException) {
                            ToastUtil.show("帐号或密码错误，请重新输入");
                            return;
                        } else {
                            msg = "登录验证失败，请检查邮箱IMAP/POP3/SMTP设置";
                        }
                        AppLogger.warn2("ThirdMailboxLogin", e.getMessage());
                        ToastUtil.show(msg);
                        mView.openServerSetting();

                    }

                    @Override
                    public void onNext(UserInfo userInfo) {
                        mView.onLoginCompleted();
                        // A null UserInfo counts as failure in both the stats and the UI, which
                        // then opens server settings.
                        AppStatsReporter.buildBooleanStats(account, userInfo != null, "login", "imap");
                        if (userInfo != null) {
                            LoginUtil.loginSuccess(userInfo);
                            // A getFrom() of 0 opens the main screen; any other value only
                            // notifies the view of success.
                            if (mView.getFrom() == 0) {
                                mView.openMain();
                            } else {
                                mView.notifyLoginSuccess();
                            }
                        } else {
                            ToastUtil.show("登录验证失败，请检查邮箱IMAP/POP3/SMTP设置");
                            mView.openServerSetting();
                        }
                    }
                }));
    }

    private void login2980() {
        int index = mView.getAccount().indexOf('@');
        String account;
        if (index > 0) {
            account = mView.getAccount().substring(0, index);
        } else {
            account = mView.getAccount();
        }
        // The fetch started here only fills pubkey for later attempts. This request uses the value
        // pubkey holds right now.
        if (TextUtils.isEmpty(pubkey)) {
            getPublicKey();
        }
        mSubscription.add(Http.build().loginByPwd(account, mView.getPassword(), pubkey)
                .subscribe(new SimpleSubscriber<UserInfo>() {
                    @Override
                    public void onError(Throwable e) {
                        mView.onLoginCompleted();
                        boolean isHttpError = e instanceof HttpException;
                        if (isHttpError) {
                            AppLogger.error2("LoginError", ((HttpException) e).getCode()
                                    + " \n" + e.getMessage());
                        } else {
                            AppLogger.error2("LoginError", "not HttpException: " + e.toString());
                        }

                        // A login-verify error leads to SMS verification with the server message
                        // and the bare account. A supplement-account error shows the message with
                        // true, and any other error shows it with false.
                        if (isHttpError && ((HttpException) e).isLoginVerify()) {
                            mView.verifySms(e.getMessage(), account);
                        } else if (isHttpError && ((HttpException) e).isSupplementAccount()) { //补充帐号信息
                            mView.showError(e.getMessage(), true);
                        } else {
                            mView.showError(e.getMessage(), false);
                        }
                    }

                    @Override
                    public void onNext(UserInfo userInfo) {
                        mView.onLoginCompleted();
                        if (userInfo != null) {
                            // Records the current time in milliseconds as the add time, both in
                            // the "user" AddTimeStore keyed by user id and on the User object,
                            // before LoginUtil.loginSuccess runs.
                            AddTimeStore addTimeStore = new AddTimeStore(AppContext.getInstance(), "user");
                            String addTime = System.currentTimeMillis() + "";
                            addTimeStore.put(userInfo.user.getUserid(), addTime);
                            userInfo.user.setAddTime(addTime);
                            LoginUtil.loginSuccess(userInfo);
                            if (mView.getFrom() == 0) {
                                mView.openMain();
                            } else {
                                mView.notifyLoginSuccess();
                            }
                        }
                    }
                }));
    }


    /**
     * onCompleted fires only when no check in checkInput threw. mType selects a login for 0 and
     * the server settings screen for any other value.
     */
    private class Subscription extends SimpleSubscriber<Object> {
        private int mType;

        Subscription(int type) {
            mType = type;
        }

        @Override
        public void onCompleted() {
            if (mType == 0) {
                mView.onLoginStart();
                // The mailapp.example host goes through the HTTP login; every other host uses the
                // mail login.
                if ("mailapp.example".equals(mView.getMailHost())) {
                    login2980();
                } else {
                    loginOther();
                }
            } else {
                mView.openServerSetting();
            }
        }

        @Override
        public void onError(Throwable e) {
            // Shows the validation message from checkInput, such as the account-exists message,
            // without starting a login.
            mView.showError(e.getMessage(), false);
        }
    }
}
