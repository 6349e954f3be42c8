package com.draderix.view.utils.third;

import androidx.recyclerview.widget.RecyclerView;

import com.draderix.view.AppRig;
import com.draderix.view.R;
import com.draderix.view.module.common.model.UserInfo;
import com.draderix.view.module.mail.MailRig;
import com.draderix.view.module.mail.activity.MailDetailActivity;
import com.draderix.view.module.mail.activity.MoveMailsActivity;
import com.draderix.view.module.reglogin.Login;
import com.draderix.view.module.reglogin.LoginUtil;
import com.icegreen.greenmail.store.MailFolder;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job I3, move: the detail's move item opens the move screen, which copies the mail by IMAP and expunges it. */
@RunWith(RobolectricTestRunner.class)
public class ImapMoveTest {

    private GreenMail greenMail;

    @Before
    public void setUp() throws Exception {
        AppRig.standIns();
        greenMail = MailServerRig.start();
        UserInfo info = AppRig.await(Login.loginOtherMail(MailServerRig.ACCOUNT, MailServerRig.PASSWORD,
                MailServerRig.ACCOUNT, MailServerRig.PASSWORD, "127.0.0.1", "127.0.0.1", false, false, true));
        LoginUtil.loginSuccess(info);
    }

    @After
    public void tearDown() {
        greenMail.stop();
    }

    @Test
    public void moveScreenMovesTheMailToTheChosenServerFolder() throws Exception {
        GreenMailUser account = greenMail.getManagers().getUserManager().getUser(MailServerRig.ACCOUNT);
        MailFolder work = greenMail.getManagers().getImapHostManager().createMailbox(account, "Work");
        MailFolder inbox = greenMail.getManagers().getImapHostManager().getInbox(account);
        GreenMailUtil.sendTextEmail(MailServerRig.ACCOUNT, "carol@example.invalid", "Report", "numbers",
                greenMail.getSmtp().getServerSetup());

        MailDetailActivity detail = MailRig.openMail(MailRig.openInbox(1), 0);
        MailRig.menu(detail, MailDetailActivity.INDEX_MOVE);
        MoveMailsActivity move = AppRig.next(detail, MoveMailsActivity.class);
        RecyclerView list = move.findViewById(R.id.za);
        AppRig.until("the Work row", () -> MailRig.row(list, "Work") != null);
        MailRig.row(list, "Work").performClick();
        move.findViewById(R.id.zl).performClick();

        AppRig.until("the screen closed", move::isFinishing);
        assertEquals("Work", shadowOf(move).getResultIntent().getStringExtra("folderName"));
        assertEquals(1, work.getMessageCount());
        assertEquals("Report", work.getMessages().get(0).getMimeMessage().getSubject());
        assertEquals(0, inbox.getMessageCount());
    }
}
