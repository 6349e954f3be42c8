/*
 * Runs Gmail sign-in inside a WebView. bindData clears cookies and loads Google's OAuth2 consent
 * page, with a progress bar that tracks loading. GmailClient watches each navigation: a URL
 * carrying the approval code passes that code to loginStream, and an error URL shows a tip.
 * loginStream chains RxJava steps that exchange the code for tokens, fetch the profile, reject a
 * missing or already-stored email, then log in to the mailbox. The fields these steps fill are
 * read by later steps and by the subscriber. On success the refresh token is stored, and then
 * either the main screen opens (from == 0) or a broadcast is sent and RESULT_OK is returned.
 */
package com.draderix.view.module.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.fragment.app.DialogFragment;

import com.draderix.view.R;
import com.draderix.view.api.gmail.GmailApi;
import com.draderix.view.api.result.HttpException;
import com.draderix.view.module.common.model.UserInfo;
import com.draderix.view.module.main.activity.MainActivity;
import com.draderix.view.module.reglogin.Login;
import com.draderix.view.module.reglogin.LoginUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.net.URLDecoder;

import unnamed.AddTimeStore;
import unnamed.AppLogger;
import unnamed.AppStatsReporter;
import unnamed.BroadcastUtils;
import unnamed.DaoManager;
import unnamed.DialogUtils;
import unnamed.SimpleSubscriber;
import unnamed.StringMap;
import unnamed.TitleBarActivity2;
import unnamed.ToastUtil;
import rx.Observable;
import rx.functions.Func1;

public class GmailLoginActivity extends TitleBarActivity2 {

    /**
     * Every method here, including those of the inner and anonymous classes, first asks PatchProxy
     * for a registered replacement and returns its result if one applies.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Loaded by bindData; onReceivedError compares each failing URL against this exact string.
     */
    private static final String GMAIL_OAUTH2_URL = "https://accounts.google.com/o/oauth2/v2/auth?scope=openid%20email%20profile%20https://mail.google.com/%20https://www.googleapis.com/auth/contacts&redirect_uri=urn:ietf:wg:oauth:2.0:oob&response_type=code&client_id=YOUR_CLIENT_ID.apps.googleusercontent.com";
    /**
     * Query key whose value in a redirect URL is the approval code; shouldOverrideUrlLoading
     * searches for it.
     */
    private static final String CODE_KEY = "approvalCode";

    private WebView mWebView;
    private ProgressBar mBar;

    /**
     * Kept as a field because the second step of the chain calls getUserInfo on the same instance
     * that fetched the token.
     */
    private GmailApi mApi;
    /**
     * email, accessToken, refreshToken and name are filled by the steps of loginStream, then read
     * by later steps and by the subscriber.
     */
    private String email;
    private String accessToken;
    private String refreshToken;
    private String name;
    private int from;//0登陆
    /**
     * Shown when loginStream starts; both onError and onNext dismiss it.
     */
    private DialogFragment loginDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // patch method
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 718, new Class[]{Bundle.class}, void.class);
        if (proxyResult.isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.az);
        openFromBottomAnim();
    }

    @Override
    public void initTitle() {

        // patch method
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 719, new Class[]{}, void.class);
        if (proxyResult.isSupported) {
            return;
        }
        setLeftText(R.string.ew);
        setTitle("Gmail邮箱");
    }

    @Override
    public void findView() {

        // patch method
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 720, new Class[]{}, void.class);
        if (proxyResult.isSupported) {
            return;
        }
        // bindData uses mWebView and mBar, so they must be looked up here before bindData runs.
        super.findView();
        mWebView = findViewById(R.id.a_z);
        mBar = findViewById(R.id.ys);
    }

    @Override
    public void bindData() {

        // patch method
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 721, new Class[]{}, void.class);
        if (proxyResult.isSupported) {
            return;
        }
        super.bindData();
        // Clearing cookies before the page loads stops the consent page from reusing an earlier
        // Google session.
        removeLoginCookies();
        final WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUserAgentString("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/59.0.3071.82");//使用PC端浏览器的User-Agent
        mWebView.setWebViewClient(new GmailClient());
        mWebView.setWebChromeClient(new WebChromeClient() {

            public static ChangeQuickRedirect changeQuickRedirect;


            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // patch method
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{view, new Integer(newProgress)}, this, changeQuickRedirect, false, 729, new Class[]{WebView.class, int.class}, void.class);
                if (proxyResult.isSupported) {
                    return;
                }
                // At 100 the bar is hidden with GONE. Only an INVISIBLE bar is switched back to
                // VISIBLE, so after a full load, later progress updates change its value without
                // showing it.
                if (newProgress == 100) {
                    mBar.setVisibility(View.GONE);
                } else {
                    if (View.INVISIBLE == mBar.getVisibility()) {
                        mBar.setVisibility(View.VISIBLE);
                    }
                    mBar.setProgress(newProgress);
                }
            }
        });
        mWebView.loadUrl(GMAIL_OAUTH2_URL);
        // Defaults to 0 when the caller passed no extra, which sends a successful login to the
        // main screen.
        from = getIntent().getIntExtra("from", 0);
    }

    private void removeLoginCookies() {

        // patch method
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 722, new Class[]{}, void.class);
        if (proxyResult.isSupported) {
            return;
        }
        // Removes every cookie in the app's WebView cookie store, not only Google's.
        CookieManager.getInstance().removeAllCookie();
    }

    @Override
    public void onClick(View v) {

        // patch method
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 723, new Class[]{View.class}, void.class);
        if (proxyResult.isSupported) {
            return;
        }
        // Only the R.id.rt view closes the screen; clicks on other views do nothing here.
        if (v.getId() == R.id.rt) {
            finish();
        }
    }

    private class GmailClient extends WebViewClient {

        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            // patch method
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{view, new Integer(errorCode), description, failingUrl}, this, changeQuickRedirect, false, 736, new Class[]{WebView.class, int.class, String.class, String.class}, void.class);
            if (proxyResult.isSupported) {
                return;
            }
            AppLogger.debug2("Gmail", "onReceivedError " + errorCode + "; " + description + "; " + failingUrl);
            // Only a failure of the consent page itself closes the screen; errors on other URLs
            // are just logged.
            if (failingUrl.equals(GMAIL_OAUTH2_URL)) {
                ToastUtil.show("加载Gmail登录授权页面失败，请检查网络能否连接Google");
                finish();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // patch method
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{view, url}, this, changeQuickRedirect, false, 735, new Class[]{WebView.class, String.class}, boolean.class);
            if (proxyResult.isSupported) {
                return (Boolean) proxyResult.result;
            }
            // 授权码不写入日志
            AppLogger.debug2("GmailLoginActivity", "shouldOverrideUrlLoading url: " + (url.contains(CODE_KEY) ? url.substring(0, url.indexOf(CODE_KEY)) : url));
            if (url.contains(CODE_KEY)) {//授权成功
                int index = url.indexOf(CODE_KEY);
                // If the key sits at position 0, nothing is handled here and the URL falls through
                // to default loading.
                if (index > 0) {
                    // Skips the key plus one separator character and takes the rest of the URL.
                    // For example, "...approvalCode=a%2Bb" gives "a%2Bb", which decodes to "a+b".
                    String code = url.substring(index + CODE_KEY.length() + 1);
                    try {
                        // If decoding throws, the raw substring is kept as the code.
                        code = URLDecoder.decode(code, "utf-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    AppLogger.debug2("GmailLoginActivity", "shouldOverrideUrlLoading: approval code received");
                    loginStream(code);
                    // Returning true stops the WebView from loading the redirect page itself.
                    return true;
                }
            } else if (url.contains("error=")) {//授权失败
                // The screen stays open after this tip; returning true keeps the error URL from
                // loading.
                String errMsg = "登录授权失败";
                DialogUtils.showDismissableTip(GmailLoginActivity.this, errMsg, true);
                return true;
            }

            return super.shouldOverrideUrlLoading(view, url);

        }

    }

    private void loginStream(String code) {

        // patch method
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{code}, this, changeQuickRedirect, false, 725, new Class[]{String.class}, void.class);
        if (proxyResult.isSupported) {
            return;
        }
        loginDialog = DialogUtils.showSimpleTip(this, "正在登录...");
        mApi = GmailApi.build();
        // A null token response maps to a null token, which the next step turns into an
        // HttpException.
        mApi.getToken(code).map(new Func1<StringMap<String, Object>, String>() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public String call(StringMap<String, Object> map) {

                // patch method
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{map}, this, changeQuickRedirect, false, 734, new Class[]{StringMap.class}, String.class);
                if (proxyResult.isSupported) {
                    return (String) proxyResult.result;
                }
                if (map != null) {
                    refreshToken = (String) map.get("refresh_token");
                    accessToken = (String) map.get("access_token");
                    return accessToken;
                }
                return null;
            }
        }).flatMap(new Func1<String, Observable<StringMap<String, Object>>>() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public Observable<StringMap<String, Object>> call(final String token) {

                // patch method
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{token}, this, changeQuickRedirect, false, 733, new Class[]{String.class}, Observable.class);
                if (proxyResult.isSupported) {
                    return (Observable) proxyResult.result;
                }
                // An empty or null access token ends the chain with an HttpException, so onError
                // shows its message.
                if (TextUtils.isEmpty(token)) {
                    return Observable.error(new HttpException("获取授权码失败", -1));
                }
                return mApi.getUserInfo(token);
            }
        }).flatMap(new Func1<StringMap<String, Object>, Observable<UserInfo>>() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public Observable<UserInfo> call(StringMap<String, Object> map) {

                // patch method
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{map}, this, changeQuickRedirect, false, 732, new Class[]{StringMap.class}, Observable.class);
                if (proxyResult.isSupported) {
                    return (Observable) proxyResult.result;
                }
                if (map != null) {
                    name = (String) map.get("name");
                    email = (String) map.get("email");
                }
                // Without an email the login cannot go on. An email already found in DaoManager is
                // refused, so one account is not stored twice.
                if (email == null)
                    return Observable.error(new HttpException("获取登录信息失败", -1));
                else if (DaoManager.getInstance().findUserByAccount(email) != null) {
                    return Observable.error(new HttpException("帐号已登录", -1));
                }
                // accessToken is the field set by the first step, not a value passed down this
                // step.
                return Login.loginOtherMail(email, accessToken);
            }
        }).subscribe(new SimpleSubscriber<UserInfo>() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onError(Throwable e) {

                // patch method
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 731, new Class[]{Throwable.class}, void.class);
                if (proxyResult.isSupported) {
                    return;
                }
                if (loginDialog != null)
                    loginDialog.dismiss();
                // Records a failed login for this email, which may still be null if the chain
                // failed before the profile step.
                AppStatsReporter.buildBooleanStats(email, false, "login", "imap");
                AppLogger.warn2("ThirdMailboxLogin", e.getMessage());
                // HttpException messages, including the ones raised in this chain, are shown and
                // the screen stays open; any other error shows a generic message and closes it.
                if (e instanceof HttpException) {
                    ToastUtil.show(e.getMessage());
                } else {
                    ToastUtil.show("登录授权失败");
                    finish();
                }
            }

            @Override
            public void onNext(UserInfo userInfo) {

                // patch method
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{userInfo}, this, changeQuickRedirect, false, 730, new Class[]{UserInfo.class}, void.class);
                if (proxyResult.isSupported) {
                    return;
                }
                if (loginDialog != null)
                    loginDialog.dismiss();
                // The stat reports success only when a UserInfo arrived.
                AppStatsReporter.buildBooleanStats(email, userInfo != null, "login", "imap");
                if (userInfo != null) {
                    LoginUtil.loginSuccess(userInfo);
                    // The nickname from the Google profile is applied after loginSuccess has
                    // processed the user.
                    userInfo.user.setNickname(name);
                    // The refresh token is stored under the email in the "refresh_tokens" store,
                    // so a later read by that email finds it.
                    new AddTimeStore(GmailLoginActivity.this, "refresh_tokens").put(email, refreshToken);
                    // from 0 opens the main screen; any other value returns to the caller through
                    // notifyLoginSuccess.
                    if (from == 0)
                        openMain();
                    else notifyLoginSuccess();
                } else {
                    ToastUtil.show("登录授权失败");
                    finish();
                }
            }
        });
    }

    public void openMain() {

        // patch method
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 726, new Class[]{}, void.class);
        if (proxyResult.isSupported) {
            return;
        }
        MainActivity.startToMe(this);
        openFromBottomAnim();
        finish();
    }

    public void notifyLoginSuccess() {

        // patch method
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 727, new Class[]{}, void.class);
        if (proxyResult.isSupported) {
            return;
        }
        Intent i = new Intent("com.draderix.view.broadcast.ACTION_QUIT_CLIENT");
        i.putExtra("TODO", 0);
        BroadcastUtils.sendBroadcast(i);
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {

        // patch method
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 724, new Class[]{}, void.class);
        if (proxyResult.isSupported) {
            return;
        }
        // Back first walks back through the WebView's history, and only leaves the activity when
        // there is no earlier page.
        if (mWebView.canGoBack()) {
            mWebView.goBack(); // goBack()表示返回WebView的上一页面
        } else
            super.onBackPressed();
    }

    @Override
    public void onDestroy() {

        // patch method
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 728, new Class[]{}, void.class);
        if (proxyResult.isSupported) {
            return;
        }
        if (mWebView != null) {
            // The WebView is emptied, its history cleared and it is detached from its parent
            // before destroy(). The field is then nulled so the null check skips this block if it
            // runs again.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();

            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }


}
