package com.draderix.view.utils.third;

import com.draderix.view.model.dao.NewMail;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * Starts an asynchronous send of the captured mail, list and callback.
 */
public final class MailSendFunction implements Func1<Object, Observable<String>> {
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
    public Observable<String> call(Object obj) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 5719, new Class[]{Object.class}, Observable.class);
        if (proxy.isSupported) {
            return (Observable) proxy.result;
        }
        // The incoming value is ignored, so every call sends the same mail again, with false
        // passed as the third argument.
        return MailSender.sendMailAsync(this.mail, this.recipients, false, this.callback);
    }
}
