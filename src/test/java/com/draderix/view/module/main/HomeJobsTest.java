package com.draderix.view.module.main;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.draderix.view.AppRig;
import com.draderix.view.R;
import com.draderix.view.app.AppContext;
import com.draderix.view.app.MailAlarmReseiver;
import com.draderix.view.app.NoticeClickReceiver;
import com.draderix.view.model.dao.Mail;
import com.draderix.view.model.dao.User;
import com.draderix.view.module.common.activity.ShortcutActivity;
import com.draderix.view.module.common.activity.SplashActivity;
import com.draderix.view.module.mail.MailRig;
import com.draderix.view.module.mail.send.NewMailActivity;
import com.draderix.view.module.mail.send.ShareMailActivity;
import com.draderix.view.module.main.activity.MainActivity;
import com.draderix.view.module.notebook.activity.NoteEditActivity;
import com.draderix.view.module.setting.SettingsRig;
import com.draderix.view.push.ADActivity;
import com.draderix.view.module.reglogin.LoginState;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AddTimeStore;
import unnamed.BroadcastUtils;
import unnamed.DaoManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Home jobs against the stand-ins: S7 home screen, S10 marketing popup, S11 mail reminder,
 * S12 shortcuts, S15 log out.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    @BeforeClass
    public static void standIns() throws Exception {
        AppRig.start();
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A returning user as the launcher makes it current: state 10001, to be logged in again. */
    private static User returning() throws Exception {
        User user = AppRig.loggedIn();
        user.setLoginState(LoginState.STATE_UN_LOGIN);
        return user;
    }

    /**
     * S7 + S10: home logs the returning user in by token, shows three tabs, opens the account sheet
     * at one tap; the popup opens its link.
     */
    @Test
    public void homeLogsInByTokenAndShowsTabsAndPopup() throws Exception {
        User user = returning();
        AppRig.state.addPopup("com.draderix.view", "http://127.0.0.1/none.png", "https://example.org/offer", "Go");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppRig.until("the token login", () -> !AppRig.state.requestsTo("v3/user/token").isEmpty()
                && AppContext.getInstance().getCurrentUser().getLoginState() == LoginState.STATE_LOGINED);
        assertEquals(user.getUserid(), AppContext.getInstance().getCurrentUser().getUserid());
        assertEquals(3, ((ViewPager) main.findViewById(R.id.uc)).getAdapter().getCount());

        // One tap on the account's picture in the mail tab opens the account sheet.
        main.findViewById(R.id.tl).performClick();
        AppRig.settle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet != null && sheet.isShowing());
        assertTrue(AppRig.texts(sheet.getWindow().getDecorView()), AppRig.texts(sheet.getWindow().getDecorView()).contains(user.getNickname()));

        AppRig.until("the marketing popup", () -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && ADActivity.class.getName().equals(next.getComponent().getClassName());
        });
        Intent popup = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(AppRig.state.requestsTo("getappupdate").size() > 0);
        assertTrue(AppRig.state.requestsTo("v5/windowjump").size() > 0);

        ADActivity ad = Robolectric.buildActivity(ADActivity.class, popup).setup().get();
        assertTrue(AppRig.texts(ad).contains("Go"));
        ad.findViewById(R.id.br).performClick();
        Intent link = shadowOf(ad).getNextStartedActivity();
        assertNotNull(link);
        assertEquals("https://example.org/offer", link.getDataString());
        assertTrue(ad.isFinishing());
    }

    /** S11: with home closed, the mail's alarm reaches the receiver, which posts the reminder; its tap starts home, which opens the mail. */
    @Test
    public void reminderNotifiesAndTapOpensHome() throws Exception {
        User user = AppRig.loggedIn();
        Mail mail = AppRig.localMail(user, "m-remind", "Inbox", "Quarterly report", "Bob");
        mail.setAlarmTime(System.currentTimeMillis() + 60000);
        mail.setAlarm();   // as the list's "remind me" sets it
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        AppRig.settle();

        Notification n = shadowOf(notifications()).getNotification("m-remind".hashCode());
        assertNotNull("reminder notification", n);
        assertTrue(shadowOf(n).getContentText().toString().contains("Quarterly report"));

        new NoticeClickReceiver().onReceive(app(), shadowOf(n.contentIntent).getSavedIntent());
        Intent toMain = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        assertEquals(MainActivity.ACTION_MAIL_ALARM_TIPS, toMain.getStringExtra(MainActivity.KEY_ACTION));
        assertEquals("m-remind", toMain.getStringExtra("mailId"));

        // home starts anew from that intent and prompts for the mail; "go" opens it
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        AppRig.settle();
        prompt("Quarterly report").findViewById(R.id.a_m).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertNotNull(detail);
        assertEquals("com.draderix.view.module.mail.activity.MailDetailActivity", detail.getComponent().getClassName());
    }

    /** S11, a mail of the other account: the prompt asks to switch; yes logs that account in and opens it. */
    @Test
    public void reminderForOtherAccountSwitchesToIt() throws Exception {
        AppRig.standIns().addUser("bob", "secret2");
        User bob = SettingsRig.login("bob", "secret2");
        AppRig.login();   // alice is current
        AppRig.localMail(bob, "m-bob", "Inbox", "Bob's invoice", "Carol");
        Intent toMain = new Intent(app(), MainActivity.class);
        toMain.putExtra(MainActivity.KEY_ACTION, MainActivity.ACTION_MAIL_ALARM_TIPS);
        toMain.putExtra("mailId", "m-bob");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        AppRig.settle();
        prompt("Bob's invoice").findViewById(R.id.a_m).performClick();
        AppRig.settle();
        prompt("该邮件不属于当前帐号").findViewById(R.id.a_m).performClick();
        AppRig.until("the switch", () -> bob.getUserid().equals(AppContext.getInstance().getCurrentUser().getUserid()));
        AppRig.until("the mail", () -> {
            Intent next = shadowOf(main).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().endsWith("MailDetailActivity");
        });
    }

    /** The shown dialog whose text names the mail. */
    private static Dialog prompt(String subject) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && AppRig.texts(d.getWindow().getDecorView()).contains(subject)) {
                return d;
            }
        }
        throw new AssertionError("no prompt for " + subject);
    }

    /**
     * S11 with home alive in the background: the receiver leaves the alarm to home, whose own
     * receiver posts the reminder; the tap brings home back with a prompt that opens the mail.
     */
    @Test
    public void reminderWithHomeAliveOpensTheMail() throws Exception {
        User user = AppRig.loggedIn();
        AppRig.localMail(user, "m-alive", "Inbox", "Visible report", "Bob");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.pause().stop();
        new MailAlarmReseiver().onReceive(app(), alarm(user, "m-alive"));
        assertNull(shadowOf(notifications()).getNotification("m-alive".hashCode()));

        BroadcastUtils.send(alarm(user, "m-alive"));
        AppRig.until("the reminder", () -> shadowOf(notifications()).getNotification("m-alive".hashCode()) != null);
        Notification n = shadowOf(notifications()).getNotification("m-alive".hashCode());
        new NoticeClickReceiver().onReceive(app(), shadowOf(n.contentIntent).getSavedIntent());
        Intent toMain = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        main.restart().start().resume();
        main.newIntent(toMain);
        AppRig.settle();
        assertNull(shadowOf(notifications()).getNotification("m-alive".hashCode()));
        prompt("Visible report").findViewById(R.id.a_m).performClick();
        Intent detail = shadowOf(main.get()).getNextStartedActivity();
        assertNotNull(detail);
        assertEquals("com.draderix.view.module.mail.activity.MailDetailActivity", detail.getComponent().getClassName());
    }

    /** S11 with home opened anew: the older home's destroy leaves the newer one alive, so the receiver posts nothing. */
    @Test
    public void reminderLeftToReopenedHome() throws Exception {
        User user = AppRig.loggedIn();
        AppRig.localMail(user, "m-again", "Inbox", "Again report", "Bob");
        ActivityController<MainActivity> older = Robolectric.buildActivity(MainActivity.class).setup();
        Robolectric.buildActivity(MainActivity.class).setup();
        older.pause().stop().destroy();
        new MailAlarmReseiver().onReceive(app(), alarm(user, "m-again"));
        assertNull(shadowOf(notifications()).getNotification("m-again".hashCode()));
    }

    private static Intent alarm(User user, String mailId) {
        Intent alarm = new Intent("com.draderix.view.broadcast.ACTION_ALARM");
        alarm.putExtra("mailId", mailId);
        alarm.putExtra("account", user.getAccount());
        alarm.putExtra("time", System.currentTimeMillis());
        return alarm;
    }

    private static NotificationManager notifications() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** S12: the new-mail and new-note shortcuts open their screens over home; no user goes to the splash. */
    @Test
    public void shortcutsOpenComposerAndNoteEditor() throws Exception {
        Activity noUser = Robolectric.buildActivity(ShortcutActivity.class,
                new Intent("com.draderix.view.ACTION_SHORTCUT_NEW_MAIL")).setup().get();
        assertEquals(SplashActivity.class.getName(),
                shadowOf(noUser).getNextStartedActivity().getComponent().getClassName());

        AppRig.loggedIn();
        Activity mail = Robolectric.buildActivity(ShortcutActivity.class,
                new Intent("com.draderix.view.ACTION_SHORTCUT_NEW_MAIL")).setup().get();
        Intent opened = shadowOf(mail).getNextStartedActivity();
        assertEquals(NewMailActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(mail.isFinishing());

        Activity note = Robolectric.buildActivity(ShortcutActivity.class,
                new Intent("com.draderix.view.ACTION_SHORTCUT_NEW_NOTE")).setup().get();
        assertEquals(NoteEditActivity.class.getName(),
                shadowOf(note).getNextStartedActivity().getComponent().getClassName());
    }

    /** S1 + S7 + C8: a share that comes in before the app runs goes by the launcher and home to the composer. */
    @Test
    public void shareBeforeStartReachesComposerThroughHome() throws Exception {
        User stored = AppRig.loggedIn();
        AppContext.getInstance().setCurrentUser(null);   // the app is not running: no account current yet
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "See this");
        ShareMailActivity shared = Robolectric.buildActivity(ShareMailActivity.class, share).setup().get();
        SplashActivity splash = AppRig.next(shared, SplashActivity.class);
        MailRig.tap(splash, splash.findViewById(R.id.a92));
        MainActivity main = AppRig.next(splash, MainActivity.class);
        ShareMailActivity compose = AppRig.next(main, ShareMailActivity.class);
        assertEquals("See this", compose.mEtContent.getText().toString());
        assertEquals(stored.getMailAddress(), compose.mTvSenderAddress.getText().toString());
    }

    /** S15: the quit-client broadcast (log out) clears the user, its stored id and data, closes home. */
    @Test
    public void logOutClearsUserAndClosesHome() throws Exception {
        User user = AppRig.loggedIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent quit = new Intent("com.draderix.view.broadcast.ACTION_QUIT_CLIENT");
        quit.putExtra("TODO", 2);
        BroadcastUtils.send(quit);
        AppRig.until("home closed", main::isFinishing);
        assertNull(AppContext.getInstance().getCurrentUser());
        AppRig.until("the stored user removed", () -> DaoManager.getInstance().findCurrentUser() == null
                && DaoManager.getInstance().findUserByUserid(user.getUserid()) == null);
        assertEquals("", new AddTimeStore(AppContext.getInstance(), "user").getString("userId"));

        // With no user, home sends the start to the provider picker (as a finish in onCreate does).
        Activity again = Robolectric.buildActivity(MainActivity.class).create().get();
        assertEquals("com.draderix.view.module.common.activity.SelectMailActivity",
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
