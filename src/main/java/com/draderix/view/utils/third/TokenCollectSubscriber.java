/*
 * A subscriber that takes the access_token from a token response map and appends it to a
 * caller-supplied StringBuilder. It also refreshes the stored password of the given user with that
 * token.
 */
package com.draderix.view.utils.third;

import com.draderix.view.model.dao.User;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import unnamed.SimpleSubscriber;
import unnamed.StringMap;

public final class TokenCollectSubscriber extends SimpleSubscriber<StringMap<String, Object>> {
    public static ChangeQuickRedirect changeQuickRedirect;
    final StringBuilder builder;
    final User user;

    TokenCollectSubscriber(StringBuilder builder, User user) {
        this.builder = builder;
        this.user = user;
    }

    @Override
    public void onNext(StringMap<String, Object> data) {
        Object[] args = {data};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        Class[] paramTypes = {StringMap.class};
        Class returnType = Void.TYPE;
        if (!PatchProxy.proxy(args, this, redirect, false, 5638, paramTypes, returnType).isSupported) {
            super.onNext(data);
            if (data != null) {
                String accessToken = (String) data.get("access_token");
                if (accessToken != null) {
                    // One emission into an empty builder leaves exactly the token there for the
                    // caller to read. The user refreshed is the one given at construction, not
                    // AppHelper's current user as in the connect subscribers.
                    this.builder.append(accessToken);
                    MailConnector.refreshGmailPassword(accessToken, this.user);
                }
            }
        }
    }
}
