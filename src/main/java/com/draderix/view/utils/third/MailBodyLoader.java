package com.draderix.view.utils.third;

import com.draderix.view.model.dao.Mail;
import com.sun.mail.imap.IMAPMessage;

import java.util.ArrayList;
import java.util.List;

import javax.mail.Part;

import rx.functions.Func1;
import unnamed.FileSizeFormatter;

/**
 * Fills a mail's preview text and its attachment flag from the IMAP message.
 */
public class MailBodyLoader implements Func1<ImapMailUtils.MessageMailPair, Mail> {

  final MailBodyObservableFunc owner;

  MailBodyLoader(MailBodyObservableFunc owner) {
    this.owner = owner;
  }

  @Override
  public Mail call(ImapMailUtils.MessageMailPair mp) {
    IMAPMessage message = (IMAPMessage) mp.message;
    Mail mail = mp.mail;
    // Body is parsed only once; stored mails already carry their text
    if (mail.getBodyText() == null) {
      ArrayList<Part> mp1 = new ArrayList<Part>();
      List<Part> attrs = new ArrayList<Part>();

      try {
        // A parse failure may leave the lists partly filled. The text is then built from whatever
        // was collected.
        MailParser.collectPartsUntilFound(message, mp1, attrs, true);
      } catch (Exception e) {
        e.printStackTrace();
      }

      try {
        mail.setBodyText(FileSizeFormatter.formatText(MailParser.getMailTextContent(mp1, 3, true)));
      } catch (Exception e) {
        mail.setBodyText("");
      }

      try {
        mail.setHasAttrs(attrs.size() > 0);
      } catch (Exception e) {
        mail.setHasAttrs(false);
      }
    }

    return mail;
  }
}
