/*
 * Fills in a Mail's plain body text and attachment flag from its IMAP message. Mails whose body
 * text is already set are skipped.
 */
package com.draderix.view.utils.third;

import com.draderix.view.model.dao.Mail;
import com.sun.mail.imap.IMAPMessage;

import java.util.ArrayList;
import java.util.List;

import javax.mail.Part;

import rx.functions.Func1;
import unnamed.FileSizeFormatter;

public class MailBodyLoader implements Func1<ImapMailUtils.MessageMailPair, Mail> {

  final MailBodyObservableFunc owner;

  MailBodyLoader(MailBodyObservableFunc owner) {
    this.owner = owner;
  }

  @Override
  public Mail call(ImapMailUtils.MessageMailPair pair) {
    IMAPMessage message = (IMAPMessage) pair.message;
    Mail mail = pair.mail;
    // Body is parsed only once; stored mails already carry their text
    if (mail.getBodyText() == null) {
      ArrayList<Part> contentParts = new ArrayList<Part>();
      List<Part> attachParts = new ArrayList<Part>();

      try {
        // If collecting throws, the text and attachment steps below still use whatever parts were
        // added before the failure.
        MailParser.collectPartsUntilFound(message, contentParts, attachParts, true);
      } catch (Exception e) {
        e.printStackTrace();
      }

      try {
        mail.setBodyText(FileSizeFormatter.formatText(MailParser.getMailTextContent(contentParts, 3, true)));
      } catch (Exception e) {
        // An empty string rather than null marks the body as handled, so a failed parse is not
        // retried on a later pass.
        mail.setBodyText("");
      }

      try {
        mail.setHasAttrs(attachParts.size() > 0);
      } catch (Exception e) {
        mail.setHasAttrs(false);
      }
    }

    return mail;
  }
}
