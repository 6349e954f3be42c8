/*
 * Turns each message and mail pair into a one-item Observable that runs MailBodyLoader on a fresh
 * thread, so separate pairs can be parsed in parallel.
 */
package com.draderix.view.utils.third;

import com.draderix.view.model.dao.Mail;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public final class MailBodyObservableFunc implements Func1<ImapMailUtils.MessageMailPair, Observable<Mail>> {

  MailBodyObservableFunc() {}

  @Override
  public Observable<Mail> call(ImapMailUtils.MessageMailPair pair) {
    return Observable.just(pair).map(new MailBodyLoader(this)).subscribeOn(Schedulers.newThread());
  }
}
