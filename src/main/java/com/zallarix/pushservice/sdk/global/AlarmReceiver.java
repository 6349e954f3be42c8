/*
 * Handles the ping-wake alarm. It holds a partial wake lock, asks the MQTT comms to send a
 * keep-alive ping if one is due, and releases the lock through a HeartbeatCallback when the ping
 * succeeds, fails or is not sent. The lock is created once and is not reference counted, so a
 * single release frees it however many times it was acquired. wakeLockCount only tracks acquires
 * minus releases for the log.
 */
package com.zallarix.pushservice.sdk.global;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import org.eclipse.paho.client.mqttv3.internal.ClientComms;

import unnamed.PushLog;

/**
 * This class sends PingReq packet to MQTT broker
 */
public class AlarmReceiver extends BroadcastReceiver {

    private ZallarixPushService service;
    private ClientComms comms;

    private PowerManager.WakeLock wakeLock = null;

    private int wakeLockCount = 0;


    public AlarmReceiver(ZallarixPushService service, ClientComms comms) {
        this.service = service;
        this.comms = comms;
    }

    final void releaseWakeLock() {
        wakeLockCount--;
        PushLog.info("Net wakelock count:" + wakeLockCount);
        if (wakeLock != null && wakeLock.isHeld()) {
            this.wakeLock.release();
        }
    }


    /*
     * @see BroadcastReceiver#onReceive(Context, Intent)
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (wakeLock == null) {
            //Create wake lock the first time we need it
            PowerManager pm = (PowerManager) service.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "com.zallarix.pushservice.sdk.global.WAKE_LOCK");
            wakeLock.setReferenceCounted(false);
        }
        // Wake lock will be released on the next onSuccess/onFailure
        wakeLock.acquire();


        wakeLockCount++;

        PushLog.info("Sending HeartBeat.");
        HeartbeatCallback callback = new HeartbeatCallback(this);
        // A null token means no ping was started, so the callback is invoked directly to release
        // the lock.
        if (comms.checkForActivity(callback) == null) {
            callback.onNotExecuted(null);
        }

    }

    public void onPingComplete() {
        releaseWakeLock();
    }


}
