/*
 * A JavaMail Authenticator that hands back a fixed username and password given at construction. A
 * Session holding it calls getPasswordAuthentication when a connection needs credentials.
 */
package com.draderix.view.utils.third;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

public class PasswordAuthenticator extends Authenticator {
    public static ChangeQuickRedirect changeQuickRedirect;
    private String password;
    private String username;

    public PasswordAuthenticator(String username, String password) {
        this.username = username;
        this.password = password;
    }

    @Override
    public PasswordAuthentication getPasswordAuthentication() {
        Object[] args = new Object[0];
        ChangeQuickRedirect redirect = changeQuickRedirect;
        Class[] paramTypes = new Class[0];
        Class returnType = PasswordAuthentication.class;
        PatchProxyResult proxy = PatchProxy.proxy(args, this, redirect, false, 5726, paramTypes, returnType);
        if (proxy.isSupported) {
            return (PasswordAuthentication) proxy.result;
        }
        // Each call builds a new PasswordAuthentication from the stored pair. Nothing is cached or
        // checked, and null values pass through as given.
        return new PasswordAuthentication(this.username, this.password);
    }
}
