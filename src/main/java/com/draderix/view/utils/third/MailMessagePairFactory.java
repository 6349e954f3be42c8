package com.draderix.view.utils.third;

import com.draderix.view.model.dao.Mail;

import javax.mail.Message;

import unnamed._B;

/**
 * Pairs a fetched message with its Mail, so later steps can parse the message into that same Mail.
 */
public final class MailMessagePairFactory implements _B<Message, Mail, ImapMailUtils.MessageMailPair> {

  MailMessagePairFactory() {}

  @Override
  public ImapMailUtils.MessageMailPair a(Message message, Mail mail) {
    return new ImapMailUtils.MessageMailPair(message, mail);
  }
}
