/*
 * Sets up one Inbox mail from Bob with a menu.txt attachment, then checks replying to it and
 * forwarding it. The reply test reads the detail itself and leaves it under
 * PendingKey.MAIL_DETAIL, then starts ReplyMailActivity with a "folder" extra. The forward test
 * goes through the inbox, the detail screen and its menu instead. Both trigger R.id.qp and wait
 * for the Sent folder before checking the recipient, the request text or the attachments.
 */
package com.draderix.view.module.mail.send;

import android.content.Intent;

import com.draderix.standin.StandInState;
import com.draderix.view.AppRig;
import com.draderix.view.R;
import com.draderix.view.app.AppContext;
import com.draderix.view.app.PendingKey;
import com.draderix.view.model.dao.Mail;
import com.draderix.view.model.dao.MailDetail;
import com.draderix.view.model.dao.User;
import com.draderix.view.module.mail.MailRig;
import com.draderix.view.module.mail.activity.MailDetailActivity;
import com.draderix.view.module.mail.model.MailDetailModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs C3 and C4: reply to and forward a mail read in the detail screen. */
@RunWith(RobolectricTestRunner.class)
public class ReplyTransmitTest {

    private StandInState state;
    private User user;
    /**
     * The id returned by addMail; it is used to read the mail back and must appear in the reply's
     * send request.
     */
    private String mailId;

    @Before
    public void setUp() throws Exception {
        state = MailRig.standIns();
        mailId = state.addMail(MailRig.ACCOUNT, "Inbox", "Bob", "bob@mail.example", "Lunch", "See you at noon");
        state.addAttachment(mailId, "menu.txt", "soup".getBytes());
        user = MailRig.login();
    }

    /** The detail the detail screen reads (v3/mail/read) and leaves under MAIL_DETAIL. */
    private MailDetail readDetail() {
        Mail mail = new Mail();
        mail.setMailId(mailId);
        mail.setFolder("Inbox");
        MailDetail detail = MailRig.await(new MailDetailModel().getMailDetail(user, mail)).result;
        // readDetail runs before the activity is built, so the detail is already pending when the
        // reply screen starts.
        AppContext.getInstance().putPending(PendingKey.MAIL_DETAIL, detail);
        return detail;
    }

    @Test
    public void replyGoesToTheSenderWithTheOriginalQuoted() {
        readDetail();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReplyMailActivity.class).putExtra("folder", "Inbox");
        ReplyMailActivity a = Robolectric.buildActivity(ReplyMailActivity.class, intent).setup().get();
        assertEquals("回复：Lunch", a.mEtSubject.getText().toString());
        assertEquals(2, a.mFlMailRecipient.getChildCount());
        a.mEtContent.setText("Fine by me");
        NewMailTest.click(a, R.id.qp);
        MailRig.until("the reply in Sent", () -> !state.mails(MailRig.ACCOUNT, "Sent").isEmpty());
        StandInState.StoredMail sent = state.mails(MailRig.ACCOUNT, "Sent").get(0);
        assertEquals("bob@mail.example", sent.toAddr);
        String call = state.requestsTo("v3/mail/send").get(0);
        // The single send request must name the original mail id and hold both the quoted original
        // body and the new text.
        assertTrue(call, call.contains(mailId) && call.contains("See you at noon") && call.contains("Fine by me"));
    }

    /** Forwarded from the detail's menu (no question for an own account), the copy in Sent holds both attachments. */
    @Test
    public void forwardCarriesTheOriginalsAttachments() {
        // A second attachment on top of setUp's menu.txt, so the forward must carry two, in order.
        state.addAttachment(mailId, "wine.txt", "red".getBytes());
        // Opens the mail at row 0 of the inbox list, then picks the transmit entry of the detail's
        // menu.
        MailDetailActivity detail = MailRig.openMail(MailRig.openInbox(1), 0);
        MailRig.menu(detail, MailDetailActivity.INDEX_TRANSMIT);
        // AppRig.next takes the activity the detail screen started, which must be
        // TransmitMailActivity.
        TransmitMailActivity a = AppRig.next(detail, TransmitMailActivity.class);
        assertEquals("转发：Lunch", a.mEtSubject.getText().toString());
        a.mEtMailRecipient.setText("carol@mail.example;");
        NewMailTest.click(a, R.id.qp);
        MailRig.until("the forward in Sent", () -> !state.mails(MailRig.ACCOUNT, "Sent").isEmpty());
        StandInState.StoredMail sent = state.mails(MailRig.ACCOUNT, "Sent").get(0);
        assertEquals("carol@mail.example", sent.toAddr);
        Mail copy = new Mail();
        copy.setMailId(sent.mailId);
        // The read-back passes the folder name "已发送", while the state is queried under "Sent".
        copy.setFolder("已发送");
        MailDetail read = MailRig.await(new MailDetailModel().getMailDetail(user, copy)).result;
        assertEquals(2, read.getAttachments().size());
        assertEquals("menu.txt", read.getAttachments().get(0).getName());
        // The attachments keep the original's order: menu.txt first, wine.txt second.
        assertEquals("wine.txt", read.getAttachments().get(1).getName());
    }
}

