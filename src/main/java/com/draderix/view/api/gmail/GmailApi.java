package com.draderix.view.api.gmail;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Observable;
import unnamed.RxUtils;
import unnamed.StringMap;

/**
 * Gmail 授权接口: exchanges the approval code of GmailLoginActivity for tokens, reads the signed-in
 * user's name and email, and gets a new access token from a stored refresh token. The answers are
 * the plain JSON objects of the sign-in service ("access_token", "refresh_token", "name",
 * "email"...). The service host can be pointed elsewhere with the system property gmail.host.
 */
public class GmailApi {

    /** Gmail 授权服务, with the trailing '/' */
    public static final String HOST = System.getProperty("gmail.host", "https://www.googleapis.com/");

    /** The client id and redirect uri of the sign-in page in GmailLoginActivity. */
    static final String CLIENT_ID = "YOUR_CLIENT_ID.apps.googleusercontent.com";
    static final String REDIRECT_URI = "urn:ietf:wg:oauth:2.0:oob";

    private static final int TIMEOUT = 20;

    private static GmailApi API;

    private GmailService service;

    private GmailApi() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT, TimeUnit.SECONDS)
                .build();
        service = new Retrofit.Builder()
                .baseUrl(HOST)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(GmailService.class);
    }

    public static GmailApi build() {
        if (API == null) API = new GmailApi();
        return API;
    }

    /**
     * 用授权码换取token. Runs on an io thread and answers on the main thread.
     */
    public Observable<StringMap<String, Object>> getToken(String code) {
        return service.getToken(code, CLIENT_ID, REDIRECT_URI, "authorization_code")
                .compose(RxUtils.applySchedulers());
    }

    /**
     * 获取用户信息 (name, email) with an access token. Runs on an io thread and answers on the main
     * thread.
     */
    public Observable<StringMap<String, Object>> getUserInfo(String accessToken) {
        return service.getUserInfo("Bearer " + accessToken)
                .compose(RxUtils.applySchedulers());
    }

    /**
     * 刷新token. Runs on the subscribing thread: the mail connectors read the new token right after
     * subscribe returns.
     */
    public Observable<StringMap<String, Object>> refreshToken(String refreshToken) {
        return service.refreshToken(refreshToken, CLIENT_ID, "refresh_token");
    }
}
