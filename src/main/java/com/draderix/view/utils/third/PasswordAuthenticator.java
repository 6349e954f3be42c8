package com.draderix.view.utils.third;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

/**
 * Hands the same username and password to every authentication request from the session, whatever
 * host or protocol asks.
 */
public class PasswordAuthenticator extends Authenticator {
    public static ChangeQuickRedirect changeQuickRedirect;
    private String password;
    private String username;

    /**
     * The values are kept as given; a null is not rejected here.
     */
    public PasswordAuthenticator(String username, String password) {
        this.username = username;
        this.password = password;
    }

    @Override
    public PasswordAuthentication getPasswordAuthentication() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        Class[] clsArr = new Class[0];
        Class cls = PasswordAuthentication.class;
        PatchProxyResult proxy = PatchProxy.proxy(objArr, this, changeQuickRedirect2, false, 5726, clsArr, cls);
        if (proxy.isSupported) {
            return (PasswordAuthentication) proxy.result;
        }
        return new PasswordAuthentication(this.username, this.password);
    }
}
