/*
 * Builds JavaMail sessions and connected stores and transports for a mail account over IMAP, POP3
 * or SMTP, with or without SSL. getSharedStore keeps one connected IMAP store in AppContext and
 * reuses it while it stays connected. openNewStore and getPop3Store return stores that nothing
 * here keeps. Hosts ending in gmail.com get the XOAUTH2 mechanism and no authenticator.
 * connectStore and connectTransport answer an "Invalid credentials" rejection by requesting a new
 * token with the refresh token stored for the address. The IMAP and POP3 paths first register MIME
 * content handlers in the default CommandMap.
 */
package com.draderix.view.utils.third;

import com.draderix.view.api.gmail.GmailApi;
import com.draderix.view.app.AppContext;
import com.draderix.view.app.AppHelper;
import com.draderix.view.model.dao.User;
import com.sun.mail.imap.IMAPStore;
import com.sun.mail.util.MailSSLSocketFactory;

import java.security.GeneralSecurityException;
import java.util.Properties;

import javax.activation.CommandMap;
import javax.activation.MailcapCommandMap;
import javax.mail.AuthenticationFailedException;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.Transport;

import unnamed.AddTimeStore;
import unnamed.CipherUtil;
import unnamed.DaoManager;
import unnamed.AppLogger;
import unnamed.IdUtils;

public class MailConnector {
  /**
   * Synchronized on the class, so two callers cannot both find no connected store and each open
   * one. A connected shared store is returned after sendNeteaseId runs on it again. Otherwise a
   * new store is put into AppContext, which happens only if connecting did not throw.
   */
  public static synchronized Store getSharedStore(String host, String name, String password, boolean ssl) throws MessagingException {
    Store store = AppContext.getInstance().getMailStore();
    if (store != null && store.isConnected()) {
      ImapMailUtils.sendNeteaseId(name, (IMAPStore) store);
      return store;
    }

    Session session = getImapSession(host, name, password, ssl);
    store = session.getStore();

    // Gmail goes through connectStore for its token refresh. Other hosts connect with no
    // arguments, so the session's host, port and PasswordAuthenticator supply the login.
    if (host.endsWith("gmail.com")) {
      connectStore(host, name, password, store);
    } else {
      store.connect();
      ImapMailUtils.sendNeteaseId(name, (IMAPStore) store);
    }
      AppContext.getInstance().setMailStore(store);
    return store;
  }

  /**
   * Opens a new connected store for the account, apart from the one AppContext holds, the same
   * way MailListLoader connects its own. The caller closes it.
   */
  public static Store openNewStore(String host, String name, String password, boolean ssl) throws MessagingException {
    Session session = getImapSession(host, name, password, ssl);
    Store store = session.getStore();
    // Unlike getSharedStore, a rejected Gmail token is not refreshed here, and the
    // AuthenticationFailedException reaches the caller.
    if (host.endsWith("gmail.com")) {
      store.connect(host, name, password);
    } else {
      store.connect();
      ImapMailUtils.sendNeteaseId(name, (IMAPStore) store);
    }
    return store;
  }

  /**
   * Returns a new, unconnected Session on each call. The ssl flag picks the imaps or the imap
   * property set, and both use an 8000 ms connect timeout and a 50000 ms read timeout.
   */
  public static Session getImapSession(String host, String mailAddress, final String password, boolean ssl) {
    registerMailcapHandlers();

    Properties properties = new Properties();
    if (ssl) {
      properties.put("mail.imaps.starttls.enable", true);
      properties.put("mail.imaps.auth", true);
      properties.put("mail.imaps.port", "993");
      properties.put("mail.store.protocol", "imaps");
      properties.put("mail.imaps.host", host);
      properties.put("mail.imaps.ssl.enable", true);
      properties.put("mail.imaps.ssl.checkserveridentity", true);
      properties.put("mail.imaps.ssl.socketFactory.port", "993");
      // The factory is named by class, so JavaMail creates it. getPop3Store instead tries to pass
      // a ready instance.
      properties.put("mail.imaps.ssl.socketFactory.class", "com.sun.mail.util.MailSSLSocketFactory");
      properties.put("mail.imaps.connectiontimeout", "8000");
      properties.put("mail.imaps.timeout", "50000");
    } else {
      // Setting mail.imap.port (default the code's own 143) points plain IMAP at another port.
      properties.put("mail.imap.port", System.getProperty("mail.imap.port", "143"));
      properties.put("mail.store.protocol", "imap");
      properties.put("mail.imap.host", host);
      properties.put("mail.imap.connectiontimeout", "8000");
      properties.put("mail.imap.timeout", "50000");
    }
    properties.put("mail.debug", "true");

    // Gmail signs in with an OAuth2 token, so no password authenticator is attached
    if (host.endsWith("gmail.com")) {
      properties.put("mail.imaps.auth.mechanisms", "XOAUTH2");
      return Session.getInstance(properties);
    } else {
      return Session.getInstance(properties, new PasswordAuthenticator(mailAddress, password));
    }
  }

  /**
   * The host gets a "pop3." prefix, so "example.com" becomes "pop3.example.com". The store comes
   * back already connected through the PasswordAuthenticator.
   */
  public static Store getPop3Store(String host, String name, String password, boolean ssl) throws MessagingException {
    registerMailcapHandlers();

    Properties properties = new Properties();
    if (ssl) {
      properties.put("mail.store.protocol", "pop3");
      properties.put("mail.pop3.host", "pop3." + host);
      properties.put("mail.pop3.ssl.enable", true);
      properties.put("mail.pop3.ssl.socketFactory.port", "995");

      // If building the factory instance throws, the trace is printed and the class name is set
      // instead, so the session still uses SSL.
      MailSSLSocketFactory socketFactory = null;
      try {
        socketFactory = new MailSSLSocketFactory();
      } catch (GeneralSecurityException e) {
        e.printStackTrace();
      }
      if (socketFactory != null) {
        properties.put("mail.pop3.ssl.socketFactory", socketFactory);
      } else {
        properties.put("mail.pop3.ssl.socketFactory.class", "com.sun.mail.util.MailSSLSocketFactory");
      }
      properties.put("mail.pop3.socketFactory.fallback", false);
      properties.put("mail.pop3.ssl.checkserveridentity", "true");
    } else {
      properties.put("mail.pop3.port", "110");
      properties.put("mail.store.protocol", "pop3");
      properties.put("mail.pop3.host", "pop3." + host);
    }
    properties.put("mail.pop3.connectiontimeout", "8000");
    properties.put("mail.debug", "true");
    Session session = Session.getInstance(properties, new PasswordAuthenticator(name, password));
    Store store = session.getStore();
    store.connect();
    return store;
  }

  /**
   * Builds an SMTP session with authentication on and the same timeouts as IMAP. Unlike the IMAP
   * and POP3 paths, it does not register the mailcap handlers.
   */
  public static Session getSmtpSession(String host, String mailAddress, String password, boolean ssl) {
    Properties properties = new Properties();
    properties.put("mail.smtp.host", host);
    properties.put("mail.smtp.auth", "true");
    properties.put("mail.debug", "true");
    properties.put("mail.smtp.connectiontimeout", "8000");
    properties.put("mail.smtp.timeout", "50000");
    properties.setProperty("mail.transport.protocol", "smtp");
    if (ssl) {
      String port = "465";
      properties.put("mail.smtp.ssl.checkserveridentity", true);
      // Hosts ending in outlook.com upgrade a plain connection with STARTTLS on 587. Other SSL
      // hosts use SSL from the start on 465. For example, "smtp.outlook.com" gets 587 and
      // "smtp.example.com" gets 465.
      if (host.endsWith("outlook.com")) {
        properties.put("mail.smtp.starttls.enable", true);
        properties.put("mail.smtp.starttls.required", true);
        port = "587";
      } else {
        properties.put("mail.smtp.socketFactory.port", port);
        properties.put("mail.smtp.socketFactory.class", "com.sun.mail.util.MailSSLSocketFactory");
        properties.put("mail.smtp.ssl.enable", true);
      }
      properties.put("mail.smtp.port", port);
    } else {
      // Setting mail.smtp.port (default the code's own 25) points plain SMTP at another port.
      properties.put("mail.smtp.port", System.getProperty("mail.smtp.port", "25"));
    }

    if (host.endsWith("gmail.com")) {
      properties.put("mail.smtp.auth.mechanisms", "XOAUTH2");
      return Session.getInstance(properties);
    } else {
      return Session.getInstance(properties, new PasswordAuthenticator(mailAddress, password));
    }
  }

  /**
   * On "Invalid credentials" with a stored refresh token, StoreConnectSubscriber retries with a
   * new token. Any other authentication failure, or a missing token, is rethrown to the caller.
   */
  public static void connectStore(String host, String mailAddress, String password, Store store) throws MessagingException {
    try {
      store.connect(host, mailAddress, password);
    } catch (AuthenticationFailedException e) {
      // Rejected token: request a new one with the stored refresh token
      if (e.getMessage().contains("Invalid credentials")) {
        AddTimeStore db = new AddTimeStore(AppHelper.getContext(), "refresh_tokens");
        String refreshToken = db.getString(mailAddress);
        if (refreshToken != null && refreshToken.length() != 0) {
          // StoreConnectSubscriber is handed an empty exception, which is checked once subscribe
          // returns. If it has a cause by then, it is thrown; otherwise the method returns
          // normally.
          MessagingException exception = new MessagingException();
          GmailApi.build()
                .refreshToken(refreshToken)
                .subscribe(new StoreConnectSubscriber(store, host, mailAddress, exception));
          if (exception.getCause() != null) throw exception;
          return;
        }
      }
      throw e;
    }
  }

  /**
   * Maps HTML, XML, plain text, multipart and attached-message types to JavaMail handlers, so
   * getContent on such parts yields Strings, Multiparts and Messages. The cast needs the default
   * map to be a MailcapCommandMap, and the entries are added again on every call.
   */
  private static void registerMailcapHandlers() {
    MailcapCommandMap commandMap = (MailcapCommandMap) CommandMap.getDefaultCommandMap();
    commandMap.addMailcap("text/html;; x-java-content-handler=com.sun.mail.handlers.text_html");
    commandMap.addMailcap("text/xml;; x-java-content-handler=com.sun.mail.handlers.text_xml");
    commandMap.addMailcap("text/plain;; x-java-content-handler=com.sun.mail.handlers.text_plain");
    commandMap.addMailcap("multipart/*;; x-java-content-handler=com.sun.mail.handlers.multipart_mixed");
    commandMap.addMailcap("message/rfc822;; x-java-content-handler=com.sun.mail.handlers.message_rfc822");

    CommandMap.setDefaultCommandMap(commandMap);
  }

  /**
   * Mirrors connectStore for an SMTP Transport. It uses the same "Invalid credentials" test and
   * refresh-token lookup, lets TransportConnectSubscriber do the retry, and checks the empty
   * exception for a cause afterwards.
   */
  public static void connectTransport(String host, String mailAddress, String password, Transport transport) throws MessagingException {
    try {
      transport.connect(host, mailAddress, password);
    } catch (AuthenticationFailedException e) {
      if (e.getMessage().contains("Invalid credentials")) {
        AddTimeStore db = new AddTimeStore(AppHelper.getContext(), "refresh_tokens");
        String refreshToken = db.getString(mailAddress);
        // Rethrows the failure when no refresh token is stored.
        if (refreshToken == null || refreshToken.length() == 0) throw e;

        MessagingException exception = new MessagingException();
        GmailApi.build()
              .refreshToken(refreshToken)
              .subscribe(new TransportConnectSubscriber(transport, host, mailAddress, exception));
        if (exception.getCause() != null) throw exception;
        return;
      }
      throw e;
    }
  }

  public static String getGmailAccessToken(String account) {
    User user = AppHelper.getCurrentUser();
    if (user != null && user.getMailAddress().equals(account)) {
      if (account.endsWith("@gmail.com")) {
        AddTimeStore db = new AddTimeStore(AppHelper.getContext(), "refresh_tokens");
        String refreshToken = db.getString(account);
        if (refreshToken == null || refreshToken.length() == 0) return null;

        StringBuilder sb = new StringBuilder();
        GmailApi.build()
              .refreshToken(refreshToken)
              .subscribe(new TokenCollectSubscriber(sb, user));
        if (sb.length() > 0) return sb.toString();
      }
    }
    return null;
  }

  /**
   * For Gmail addresses, encrypts the value with a key from IdUtils.hash of the account and writes
   * the user through DaoManager. If encrypt throws, the user is unchanged. If updateUser throws,
   * the in-memory user already holds the new value. Either failure is only logged.
   */
  public static void refreshGmailPassword(String password, User user) {
    if (!user.getMailAddress().endsWith("@gmail.com")) return;
    try {
      user.setPassword(CipherUtil.encrypt(password, IdUtils.hash(user.getAccount())));
      DaoManager.getInstance().updateUser(user);
    } catch (Exception e) {
      AppLogger.debug2("checkGmail", e.getMessage());
    }
  }
}
