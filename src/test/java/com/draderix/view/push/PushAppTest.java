package com.draderix.view.push;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.ViewGroup;

import com.draderix.standin.StandInState;
import com.draderix.view.AppRig;
import com.draderix.view.R;
import com.draderix.view.app.AppContext;
import com.draderix.view.model.dao.User;
import com.draderix.view.module.mail.MailRig;
import com.draderix.view.module.mail.adapter.MailAdapterNew;
import com.draderix.view.module.main.activity.MainActivity;
import com.zallarix.pushservice.sdk.global.PushRig;
import com.zallarix.pushservice.sdk.global.ZallarixPushService;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs U1-U3 through the app's own start: AppContext configures push with PushEventHandler2980,
 * the system runs the push service it asks for, against the stand-in backend and Moquette.
 */
@RunWith(RobolectricTestRunner.class)
public class PushAppTest {

    private StandInState server;
    private User user;
    private ZallarixPushService service;
    private String deviceId;

    @BeforeClass
    public static void standIns() throws Exception {
        AppRig.start();
    }

    @Before
    public void setUp() throws Exception {
        user = AppRig.loggedIn();
        server = AppRig.state;
        // The app's start asked for the service; the system creates it and hands it the intent.
        service = PushRig.runService(PushRig.awaitServiceStart()).get();
        PushRig.await("the registration", () -> server.devices().size() == 1);
        deviceId = server.devices().get(0).deviceId;
        PushRig.await("the personal subscription", () -> PushRig.subscribes.contains(deviceId + " personal_" + deviceId));
    }

    @After
    public void tearDown() {
        PushRig.stop(service);
    }

    /** U1: the app's start registers the device with the server, asks dns, connects and subscribes. */
    @Test
    public void appStartRegistersConnectsAndSubscribes() {
        assertEquals(PushEventHandler2980.class.getName(), AppContext.getInstance()
                .getSharedPreferences("ZALLARIX_PUSH_STORAGE", Context.MODE_MULTI_PROCESS)
                .getString("KEY_EVENT_HANDLER_CLASS_NAME", null));
        assertTrue(server.devices().get(0).deviceName.endsWith(AppContext.getInstance().getPackageName()));
        assertEquals(1, server.requestsTo("dns").size());
        assertTrue(PushRig.connects.contains(deviceId));
    }

    /** U3: the bound device id reaches the app, and the home screen binds it to the account (updatepush). */
    @Test
    public void boundDeviceIdIsBoundToTheAccount() {
        PushRig.await("the device id in the app", () -> deviceId.equals(AppContext.getInstance().getPushDeviceId()));
        Robolectric.buildActivity(MainActivity.class).setup();
        PushRig.await("updatepush", () -> !server.requestsTo("v3/setting/android/updatepush").isEmpty());
        assertEquals(deviceId, server.account(AppRig.ACCOUNT).pushDeviceId);
    }

    /**
     * U2: a message for the device, encrypted under its key, is decrypted by the SDK and handed to
     * the app, which (in the background) posts its new-mail notification; the tap opens the home
     * screen on the account with the new-mail action, listing the new mail.
     */
    @Test
    public void messageForTheDeviceShowsNewMailNotificationWhoseTapOpensTheAccount() throws Exception {
        server.addMail(AppRig.ACCOUNT, "Inbox", "Ann", "ann@mail.example", "Lunch on Friday", "At noon");
        Intent opened = tapNewMailNotification();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(MainActivity.ACTION_NEW_MAIL_ARRIVE, opened.getStringExtra(MainActivity.KEY_ACTION));
        assertEquals(AppRig.ACCOUNT, opened.getStringExtra("account"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, opened).setup().get();
        RecyclerView list = main.findViewById(R.id.tp);
        PushRig.await("the new mail listed", () -> list.getAdapter() != null
                && ((MailAdapterNew) list.getAdapter()).getData().size() == 1);
        assertEquals("Lunch on Friday", ((MailAdapterNew) list.getAdapter()).getData().get(0).getMailSubject());
        assertEquals(user.getAccount(), AppContext.getInstance().getCurrentUser().getAccount());
    }

    /**
     * U2 with home open on the inbox: the tap takes the inbox path (home's presenter holds the
     * inbox, not 星标), and a finger's tap on the 星标 tab then lists the starred mail alone.
     */
    @Test
    public void newMailTapOverTheInboxKeepsItAndTheStarredTabSwitches() throws Exception {
        server.addMail(AppRig.ACCOUNT, "Inbox", "Ann", "ann@mail.example", "Old news", "x");
        server.mail(server.addMail(AppRig.ACCOUNT, "Inbox", "Bob", "bob@mail.example", "Starred plan", "y")).star = true;
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView list = home.get().findViewById(R.id.tp);
        PushRig.await("the inbox", () -> list.getAdapter() != null && ((MailAdapterNew) list.getAdapter()).getData().size() == 2);
        home.newIntent(tapNewMailNotification());
        AppRig.settle();
        assertEquals(0, AppRig.field(AppRig.field(home.get(), "mPresenter"), "currentFolderType"));

        ViewGroup strip = home.get().findViewById(R.id.a3j);
        MailRig.tap(home.get(), strip.getChildAt(1 + MailRig.tabIndex(home.get(), 7)));
        // The strip selects the tab once its scroll has settled, which the screen's drawing runs.
        PushRig.await("the starred list", () -> {
            AppRig.layOut(home.get());
            return AppRig.texts(list).contains("[Starred plan]") && !AppRig.texts(list).contains("[Old news]");
        });
    }

    /** The SDK's routine debug lines (the service's start command) reach the app's log below error level. */
    @Test
    public void pushDebugLinesStayOutOfTheErrorLog() {
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if ("ZallarixPushService onStartCommand".equals(item.msg)) {
                logged = true;
                assertTrue("logged at level " + item.type, item.type < Log.ERROR);
            }
        }
        assertTrue(logged);
    }

    /** With the app in the background, a new-mail push posts its notification; tapped, the intent it starts. */
    private Intent tapNewMailNotification() throws Exception {
        background();
        String text = "Ann: Lunch on Friday";
        PushRig.publish("personal_" + deviceId, PushRig.api.push().personalMessage(deviceId,
                AppContext.getInstance().getPackageName(), 2, text));

        NotificationManager nm = (NotificationManager) AppContext.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        PushRig.await("the new-mail notification", () -> !shadowOf(nm).getAllNotifications().isEmpty());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(text, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        n.contentIntent.send();
        final Intent[] opened = new Intent[1];
        PushRig.await("the tap to open the app", () -> (opened[0] = shadowOf(AppContext.getInstance()).getNextStartedActivity()) != null);
        return opened[0];
    }

    /** The system reports the app's process as no longer in the foreground. */
    private static void background() {
        ActivityManager am = (ActivityManager) AppContext.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                AppContext.getInstance().getPackageName(), android.os.Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(am).setProcesses(Collections.singletonList(process));
    }
}
