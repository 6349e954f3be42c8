/*
 * A subscriber that takes the access_token from a token response map and refreshes the current
 * user's saved password with it. It then uses the token as the password to connect the given mail
 * Transport and keeps any failure as the cause of the shared error.
 */
package com.draderix.view.utils.third;

import com.draderix.view.app.AppHelper;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import javax.mail.MessagingException;
import javax.mail.Transport;

import unnamed.SimpleSubscriber;
import unnamed.StringMap;

public final class TransportConnectSubscriber extends SimpleSubscriber<StringMap<String, Object>> {
    public static ChangeQuickRedirect changeQuickRedirect;
    final MessagingException error;
    final String host;
    final String mailAddress;
    final Transport transport;

    TransportConnectSubscriber(Transport transport, String host, String mailAddress, MessagingException error) {
        this.transport = transport;
        this.host = host;
        this.mailAddress = mailAddress;
        this.error = error;
    }

    @Override
    public void onNext(StringMap<String, Object> data) {
        Object[] args = {data};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        Class[] paramTypes = {StringMap.class};
        Class returnType = Void.TYPE;
        if (!PatchProxy.proxy(args, this, redirect, false, 5637, paramTypes, returnType).isSupported) {
            super.onNext(data);
            // With a null map or a missing token, nothing happens and the transport stays
            // unconnected.
            if (data != null) {
                String accessToken = (String) data.get("access_token");
                if (accessToken != null) {
                    MailConnector.refreshGmailPassword(accessToken, AppHelper.getCurrentUser());
                    try {
                        this.transport.connect(this.host, this.mailAddress, accessToken);
                    } catch (MessagingException e) {
                        // The exception is not rethrown. initCause works only once per exception
                        // object, so the holder sees just the first failure recorded.
                        this.error.initCause(e);
                    }
                }
            }
        }
    }
}
