/*
 * Client-side gateway to the mail app's HTTP API, built on RxJava 1. Each public method calls the
 * Retrofit IRequest proxy and returns an Observable for the caller to subscribe to. Most chains
 * may first unwrap HttpResult.message with getMessage, then pass through handleResult, which
 * checks the current user's login state, runs the request on the IO scheduler, delivers on the
 * main thread and turns every error into an HttpException. Many map or doOnNext steps write the
 * response into the local database through DaoManager, and bills, contacts, groups, mails and
 * folders can be served from that store by putting a local source before the network one. Shared
 * state lives outside the class: a lazily built static instance, AppContext's current user and web
 * session fields, MailListFragmentNew's static outbox counter and Mail's static alarm cache.
 */
package com.draderix.view.api;

import android.text.TextUtils;

import com.draderix.view.R;
import com.draderix.view.api.result.HttpException;
import com.draderix.view.api.result.HttpResult;
import com.draderix.view.api.result.HttpResultList;
import com.draderix.view.api.result.TypeResult;
import com.draderix.view.app.AppContext;
import com.draderix.view.app.AppHelper;
import com.draderix.view.model.dao.BillData;
import com.draderix.view.model.dao.Contact;
import com.draderix.view.model.dao.DownloadAttachFileModel;
import com.draderix.view.model.dao.Folder;
import com.draderix.view.model.dao.Game;
import com.draderix.view.model.dao.ImageData;
import com.draderix.view.model.dao.KeyData;
import com.draderix.view.model.dao.Lock;
import com.draderix.view.model.dao.Mail;
import com.draderix.view.model.dao.NewMail;
import com.draderix.view.model.dao.NoteCategory;
import com.draderix.view.model.dao.Notebook;
import com.draderix.view.model.dao.ReceiveGroup;
import com.draderix.view.model.dao.Tag;
import com.draderix.view.model.dao.User;
import com.draderix.view.module.common.model.PublicTip;
import com.draderix.view.module.common.model.UserInfo;
import com.draderix.view.module.exchange.model.Goods;
import com.draderix.view.module.exchange.model.Integral;
import com.draderix.view.module.exchange.model.Role;
import com.draderix.view.module.exchange.model.Server;
import com.draderix.view.module.mail.activity.MailListFragmentNew;
import com.draderix.view.module.reglogin.Login;
import com.draderix.view.module.reglogin.LoginState;
import com.draderix.view.module.reglogin.activity.LoginTipsActivity;
import com.draderix.view.module.setting.activity.PhoneVerificationActivity;
import com.draderix.view.module.setting.model.LoginVerifyInfo;
import com.draderix.view.module.setting.model.SpamRules;
import com.draderix.view.module.signin.model.HistoryPoints;
import com.draderix.view.module.signin.model.SignFromNet;
import com.draderix.view.module.signin.model.SignMonth;
import com.sun.mail.util.MailConnectException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.AddTimeStore;
import rx.android.schedulers.AndroidSchedulers;
import unnamed.ApkInstaller;
import unnamed.CipherUtil;
import unnamed.DaoManager;
import unnamed.DateFormatter;
import rx.Subscriber;
import rx.functions.Action0;
import unnamed.IdUtils;
import unnamed.IoScheduler;
import okhttp3.RequestBody;
import rx.Observable;
import unnamed.PinyinUtil2;
import rx.schedulers.Schedulers;
import unnamed.StringMap;
import unnamed.AppLogger;

public class Http {

    /**
     * Shared instance returned by build(). It is created on the first build() call and can be
     * replaced through setInstance.
     */
    private static Http HTTP;

    /**
     * Retrofit proxy for IRequest, created once per Http instance. Every public call below starts
     * from it.
     */
    private IRequest request;

    /**
     * An instance method that overwrites the static shared instance, so later build() calls return
     * the given object instead of creating one. The receiver itself is not changed.
     */
    public void setInstance(Http http) {
        HTTP = http;
    }

    private Http() {

        // HttpModule supplies the configured Retrofit, and create() turns the IRequest interface
        // into a proxy whose methods return Observables.
        request = HttpModule.provideRetrofit().create(IRequest.class);
    }

    public static Http build() {
        // The first call constructs the instance and every later call returns the same one, unless
        // setInstance has swapped it.
        if (HTTP == null) {
            HTTP = new Http();
        }
        return HTTP;
    }

    /**
     * Gives callers the raw proxy. Observables taken from it carry none of the login check,
     * threading or error mapping that handleResult adds.
     */
    public IRequest getRequest() {
        return request;
    }

    public static final String HEADER_AUTHORIZATION = "Authorization";

    /**
     * Runs the login-state side effects for the current user and reports whether the request may
     * go ahead. With isCheckUser false it returns true at once, and a missing current user also
     * gives true. Only STATE_PASS_ERROR returns false, after opening the login tips screen. The
     * un-logged, other-error and verify states trigger their action and still return true.
     */
    private static boolean checkLogin(boolean isCheckUser) {
        if (!isCheckUser) {
            return true;
        }
        User user = AppContext.getInstance().getCurrentUser();
        if (user != null) {
            switch (user.getLoginState()) {
                case LoginState.STATE_UN_LOGIN:
                case LoginState.STATE_OTHER_ERROR:
                    // No callback is passed and the request is not held back: after this call
                    // control falls through to return true.
                    Login.getInstace().login(user, null);
                    AppLogger.debug2("TAG", "state check to login");
                    break;
                case LoginState.STATE_PASS_ERROR:
                    LoginTipsActivity.startToMe(AppContext.getInstance(), null);
                    return false;
                case LoginState.STATE_LOGIN_VERIFY:
                    // Opens phone verification with the user's token and account. The request
                    // still proceeds because this case breaks rather than returning false.
                    PhoneVerificationActivity.start(AppContext.getInstance(), user.getToken(), true, 5, user.getAccount());
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    /**
     * Transformer that replaces each HttpResult with its message field, so subscribers receive
     * only the payload; the success flag is dropped. A null message is emitted as null.
     */
    public static <T> Observable.Transformer<HttpResult<T>, T> getMessage() {
        return observable -> observable.map(result -> result.message);
    }

    /**
     * Same as handleResult(true), so the login check runs.
     */
    public static <T> Observable.Transformer<T, T> handleResult() {
        return handleResult(true);
    }

    /**
     * The login check runs when compose() applies this transformer, that is when the chain is
     * built, not on each subscription. A false result replaces the whole chain with an error of
     * code -1, so the request is never made. Otherwise the upstream is subscribed on the IO
     * scheduler and delivered on the Android main thread, and every error is turned into an
     * HttpException before it reaches the subscriber.
     */
    public static <T> Observable.Transformer<T, T> handleResult(boolean isCheckUser) {
        return observable -> {
            if (!checkLogin(isCheckUser)) {
                return Observable.error(new HttpException("登录异常", -1));
            }
            return observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onErrorResumeNext((Throwable e) -> {
                        HttpException httpException = null;
                        // Order matters. ConnectException, SocketTimeoutException and
                        // UnknownHostException are all IOExceptions, so they must be tested before
                        // the general IOException branch, or they would lose their codes 0, 1 and
                        // 2.
                        if (e instanceof ConnectException) {
                            httpException = new HttpException("网络异常，请检查网络连接", 0);
                        } else if (e instanceof SocketTimeoutException) {
                            httpException = new HttpException("网络异常，请检查网络连接", 1);
                        } else if (e instanceof UnknownHostException) {
                            httpException = new HttpException("网络异常，请检查网络连接", 2);
                        } else if (e instanceof IOException) {
                            // An IOException whose cause is an HttpException is unwrapped, keeping
                            // the server's own message and code. Any other IOException leaves
                            // httpException null and falls through to the -2 wrapper.
                            if (e.getCause() instanceof HttpException) {
                                httpException = (HttpException) e.getCause();
                            }
                        } else if (e instanceof MailConnectException) {
                            // JavaMail's MailConnectException is not an IOException, so this
                            // branch is reachable. It reuses code 0 with a message about the mail
                            // server instead of the network.
                            httpException = new HttpException("无法连接到当前邮箱服务器，请检查网络连接", 0);
                        }
                        // Catch-all: any other throwable becomes code -2 wrapping the original.
                        // This includes exceptions thrown inside map or doOnNext steps upstream,
                        // such as a null message being dereferenced.
                        if (httpException == null) {
                            httpException = new HttpException(e, -2);
                        }
                        // code 645 requires the logged-in user to verify the phone again
                        if (isCheckUser && httpException.getCode() == 645) {
                            // Only a user currently in STATE_LOGINED is moved to
                            // STATE_LOGIN_VERIFY. The checkLogin(true) call then takes the verify
                            // branch and opens phone verification. The error is still passed on to
                            // the subscriber afterwards.
                            User user = AppContext.getInstance().getCurrentUser();
                            if (user != null && user.getLoginState() == LoginState.STATE_LOGINED) {
                                user.setLoginState(LoginState.STATE_LOGIN_VERIFY);
                                checkLogin(true);
                            }
                        }
                        e.printStackTrace();
                        // Errors are re-emitted, never swallowed, so subscribers must handle
                        // onError to see the mapped HttpException.
                        return Observable.error(httpException);
                    });
        };
    }

    public Observable<SignMonth> getSignMonth(String token) {
        // Month summary for the sign-in screen. The message is unwrapped and the login check
        // applies, like most token calls below.
        return request.getSignMonth(token)
                .compose(getMessage())
                .compose(handleResult());
    }

    public Observable<SignFromNet> getSignList(String token, String month) {
        return request.getSignList(token, month)
                .compose(getMessage())
                .compose(handleResult());
    }

    /**
     * Returns the whole HttpResult rather than unwrapping it, so callers can read the success flag
     * as well as the message.
     */
    public Observable<HttpResult<String>> sign(String token, boolean enabledPush) {
        return request.sign(token, enabledPush)
                .compose(handleResult());
    }

    public Observable<String> operateRole(String token, Role role, int type) {
        // The role's default flag is sent as 1 or 0, and type is passed through as given alongside
        // the role's game, server and role ids.
        return request.operateRole(token, role.getGaid(), role.getGame(), role.getServerId(),
                role.getServerName(), role.getRoleId(), role.isDefault() ? 1 : 0, type)
                .compose(getMessage())
                .compose(handleResult());
    }

    public Observable<String> deleteRole(String token, int roleId) {
        return request.deleteRole(token, roleId)
                .compose(getMessage())
                .compose(handleResult());
    }

    public Observable<String> getPublicKey() {
        // Reads "pubkey" from the message map and strips the PEM header line, the footer line and
        // all whitespace, leaving the bare Base64 body. For example, "-----BEGIN PUBLIC
        // KEY-----\nAB CD\n-----END PUBLIC KEY-----" becomes "ABCD". A message that is not a Map,
        // or lacks the key, fails inside map and surfaces as a -2 error. The login check is
        // skipped.
        return request.getPublicKey()
                .map(httpResult -> ((String) ((Map) httpResult.message).get("pubkey")).replace("-----BEGIN PUBLIC KEY-----", "")
                        .replace("-----END PUBLIC KEY-----", "").replaceAll("\\s", ""))
                .compose(handleResult(false));
    }

    public Observable<StringMap<String, String>> translateMail(String token, String mailId) {
        return request.translateMail(token, mailId)
                .compose(getMessage())
                .compose(handleResult());
    }


    public Observable<UserInfo> loginByToken(String token) {
        // On success the returned UserInfo goes through saveUser before being emitted, so the
        // stored user, lock and web session fields are updated even if the subscriber ignores the
        // value. The login check is skipped because this call is what creates the session.
        return request.loginByToken(token)
                .map(httpResult -> {
                    saveUser(httpResult.message);

                    return httpResult.message;
                })
                .compose(handleResult(false));
    }

    public Observable<UserInfo> loginByPwd(String email, String pwd, String pubkey) {
        // The password is hashed with IdUtils.digest, then encrypted with the server key. On
        // success the request gets an empty second argument and the ciphertext as the third. If
        // encryption throws, the digest goes in the second argument and the third stays empty, so
        // exactly one of the two is non-empty.
        String encrypted = "";
        String pwdDigest = IdUtils.digest(pwd);
        try {
            pwdDigest = CipherUtil.encryptByPublicKey(pwdDigest, pubkey);
            encrypted = pwdDigest;
            pwdDigest = "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return request.loginByPwd(email, pwdDigest, encrypted)
                .map(httpResult -> {
                    saveUser(httpResult.message);

                    return httpResult.message;
                })
                .compose(handleResult(false));
    }

    /**
     * Merges a login response into local storage. The token and head image are copied onto the
     * user, and the lock is tied to the user id. A user already stored keeps its mobile signature,
     * while a new one gets the default string resource. The call runs inside the map step, on the
     * response's thread, before handleResult switches to the main thread.
     */
    private void saveUser(UserInfo loginResult) {
        User user = loginResult.user;
        user.setToken(loginResult.token);
        user.setHeadimg(loginResult.headimg);
        user.getLock_().setUserid(user.getUserid());
        User currentUser = DaoManager.getInstance().findUserByUserid(user.getUserid());
        if (currentUser != null) {
            user.setMobilesignature(currentUser.getMobilesignature());
        } else {
            user.setMobilesignature(AppContext.getInstance().getResources().getString(R.string.ji));
        }
        AddTimeStore store = new AddTimeStore(AppContext.getInstance(), "user");
        // Records the id of the user just logged in under a fixed key, in the same store that
        // holds the per-user first-seen times.
        store.putString("userId", user.getUserid());
        String userAddTime = store.getString(user.getUserid());
        // Only the first login for a user id stores a time. For example, a user first seen at 1000
        // ms keeps "1000" as add time on every later login.
        if (TextUtils.isEmpty(userAddTime)) {
            userAddTime = "" + System.currentTimeMillis();
            store.putString(user.getUserid(), userAddTime);
        }
        user.setAddTime(userAddTime);
        DaoManager.getInstance().saveUser(user);
        DaoManager.getInstance().saveLock(user.getLock_());
        // webToken and webDomain are kept in AppContext for the rest of the app. An empty domain
        // from the server is replaced by a fixed default.
        AppContext.getInstance().webToken = loginResult.webToken;
        String webDomain = loginResult.webDomain;
        if (TextUtils.isEmpty(webDomain)) {
            webDomain = "www.mailapp.example";
        }
        AppContext.getInstance().webDomain = webDomain;
    }

    public Observable<HttpResult> checkSmsCode(String token, String code, String phone, String bizNo, String type) {
        // Returns the raw HttpResult with the login check on; checkPhone below reuses the same
        // endpoint without a token.
        return request.checkSmsCode(token, code, phone, bizNo, type)
                .compose(handleResult());
    }

    public Observable<PublicTip> getEnterTip() {
        // handleResult comes before getMessage here, so the message is unwrapped after the switch
        // to the main thread. A failure in that step reaches the subscriber without the
        // HttpException mapping.
        return request.getEnterTip()
                .compose(handleResult(false))
                .compose(getMessage());
    }

    public Observable<UserInfo> loginByVerifySms(String email, String code, String pwd, String pubkey, String cvnStr) {
        // Sends the fixed values "Android" and 2 plus a fresh 30-character random string on each
        // call. The pwd argument is sent as given, with no hashing here, and the response is
        // stored through saveUser as in loginByPwd.
        return request.loginByVerifySms(email, code, pwd, pubkey, cvnStr, "Android", 2, ApkInstaller.randomString(30))
                .map(httpResult -> {
                    saveUser(httpResult.message);

                    return httpResult.message;
                })
                .compose(handleResult(false));
    }

    public Observable<String> loginDeviceSms(String email, String code, String pwd, String pubkey, String cvnStr) {
        // Takes the same inputs as loginByVerifySms, but passes the fixed 2 and "Android" in the
        // opposite order. Nothing is stored locally; only the message is emitted.
        return request.loginDeviceSms(email, code, pwd, pubkey, cvnStr, 2, "Android", ApkInstaller.randomString(30))
                .compose(getMessage())
                .compose(handleResult(false));
    }

    public Observable<LoginVerifyInfo> getLoginDevices(String token) {
        // Skips the login check even though it takes a token, while deleteLoginDevice below does
        // run it.
        return request.getLoginDevices(token)
                .compose(getMessage())
                .compose(handleResult(false));
    }

    public Observable<String> deleteLoginDevice(String token, String deviceId) {
        return request.deleteLoginDevice(token, deviceId)
                .compose(getMessage())
                .compose(handleResult());
    }

    public Observable<HttpResult<String>> ensureGt(String url, String sign) {
        // The fixed 1 is also sent by the url-based register and sendSmsCode2 calls. The whole
        // HttpResult is returned.
        return request.ensureGt(url, 1, sign)
                .compose(handleResult(false));
    }

    public Observable<HttpResult> isSupplementAccountExit(String phoneToken, String account, boolean isAccount, String module) {
        // Takes a phone token instead of a session token and skips the login check; isAccount and
        // module are passed as given.
        return request.isSupplementAccountExit(phoneToken, account, isAccount, module)
                .compose(handleResult(false));
    }

    /**
     * Two overloads for url-based registration, with and without the challenge, seccode and
     * validate values. Both skip the login check and return the raw HttpResult.
     */
    public Observable<HttpResult<String>> register(String url, String account, String phone, String vcode, String pwd, String challenge, String seccode, String validate, String sign) {
        return request.register(url, account, phone, vcode, pwd, challenge, seccode, validate, 1, sign)
                .compose(handleResult(false));
    }

    public Observable<HttpResult<String>> register(String url, String account, String phone, String vcode, String pwd, String sign) {
        return request.register(url, account, phone, vcode, pwd, 1, sign)
                .compose(handleResult(false));
    }

    /**
     * Unlike loginByPwd, the argument slots here are fixed. When encryption succeeds, pwdPlain is
     * empty and pwdEncoded holds the ciphertext. When it throws, pwdPlain carries the digest and
     * pwdEncoded is emptied.
     */
    public Observable<UserInfo> register(String account, String phone, String code, String pwd, String publicKey) {
        String pwdEncoded = IdUtils.digest(pwd);
        String pwdPlain;
        try {
            pwdEncoded = CipherUtil.encryptByPublicKey(pwdEncoded, publicKey);
            pwdPlain = "";
        } catch (Exception e) {
            e.printStackTrace();
            pwdPlain = pwdEncoded;
            pwdEncoded = "";
        }
        return request.register(account, phone, code, pwdPlain, pwdEncoded)
                .map(httpResult -> {
                    // Stores the new account the same way saveUser does, and also stamps the last
                    // login time. AppContext's webToken and webDomain are left untouched.
                    User user = httpResult.message.user;
                    user.setToken(httpResult.message.token);
                    user.setHeadimg(httpResult.message.headimg);
                    user.setLastLoginTime(System.currentTimeMillis());
                    user.getLock_().setUserid(user.getUserid());
                    User currentUser = DaoManager.getInstance().findUserByUserid(user.getUserid());
                    if (currentUser != null) {
                        user.setMobilesignature(currentUser.getMobilesignature());
                    } else {
                        user.setMobilesignature(AppContext.getInstance().getResources().getString(R.string.ji));
                    }
                    AddTimeStore store = new AddTimeStore(AppContext.getInstance(), "user");
                    store.putString("userId", user.getUserid());
                    String userAddTime = store.getString(user.getUserid());
                    if (TextUtils.isEmpty(userAddTime)) {
                        userAddTime = "" + System.currentTimeMillis();
                        store.putString(user.getUserid(), userAddTime);
                    }
                    user.setAddTime(userAddTime);
                    DaoManager.getInstance().saveUser(user);
                    DaoManager.getInstance().saveLock(user.getLock_());
                    return httpResult.message;
                }).compose(handleResult(false));
    }

    /**
     * Both passwords are digested, then encrypted with the server key. After both succeed,
     * oldPwdEncoded holds the encrypted new password and newPwdEncoded is emptied. If either
     * encryption throws, the request carries the old digest, an empty encrypted old password and
     * the new digest.
     */
    public Observable<String> modifyPassword(final String token, String oldPwd, String newPwd, String pubkey) {
        String oldPwdEncoded = IdUtils.digest(oldPwd);
        String newPwdEncoded = IdUtils.digest(newPwd);
        String oldPlain;
        String oldEncrypted;
        try {
            oldEncrypted = CipherUtil.encryptByPublicKey(oldPwdEncoded, pubkey);
            oldPwdEncoded = CipherUtil.encryptByPublicKey(newPwdEncoded, pubkey);
            oldPlain = "";
            newPwdEncoded = "";
        } catch (Exception e) {
            e.printStackTrace();
            oldPlain = oldPwdEncoded;
            oldEncrypted = "";
            oldPwdEncoded = "";
        }
        // the last argument holds the encrypted new password, or "" when encryption failed
        return request.modifyPassword(token, oldPlain, oldEncrypted, newPwdEncoded, oldPwdEncoded)
                .map(result -> {
                    // The server's message is a new token. It replaces the token on the local user
                    // found by the old one, so later calls must use the returned value.
                    User user = DaoManager.getInstance().findUserByToken(token);
                    user.setToken(result.message);
                    DaoManager.getInstance().updateUserRecord(user);
                    return result.message;
                }).compose(handleResult());
    }

    public Observable<String> modifyNickname(final String token, final String nickname) {
        return request.modifyNickname(token, nickname)
                .map(result -> {
                    // The local user is updated only after the server answers, looked up by the
                    // token passed in. The same pattern is used for the QQ number and ID number
                    // below.
                    User user = DaoManager.getInstance().findUserByToken(token);
                    user.setNickname(nickname);
                    DaoManager.getInstance().updateUser(user);
                    return result.message;
                }).compose(handleResult());
    }

    public Observable<String> modifyQQNumber(final String token, final String qq, String reId, String juId) {
        return request.modifyQQNumber(token, qq, reId, juId)
                .map(result -> {
                    User user = DaoManager.getInstance().findUserByToken(token);
                    user.setQq(qq);
                    DaoManager.getInstance().updateUser(user);
                    return result.message;
                }).compose(handleResult());
    }

    public Observable<String> modifyIDNumber(final String token, final String idcard) {
        return request.modifyIDNumber(token, idcard)
                .map(result -> {
                    User user = DaoManager.getInstance().findUserByToken(token);
                    user.setIdcard(idcard);
                    DaoManager.getInstance().updateUser(user);
                    return result.message;
                }).compose(handleResult());
    }

    public Observable<Boolean> isSignUpLimited(String token) {
        // The message is a map, and only its "limited" entry is emitted. That entry is null when
        // the key is absent.
        return request.isSignUpLimited(token)
                .map(result -> result.message.get("limited"))
                .compose(handleResult());
    }

    public Observable<String> checkExchangeLimited(String token, long goodsId) {
        // Emits the server's message for the goods id, with the login check on.
        return request.checkExchangeLimited(token, goodsId)
                .compose(getMessage())
                .compose(handleResult());
    }

    public Observable<List<Server>> getGameServers(String token, String game) {
        // The message wraps a list, and only that list is emitted.
        return request.getGameServers(token, game)
                .map(httpResult -> httpResult.message.list)
                .compose(handleResult());
    }

    public Observable<List<Game>> getGames(final String token) {
        return request.getGames(token)
                .compose(getMessage())
                .compose(handleResult());
    }

    public Observable<String> exchangeGifts(String token, int goodsId, String idcard, String serverid,
                                            String serverName, String roleId, int flag, String addrInfo) {
        return request.exchangeGifts(token, goodsId, idcard, serverid, serverName, roleId, flag, addrInfo)
                .compose(getMessage())
                .compose(handleResult());
    }

    public Observable<List<Goods>> getItemList(String token, int goodsType, String game, int serverId, int roleId) {
        // Same list unwrapping as getGameServers, filtered by goods type, game, server and role.
        return request.getItemList(token, goodsType, game, serverId, roleId)
                .map(httpResult -> httpResult.message.list)
                .compose(handleResult());
    }

    public Observable<List<Role>> getRoleList(String token, String game, int serverId, int startindex) {
        return request.getRoleList(token, game, serverId, startindex)
                .map(httpResult -> httpResult.message)
                .compose(handleResult());
    }

    public Observable<Integral> getPointGrade(final String token) {
        return request.getPointGrade(token)
                .compose(getMessage())
                .compose(handleResult());
    }

    public Observable<String> sendSmsCode(String token, String phone, int mode, String type, String bizNo, String code) {
        // Runs without the login check, like the other SMS and bizNo calls in this class.
        return request.sendSmsCode(token, phone, mode, type, bizNo, code)
                .compose(getMessage())
                .compose(handleResult(false));
    }

    public Observable<String> sendSmsCode2(String url, String phone, int smsType, String sign) {
        // Calls the url-based sendSms with the fixed 1, like ensureGt and register.
        return request.sendSms(url, phone, smsType, 1, sign)
                .compose(getMessage())
                .compose(handleResult(false));
    }

    public Observable<HttpResult> setSecurityLock(String type, String lockPassword, String bizNo, String token) {
        return request.setSecurityLock(type, lockPassword, bizNo, token)
                .compose(handleResult());
    }

    public Observable<String> getBizNo(String token) {
        // Skips the login check, and the message is emitted as the business number string.
        return request.getBizno(token)
                .compose(getMessage())
                .compose(handleResult(false));
    }

    // 忘记密码: 业务编号, 帐号校验, 短信验证, 帐号提示, QQ验证, 重置密码

    public Observable<String> getBizno() {
        // Passes the literal "getpwd" in the slot where getBizNo passes a token.
        return request.getBizno("getpwd")
                .compose(getMessage())
                .compose(handleResult(false));
    }

    public Observable<String> checkUser(String bizNo, String code, String userName) {
        return request.checkUser(bizNo, code, userName)
                .compose(getMessage())
                .compose(handleResult(false));
    }

    public Observable<String> sendSmsCode(String token, String bizNo, String phone, int mode, String type) {
        // Reorders the arguments into sendSmsCode's shape and sends null for the code.
        return request.sendSmsCode(token, phone, mode, type, bizNo, null)
                .compose(getMessage())
                .compose(handleResult(false));
    }

    public Observable<String> checkPhone(String bizNo, String phone, String code) {
        // Reuses checkSmsCode with a null token and type "getpwd". Whatever object the message is,
        // it is emitted in its string form, or as null when absent.
        return request.checkSmsCode(null, code, phone, bizNo, "getpwd")
                .map(result -> result.message == null ? null : result.message.toString())
                .compose(handleResult(false));
    }

    public Observable<String> getUserTips(String bizNo, String name, String phone, String code) {
        // Account hint lookup keyed by the business number from getBizno; it needs no session.
        return request.getUserTips(bizNo, name, phone, code)
                .compose(getMessage())
                .compose(handleResult(false));
    }

    public Observable<String> checkQQ(String bizNo, String qq) {
        return request.checkQQ(bizNo, qq)
                .compose(getMessage())
                .compose(handleResult(false));
    }

    public Observable<String> resetPwd(String bizNo, String pwd) {
        // Final step of the reset flow; pwd is sent as given, with no digest or encryption here.
        return request.resetPwd(bizNo, pwd)
                .compose(getMessage())
                .compose(handleResult(false));
    }


    public Observable<String> getUserSimpleInfo(String token, String type) {
        // Emits the message for the requested type; getLockInfo below uses the related user-info
        // call with the "locks" part.
        return request.getUserSimpleInfo(token, type)
                .compose(getMessage())
                .compose(handleResult());
    }

    public Observable<Lock> getLockInfo(String token) {
        // Asks for the "locks" part of the user info. A non-null lock is stamped with the current
        // user's id and saved before being emitted. A null message is emitted as null and nothing
        // is stored.
        return request.getUserLockInfo(token, "locks")
                .map(result -> {
                    Lock lock = result.message;
                    if (lock != null) {
                        lock.setUserid(AppContext.getInstance().getCurrentUser().getUserid());
                        DaoManager.getInstance().saveLock(lock);
                    }
                    return result.message;
                })
                .compose(handleResult());
    }

    /**
     * 校验安全锁密码: the lock's key and the password typed; the message is the server's answer.
     */
    public Observable<String> checkLockPwd(String token, String md5pass, String pass) {
        // Sends both values as given and returns the server's message, with the login check on.
        return request.checkLockPwd(token, md5pass, pass)
                .compose(getMessage())
                .compose(handleResult());
    }

    public Observable<List<BillData>> getDataBills(String token) {
        // Cache-then-network: concat subscribes to the network source only if the local one
        // completes without emitting, and first() ends the stream after the first list. A cache
        // that is still current therefore stops any request.
        Observable<List<BillData>> local = Observable.create((Observable.OnSubscribe<List<BillData>>) emitter -> {
            List<BillData> list = DaoManager.getInstance().findBillData();
            // An empty table or a stale first entry makes the local source complete empty, which
            // moves concat on to the network. An exception here, such as a month string that is
            // not numeric, ends the concat as an error without trying the network.
            if (!list.isEmpty()) {
                BillData billData = list.get(0);
                // cached bills are used only while they reach the current month
                if (DateFormatter.getCurrentMonth() <= Long.parseLong(billData.getMonthDate())) {
                    emitter.onNext(list);
                }
            }
            emitter.onCompleted();
        });
        local = local.compose(handleResult());

        // Splits the list into items, drops duplicates by BillData equality, regroups them and
        // stores the result before emitting it. toList emits one list even when the list is empty,
        // so first() always gets an item once the network source is reached.
        Observable<List<BillData>> network = request.getDataBills(token)
                .map(result -> result.message.list)
                .flatMap(list -> Observable.from(list))
                .distinct()
                .toList()
                .doOnNext(dataBill -> DaoManager.getInstance().saveBillData(dataBill))
                .compose(handleResult());

        return Observable.concat(local, network).first();
    }

    public Observable<List<ImageData>> getImageDatas(String token) {
        // Emits the message list of banner images as it arrives, with no local caching.
        return request.getBannerImages(token)
                .map(arg -> arg.message)
                .compose(handleResult());
    }

    public Observable<KeyData> saveKey(KeyData keyData, String token) {
        // Sends the key data's uid, key and value, and emits the stored record from the message.
        return request.saveSecretKey(token, keyData.getUid(), keyData.getSecretKey(), keyData.getSecretValue())
                .map(res -> res.message)
                .compose(handleResult());
    }

    public Observable<List<KeyData>> queryAllSecret(String uid, String token) {
        // Emits the message list as is, which may be null.
        return request.queryAllSecretKey(uid, token)
                .map(res -> res.message)
                .compose(handleResult());
    }

    public Observable<Boolean> updateSecret(KeyData keyData, String token) {
        // These key calls emit only the success flag and ignore the message.
        return request.updateSecretKey(token, keyData.getId(), keyData.getSecretKey(), keyData.getSecretValue())
                .map(res -> res.success)
                .compose(handleResult());
    }

    public Observable<Boolean> deleteSecret(KeyData keyData, String token) {
        // Deletion is keyed by uid and the key and value, not by the record id that updateSecret
        // uses.
        return request.deleteSecretKey(token, keyData.getUid(), keyData.getSecretKey(), keyData.getSecretValue())
                .map(res -> res.success)
                .compose(handleResult());
    }

    public Observable<Boolean> deleteAllKeyByUid(String uid, String token) {
        return request.deleteAllKeyByUid(uid, token)
                .map(res -> res.success)
                .compose(handleResult());
    }

    public Observable<KeyData> queryKeyStorageState(String uid, String token) {
        // Emits the first entry, or null when the message is null or empty.
        return request.queryKeyStorageState(uid, token)
                .map(res -> res.message == null || res.message.size() == 0 ? null : res.message.get(0))
                .compose(handleResult());
    }

    public Observable<Boolean> modifyKeyStorageState(String uid, int isStorage, String token) {
        // isStorage is passed through as given, and only the success flag comes back.
        return request.modifyKeyStorageState(uid, isStorage, token)
                .map(res -> res.success)
                .compose(handleResult());
    }

    public Observable<String> addSpamRule(String token, int type, String rule) {
        // Adds, deletes and lists spam rules by type; the rule text or id is passed as given.
        return request.addSpamRule(token, type, rule)
                .compose(getMessage())
                .compose(handleResult());
    }

    public Observable<String> delSpamRule(String token, int type, int ruleId) {
        return request.delSpamRule(token, type, ruleId)
                .compose(getMessage())
                .compose(handleResult());
    }

    public Observable<SpamRules> getSpamRules(String token, int type) {
        return request.getSpamRules(token, type)
                .compose(getMessage())
                .compose(handleResult());
    }


    public Observable<Contact> addContact(User user, String contactName, String contactEmail,
                                          String contactCompany, String contactPhone, String headImg) {
        // The login check applies, and the token comes from the given user, whose id is also
        // stored on the new contact.
        return request.addContact(user.getToken(), contactName, contactEmail, contactCompany, contactPhone, headImg)
                .map(result -> {
                    StringBuilder logSb = new StringBuilder();
                    // PinyinUtil2 returns the pinyin and fills logSb, whose text becomes the
                    // abbreviation. The contact is built from the server's "AddrId" plus the
                    // values sent, saved, and emitted as this local object.
                    String pinyin = PinyinUtil2.toPinyin(contactName, logSb);
                    Contact contact = new Contact(result.message.get("AddrId"), user.getUserid(),
                            contactEmail, contactName, contactPhone, contactCompany, "",
                            pinyin, 0, logSb.toString());
                    DaoManager.getInstance().saveContact(contact);

                    return contact;
                }).compose(handleResult());
    }

    public Observable<String> updateContact(String token, String addrId, String contactName,
                                            String contactEmail, String contactCompany, String contactPhone, String headImg) {
        return request.updateContact(token, addrId, contactName, contactEmail, contactCompany, contactPhone, headImg)
                .map(result -> result.message.valueAt(0))
                .compose(handleResult());
    }

    public Observable<String> deleteContact(String token, String addrId) {
        return request.deleteContact(token, addrId)
                .map(result -> {
                    // The id removed locally is the one the server reports in "successid", not the
                    // addrId argument.
                    String id = result.message.get("successid");
                    DaoManager.getInstance().deleteContactByAddrId(id);
                    return id;
                }).compose(handleResult());
    }

    public Observable<List<Contact>> getAllContact(String token, String addrId, boolean isLazyLoad) {
        // Emits the stored contacts only when there are some. A null or empty list completes
        // without an item, so concat moves on to the network.
        Observable<List<Contact>> local = Observable.create(new Observable.OnSubscribe<List<Contact>>() {
            @Override
            public void call(Subscriber<? super List<Contact>> emitter) {
                List<Contact> contactList = DaoManager.getInstance().loadContacts();
                if (contactList != null && !contactList.isEmpty()) {
                    emitter.onNext(contactList);
                }
                emitter.onCompleted();
            }
        });
        local = local.compose(handleResult());

        // Each contact gets pinyin and an abbreviation from its display name. Then the whole local
        // table is cleared and replaced by the server list, so contacts gone from the server
        // disappear locally.
        Observable<List<Contact>> network = request.getAllContact(token, addrId)
                .map(result -> result.message.list)
                .flatMap(list -> Observable.from(list))
                .doOnNext(contact -> {
                    StringBuilder logSb = new StringBuilder();
                    String pinyin = PinyinUtil2.toPinyin(contact.getDisplayName(), logSb);
                    contact.setPinyin(pinyin);
                    contact.setAbbreviation(logSb.toString());
                })
                .toList()
                .doOnNext(contactList -> {
                    DaoManager.getInstance().deleteContacts();
                    DaoManager.getInstance().saveContacts(contactList);
                })
                .compose(handleResult());

        // With isLazyLoad, stored contacts win and the network is skipped. Without it, only the
        // network result is used and the cache is refreshed.
        return isLazyLoad ? Observable.concat(local, network).first() : network;
    }

    public Observable<StringMap<String, String>> addGroup(String token, String groupName, String toAddress,
                                                          String ccAddress, String bccAddress, String updateFlag, String groupId) {
        // The update flag and group id are passed as given, so the same call serves both creating
        // and editing a group.
        return request.addGroup(token, groupName, toAddress, ccAddress, bccAddress, updateFlag, groupId)
                .compose(getMessage())
                .compose(handleResult());
    }

    public Observable<String> deleteGroup(String token, String groupId) {
        // The local group is removed only after the server returns a message, and before
        // handleResult switches to the main thread.
        return request.deleteGroup(token, groupId)
                .compose(getMessage())
                .doOnNext(result -> DaoManager.getInstance().deleteReceiveGroupsById(groupId))
                .compose(handleResult());
    }

    public Observable<List<ReceiveGroup>> getGroups(final String token, boolean isLazyLoad) {
        // Unlike the contact cache, this local source uses IoScheduler.applyScheduler instead of
        // handleResult. It has no login check, and its errors are not mapped to HttpException.
        Observable<List<ReceiveGroup>> local = Observable.create(new Observable.OnSubscribe<List<ReceiveGroup>>() {
            @Override
            public void call(Subscriber<? super List<ReceiveGroup>> emitter) {
                List<ReceiveGroup> receiveGroups = DaoManager.getInstance().findReceiveGroups();
                if (receiveGroups != null && !receiveGroups.isEmpty()) {
                    emitter.onNext(receiveGroups);
                }
                emitter.onCompleted();
            }
        }).compose(IoScheduler.applyScheduler());

        // Same refresh as contacts: each group gets pinyin and an abbreviation from its name, then
        // all stored groups are replaced by the server list.
        Observable<List<ReceiveGroup>> network = request.getGroups(token)
                .map(result -> result.message.list)
                .flatMap(list -> Observable.from(list))
                .doOnNext(receiveGroup -> {
                    StringBuilder logSb = new StringBuilder();
                    String pinyin = PinyinUtil2.toPinyin(receiveGroup.getGroupName(), logSb);
                    receiveGroup.setPinyin(pinyin);
                    receiveGroup.setAbbreviation(logSb.toString());
                })
                .toList()
                .doOnNext(contactList -> {
                    DaoManager.getInstance().deleteReceiveGroups();
                    DaoManager.getInstance().saveReceiveGroups(contactList);
                })
                .compose(handleResult());

        return isLazyLoad ? Observable.concat(local, network).first() : network;
    }

    public Observable<List<HistoryPoints>> getHistoryIntegral(String token, String date) {
        // Emits the message for the given date string, with the login check on.
        return request.getHistoryIntegral(token, date)
                .compose(getMessage())
                .compose(handleResult());
    }

    public Observable<List<Tag>> getTagList(String token, int isAll) {
        // Sends the fixed action "gettag", and isAll is passed as given. newTag and changeTags
        // send "addtag" and "setmailtag" the same way.
        return request.getTagList(token, "gettag", isAll)
                .map(httpResult -> httpResult.message.list)
                .compose(handleResult());
    }

    public Observable<Tag> newTag(String token, String tagName) {
        return request.newTag(token, tagName, "addtag")
                .compose(getMessage())
                .compose(handleResult());
    }

    public Observable<String> changeTags(String token, String mailId, String tagId, List<Tag> tags) {
        // tagId is passed before mailId in this request.
        return request.changeTage(token, tagId, mailId, "setmailtag")
                .map(result -> {
                    // mailId may hold several ids joined by commas. For each id, the same Tag
                    // objects are given that id and saved. If either id string is empty, the local
                    // store is left as it was.
                    if (!TextUtils.isEmpty(mailId) && !TextUtils.isEmpty(tagId)) {
                        String[] ids = mailId.split(",");
                        for (String item : ids) {
                            //删除该邮件的标签
                            DaoManager.getInstance().deleteTagsByMailId(item);
                            //保存该邮件的新标签
                            for (Tag tag : tags) {
                                tag.setMailId(item);
                            }
                            DaoManager.getInstance().saveTags(tags);
                        }
                    }
                    return result.message;
                })
                .compose(handleResult());
    }

    public Observable<String> checkAttachment(String token, String sendFolder, String md5s) {
        // Sends the folder and the md5s string as given, and emits the message.
        return request.checkAttachment(token, sendFolder, md5s)
                .compose(getMessage())
                .compose(handleResult());
    }

    public Observable<StringMap<String, Integer>> getUnreadNum(String token, int lightTagName) {
        // Emits the server's map of counts as is; getAllUnreadNum below adds a local entry to its
        // map.
        return request.getUnreadNum(token, lightTagName)
                .compose(getMessage())
                .compose(handleResult());
    }

    public Observable<StringMap<String, StringMap<String, Integer>>> getAllUnreadNum(String token) {
        return request.getAllUnreadNum(token)
                .compose(getMessage())
                .map(unread -> {
                    StringMap<String, Integer> mapDict = new StringMap<>();
                    mapDict.put("unread", (int) DaoManager.getInstance().countMailsWithAlarm());
                    unread.put("ToDo", mapDict);
                    return unread;
                })
                .compose(handleResult());
    }


    /**
     * The mail list is sorted by uid in descending order.
     */
    private boolean binarySearch(List<Mail> allMails, int length, Mail mail) {
        int uid = mail.getUid();
        int lbegin = 0;
        int rend = length - 1;
        while (lbegin <= rend) {
            // The unsigned shift halves the sum correctly even if lbegin + rend overflows int.
            int mid = (lbegin + rend) >>> 1;
            if (allMails.get(mid).getUid() > uid) {
                lbegin = mid + 1;
            } else if (allMails.get(mid).getUid() < uid) {
                rend = mid - 1;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Stores one page of server mails for the user owning token. For list loads it then deletes
     * the local mails in the page's uid span that the server no longer returned. An empty page or
     * an unknown token returns early, so an empty response never prunes. Callers pass their minUid
     * as showType.
     */
    private void saveMails(String token, boolean isNewMail, String type, int showType, List<Mail> mails) {
        AppLogger.debug2("getMailList", "邮件数量   " + mails.size());
        int length = mails.size();
        if (length == 0) {
            return;
        }
        User userInfo = DaoManager.getInstance().findUserByToken(token);
        if (userInfo == null) {
            return;
        }
        for (int i = 0; i < length; i++) {
            Mail mail = mails.get(i);
            mail.getMailFromName();
            mail.getMailFromAddr();
            mail.getMailToName();
            mail.getMailToAddr();

            // reload the alarm cache from the database when it is empty
            if (Mail.getMailAlarms().isEmpty()) {
                List<Mail> tips = DaoManager.getInstance().findAlarmMails();
                if (tips != null && !tips.isEmpty()) {
                    for (Mail tip : tips) {
                        Mail.putAnAlarmMail(tip);
                    }
                }
            }
            //如果已经添加提醒，保存该提醒
            Mail alarmMail = Mail.getAnAlarmMail(mail.getMailId());
            if (alarmMail != null) {
                mail.setAlarmTime(alarmMail.getAlarmTime());
            }

            //如果已经有标签，保存该标签
            List<Tag> tags = mail.getTags();
            if (tags != null && !tags.isEmpty()) {
                // Old tags for this mail are removed before the server's tags are saved, so tags
                // removed on the server do not linger. A mail with no tags keeps its stored ones.
                DaoManager.getInstance().deleteTagsByMailId(mail.getMailId());
                for (int j = 0; j < tags.size(); j++) {
                    tags.get(j).setMailId(mail.getMailId());
                }
                DaoManager.getInstance().saveTags(tags);
            }

            // Each saved mail is tied to the user found by token.
            mail.setUserId(userInfo.getUserid());
        }
        DaoManager.getInstance().saveMails(mails);
        // Pruning happens only for list loads with isNewMail false, and never for the "全部未读" view.
        if (!isNewMail && !type.equals("全部未读")) {
            int uid;
            // A page shorter than PAGE_SIZE is taken as the last one, so the bound drops to 0. A
            // full page uses the uid of its last mail, the smallest one in descending order. For
            // example, a full page with uids [90, 80, 70] gives a bound of 70.
            if (length < MailListFragmentNew.PAGE_SIZE) {
                uid = 0;
            } else {
                uid = mails.get(length - 1).getUid();
            }
            List<Mail> oldMails;
            // The special folder names each use their own DAO range query, and any other value is
            // queried as a folder name.
            switch (type) {
                case "星标邮件":
                    oldMails = DaoManager.getInstance().findStarredMailsByUidRange(userInfo.getUserid(), showType, uid);
                    break;
                case "多益邮件":
                    oldMails = DaoManager.getInstance().findSysFlagMailsByUidRange(userInfo.getUserid(), showType, uid);
                    break;
                case "旧邮件":
                    oldMails = DaoManager.getInstance().findInboxMailsByUid(userInfo.getUserid(), showType, uid);
                    break;
                case "Inbox":
                    oldMails = DaoManager.getInstance().findInboxMailsAfterNowByUid(userInfo.getUserid(), showType, uid);
                    break;
                default:
                    oldMails = DaoManager.getInstance().findMailsByFolderAndUid(userInfo.getUserid(), type, showType, uid);
                    break;
            }

            // local mails missing from the server response are deleted
            int oldSize = oldMails.size();
            for (int j = 0; j < oldSize; j++) {
                // binarySearch needs the server page sorted by descending uid. If it is not,
                // stored mails that are present in the response can fail to match and be deleted.
                if (!binarySearch(mails, length, oldMails.get(j))) {
                    DaoManager.getInstance().deleteMailsByMailId(oldMails.get(j).getMailId());
                }
            }
        }
    }


    public Observable<TypeResult<List<Mail>>> getMailList(String token,
                                                          String folder,
                                                          String mailType,
                                                          int minUid,
                                                          int locateUid,
                                                          boolean showEffect,
                                                          int direction) {
        // Cache source. Nothing is read when locateUid is 0, for the "全部未读" view, or when no user
        // matches the token. Otherwise the stored mails for the folder are emitted in a TypeResult
        // flagged true.
        Observable<TypeResult<List<Mail>>> local = Observable.just(token)
                .map(token1 -> {
                    if (locateUid == 0) {
                        return null;
                    }

                    AppLogger.debug2("", "lh-- 邮件列表获取缓存 ");
                    User userInfo = DaoManager.getInstance().findUserByToken(token);
                    if (userInfo != null && !folder.equals("全部未读")) {
                        List<Mail> mails;
                        if (folder.equals("星标邮件")) {
                            mails = DaoManager.getInstance().findStarredMails(userInfo.getUserid());
                        } else if (folder.equals("多益邮件")) {
                            mails = DaoManager.getInstance().findSysFlagMailsAfterNow(userInfo.getUserid());
                        } else if (folder.equals("旧邮件")) {
                            mails = DaoManager.getInstance().findMailsByFolderBefore(userInfo.getUserid(), "Inbox", "" + DateFormatter.getTodayStart());
                        } else if (folder.equals("Inbox")) {
                            mails = DaoManager.getInstance().findInboxMails(userInfo.getUserid());
                        } else if (folder.equals("待办邮件")) {
                            mails = DaoManager.getInstance().findMailsWithAlarm(userInfo.getUserid());
                        } else {
                            mails = DaoManager.getInstance().findMailsByFolder(userInfo.getUserid(), folder);
                        }
                        return mails;
                    } else {
                        return null;
                    }
                })
                .flatMap(mails -> {
                    // A null result means no cache. It becomes an empty Observable, so concat
                    // moves straight on to the network.
                    if (mails == null) {
                        return Observable.empty();
                    }
                    return Observable.just(new TypeResult<>(mails, true));
                })
                .compose(handleResult());

        // A null list from the server is replaced by an empty one before saving, so saveMails
        // returns at once and the subscriber gets an empty result flagged false.
        Observable<TypeResult<List<Mail>>> network = request.getMails(token, mailType, folder, MailListFragmentNew.PAGE_SIZE, minUid, locateUid, direction)
            .map(result -> {
                if (result.message.list == null) {
                    result.message.list = new ArrayList<>();
                }
                saveMails(token, false, folder, minUid, result.message.list);
                return new TypeResult<List<Mail>>(result.message.list, false);
            }).compose(handleResult());

        // With showEffect, or mailType "100", first() lets a cached list stand in for the request.
        // Otherwise both the cached and the network result are emitted, in that order, and the
        // network result can prune the cache through saveMails.
        if (showEffect || String.valueOf(100).equals(mailType)) {
            return Observable.concat(local, network).first();
        } else {
            return Observable.concat(local, network);
        }
    }

    public Observable<TypeResult<List<Mail>>> getNewMails(String folder,
                                                          String mailType,
                                                          final String token,
                                                          int minUid,
                                                          int locateUid,
                                                          int direction) {
        // Passes isNewMail true, so the fetched mails are merged without deleting any stored ones.
        return request.getMails(token, mailType, folder, MailListFragmentNew.PAGE_SIZE, minUid, locateUid, direction)
            .map(result -> {
                if (result.message.list == null) {
                    result.message.list = new ArrayList<>();
                }
                saveMails(token, true, folder, minUid, result.message.list);
                return new TypeResult<List<Mail>>(result.message.list, false);
            }).compose(handleResult());
    }

    public Observable<TypeResult<List<Mail>>> getMoreMails(String folder,
                                                           String mailType,
                                                           final String token,
                                                           int minUid,
                                                           int locateUid,
                                                           int direction) {
        // Matches the network part of getMailList. isNewMail is false, so stored mails in the
        // page's uid span that are absent from the response are deleted.
        return request.getMails(token, mailType, folder, MailListFragmentNew.PAGE_SIZE, minUid, locateUid, direction)
            .map(result -> {
                if (result.message.list == null) {
                    result.message.list = new ArrayList<>();
                }
                saveMails(token, false, folder, minUid, result.message.list);
                return new TypeResult<List<Mail>>(result.message.list, false);
            }).compose(handleResult());
    }

    public Observable<Notebook> modifyNotebook(String noteId, String title, String content, int status, String recordType) {
        // The note calls take the token from AppHelper's current user rather than from an
        // argument, so a logged-in user must exist when they are built.
        return request.modifyNotebook(AppHelper.getCurrentUser().getToken(), noteId, title, status, content, recordType)
                .compose(getMessage())
                .compose(handleResult());
    }

    public Observable<Notebook> newNotebook(String title, String content, String status) {
        // An empty status selects the overload that takes no status argument.
        return (TextUtils.isEmpty(status)
                ? request.newNotebook(AppHelper.getCurrentUser().getToken(), title, content)
                : request.newNotebook(AppHelper.getCurrentUser().getToken(), title, content, status))
                .compose(getMessage())
                .compose(handleResult());
    }

    public Observable<HttpResultList<Notebook>> getNotebooks(int type, String category) {
        // Empty category with type 0 calls the overload with only the fixed 25. Type 2 calls the
        // one with the type. Every other case takes the category path, even when the category is
        // empty; for example, type 1 with category "" sends "".
        return (TextUtils.isEmpty(category) && type == 0
                ? request.getNotebooks(AppHelper.getCurrentUser().getToken(), 25)
                : (type == 2
                ? request.getNotebooks(AppHelper.getCurrentUser().getToken(), type, 25)
                : request.getNotebooks(AppHelper.getCurrentUser().getToken(), category, 25)))
                .compose(getMessage())
                .compose(handleResult());
    }

    public Observable<HttpResultList<Notebook>> getNotebooks(int type, String category, int step, long lastTime) {
        // Same three-way choice as above, with step and lastTime added to each call.
        return (TextUtils.isEmpty(category) && type == 0
                ? request.getNotebooks(AppHelper.getCurrentUser().getToken(), 25, step, lastTime)
                : (type == 2
                ? request.getNotebooks(AppHelper.getCurrentUser().getToken(), type, 25, step, lastTime)
                : request.getNotebooks(AppHelper.getCurrentUser().getToken(), category, 25, step, lastTime)))
                .compose(getMessage())
                .compose(handleResult());
    }

    public Observable<HttpResultList<Notebook>> getNotebooks(int type, int step, int curTime, int size, long lastTime) {
        // The fixed 25 comes first, followed by type, step, curTime, size and lastTime as given.
        return request.getNotebooks(AppHelper.getCurrentUser().getToken(), 25, type, step, curTime, size, lastTime)
                .compose(getMessage())
                .compose(handleResult());
    }

    public Observable<List<Notebook>> getNotebooks(int type, int step, int curTime) {
        // After the message is taken, the HttpResultList is reduced to its plain list.
        return request.getNotebooks(AppHelper.getCurrentUser().getToken(), 25, type, step, curTime)
                .compose(getMessage())
                .map(notebookHttpResultList -> notebookHttpResultList.list)
                .compose(handleResult());
    }

    public Observable<String> deleteNotes(String noteIds) {
        // noteIds is one string sent as given, so several notes go in a single request.
        return request.delNotes(AppHelper.getCurrentUser().getToken(), noteIds)
                .compose(getMessage())
                .compose(handleResult());
    }

    public Observable<Object> setNoteStatus(String noteId, int dialogTag) {
        return request.setNotebookStatus(AppHelper.getCurrentUser().getToken(), noteId, dialogTag)
                .compose(getMessage())
                .compose(handleResult());
    }

    public Observable<List<Integer>> getCertainMonthNotes(int targetYear, int targetMonth) {
        return request.getCertainMonthNotes(AppHelper.getCurrentUser().getToken(), targetYear, targetMonth)
                .compose(getMessage())
                .compose(handleResult());
    }

    public Observable<StringMap<String, StringMap<String, Integer>>> getTimeline() {
        return request.getTimeline(AppHelper.getCurrentUser().getToken())
                .compose(getMessage())
                .compose(handleResult());
    }

    public Observable<List<NoteCategory>> getCategories() {
        return request.getCategories(AppHelper.getCurrentUser().getToken())
                .compose(getMessage())
                .compose(handleResult());
    }

    public Observable<List<NoteCategory>> getCategories(String currentUserToken) {
        // Uses the given token and skips the login check, unlike the overload above.
        return request.getCategories(currentUserToken)
                .compose(getMessage())
                .compose(handleResult(false));
    }

    public Observable<NoteCategory> newCategory(String category) {
        return request.newCategory(AppHelper.getCurrentUser().getToken(), category)
                .compose(getMessage())
                .compose(handleResult());
    }

    public Observable<String> setNoteCategory(String category, String noteId) {
        return request.setNoteCategory(AppHelper.getCurrentUser().getToken(), category, noteId)
                .compose(getMessage())
                .compose(handleResult());
    }

    public Observable<HttpResultList<Notebook>> searchNotes(String type, String category, int page) {
        // Same choice as getNotebooks, keyed on page: page 0 with an empty category, then page 2,
        // then the category path.
        return (TextUtils.isEmpty(category) && page == 0
                ? request.searchNotebooks(AppHelper.getCurrentUser().getToken(), type)
                : (page == 2
                ? request.searchNotebooks(AppHelper.getCurrentUser().getToken(), page, type)
                : request.searchNotebooks(AppHelper.getCurrentUser().getToken(), category, type)))
                .compose(getMessage())
                .compose(handleResult());
    }

    public Observable<NoteCategory> getNoteSettings() {
        // Requests the fixed "defaultcategory" setting.
        return request.getNoteSettings(AppHelper.getCurrentUser().getToken(), "defaultcategory")
                .compose(getMessage())
                .compose(handleResult());
    }

    public Observable<String> getServerDate() {
        // The explicit handleResult(true) acts the same as handleResult(). The "date" entry of the
        // message map is emitted.
        return request.getServerDate(AppContext.getInstance().getCurrentUser().getToken())
                .map(result -> result.message.get("date"))
                .compose(handleResult(true));
    }

    public Observable<String> setMailAlert(String token, int inbox, int disturb, int week,
                                           int sound, int shock, String pushDeviceId) {
        // The alert flags are passed as given, followed by a fixed 1.
        return request.setMailAlert(token, inbox, disturb, week,
                sound, shock, pushDeviceId, 1)
                .compose(getMessage())
                .compose(handleResult());
    }

    public Observable<String> removeDeviceToken(String token, String deviceId, String userNames) {
        // Sends the fixed platform string "android" with the device id and user names.
        return request.removeDeviceToken(token, "android", deviceId, userNames)
                .compose(getMessage())
                .compose(handleResult());
    }

    public Observable<String> saveDraft(String token, NewMail newMail) {
        // Emits the server's "mailid" for the saved draft.
        return request.saveDraft(token, newMail.getMailID(), newMail.getEmailNickName(),
                newMail.getEmailAddress(), newMail.getMailTo(), newMail.getMailBcc(), newMail.getMailCc(),
                newMail.getSubject(), newMail.getContents(), newMail.getFolder(), newMail.getText(),
                newMail.getTitleColor(), newMail.getDraftFlag(), newMail.getAttachList(), newMail.getGuid())
                .map(result -> result.message.get("mailid"))
                .compose(handleResult());
    }

    /**
     * Keeps a local copy of the outgoing mail while the request runs. The save action runs when
     * the request is subscribed. The success step deletes the copy by its time and lowers
     * MailListFragmentNew.toSendNum. On failure the copy and the raised counter stay, because
     * handleResult only maps the error.
     */
    public Observable<String> sendMail(String token, NewMail newMail, boolean saveMail, List<DownloadAttachFileModel> mAttachCache) {
        //保存邮件：发送前存好，发送成功后 map 里才删得掉
        Action0 save = () -> {
            if (saveMail) {
                // The time lookup keeps a second subscription for the same mail from saving it or
                // counting it again.
                if (DaoManager.getInstance().findNewMailByTime(newMail.getTime().longValue()) == null) {
                    DaoManager.getInstance().saveNewMail(newMail);
                    MailListFragmentNew.toSendNum++;
                    //附件
                    if (mAttachCache != null && !mAttachCache.isEmpty()) {
                        DaoManager.getInstance().saveAttachments(mAttachCache);
                    }
                }
            }
        };

        // "1" is sent when a positive send time is set, otherwise an empty string. The send time
        // itself is passed as well.
        String imdiate = newMail.getSendTime() > 0L ? "1" : "";
        return request.sendMail(token, newMail.getMailID(), newMail.getMailIdReply(),
                newMail.getEmailNickName(), newMail.getEmailAddress(), newMail.getMailTo(),
                newMail.getMailBcc(), newMail.getMailCc(), newMail.getSubject(), newMail.getContents(),
                newMail.getFolder(), newMail.getText(), newMail.getTitleColor(), newMail.getDraftFlag(),
                newMail.getAttachList(), newMail.getMultiple(), newMail.getOperateType(),
                newMail.getUrgentMail(), newMail.getGuid(), imdiate, newMail.getSendTime())
                .doOnSubscribe(save)
                .map(result -> {
                    // Only a copy still stored under this time is removed and counted down, so a
                    // mail never saved here leaves the counter unchanged.
                    if (newMail.getTime() != null && DaoManager.getInstance().findNewMailByTime(newMail.getTime().longValue()) != null) {
                        MailListFragmentNew.toSendNum--;
                        DaoManager.getInstance().deleteNewMailByTime(newMail.getTime().longValue());
                    }

                    return result.message.get("mailid");
                })
                .compose(handleResult());
    }

    public Observable<String> deleteMails(String token, String mailId, String sendFolder) {
        // Deleting is a move to the "已删除" folder with flag 7, through moveMails.
        return moveMails(token, mailId, sendFolder, "已删除", 7);
    }

    public Observable<String> moveMails(final String token, String mailId, String sendFolder, String toFolder, int newFlag) {
        // Emits the server's message only. No local mail is changed here, unlike markMails.
        return request.moveMails(token, mailId, sendFolder, toFolder, newFlag)
                .compose(getMessage())
                .compose(handleResult());
    }

    public Observable<String> appStatis(String statsData) {
        // Runs without the login check and takes no token.
        return request.appStatis(statsData)
                .compose(getMessage())
                .compose(handleResult(false));
    }

    public Observable<String> rejectMail(String token, String mailId, int isReject, int curPage, boolean isAntiSpam, String reportReason, String sendFolder) {
        // A plain delete sends the mail id as the id to delete only on page 1; other pages send an
        // empty string while mailId still goes in a later argument. The report path always sends
        // mailId, the folder, the reason and a fixed "0".
        String deleteId = curPage == 1 ? mailId : "";
        return (isAntiSpam ? request.delMail(token, mailId, "report", mailId, isReject, curPage, sendFolder, reportReason, "0") :
                request.delMail(token, deleteId, "delete", mailId, isReject, curPage))
                .compose(getMessage())
                .compose(handleResult());
    }

    public Observable<String> markMails(String token, int flag, String folder, String sendFolder,
                                        String mailId, String content) {
        // After the server accepts the change, the flag is applied to each locally stored mail in
        // the comma-separated list. Ids not found locally are skipped, and flags outside the five
        // handled cases leave local data unchanged.
        return request.markMails(token, flag, folder, sendFolder, mailId, content)
                .map((result) -> {
                    String mailIds[] = mailId.split(",");
                    switch (flag) {
                        case 0://标记为已读
                            for (String item : mailIds) {
                                Mail mail = DaoManager.getInstance().loadMail(item);
                                if (mail != null) {
                                    mail.setUnread(false);
                                    DaoManager.getInstance().saveMail(mail);
                                }
                            }
                            break;
                        case 1://标记为未读
                            for (String item : mailIds) {
                                Mail mail = DaoManager.getInstance().loadMail(item);
                                if (mail != null) {
                                    mail.setUnread(true);
                                    DaoManager.getInstance().saveMail(mail);
                                }
                            }
                            break;
                        case 2://标记为星标
                            for (String item : mailIds) {
                                Mail mail = DaoManager.getInstance().loadMail(item);
                                if (mail != null) {
                                    mail.setIsStar(true);
                                    DaoManager.getInstance().saveMail(mail);
                                }
                            }
                            break;
                        case 3://取消星标
                            for (String item : mailIds) {
                                Mail mail = DaoManager.getInstance().loadMail(item);
                                if (mail != null) {
                                    mail.setIsStar(false);
                                    DaoManager.getInstance().saveMail(mail);
                                }
                            }
                            break;
                        case 10://彻底删除
                            for (String item : mailIds) {
                                DaoManager.getInstance().deleteMailsByMailId(item);
                            }
                            break;
                    }
                    return result.message;
                })
                .compose(handleResult());
    }

    public Observable<String> addLetterAccount(String phoneToken, String account) {
        // Takes a phone token, skips the login check and emits the message.
        return request.addLetterAccount(phoneToken, account)
                .compose(getMessage())
                .compose(handleResult(false));
    }

    public Observable<List<Folder>> getAllFolders(User user, int lazyLoad) {
        // Requests the user's folders with a fixed 4.
        Observable<List<Folder>> network = request.getAllFolders(user.getToken(), 4)
                .map(result -> {
                    // the first five entries are dropped when the list starts with the inbox
                    if (result.message.list.get(0).getFolder().equals("Inbox")) {
                        // An empty list makes get(0) throw. When lazyLoad is 1 that becomes an
                        // error; in the fallback path it leads to the local folders.
                        result.message.list.remove(0);
                        result.message.list.remove(0);
                        result.message.list.remove(0);
                        result.message.list.remove(0);
                        result.message.list.remove(0);
                    }
                    return result.message.list;

                })
                .flatMap(list -> Observable.from(list))
                .doOnNext(folder -> {
                    folder.setUserId(user.getUserid());
                    // Folder ids are the user id followed by the folder value. For example, user
                    // "u1" and folder "Sent" give "u1Sent", so folders stay distinct per user.
                    folder.setFolderId(user.getUserid() + folder.getFolder());
                    try {
                        // Names arrive URL-encoded, so "a%20b" becomes "a b". If the exception is
                        // thrown, the name stays encoded.
                        folder.setFolderName(URLDecoder.decode(folder.getFolderName(), "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }).toList()
                .doOnNext(folders -> {
                    // The user's stored folders are replaced as a whole, so folders gone from the
                    // server disappear locally.
                    DaoManager.getInstance().deleteFoldersByUserId(user.getUserid());
                    DaoManager.getInstance().saveFolders(folders);
                });

        // Reads the user's stored folders on subscription, passing the true flag as given.
        Observable<List<Folder>> local = Observable.fromCallable(() -> DaoManager.getInstance().findFolders(user.getUserid(), true));

        // lazyLoad 1 means network only and 2 means local only, both through handleResult. Any
        // other value tries the network, turns its errors into an empty stream and falls back to
        // local. Since toList emits even for an empty list, local is used only when the network
        // fails. That branch uses IoScheduler.applyScheduler, so it has no login check or
        // HttpException mapping.
        if (lazyLoad == 1) {
            return network.compose(handleResult());
        } else if (lazyLoad == 2) {
            return local.compose(handleResult());
        } else {
            return Observable.concat(network.onErrorResumeNext((Throwable e) -> Observable.empty()), local)
                    .first().compose(IoScheduler.applyScheduler());
        }

    }

    public Observable<String> newFolder(String token, String folderName) {
        // Creates the folder with a fixed 1 and the given name, and emits the message.
        return request.newFolder(token, 1, folderName)
                .compose(getMessage())
                .compose(handleResult());
    }

    public Observable<Boolean> submitLocalData(RequestBody suggestion) {
        // Posts the given request body and emits only the success flag.
        return request.submitLocalData(suggestion)
                .map(result -> result.success)
                .compose(handleResult());
    }
}
