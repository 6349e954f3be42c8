/*
 * Compares the debug-mode flag from a service-config broadcast with PushConfig.useTestServers and
 * stops the service when the two differ. A missing extra defaults to the current mode, so it never
 * triggers a stop. The new value itself is not stored here.
 */
package com.zallarix.pushservice.sdk.global;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.PushLog;

public class ServiceConfigReceiver extends BroadcastReceiver {

    private ZallarixPushService service;

    public ServiceConfigReceiver(ZallarixPushService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean newMode = intent.getBooleanExtra("SERVICE_CONFIG_DEBUG_MODE", PushConfig.useTestServers);
        PushLog.info("SerConfig onReceive, debugMode " + PushConfig.useTestServers + " -> " + newMode);
        if (newMode != PushConfig.useTestServers) {
            service.stopForPackage(context.getPackageName());
        }
    }
}
