package com.draderix.view.module.bill;

import android.widget.TextView;

import com.draderix.standin.StandInState;
import com.draderix.view.AppRig;
import com.draderix.view.R;
import com.draderix.view.model.dao.User;
import com.draderix.view.module.bill.activity.StatisticsFragment;
import com.draderix.view.module.mail.MailRig;
import com.draderix.view.module.setting.SettingsRig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import unnamed.BaseActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * P4: monthly statistics (v3/mail/getmondatalist): logins, mails received and sent per month,
 * newest month first, stepped through with the arrows. No live screen hosts the page (only the
 * old home copy left out of the build had it as a tab), so it is shown in a plain screen here.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    private static String text(BaseActivity host, int id) {
        return ((TextView) host.findViewById(id)).getText().toString();
    }

    /** The page in a plain screen, as a tab would hold it. */
    private static ActivityController<BaseActivity> open() {
        ActivityController<BaseActivity> screen = Robolectric.buildActivity(BaseActivity.class).setup();
        screen.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, StatisticsFragment.newInstance()).commitNow();
        return screen;
    }

    private static String month(Calendar c) {
        return new SimpleDateFormat("yyyy年MM月", Locale.getDefault()).format(c.getTime());
    }

    @Test
    public void showsTheMonthsAndStepsBetweenThem() throws Exception {
        AppRig.loggedIn();   // one login this month
        StandInState s = AppRig.state;
        s.addMail(AppRig.ACCOUNT, "Inbox", "Bob", "bob@" + AppRig.HOST, "one", "x");
        s.addMail(AppRig.ACCOUNT, "Inbox", "Bob", "bob@" + AppRig.HOST, "two", "x");
        s.addMail(AppRig.ACCOUNT, "Sent", "Alice", "alice@" + AppRig.HOST, "three", "x");
        Calendar earlier = Calendar.getInstance();
        earlier.add(Calendar.MONTH, -2);
        for (int i = 0; i < 3; i++) {
            s.account(AppRig.ACCOUNT).loginTimes.add(earlier.getTimeInMillis());
        }

        BaseActivity host = open().get();
        AppRig.until("this month", () -> month(Calendar.getInstance()).equals(text(host, R.id.de)));
        assertEquals("1", text(host, R.id.dg));
        assertEquals("2", text(host, R.id.df));
        assertEquals("1", text(host, R.id.dk));
        assertTrue(AppRig.texts(host), AppRig.texts(host).contains("[登录次数] [1] [收到邮件] [2] [发出邮件] [1]"));
        assertFalse(host.findViewById(R.id.di).isEnabled());
        assertTrue(host.findViewById(R.id.dj).isEnabled());

        // a finger on back: the month with only logins; it is the oldest, so back turns off and next on
        MailRig.tap(host, host.findViewById(R.id.dj));
        assertEquals(month(earlier), text(host, R.id.de));
        assertEquals("3", text(host, R.id.dg));
        assertEquals("0", text(host, R.id.df));
        assertFalse(host.findViewById(R.id.dj).isEnabled());
        assertTrue(host.findViewById(R.id.di).isEnabled());

        MailRig.tap(host, host.findViewById(R.id.di));
        assertEquals(month(Calendar.getInstance()), text(host, R.id.de));
        assertFalse(host.findViewById(R.id.di).isEnabled());
    }

    /** A refused load says why and turns the back arrow on; back then loads the months again. */
    @Test
    public void aRefusedLoadSaysWhyAndBackLoadsAgain() throws Exception {
        User me = AppRig.loggedIn();
        me.setToken("stale");
        ActivityController<BaseActivity> screen = open();
        BaseActivity host = screen.get();
        AppRig.until("the refusal", () -> host.findViewById(R.id.dj).isEnabled());
        AppRig.settle();
        assertTrue(SettingsRig.dialogTexts(host) + ShadowToast.getTextOfLatestToast(),
                SettingsRig.dialogTexts(host).contains("token not valid"));

        // Logged in again (a fresh token for the current user) while the screen was covered; back
        // in front (the system restarts it), back loads the months.
        screen.pause().stop();
        AppRig.login();
        screen.restart().start().resume();
        host.findViewById(R.id.dj).performClick();
        AppRig.until("this month", () -> month(Calendar.getInstance()).equals(text(host, R.id.de)));
        assertEquals("2", text(host, R.id.dg));
    }
}
