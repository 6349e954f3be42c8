/*
 * Builds one OkHttpClient on first request and returns that same instance afterward. Its TLS
 * socket factory comes from an SSLContext initialised with PushTrustManager. If that setup throws,
 * the trace is printed and the builder keeps OkHttp's default factory. Host checks go through
 * AllowAllHostnameVerifier. The connect and read timeouts are read in seconds from PushConfig at
 * build time only, so later changes to those values do not reach the cached client.
 */
package com.zallarix.pushservice.sdk.global;

import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import okhttp3.OkHttpClient;

public class HttpClientHolder {
    private static OkHttpClient httpClient = null;

    public static OkHttpClient getHttpClient() {
        if (httpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();

            TrustManager[] trustManagers = new TrustManager[]{new PushTrustManager()};
            SSLContext sslContext;
            try {
                sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, trustManagers, new SecureRandom());
                builder.sslSocketFactory(sslContext.getSocketFactory());
            } catch (Exception e) {
                e.printStackTrace();
            }
            builder.hostnameVerifier(new AllowAllHostnameVerifier());
            builder.connectTimeout(PushConfig.sendTimeout, TimeUnit.SECONDS);
            builder.readTimeout(PushConfig.receiveTimeout, TimeUnit.SECONDS);
            httpClient = builder.build();
        }
        return httpClient;
    }
}
