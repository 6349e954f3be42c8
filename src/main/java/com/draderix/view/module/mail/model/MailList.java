/*
 * Holds a list of mail records under one public field.
 */
package com.draderix.view.module.mail.model;

import com.draderix.view.model.dao.Mail;

import java.util.ArrayList;

public class MailList {
    public ArrayList<Mail> mails;
}
