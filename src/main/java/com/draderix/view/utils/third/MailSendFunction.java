package com.draderix.view.utils.third;

import com.draderix.view.model.dao.NewMail;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

import unnamed.ZB;
import unnamed.nB;

/**
 * Starts an asynchronous send of the captured mail, list and callback.
 */
public final class MailSendFunction implements ZB<Object, nB<String>> {
    public static ChangeQuickRedirect changeQuickRedirect;
    final ProgressWritingListener callback;
    final NewMail mail;
    final List recipients;

    MailSendFunction(NewMail newMail, List list, ProgressWritingListener progressWritingListener) {
        this.mail = newMail;
        this.recipients = list;
        this.callback = progressWritingListener;
    }

    @Override // unnamed.ZB
    public nB<String> call(Object obj) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 5719, new Class[]{Object.class}, nB.class);
        if (proxy.isSupported) {
            return (nB) proxy.result;
        }
        // The incoming value is ignored, so every call sends the same mail again, with false
        // passed as the third argument.
        return MailSender.sendMailAsync(this.mail, this.recipients, false, this.callback);
    }
}
