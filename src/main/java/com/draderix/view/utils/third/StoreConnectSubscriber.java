/*
 * A subscriber that takes the access_token from a token response map and uses it as the password
 * to connect a mail Store. It records any connect failure as the cause of a shared
 * MessagingException.
 */
package com.draderix.view.utils.third;

import com.draderix.view.app.AppHelper;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import javax.mail.MessagingException;
import javax.mail.Store;

import unnamed.SimpleSubscriber;
import unnamed.StringMap;

public final class StoreConnectSubscriber extends SimpleSubscriber<StringMap<String, Object>> {
    public static ChangeQuickRedirect changeQuickRedirect;
    final Store store;
    /**
     * This gets a cause only when connect throws. Throwable.initCause works once per exception, so
     * a second call on the same object throws IllegalStateException.
     */
    final MessagingException error;
    final String host;
    final String mailAddress;

    StoreConnectSubscriber(Store store, String host, String mailAddress, MessagingException error) {
        this.store = store;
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
        if (!PatchProxy.proxy(args, this, redirect, false, 5636, paramTypes, returnType).isSupported) {
            super.onNext(data);
            // A null map, or one without access_token, leaves the store unconnected and the error
            // without a cause. Otherwise the current user's saved password is refreshed before
            // connecting.
            if (data != null) {
                String accessToken = (String) data.get("access_token");
                if (accessToken != null) {
                    MailConnector.refreshGmailPassword(accessToken, AppHelper.getCurrentUser());
                    try {
                        this.store.connect(this.host, this.mailAddress, accessToken);
                    } catch (MessagingException e) {
                        this.error.initCause(e);
                    }
                }
            }
        }
    }
}
