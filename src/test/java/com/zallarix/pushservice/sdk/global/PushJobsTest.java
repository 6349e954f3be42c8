package com.zallarix.pushservice.sdk.global;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.net.Uri;

import com.draderix.standin.StandInState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPowerManager;

import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs U4-U6 of the push SDK, each from what begins it (a message on the broker, the app's or
 * system's broadcast), against the stand-in backend and Moquette; U1-U3 run through the app's own
 * start in com.draderix.view.push.PushAppTest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushJobsTest {

    static final String ACTION = "com.zallarix.pushservice.sdk.action.";

    private StandInState server;
    private ZallarixPushService service;

    @Before
    public void setUp() throws Exception {
        server = PushRig.reset();
    }

    @After
    public void tearDown() {
        PushRig.stop(service);
    }

    /**
     * A common message in mix mode is decrypted and shown by the SDK itself, and its tap opens the
     * activity it names (the app's own new-mail path, a custom message, is U2 in PushAppTest).
     */
    @Test
    public void commonMessageShowsNotificationWhoseTapOpensTheActivity() throws Exception {
        service = PushRig.startConnected(true);
        String id = service.registry.deviceId;
        String content = "{\"notificationTitle\":\"New mail\",\"notificationText\":\"From Ann\","
                + "\"intent\":\"android.app.Activity\",\"intentExtras\":\"{\\\"mailId\\\":\\\"m7\\\"}\"}";

        PushRig.publish("personal_" + id, PushRig.api.push().personalMessage(id, PushRig.app().getPackageName(), 1, content));

        final NotificationManager nm = (NotificationManager) PushRig.app().getSystemService(Context.NOTIFICATION_SERVICE);
        PushRig.await("the notification", () -> !shadowOf(nm).getAllNotifications().isEmpty());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("New mail", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("From Ann", n.extras.getString(Notification.EXTRA_TEXT));

        n.contentIntent.send();
        final Intent[] opened = new Intent[1];
        PushRig.await("the tap to open an activity", () -> (opened[0] = shadowOf(PushRig.app()).getNextStartedActivity()) != null);
        assertEquals("android.app.Activity", opened[0].getComponent().getClassName());
        assertEquals("m7", opened[0].getStringExtra("mailId"));
    }

    /** Two messages shown one after the other each open their own mail when tapped. */
    @Test
    public void eachNotificationOpensItsOwnMail() throws Exception {
        service = PushRig.startConnected(true);
        String id = service.registry.deviceId;
        for (String mail : new String[]{"m1", "m2"}) {
            String content = "{\"notificationTitle\":\"" + mail + "\",\"notificationText\":\"From Ann\","
                    + "\"intent\":\"android.app.Activity\",\"intentExtras\":\"{\\\"mailId\\\":\\\"" + mail + "\\\"}\"}";
            PushRig.publish("personal_" + id, PushRig.api.push().personalMessage(id, PushRig.app().getPackageName(), 1, content));
        }

        final NotificationManager nm = (NotificationManager) PushRig.app().getSystemService(Context.NOTIFICATION_SERVICE);
        PushRig.await("both notifications", () -> shadowOf(nm).getAllNotifications().size() == 2);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if ("m2".equals(n.extras.getString(Notification.EXTRA_TITLE))) {
                n.contentIntent.send();
            }
        }
        final Intent[] opened = new Intent[1];
        PushRig.await("the tap to open an activity", () -> (opened[0] = shadowOf(PushRig.app()).getNextStartedActivity()) != null);
        assertEquals("m2", opened[0].getStringExtra("mailId"));
    }

    /** U4: joining a group subscribes its topic and decrypts its messages; quitting unsubscribes it. */
    @Test
    public void joinAndQuitGroupChangeSubscriptions() throws Exception {
        service = PushRig.startConnected(false);
        final String id = service.registry.deviceId;

        PushRig.app().sendBroadcast(new Intent(ACTION + "JOIN_GROUPS").putExtra("JOIN_GROUP_IDS", new String[]{"g1"}));
        PushRig.await("the group subscription", () -> PushRig.subscribes.contains(id + " group_g1"));
        assertTrue(server.device(id).groups.contains("g1"));

        PushRig.publish("group_g1", PushRig.api.push().groupMessage("g1", PushRig.app().getPackageName(), 2, "to all"));
        PushRig.await("the group message", () -> !RecordingHandler.custom.isEmpty());
        assertEquals("to all", new String(RecordingHandler.custom.get(0).payload, StandardCharsets.UTF_8));

        PushRig.app().sendBroadcast(new Intent(ACTION + "QUIT_GROUPS").putExtra("QUIT_GROUP_IDS", new String[]{"g1"}));
        PushRig.await("the group unsubscription", () -> PushRig.unsubscribes.contains(id + " group_g1"));
        assertFalse(server.device(id).groups.contains("g1"));
        PushRig.await("the quit group to be forgotten", () -> !service.registry.groups.containsKey("g1"));
    }

    /** U5: a heartbeat alarm keeps the connection; a dropped one is retried by alarm after 15 s. */
    @Test
    public void droppedConnectionReconnectsOnRetryAlarm() {
        service = PushRig.startConnected(false);
        final String id = service.registry.deviceId;
        long before = System.currentTimeMillis();
        ShadowAlarmManager.ScheduledAlarm ping = PushRig.alarm(service, ACTION + "ACTION_PING_WAKE");
        long pingIn = ping.triggerAtTime - before;
        assertTrue("ping in " + pingIn, pingIn > 200000 && pingIn <= PushConfig.keepAliveInterval * 1000L);

        PushRig.broker.disconnectClient(id);
        ShadowAlarmManager.ScheduledAlarm retry = PushRig.awaitAlarm(service, ACTION + "RETRY_NETWORK", 0);
        long delay = retry.triggerAtTime - before;
        assertTrue("retry after " + delay, delay >= 15000 && delay < 20000);

        PushRig.alarms(service).fireAlarm(retry);
        PushRig.await("the reconnection", () -> count(PushRig.subscribes, id + " personal_" + id) == 2);
        assertTrue(service.connection.mqttClient.isConnected());
    }

    /** U5: the heartbeat alarm keeps the device awake until the ping is done. */
    @Test
    public void heartbeatHoldsWakeLockUntilPingDone() {
        service = PushRig.startConnected(false);
        PushRig.alarms(service).fireAlarm(PushRig.alarm(service, ACTION + "ACTION_PING_WAKE"));
        PushRig.await("the heartbeat", () -> ShadowPowerManager.getLatestWakeLock() != null);
        assertEquals(1, shadowOf(ShadowPowerManager.getLatestWakeLock()).getTimesHeld());
        PushRig.await("the wake lock release", () -> !ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    /** U6: at boot the service of an app that asked for push starts; once destroyed, an alarm invokes it again. */
    @Test
    public void bootStartsServiceAndAlarmRestartsItAfterDestroy() {
        PushRig.configure(false);
        PushRig.awaitServiceStart();

        PushRig.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(PushRig.app().getPackageName()));
        service = PushRig.runService(PushRig.awaitServiceStart()).get();
        PushRig.await("the bind", () -> service.registry.bound);

        service.onDestroy();
        ShadowAlarmManager.ScheduledAlarm invoke = PushRig.alarm(service, ACTION + "INVOKE_PUSH_SERVICE");
        assertNotNull(invoke);
        PushRig.alarms(service).fireAlarm(invoke);
        PushRig.awaitServiceStart();
        service = null;
    }

    /**
     * U6: one service runs for all apps, in the one installed first. When such an app that holds
     * the push service is added (here an update), this service stops and asks that app to start it.
     */
    @Test
    public void newlyInstalledEarlierAppTakesTheServiceOver() {
        service = PushRig.startBound();
        PackageManager pm = PushRig.app().getPackageManager();
        shadowOf(pm).getInternalMutablePackageInfo(PushRig.app().getPackageName()).firstInstallTime = 2000;
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.othermail";
        other.firstInstallTime = 1000;
        ServiceInfo push = new ServiceInfo();
        push.name = ZallarixPushService.class.getName();
        push.packageName = other.packageName;
        other.services = new ServiceInfo[]{push};
        shadowOf(pm).installPackage(other);

        PushRig.app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + other.packageName)));
        PushRig.await("the service to stop", () -> shadowOf(service).isStoppedBySelf());
        service.onDestroy();
        ShadowAlarmManager.ScheduledAlarm invoke = PushRig.alarm(service, ACTION + "INVOKE_PUSH_SERVICE");
        assertEquals(other.packageName, shadowOf(invoke.operation).getSavedIntent().getPackage());
        service = null;
    }

    static int count(List<String> events, String event) {
        int n = 0;
        synchronized (events) {
            for (String e : events) {
                if (e.equals(event)) {
                    n++;
                }
            }
        }
        return n;
    }
}
