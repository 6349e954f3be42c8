/*
 * Looks up the platform's default X509 trust manager once and forwards every client and server
 * chain check to it. If none is found, the field stays null; both checks then throw
 * CertificateException, so every chain is refused, and the accepted issuer list is empty.
 */
package com.zallarix.pushservice.sdk.global;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trust manager of the push HTTP client. Like AllowAllHostnameVerifier it hands the check to the
 * platform default, so certificates are verified as for any other connection.
 */
public class PushTrustManager implements X509TrustManager {

    /**
     * Set only in the constructor; null when the factory failed or offered no X509 manager.
     */
    private X509TrustManager platform;

    PushTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default trust store.
            factory.init((KeyStore) null);
            for (TrustManager tm : factory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    platform = (X509TrustManager) tm;
                    break;
                }
            }
        } catch (Exception e) {
            // The error is only printed, so construction still completes and platform stays null.
            e.printStackTrace();
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (platform == null) {
            throw new CertificateException("No platform trust manager");
        }
        platform.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (platform == null) {
            throw new CertificateException("No platform trust manager");
        }
        platform.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return platform == null ? new X509Certificate[0] : platform.getAcceptedIssuers();
    }
}
