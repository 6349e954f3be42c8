/*
 * Rx Func1 that ignores the value it receives and starts an asynchronous send of the held mail and
 * attachments through MailSender.sendMailAsync, passing false and the progress listener. The
 * returned Observable<String> is what the chain continues with.
 */
package com.draderix.view.utils.third;

import com.draderix.view.model.dao.NewMail;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public final class MailSendFunction implements Func1<Object, Observable<String>> {
    public static ChangeQuickRedirect changeQuickRedirect;
    final ProgressWritingListener callback;
    final NewMail mail;
    final List attachments;

    MailSendFunction(NewMail newMail, List attachments, ProgressWritingListener progressWritingListener) {
        this.mail = newMail;
        this.attachments = attachments;
        this.callback = progressWritingListener;
    }

    @Override // rx.functions.Func1
    public Observable<String> call(Object downloadResult) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{downloadResult}, this, changeQuickRedirect, false, 5719, new Class[]{Object.class}, Observable.class);
        if (proxy.isSupported) {
            return (Observable) proxy.result;
        }
        return MailSender.sendMailAsync(this.mail, this.attachments, false, this.callback);
    }
}
