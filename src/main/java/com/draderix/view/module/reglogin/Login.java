/*
 * Handles sign-in for two kinds of account: server accounts, which sign in by token or password
 * over Http, and external mail accounts, which are checked by opening IMAP and, optionally, SMTP
 * connections through MailConnector. A token sign-in moves a User through LoginState values and
 * reports to a LoginResult callback, and success goes through LoginUtil, which makes that user
 * current. A mail sign-in builds a User locally from the account, encrypts its password with a key
 * hashed from the account, and saves it through DaoManager. The mail methods do their blocking
 * work inside Observable.fromCallable, so nothing connects until the returned Observable is
 * subscribed.
 */
package com.draderix.view.module.reglogin;

import android.text.TextUtils;

import com.draderix.view.R;
import com.draderix.view.api.Http;
import com.draderix.view.api.result.HttpException;
import com.draderix.view.app.AppContext;
import com.draderix.view.model.dao.User;
import com.draderix.view.module.common.model.UserInfo;
import com.draderix.view.module.setting.activity.PhoneVerificationActivity;
import com.draderix.view.utils.third.MailConnector;

import java.util.concurrent.Callable;

import javax.mail.Session;
import javax.mail.Transport;

import unnamed.AddTimeStore;
import unnamed.CipherUtil;
import unnamed.DaoManager;
import unnamed.IdUtils;
import unnamed.RxUtils;
import unnamed.SimpleSubscriber;

import rx.Observable;
import rx.functions.Func1;

public class Login {
    /**
     * Created lazily on the first getInstace call, and the same object is returned on every later
     * call.
     */
    private static Login instance;

    public static Login getInstace() {
        if (instance == null) {
            instance = new Login();
        }
        return instance;
    }

    /**
     * Marks the user as logging in, then signs in with its stored token. A reply goes to
     * loginSuccess. Only HttpException errors reach loginFailure, so any other error leaves the
     * state at STATE_LOGINING and calls no callback. A null user returns before any state change
     * or request.
     */
    public void login(final User user, final LoginResult loginResult) {
        if (user == null) return;
        loginStart(user);
        Http.build().loginByToken(user.getToken())
                .subscribe(new SimpleSubscriber<UserInfo>() {
                    @Override
                    public void onNext(UserInfo userInfo) {
                        loginSuccess(userInfo, loginResult);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof HttpException) {
                            loginFailure((HttpException) e, user, loginResult);
                        }
                    }
                });
    }

    private void loginStart(User user) {
        user.setLoginState(LoginState.STATE_LOGINING);
    }

    /**
     * onFailure runs before the state is updated, so the callback sees the user still in
     * STATE_LOGINING. Codes 602, 103 and 102 map to STATE_PASS_ERROR. Code 645 opens
     * PhoneVerificationActivity with the server message and the account, and it leaves the state
     * unchanged. Any other code maps to STATE_OTHER_ERROR.
     */
    private void loginFailure(HttpException exception, User user, LoginResult loginResult) {
        if (user == null) return;
        if(loginResult!=null){
            loginResult.onFailure(user);
        }
        if (exception.getCode() == 602 || exception.getCode() == 103
                || exception.getCode() == 102) {
            user.setLoginState(LoginState.STATE_PASS_ERROR);
        } else if(exception.getCode()== 645){
            PhoneVerificationActivity.start(AppContext.getInstance(),exception.getMessage(),true, 5,user.getAccount());
        } else {
            user.setLoginState(LoginState.STATE_OTHER_ERROR);
        }
    }

    /**
     * onSuccess receives the User that LoginUtil takes from the server reply, not the object that
     * was passed to login.
     */
    private void loginSuccess(UserInfo userInfo, LoginResult loginResult) {
        User user = LoginUtil.loginSuccess(userInfo);
        user.setLoginState(LoginState.STATE_LOGINED);
        if(loginResult!=null){
            loginResult.onSuccess(user);
        }
    }

    /**
     * Signs in to a mail account. It opens IMAP, checks SMTP if smtpConnect is set, and then
     * builds, saves and returns a logged-in User wrapped in UserInfo.
     */
    public static Observable<UserInfo> loginOtherMail(String account, String pwd, String smtpAccount, String smtpPwd, String host, String smtpHost, boolean isSSL, boolean smtpIsSSL, boolean smtpConnect){
        return Observable.fromCallable(new Callable<UserInfo>() {
            @Override
            public UserInfo call() throws Exception {
                AppContext.getInstance().setMailStore(null);
                // If a Gmail access token exists for the account, it replaces the password for
                // IMAP, and later for Gmail SMTP; otherwise the given password is used.
                String token = MailConnector.getGmailAccessToken(account);
                if(token == null){
                    token = pwd;
                }
                MailConnector.getSharedStore(host, account, token, isSSL);
                if(smtpConnect) {
                    Session session = MailConnector.getSmtpSession(smtpHost, smtpAccount, smtpPwd, smtpIsSSL);
                    Transport transport = session.getTransport();
                    // Only SMTP hosts ending in gmail.com connect with the token as the password.
                    // Other hosts connect with the settings that getSmtpSession put into the
                    // session.
                    if (smtpHost.endsWith("gmail.com")) {
                        transport.connect(smtpHost, smtpAccount, token);
                    } else {
                        transport.connect();
                    }
                    // A transport that did not connect ends the call with a null result, and no
                    // User is built or saved.
                    if (!transport.isConnected()) {
                        return null;
                    }
                    transport.close();
                }
                //登录成功
                User user = new User("!2980" + IdUtils.hash(account));
                User storedUser = DaoManager.getInstance().findUserByUserid(user.getUserid());
                if(storedUser!=null){
                    user.setMobilesignature(storedUser.getMobilesignature());
                    user.setNickname(storedUser.getNickname());
                }else {
                    user.setMobilesignature(AppContext.getInstance().getResources().getString(R.string.ji));
                }
                //保存用户信息
                user.setToken(user.getUserid());
                user.setAccount(account);
                user.setHost(host);
                user.setSmtpHost(smtpHost);
                user.setSSL(isSSL);
                user.setSmtpSSL(smtpIsSSL);
                // The stored password is whichever secret was actually used for IMAP, the token or
                // pwd, encrypted with the account hash as the key; verifyOtherMail encrypts with
                // the same key.
                user.setPassword(CipherUtil.encrypt(token, IdUtils.hash(account)));
                user.setLoginState(LoginState.STATE_LOGINED);
                // The first sign-in for a user id stores the current time as its add time, and
                // later sign-ins read and keep that first value. The userId entry is overwritten
                // each time with the latest user.
                AddTimeStore addTimeStore = new AddTimeStore(AppContext.getInstance(), "user");
                addTimeStore.putString("userId", user.getUserid());
                String addTime = addTimeStore.getString(user.getUserid());
                if (TextUtils.isEmpty(addTime)) {
                    addTime = String.valueOf(System.currentTimeMillis());
                    addTimeStore.putString(user.getUserid(), addTime);
                }
                user.setAddTime(addTime);
                DaoManager.getInstance().saveUser(user);
                UserInfo loginResult = new UserInfo();
                loginResult.user = user;
                loginResult.token = user.getToken();
                return loginResult;
            }
        }).compose(Http.handleResult(false));
    }

    public static Observable<UserInfo> loginOtherMail(String account,String pwd){
        String domain = account.substring(account.indexOf('@')+1);
        String host;
        String smtp;
        if(domain.equals("outlook.com")){
            host = "imap-mail."+domain;
            smtp = "smtp-mail."+domain;
        }else if(domain.equals("mail-service.example")){
            host = "mail2."+domain;
            smtp = "mail2."+domain;
        }else {
            host = "imap."+domain;
            smtp = "smtp."+domain;
        }

        return loginOtherMail(account,pwd,account,pwd,host,smtp,true,true,true);
    }

    /**
     * Checks mail settings by opening the IMAP store and an SMTP transport, without creating or
     * saving a user.
     */
    public static Observable<UserInfo> verifyOtherMail(final String account, final String pwd, final String smtpAccount, final String smtpPwd,
                                                       final String host, final String smtpHost,final boolean isSSL,final boolean smtpSSL){
        // Always returns null. The store is always closed; the transport only when SMTP connected.
        return Observable.fromCallable(new Callable<UserInfo>() {
            @Override
            public UserInfo call() throws Exception {
                AppContext.getInstance().setMailStore(null);
                // The store is opened before the try, so if opening it throws there is nothing to
                // close. An SMTP failure is rethrown only after finally has closed the store.
                javax.mail.Service store = MailConnector.getSharedStore(host,account,pwd,isSSL);
                try {
                    Session session = MailConnector.getSmtpSession(smtpHost, smtpAccount, smtpPwd, smtpSSL);
                    javax.mail.Service transport = session.getTransport();
                    transport.connect();
                    if(transport.isConnected()){
                        transport.close();
                    }
                } finally {
                    store.close();
                }
                return null;
            }
        }).compose(RxUtils.applySchedulersDelayError());
    }

    /**
     * Changes a saved mail user's password. If pwd matches the stored decoded password, it does
     * nothing. Otherwise it opens IMAP with the new password and only then saves it, encrypted
     * with the account hash. If the IMAP open throws, the save is skipped and the old password
     * stays.
     */
    public static Observable<UserInfo> verifyOtherMail(final String account, final String pwd, final User user){
        return Observable.fromCallable(new Callable<UserInfo>() {
            @Override
            public UserInfo call() throws Exception {
                if(user.getDecodePassword().equals(pwd)){
                    return null;
                }
                AppContext.getInstance().setMailStore(null);
                javax.mail.Service store = MailConnector.getSharedStore(user.getHost(),account,pwd,user.isSSL());
                user.setPassword(CipherUtil.encrypt(pwd,IdUtils.hash(account)));
                DaoManager.getInstance().saveUser(user);
                store.close();
                AppContext.getInstance().setMailStore(null);
                return null;
            }
        }).compose(RxUtils.applySchedulersDelayError());
    }

    /**
     * Signs in with a password: it fetches a public key and then passes it to loginByPwd. If the
     * key request fails, an empty string is passed instead, so the login request is still sent.
     */
    public static Observable<UserInfo> login2980(final String account, final String password) {
        return Http.build()
                .getPublicKey()
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends String>>() {
                    @Override
                    public Observable<? extends String> call(Throwable e) {
                        return Observable.just("");
                    }
                })
                .flatMap(new Func1<String, Observable<UserInfo>>() {
                    @Override
                    public Observable<UserInfo> call(String token) {
                        return Http.build().loginByPwd(account, password, token);
                    }
                });
    }

    /**
     * Callback for login: onSuccess gets the User built from the server reply, and onFailure gets
     * the User that was passed to login.
     */
    public interface LoginResult {
        void onSuccess(User user);

        void onFailure(User user);
    }
}
