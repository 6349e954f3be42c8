/*
 * Registers one receiver on the push service for all of the service's runtime broadcasts and sends
 * each action to a dedicated handler. The custom push actions, connectivity and screen-on share a
 * filter guarded by PushConfig.servicePermission. Package-added broadcasts use a second filter
 * with no permission. The alarm handler is supplied later through setAlarmReceiver, when the MQTT
 * ping sender initialises, and shutdown unregisters the receiver and releases any held ping wake
 * lock.
 */
package com.zallarix.pushservice.sdk.global;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;

public class PushServiceSideReceiver extends BroadcastReceiver {

    private ZallarixPushService service;
    /**
     * Null until AlarmPingSender.init runs, and ping-wake broadcasts are ignored until then.
     */
    private AlarmReceiver alarmReceiver;
    private BindApplicationReceiver bindReceiver;
    private ConnectionChangeReceiver connectionReceiver;
    private JoinGroupReceiver joinReceiver;
    private QuitGroupReceiver quitReceiver;
    private ServiceConfigReceiver configReceiver;
    private NewAppInstalledReceiver appReceiver;

    public PushServiceSideReceiver(ZallarixPushService service) {
        this.service = service;

        IntentFilter myFilter = new IntentFilter();
        myFilter.addAction("com.zallarix.pushservice.sdk.action.BIND_PUSH_APPLICATION");
        myFilter.addAction("com.zallarix.pushservice.sdk.action.ACTION_PING_WAKE");
        myFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        myFilter.addAction("com.zallarix.pushservice.sdk.action.RETRY_NETWORK");
        myFilter.addAction(Intent.ACTION_SCREEN_ON);

        myFilter.addAction("com.zallarix.pushservice.sdk.action.JOIN_GROUPS");
        myFilter.addAction("com.zallarix.pushservice.sdk.action.QUIT_GROUPS");

        myFilter.addAction("com.zallarix.pushservice.sdk.action.SERVICE_CONFIG");

        IntentFilter appFilter = new IntentFilter();
        // ACTION_PACKAGE_ADDED carries a package: URI, so the filter needs this data scheme for
        // the broadcast to match.
        appFilter.addDataScheme("package");
        appFilter.addAction(Intent.ACTION_PACKAGE_ADDED);

        if (Build.VERSION.SDK_INT >= 33) {
            this.service.registerReceiver(this, myFilter, PushConfig.servicePermission, null, Context.RECEIVER_EXPORTED);
        } else {
            this.service.registerReceiver(this, myFilter, PushConfig.servicePermission, null);
        }
        // This two-argument call goes through the service's override, which logs and swallows
        // errors. It adds a second filter to the same receiver, so both filters feed one
        // onReceive.
        this.service.registerReceiver(this, appFilter);

        // The handlers are not registered themselves; onReceive calls each of them directly.
        bindReceiver = new BindApplicationReceiver(this.service);
        connectionReceiver = new ConnectionChangeReceiver(this.service);
        joinReceiver = new JoinGroupReceiver(this.service);
        quitReceiver = new QuitGroupReceiver(this.service);
        configReceiver = new ServiceConfigReceiver(this.service);
        appReceiver = new NewAppInstalledReceiver(this.service);
    }

    public void setAlarmReceiver(AlarmReceiver alarmReceiver) {
        this.alarmReceiver = alarmReceiver;
    }

    public void unregister() {
        // One call removes both filters because they share this receiver.
        service.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getAction()) {
            case "com.zallarix.pushservice.sdk.action.BIND_PUSH_APPLICATION":
                bindReceiver.onReceive(context, intent);
                break;
            case "com.zallarix.pushservice.sdk.action.ACTION_PING_WAKE":
                if (alarmReceiver != null) {
                    alarmReceiver.onReceive(context, intent);
                }
                break;
            case ConnectivityManager.CONNECTIVITY_ACTION:
            // These three actions share the connection handler, which tells them apart itself.
            case Intent.ACTION_SCREEN_ON:
            case "com.zallarix.pushservice.sdk.action.RETRY_NETWORK":
                connectionReceiver.onReceive(context, intent);
                break;
            case "com.zallarix.pushservice.sdk.action.JOIN_GROUPS":
                joinReceiver.onReceive(context, intent);
                break;
            case "com.zallarix.pushservice.sdk.action.QUIT_GROUPS":
                quitReceiver.onReceive(context, intent);
                break;
            case "com.zallarix.pushservice.sdk.action.SERVICE_CONFIG":
                configReceiver.onReceive(context, intent);
                break;
            case Intent.ACTION_PACKAGE_ADDED:
                appReceiver.onReceive(context, intent);
                break;
        }
    }

    public void shutdown() {
        unregister();
        // Releases the wake lock in case a ping was still in progress when the service stopped.
        if (alarmReceiver != null) {
            alarmReceiver.onPingComplete();
        }
    }


}
