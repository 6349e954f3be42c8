package com.draderix.view.utils.third;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.IOException;
import java.net.ServerSocket;

/**
 * GreenMail as the third-party mail server of the IMAP/SMTP job tests: plain IMAP and SMTP on
 * 127.0.0.1 at free ports, which the settings mail.imap.port / mail.smtp.port point the app at.
 * The app reaches it by typing 127.0.0.1 into its server-settings screen or by a user whose hosts
 * are 127.0.0.1 with SSL off.
 */
public final class MailServerRig {

    public static final String ACCOUNT = "bob@example.invalid";
    public static final String PASSWORD = "imap-secret";

    private MailServerRig() {
    }

    /** Starts GreenMail with the account and points the app's plain IMAP/SMTP ports at it. */
    public static GreenMail start() throws IOException {
        int imap = freePort();
        int smtp = freePort();
        GreenMail greenMail = new GreenMail(new ServerSetup[]{
                new ServerSetup(imap, "127.0.0.1", ServerSetup.PROTOCOL_IMAP),
                new ServerSetup(smtp, "127.0.0.1", ServerSetup.PROTOCOL_SMTP)});
        greenMail.start();
        greenMail.setUser(ACCOUNT, ACCOUNT, PASSWORD);
        System.setProperty("mail.imap.port", String.valueOf(imap));
        System.setProperty("mail.smtp.port", String.valueOf(smtp));
        return greenMail;
    }

    private static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
