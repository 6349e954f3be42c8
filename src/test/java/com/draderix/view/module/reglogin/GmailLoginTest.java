package com.draderix.view.module.reglogin;

import android.content.Intent;
import android.webkit.WebView;

import com.draderix.view.AppRig;
import com.draderix.view.R;
import com.draderix.view.model.dao.User;
import com.draderix.view.module.common.activity.GmailLoginActivity;
import com.draderix.view.utils.third.MailConnector;
import com.zallarix.pushservice.sdk.global.PushRig;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import unnamed.DaoManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job S6, Gmail login, as far as it runs here. The sign-in page is played by the test: it hands the
 * screen's WebViewClient the redirect carrying the approval code the stand-in sign-in service
 * issued; the code is traded for tokens and the user info at the stand-in (gmail.host). The app
 * then logs in by Login.loginOtherMail(email, token), whose servers come from the address's domain
 * (imap.gmail.com:993 and smtp.gmail.com:465, SSL, XOAUTH2): no setting points those at GreenMail
 * (mail.imap.port / mail.smtp.port serve plain IMAP/SMTP only), and GreenMail 1.6.15 offers no
 * XOAUTH2. So the job stops at MailConnector.getSharedStore for the Gmail host, before the user is
 * stored; the test holds MailConnector's lock so the login waits there instead of calling Google.
 */
@RunWith(RobolectricTestRunner.class)
public class GmailLoginTest {

    private static final String EMAIL = "dana@gmail.com";

    @BeforeClass
    public static void standIns() throws Exception {
        AppRig.start();
        System.setProperty("gmail.host", PushRig.api.baseUrl());
    }

    /** The screen as the provider picker opens it (its Gmail tile, from 0). */
    private static GmailLoginActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GmailLoginActivity.class);
        intent.putExtra("from", 0);
        return Robolectric.buildActivity(GmailLoginActivity.class, intent).setup().get();
    }

    /** What the sign-in page does once the user approves: it redirects with the code. */
    private static boolean redirect(GmailLoginActivity screen, String query) {
        WebView web = screen.findViewById(R.id.a_z);
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                PushRig.api.baseUrl() + "o/oauth2/approval?" + query);
    }

    @Test
    public void approvedSignInTradesTheCodeAndStopsAtTheGmailImapLogin() throws Exception {
        String code = AppRig.standIns().addGmailUser("Dana", EMAIL);
        CountDownLatch held = new CountDownLatch(1);
        Thread holder = new Thread(() -> {
            synchronized (MailConnector.class) {
                held.countDown();
                while (true) {
                    try {
                        Thread.sleep(Long.MAX_VALUE);
                    } catch (InterruptedException e) {
                        // keep the lock: letting go would connect to the real provider
                    }
                }
            }
        });
        holder.setDaemon(true);
        holder.start();
        held.await();

        GmailLoginActivity screen = open();
        assertTrue(redirect(screen, "approvalCode=" + code));
        AppRig.until("the Gmail IMAP login", () -> waitingInGetStore2() != null);
        assertEquals(1, AppRig.state.requestsTo("oauth2/v4/token").size());
        assertEquals(1, AppRig.state.requestsTo("oauth2/v3/userinfo").size());
        assertTrue(Arrays.toString(waitingInGetStore2()), Arrays.stream(waitingInGetStore2())
                .anyMatch(f -> f.getClassName().startsWith(Login.class.getName())));
        assertNull(DaoManager.getInstance().findUserByAccount(EMAIL));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void refusedSignInAndAnAccountAlreadyHereStopBeforeTheMailLogin() throws Exception {
        String code = AppRig.standIns().addGmailUser("Dana", EMAIL);
        GmailLoginActivity screen = open();
        assertTrue(redirect(screen, "error=access_denied"));
        AppRig.settle();
        assertTrue(AppRig.texts(screen.getSupportFragmentManager().findFragmentByTag("tip")
                .getView()).contains("登录授权失败"));

        User stored = new User("!2980dana");
        stored.setAccount(EMAIL);
        DaoManager.getInstance().saveUser(stored);
        ShadowToast.reset();
        redirect(screen, "approvalCode=" + code);
        AppRig.until("the refusal", () -> ShadowToast.getLatestToast() != null);
        assertEquals("帐号已登录", ShadowToast.getTextOfLatestToast());
        assertEquals(1, AppRig.state.requestsTo("oauth2/v3/userinfo").size());
        assertFalse(screen.isFinishing());
    }

    /** The stack of the thread blocked entering MailConnector.getSharedStore, or null. */
    private static StackTraceElement[] waitingInGetStore2() {
        for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            StackTraceElement[] s = t.getValue();
            if (t.getKey().getState() == Thread.State.BLOCKED && s.length > 0
                    && s[0].getClassName().equals(MailConnector.class.getName()) && s[0].getMethodName().equals("getSharedStore")) {
                return s;
            }
        }
        return null;
    }
}
