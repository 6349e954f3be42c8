/*
 * Wraps a mail list in a TypeResult flagged true and emits it as a single item. A null list
 * becomes an empty Observable.
 */
package com.draderix.view.utils.third;

import com.draderix.view.api.result.TypeResult;
import com.draderix.view.model.dao.Mail;

import java.util.List;

import rx.functions.Func1;
import rx.Observable;

/**
 * NOTE:-包装邮件列表项
 */
public final class MailListWrapper implements Func1<List<Mail>, Observable<TypeResult<List<Mail>>>> {

    MailListWrapper() {}

    @Override
    public Observable<TypeResult<List<Mail>>> call(List<Mail> mails) {
        if (mails == null) {
            return Observable.empty();
        } else {
            // The true flag sets these results apart from MailPageLoader, which builds its
            // TypeResult with false.
            return Observable.just(new TypeResult<>(mails, true));
        }
    }
}
