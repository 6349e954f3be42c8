/*
 * Error fallback for a mail-detail stream. Any Throwable is dropped and replaced with an empty
 * Observable, so subscribers see completion instead of an error.
 */
package com.draderix.view.utils.third;

import com.draderix.view.api.result.TypeResult;
import com.draderix.view.model.dao.MailDetail;

import rx.functions.Func1;
import rx.Observable;

/**
 * NOTE:-提供邮件详情加载出错时的补救措施
 */
public final class MailDetailErrorHandler implements Func1<Throwable, Observable<TypeResult<MailDetail>>> {

    MailDetailErrorHandler() {}

    @Override
    public Observable<TypeResult<MailDetail>> call(Throwable throwable) {
        return Observable.empty();
    }
}
