/*
 * Combines a message with its Mail record into the MessageMailPair that MailBodyObservableFunc and
 * MailBodyLoader take as input.
 */
package com.draderix.view.utils.third;

import com.draderix.view.model.dao.Mail;

import javax.mail.Message;

import rx.functions.Func2;

public final class MailMessagePairFactory implements Func2<Message, Mail, ImapMailUtils.MessageMailPair> {

  MailMessagePairFactory() {}

  @Override
  public ImapMailUtils.MessageMailPair call(Message message, Mail mail) {
    return new ImapMailUtils.MessageMailPair(message, mail);
  }
}
