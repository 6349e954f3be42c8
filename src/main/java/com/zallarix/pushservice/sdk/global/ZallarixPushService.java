/*
 * Hosts the push connection as a sticky Android service. onCreate reads the test-server flag and
 * the MQTT log switch from shared preferences and, outside test mode, answers the package
 * discovery handshake. The first start or bind builds the registrar, the connection manager and
 * the side receiver and starts the connection's info thread, and any start or bind may also bind a
 * client package. onDestroy tears these down and sets a two-second alarm asking the owning package
 * to invoke the service again; after stopForPackage, this instance ignores later intents.
 */
package com.zallarix.pushservice.sdk.global;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;

import org.eclipse.paho.client.mqttv3.logging.LoggerFactory;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;

import unnamed.PushLog;
import unnamed.MqttLogger;

public class ZallarixPushService extends Service {

    private boolean initialized = false;

    PushRegistrar registry = null;
    Set<String> pendingPackages = null;
    PushServiceSideReceiver sideReceiver = null;
    PushConnectionManager connection = null;

    /**
     * The package to re-invoke after destruction. It is set to this package on first setup, or to
     * the argument of stopForPackage.
     */
    private String appPackage = null;
    private boolean stopping = false;

    private PackageSniffer sniffer = new PackageSniffer();

    public void handleIntent(Intent intent) {
        if (stopping) {
            return;
        }
        if (!initialized) {
            initialized = true;
            loadCustomServer();
            pendingPackages = new HashSet<String>();
            registry = new PushRegistrar(this);
            connection = new PushConnectionManager(this);
            appPackage = this.getPackageName();
            sideReceiver = new PushServiceSideReceiver(this);
            connection.startInfoThread();
        }
        String bindPackage = null;
        if (intent != null) {
            bindPackage = intent.getStringExtra("BIND_APPLICATION_PACKAGE_NAME");
        }

        if (bindPackage != null) {
            // Same rule as BindApplicationReceiver: in test mode only this app's own package may
            // bind.
            if (PushConfig.useTestServers && !bindPackage.equals(this.getPackageName())) {
                PushLog.warning("bind app fail since current service is in debug mode, cur: " + this.getPackageName() + ", bindApp: " + bindPackage);
                return;
            }
            registry.sendBoundInfo(bindPackage);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        PushLog.debug("ZallarixPushService onBind");
        handleIntent(intent);
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // MODE_MULTI_PROCESS asks for the file to be reloaded, so values written by another
        // process are seen.
        SharedPreferences pushPrefs = this.getSharedPreferences("ZALLARIX_PUSH_STORAGE", MODE_MULTI_PROCESS);
        boolean retrieveDebug = pushPrefs.getBoolean("KEY_FLAG_OUT_TEST", false);
        PushConfig.useTestServers = retrieveDebug;
        // In test mode the discovery server is not installed, so this service does not answer
        // connect signals.
        if (!retrieveDebug) {
            sniffer.installServer(this);
        }

        PushLog.init(this);

        PushLog.info("ZallarixPushService, debug: " + retrieveDebug + ", serviceId: " + this.hashCode());

        MqttLogger.setEnabled(pushPrefs.getBoolean("KEY_EVENT_MQTT_LOG", false));
        LoggerFactory.setLogger(MqttLogger.class.getName());
    }

    @Override
    public void onDestroy() {
        PushLog.info("onDestroy Shutting down service from " + this.getPackageName());
        initialized = false;
        if (sideReceiver != null) {
            sideReceiver.shutdown();
        }
        if (connection != null) {
            connection.forceClose();
        }
        // appPackage is null when the service never handled an intent and stopForPackage never
        // ran, and in that case no restart alarm is set.
        if (!TextUtils.isEmpty(appPackage)) {
            // Ask the owning package to invoke the push service again shortly after shutdown
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            Intent intent = new Intent("com.zallarix.pushservice.sdk.action.INVOKE_PUSH_SERVICE");
            intent.setPackage(appPackage);
            intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            // FLAG_UPDATE_CURRENT reuses one PendingIntent for this action, so a repeated shutdown
            // replaces the pending alarm instead of adding a second one.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0x981, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // For example, destruction at time T fires the invoke broadcast at T + 2000 ms and
            // wakes the device if needed.
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 2000, pendingIntent);
        }
        sniffer.uninstall(this);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        PushLog.debug("ZallarixPushService onStartCommand");
        handleIntent(intent);
        // START_STICKY asks the system to recreate the service after it is killed and to call
        // onStartCommand with a null intent, which handleIntent accepts.
        return START_STICKY;
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // Registration errors are logged and ignored
        try {
            return super.registerReceiver(receiver, filter);
        } catch (Throwable e) {
            PushLog.warning("pushService, registerReceiver, error, e: " + e.getMessage());
        }
        return null;
    }

    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        try {
            super.unregisterReceiver(receiver);
        } catch (Throwable e) {
            PushLog.warning("pushService, unregisterReceiver, error, e: " + e.getMessage());
        }
    }

    // Reads an API and an MQTT server address from a file on external storage
    private void loadCustomServer() {
        BufferedReader reader = null;
        try {
            // The first line is the API URL and the second the MQTT URL. They are applied only
            // when both lines exist and PushConfig.debugFlag is set.
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/zallarix/push/config.txt";
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(path)));
            String apiUrl = reader.readLine();
            String mqttUrl = reader.readLine();

            if (apiUrl != null && mqttUrl != null) {
                if (PushConfig.debugFlag) {
                    PushConfig.updateBaseUrls(apiUrl, mqttUrl);
                    PushLog.error("Custom Server file detected. Will use this setting: API " + apiUrl + " MQTT:" + mqttUrl + "");
                    PushLog.debug("Custom Server file detected. Will use this setting: API " + apiUrl + " MQTT:" + mqttUrl + "");
                }

            }
        } catch (Exception e) {
        } finally {
            // Errors while reading, including a missing file, are ignored, as are errors on close,
            // so the URLs stay unchanged.
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }
        }
    }

    public void stopForPackage(String appPackage) {
        PushLog.info("Service, stop self.");
        // Replaces the re-invoke target that onDestroy uses with the given package.
        this.appPackage = appPackage;
        stopping = true;
        stopSelf();
    }

}
