/*
 * Delegates every hostname check to the default verifier that HttpsURLConnection reports at call
 * time, so it accepts exactly the hosts that verifier accepts.
 */
package com.zallarix.pushservice.sdk.global;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public final class AllowAllHostnameVerifier implements HostnameVerifier {
    AllowAllHostnameVerifier() {
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
