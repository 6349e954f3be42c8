/*
 * Handles a bind request broadcast by passing the named package to the registry's sendBoundInfo.
 * Requests with a null or empty package name are ignored. In test-server mode, only this service's
 * own package may bind.
 */
package com.zallarix.pushservice.sdk.global;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import unnamed.PushLog;

public class BindApplicationReceiver extends BroadcastReceiver {

    ZallarixPushService service;

    public BindApplicationReceiver(ZallarixPushService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String packageName = intent.getStringExtra("BIND_APPLICATION_PACKAGE_NAME");

        if (TextUtils.isEmpty(packageName)) {
            return;
        }

        if (PushConfig.useTestServers && !packageName.equals(service.getPackageName())) {
            PushLog.warning("bind app fail since current service is in debug mode, cur: " + service.getPackageName() + ", target: " + packageName);
            return;
        }

        service.registry.sendBoundInfo(packageName);
    }
}
