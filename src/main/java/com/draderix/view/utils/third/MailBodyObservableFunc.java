package com.draderix.view.utils.third;

import com.draderix.view.model.dao.Mail;

import unnamed.ZB;
import unnamed.nB;
import unnamed.xF;

/**
 * Wraps each pair in its own stream, which maps it through MailBodyLoader.
 */
public final class MailBodyObservableFunc implements ZB<ImapMailUtils.MessageMailPair, nB<Mail>> {

  MailBodyObservableFunc() {}

  @Override
  public nB<Mail> call(ImapMailUtils.MessageMailPair mp) {
    nB<Mail> o = nB.a(mp).d(new MailBodyLoader(this));
    return o.b(xF.c());
  }
}
