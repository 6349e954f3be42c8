package com.zallarix.pushservice.sdk.global;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.slf4j.LoggerFactory;

import com.draderix.standin.StandInServer;
import com.draderix.standin.StandInState;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.spi.LoggerContextListener;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptConnectMessage;
import io.moquette.interception.messages.InterceptSubscribeMessage;
import io.moquette.interception.messages.InterceptUnsubscribeMessage;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import unnamed.PushConfigurator;
import unnamed.PushOptions;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The stand-in backend and an in-process Moquette broker on 127.0.0.1, started once per sandbox
 * before PushConfig is first read, with the push hosts pointed at them through zallarix.push.*.
 * Any test that runs the push SDK calls reset() first, so no test reaches the hosts the code names.
 */
public final class PushRig {

    public static StandInServer api;
    public static Server broker;
    public static String brokerUrl;
    /** "clientId topic" per MQTT event the broker saw. */
    public static final List<String> connects = Collections.synchronizedList(new ArrayList<String>());
    public static final List<String> subscribes = Collections.synchronizedList(new ArrayList<String>());
    static final List<String> unsubscribes = Collections.synchronizedList(new ArrayList<String>());

    public static synchronized void start() throws Exception {
        if (api != null) {
            return;
        }
        quietBrokerLog();
        Properties p = new Properties();
        p.setProperty("host", "127.0.0.1");
        // A free port picked beforehand: startServer returns once the broker is bound to it, and
        // nothing reads the broker's port map (getPort) while its event loop fills it.
        int port;
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = free.getLocalPort();
        }
        p.setProperty("port", String.valueOf(port));
        p.setProperty("websocket_port", "disabled");
        p.setProperty("persistence_enabled", "false");
        p.setProperty("telemetry_enabled", "false");
        p.setProperty("allow_anonymous", "true");
        broker = new Server();
        broker.startServer(new MemoryConfig(p), Collections.singletonList(new AbstractInterceptHandler() {
            @Override
            public String getID() {
                return "push-test";
            }

            @Override
            public void onConnect(InterceptConnectMessage msg) {
                connects.add(msg.getClientID());
            }

            @Override
            public void onSubscribe(InterceptSubscribeMessage msg) {
                subscribes.add(msg.getClientID() + " " + msg.getTopicFilter());
            }

            @Override
            public void onUnsubscribe(InterceptUnsubscribeMessage msg) {
                unsubscribes.add(msg.getClientID() + " " + msg.getTopicFilter());
            }

            @Override
            public void onSessionLoopError(Throwable error) {
            }
        }));
        brokerUrl = "tcp://127.0.0.1:" + port;
        api = new StandInServer().start();
        api.state().setBrokerUrl(brokerUrl);
        for (String host : new String[]{"apsServerUrl", "aps4ServerUrl", "apsServerTestUrl", "aps4ServerTestUrl",
                "pushServerUrl", "pushServerTestUrl"}) {
            System.setProperty("zallarix.push." + host, api.hostUrl());
        }
        System.setProperty("zallarix.push.mqttServerUrl", brokerUrl);
        System.setProperty("zallarix.push.mqttPushServerUrl", brokerUrl);
    }

    /**
     * The broker shares the sandbox's slf4j binding (logback) with the app, whose AppLogger.init
     * sets the root level to trace. At trace Moquette 0.17 logs each outgoing PUBLISH through
     * DebugUtils.payload2Str, which puts the payload's reader index back to its readable length
     * instead of its old index: subscribers then get only the last header-length bytes. Keep
     * io.moquette at info, also after every reset the app's logger init does.
     */
    private static void quietBrokerLog() {
        if (!(LoggerFactory.getILoggerFactory() instanceof LoggerContext)) {
            return;
        }
        LoggerContext lc = (LoggerContext) LoggerFactory.getILoggerFactory();
        lc.getLogger("io.moquette").setLevel(Level.INFO);
        lc.addListener(new LoggerContextListener() {
            @Override
            public boolean isResetResistant() {
                return true;
            }

            @Override
            public void onReset(LoggerContext context) {
                context.getLogger("io.moquette").setLevel(Level.INFO);
            }

            @Override
            public void onStart(LoggerContext context) {
            }

            @Override
            public void onStop(LoggerContext context) {
            }

            @Override
            public void onLevelChange(ch.qos.logback.classic.Logger logger, Level level) {
            }
        });
    }

    /** Fresh server state and SDK statics for the next test. */
    public static StandInState reset() throws Exception {
        start();
        connects.clear();
        subscribes.clear();
        unsubscribes.clear();
        PushConfig.resetRetryDelay();
        PushConfig.mqttServerOverride = null;
        PushConfig.useTestServers = false;
        RecordingHandler.clear();
        if (!api.hostUrl().equals(PushConfig.aps4ServerUrl) || !brokerUrl.equals(PushConfig.mqttServerUrl)) {
            // Another test of this sandbox read PushConfig before the properties were set.
            PushConfig.apsServerUrl = PushConfig.aps4ServerUrl = api.hostUrl();
            PushConfig.apsServerTestUrl = PushConfig.aps4ServerTestUrl = api.hostUrl();
            PushConfig.pushServerUrl = PushConfig.pushServerTestUrl = api.hostUrl();
            PushConfig.mqttServerUrl = PushConfig.mqttPushServerUrl = brokerUrl;
        }
        return api.reset();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The app joins the SDK as its start does: handler class, options, registration. */
    static void configure(boolean mix) {
        if (Boolean.getBoolean("push.test.log")) {
            ShadowLog.stream = System.out;
        }
        PushConfigurator.configure(RecordingHandler.class, new PushOptions(app(), mix, false));
    }

    /** Runs the main looper until the condition holds. */
    public static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Waits for the intent that starts ZallarixPushService (the starter runs on its own thread). */
    public static Intent awaitServiceStart() {
        final Intent[] started = new Intent[1];
        await("the push service to be started", () -> {
            Intent i = shadowOf(app()).getNextStartedService();
            if (i != null && ZallarixPushService.class.getName().equals(i.getComponent().getClassName())) {
                started[0] = i;
            }
            return started[0] != null;
        });
        return started[0];
    }

    /** The system creates the service the app asked for and hands it the intent. */
    public static ServiceController<ZallarixPushService> runService(Intent intent) {
        return Robolectric.buildService(ZallarixPushService.class, intent).create().startCommand(0, 1);
    }

    /** configure, then run the service it starts, until it is connected and subscribed. */
    static ZallarixPushService startConnected(boolean mix) {
        configure(mix);
        final ZallarixPushService service = runService(awaitServiceStart()).get();
        await("the personal subscription", () -> service.registry.deviceId != null
                && subscribes.contains(service.registry.deviceId + " personal_" + service.registry.deviceId));
        return service;
    }

    /** The alarm the context's AlarmManager holds for a broadcast of this action, or null. */
    static ShadowAlarmManager.ScheduledAlarm alarm(Context context, String action) {
        ShadowAlarmManager.ScheduledAlarm found = null;
        for (ShadowAlarmManager.ScheduledAlarm a : alarms(context).getScheduledAlarms()) {
            if (a.operation != null && action.equals(shadowOf(a.operation).getSavedIntent().getAction())) {
                found = a;
            }
        }
        return found;
    }

    static ShadowAlarmManager alarms(Context context) {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    /** Waits for a new alarm of the action (set after the time given) and returns it. */
    static ShadowAlarmManager.ScheduledAlarm awaitAlarm(final Context context, final String action, final long after) {
        final ShadowAlarmManager.ScheduledAlarm[] found = new ShadowAlarmManager.ScheduledAlarm[1];
        await("an alarm for " + action, () -> {
            ShadowAlarmManager.ScheduledAlarm a = alarm(context, action);
            if (a != null && a.triggerAtTime > after) {
                found[0] = a;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** configure, then run the service it starts, until it holds its device id. */
    static ZallarixPushService startBound() {
        configure(false);
        final ZallarixPushService service = runService(awaitServiceStart()).get();
        await("the bind", () -> service.registry.bound);
        return service;
    }

    public static void publish(String topic, byte[] payload) throws Exception {
        MqttClient client = new MqttClient(brokerUrl, "publisher" + System.nanoTime(), new MemoryPersistence());
        client.connect();
        MqttMessage msg = new MqttMessage(payload);
        msg.setQos(1);
        client.publish(topic, msg);
        client.disconnect();
        client.close();
    }

    public static void stop(ZallarixPushService service) {
        if (service != null) {
            service.onDestroy();
        }
    }
}
