package com.zallarix.pushservice.sdk.global;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.draderix.standin.StandInState;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zallarix.pushservice.sdk.shared.data.BoundApplicationInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules and error paths the push jobs rest on: keys, back-off, host fallback, stored identity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushFaultsTest {

    private static final String RETRY = PushJobsTest.ACTION + "RETRY_NETWORK";

    private StandInState server;
    private ZallarixPushService service;
    private String[] hosts;
    private String joinPath;

    @Before
    public void setUp() throws Exception {
        server = PushRig.reset();
        hosts = new String[]{PushConfig.apsServerUrl, PushConfig.apsServerTestUrl};
        joinPath = PushConfig.joinGroupPath;
    }

    @After
    public void tearDown() {
        PushRig.stop(service);
        PushConfig.apsServerUrl = hosts[0];
        PushConfig.apsServerTestUrl = hosts[1];
        PushConfig.joinGroupPath = joinPath;
        server.setBrokerUrl(PushRig.brokerUrl);
    }

    /**
     * Without a key (unknown group), with unreadable JSON or with a payload that does not decrypt
     * under the device's key, a message is dropped and the connection kept: it is acknowledged and
     * does not come back.
     */
    @Test
    public void undecryptableMessagesAreNotDelivered() throws Exception {
        service = PushRig.startConnected(false);
        String id = service.registry.deviceId;
        String pkg = PushRig.app().getPackageName();

        PushRig.publish("personal_" + id, PushRig.api.push().message(true, "nogroup", server.devices().get(0).encryptionKey, pkg, 2, "a"));
        PushRig.publish("personal_" + id, "not json".getBytes(StandardCharsets.UTF_8));
        PushRig.publish("personal_" + id, PushRig.api.push().personalMessage(id, pkg, 2, "good"));
        PushRig.await("the good message", () -> !RecordingHandler.custom.isEmpty());
        assertEquals(1, RecordingHandler.custom.size());
        assertEquals("good", new String(RecordingHandler.custom.get(0).payload, StandardCharsets.UTF_8));
        assertTrue(service.connection.mqttClient.isConnected());

        // A payload of 15 bytes is no AES block: it never decrypts, whatever the key.
        JsonObject bad = JsonParser.parseString(new String(PushRig.api.push().personalMessage(id, pkg, 2, "bad"),
                StandardCharsets.UTF_8)).getAsJsonObject();
        bad.addProperty("payload", java.util.Base64.getEncoder().encodeToString(new byte[15]));
        PushRig.publish("personal_" + id, bad.toString().getBytes(StandardCharsets.UTF_8));
        PushRig.publish("personal_" + id, PushRig.api.push().personalMessage(id, pkg, 2, "after"));
        PushRig.await("the message after it", () -> RecordingHandler.custom.size() == 2);
        assertEquals("after", new String(RecordingHandler.custom.get(1).payload, StandardCharsets.UTF_8));
        assertTrue(service.connection.mqttClient.isConnected());
        assertNull(PushRig.alarm(service, RETRY));
        assertEquals(1, PushJobsTest.count(PushRig.connects, id));
    }

    /** A quit the server refuses (not a member) settles the group as quit: unsubscribed and forgotten. */
    @Test
    public void refusedQuitIsSettledAndNotRetried() throws Exception {
        service = PushRig.startConnected(false);
        final String id = service.registry.deviceId;
        PushRig.app().sendBroadcast(new Intent(PushJobsTest.ACTION + "JOIN_GROUPS").putExtra("JOIN_GROUP_IDS", new String[]{"g2"}));
        PushRig.await("the group subscription", () -> PushRig.subscribes.contains(id + " group_g2"));
        synchronized (server) {
            server.device(id).groups.remove("g2");
        }

        PushRig.app().sendBroadcast(new Intent(PushJobsTest.ACTION + "QUIT_GROUPS").putExtra("QUIT_GROUP_IDS", new String[]{"g2"}));
        PushRig.await("the group unsubscription", () -> PushRig.unsubscribes.contains(id + " group_g2"));
        PushRig.await("the quit group to be forgotten", () -> !service.registry.groups.containsKey("g2"));
        assertEquals(1, server.requestsTo("api/quitGroup").size());
    }

    /** A join the server answers with an error status is refused: the group is dropped and the sync ends. */
    @Test
    public void joinAnsweredWithErrorStatusIsDropped() {
        service = PushRig.startConnected(false);
        PushConfig.joinGroupPath = "/gone" + joinPath;
        PushRig.app().sendBroadcast(new Intent(PushJobsTest.ACTION + "JOIN_GROUPS").putExtra("JOIN_GROUP_IDS", new String[]{"g5"}));
        PushRig.await("the join request", () -> server.requestsTo("gone/api/joinGroup").size() == 1);
        PushRig.await("the refused group to be dropped", () -> !service.registry.groups.containsKey("g5"));
        assertNull(PushRig.alarm(service, RETRY));
    }

    /**
     * While a sync the server asked for is still due (force_sync left set), a join and then a quit
     * go through the refetch: the new group is joined, the listed one quit.
     */
    @Test
    public void joinAndQuitPendingDuringForcedSyncAreSent() {
        service = PushRig.startConnected(false);
        final String id = service.registry.deviceId;
        forceSyncDue();
        PushRig.app().sendBroadcast(new Intent(PushJobsTest.ACTION + "JOIN_GROUPS").putExtra("JOIN_GROUP_IDS", new String[]{"g3"}));
        PushRig.await("the group subscription", () -> PushRig.subscribes.contains(id + " group_g3"));

        forceSyncDue();
        PushRig.app().sendBroadcast(new Intent(PushJobsTest.ACTION + "QUIT_GROUPS").putExtra("QUIT_GROUP_IDS", new String[]{"g3"}));
        PushRig.await("the group unsubscription", () -> PushRig.unsubscribes.contains(id + " group_g3"));
        assertEquals(1, server.requestsTo("api/quitGroup").size());
        assertEquals(3, server.requestsTo("api/register").size());
    }

    private static void forceSyncDue() {
        PushRig.app().getSharedPreferences("ZALLARIX_PUSH_STORAGE", Context.MODE_MULTI_PROCESS).edit()
                .putBoolean("force_sync", true).commit();
    }

    /** A broker that cannot be reached is retried after 15, 30, 60 s; a connectivity change starts over at 15 s. */
    @Test
    public void backOffDoublesUntilConnectivityResetsIt() {
        server.setBrokerUrl("tcp://127.0.0.1:1");
        service = PushRig.startBound();

        long last = 0;
        for (int delay : new int[]{15, 30, 60}) {
            long now = System.currentTimeMillis();
            ShadowAlarmManager.ScheduledAlarm retry = PushRig.awaitAlarm(service, RETRY, last);
            assertDelay(delay, retry.triggerAtTime - now);
            last = retry.triggerAtTime;
            PushRig.alarms(service).fireAlarm(retry);
        }
        PushRig.awaitAlarm(service, RETRY, last);

        long now = System.currentTimeMillis();
        PushRig.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        final long after = last;
        PushRig.await("a retry restarted at 15 s", () -> {
            ShadowAlarmManager.ScheduledAlarm a = PushRig.alarm(service, RETRY);
            return a != null && a.triggerAtTime < after && a.triggerAtTime > now;
        });
        assertDelay(15, PushRig.alarm(service, RETRY).triggerAtTime - now);

        for (int i = 0; i < 8; i++) {
            PushConfig.nextRetryDelay();
        }
        assertEquals(960, PushConfig.nextRetryDelay());
    }

    /** Register and dns fall back to the second host when the first cannot be reached. */
    @Test
    public void unreachableFirstHostFallsBackToSecond() {
        PushConfig.apsServerUrl = "http://127.0.0.1:1";
        PushConfig.apsServerTestUrl = "http://127.0.0.1:1";
        service = PushRig.startConnected(false);

        assertEquals(1, server.requestsTo("api/register").size());
        assertEquals(1, server.requestsTo("dns").size());
        assertEquals(server.devices().get(0).deviceId, service.registry.deviceId);
    }

    /** The dns query moves on to the second host when the first answers with an error. */
    @Test
    public void dnsErrorFromFirstHostFallsBackToSecond() {
        PushConfig.apsServerTestUrl = PushRig.api.hostUrl() + "/gone";
        service = PushRig.startConnected(false);

        assertEquals(1, server.requestsTo("gone/dns").size());
        assertEquals(1, server.requestsTo("dns").size());
    }

    /** A restarted service binds from storage; a stored key that does not decrypt sends it to the server again. */
    @Test
    public void restartUsesStoredIdentityUnlessKeyUnreadable() {
        service = PushRig.startConnected(false);
        String id = service.registry.deviceId;
        PushRig.stop(service);

        service = restart();
        assertEquals(id, service.registry.deviceId);
        assertEquals(1, server.requestsTo("api/register").size());
        PushRig.stop(service);

        PushRig.app().getSharedPreferences("ZALLARIX_PUSH_STORAGE", Context.MODE_MULTI_PROCESS).edit()
                .putString("encryption_key_encry", "bm90IGEga2V5IGF0IGFsbA==").commit();
        service = restart();
        assertEquals(2, server.requestsTo("api/register").size());
        assertEquals(id, service.registry.deviceId);
    }

    /** A sync control message makes the service fetch its data again and reconnect. */
    @Test
    public void syncControlMessageRefetchesAndReconnects() throws Exception {
        service = PushRig.startConnected(false);
        final String id = service.registry.deviceId;

        PushRig.publish("personal_" + id, PushRig.api.push().controlMessage(3));
        PushRig.await("the second registration", () -> server.requestsTo("api/register").size() == 2);
        PushRig.await("the resubscription", () -> PushJobsTest.count(PushRig.subscribes, id + " personal_" + id) == 2);
    }

    /** Boot starts no service for an app that did not ask for push; an explicit invocation does. */
    @Test
    public void serviceStartsOnlyWhenAskedFor() throws Exception {
        String pkg = PushRig.app().getPackageName();
        PushRig.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(pkg));
        PushRig.app().sendBroadcast(new Intent(PushJobsTest.ACTION + "INVOKE_PUSH_SERVICE").setPackage(pkg));

        PushRig.awaitServiceStart();
        Thread.sleep(500);
        assertNull(shadowOf(PushRig.app()).getNextStartedService());
    }

    /** Another app's bind request is answered with the device id, but not while in test mode. */
    @Test
    public void bindRequestOfAnotherAppIsAnsweredUnlessInTestMode() {
        service = PushRig.startBound();
        final String id = service.registry.deviceId;

        PushRig.app().sendBroadcast(bindRequest("com.other.app"));
        PushRig.await("the bound info for the other app", () -> boundInfoFor("com.other.app") != null);
        assertEquals(id, ((BoundApplicationInfo) boundInfoFor("com.other.app")
                .getSerializableExtra("BOUNDED_APPLICATION_INFO")).deviceId);

        PushConfig.useTestServers = true;
        PushRig.app().sendBroadcast(bindRequest("com.third.app"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(boundInfoFor("com.third.app"));
    }

    private static Intent bindRequest(String pkg) {
        return new Intent(PushJobsTest.ACTION + "BIND_PUSH_APPLICATION").putExtra("BIND_APPLICATION_PACKAGE_NAME", pkg);
    }

    private static Intent boundInfoFor(String pkg) {
        for (Intent i : shadowOf(PushRig.app()).getBroadcastIntents()) {
            if ("com.zallarix.pushservice.sdk.event.BIND_APPLICATION_SUCCESS".equals(i.getAction()) && pkg.equals(i.getPackage())) {
                return i;
            }
        }
        return null;
    }

    /** The alarm the service arms when it ends invokes it again; it runs until connected. */
    private ZallarixPushService restart() {
        ShadowAlarmManager.ScheduledAlarm invoke = PushRig.alarm(service, PushJobsTest.ACTION + "INVOKE_PUSH_SERVICE");
        PushRig.alarms(service).fireAlarm(invoke);
        final ZallarixPushService s = PushRig.runService(PushRig.awaitServiceStart()).get();
        PushRig.await("the connection", () -> s.connection.mqttClient != null && s.connection.mqttClient.isConnected());
        return s;
    }

    private static void assertDelay(int seconds, long millis) {
        assertTrue("expected " + seconds + " s, was " + millis + " ms", millis >= seconds * 1000L && millis < seconds * 1000L + 5000);
    }
}
