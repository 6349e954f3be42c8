package com.draderix.view.module.mail.send;

import android.widget.PopupWindow;

import com.draderix.standin.StandInState;
import com.draderix.view.AppRig;
import com.draderix.view.R;
import com.draderix.view.api.Http;
import com.draderix.view.model.dao.User;
import com.draderix.view.app.AppContext;
import com.draderix.view.app.PendingKey;
import com.draderix.view.model.dao.Mail;
import com.draderix.view.model.dao.NewMail;
import com.draderix.view.module.mail.MailRig;
import com.draderix.view.module.mail.activity.MailDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job C5: a quick reply chosen from the templates of the detail screen's ChatPopupView goes out through SendMailService. */
@RunWith(RobolectricTestRunner.class)
public class QuickReplyTest {

    private StandInState state;
    private User user;

    @Before
    public void setUp() throws Exception {
        state = MailRig.standIns();
        user = MailRig.login();
    }

    @Test
    public void chosenTemplateIsSentToTheSender() {
        state.addMail(MailRig.ACCOUNT, "Inbox", "Bob", "bob@mail.example", "Lunch", "See you at noon");
        // the row the mail list loads (v3/mail/list) and hands to the detail screen
        Mail mail = MailRig.await(Http.build().getMailList(user.getToken(), "Inbox", "0", 0, 0, false, 0)).result.get(0);
        MailDetailActivity d = openDetail(mail);
        // the template button opens the template list; a tap on a template puts it in the input
        d.popupView.findViewById(R.id.qj).performClick();
        PopupWindow templates = (PopupWindow) AppRig.field(d, "templatePw");
        assertTrue(templates.isShowing());
        assertTrue(AppRig.texts(templates.getContentView()).contains("新建模版"));
        MailRig.row(templates.getContentView().findViewById(R.id.za), "来信已到。").performClick();
        assertFalse(templates.isShowing());
        assertEquals("来信已到。", d.popupView.getMessage());
        d.popupView.findViewById(R.id.sa).performClick();
        MailRig.until("the reply in Sent", () -> !state.mails(MailRig.ACCOUNT, "Sent").isEmpty());
        StandInState.StoredMail sent = state.mails(MailRig.ACCOUNT, "Sent").get(0);
        assertEquals("bob@mail.example", sent.toAddr);
        assertTrue(sent.subject, sent.subject.startsWith("回复："));
        assertTrue(sent.body, sent.body.contains("来信已到"));
    }

    /** A quick reply to a mail in Sent goes to each of its recipients (MailUtil.getAddress). */
    @Test
    public void replyFromSentGoesToEveryRecipient() {
        NewMail out = new NewMail();
        out.setMailTo("tomas@mailapp.example;lena@peaks.test");
        out.setSubject("Plan");
        out.setContents("Agenda");
        MailRig.await(Http.build().sendMail(user.getToken(), out, false, null));
        Mail mail = MailRig.await(Http.build().getMailList(user.getToken(), "已发送", "2", 0, 0, false, 0)).result.get(0);
        MailDetailActivity d = openDetail(mail);
        d.popupView.setMessage("Agreed");
        MailRig.tap(d, d.popupView.findViewById(R.id.sa));
        MailRig.until("the reply in Sent", () -> state.mails(MailRig.ACCOUNT, "Sent").size() == 2);
        assertEquals("tomas@mailapp.example;lena@peaks.test", state.mails(MailRig.ACCOUNT, "Sent").get(1).toAddr);
    }

    /** The detail screen opened on the mail as the list hands it over, once it has been read. */
    private MailDetailActivity openDetail(Mail mail) {
        ArrayList<Mail> mails = new ArrayList<>();
        mails.add(mail);
        AppContext.getInstance().putPending(PendingKey.MAIL_LIST_TO_READ, mails);
        AppContext.getInstance().putPending(PendingKey.MAIL_TO_READ, mail);
        MailDetailActivity d = Robolectric.buildActivity(MailDetailActivity.class).setup().get();
        MailRig.until("the detail read", () -> !state.requestsTo("v3/mail/read").isEmpty());
        return d;
    }
}
