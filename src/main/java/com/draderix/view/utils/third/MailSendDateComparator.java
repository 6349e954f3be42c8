/*
 * Orders mails by descending send date by comparing the second mail's date against the first.
 */
package com.draderix.view.utils.third;

import com.draderix.view.model.dao.Mail;

import java.util.Comparator;

public final class MailSendDateComparator implements Comparator<Mail> {

  MailSendDateComparator() {}

  // Newest mail first
  @Override
  public int compare(Mail m1, Mail m2) {
    return m2.getSendDate().compareTo(m1.getSendDate());
  }
}
