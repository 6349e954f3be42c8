/*
 * Reconnects the push connection on a connectivity change, on screen-on, or on the retry alarm
 * action. Connectivity and screen-on reset the retry delay in PushConfig first, while the retry
 * action keeps the current delay.
 */
package com.zallarix.pushservice.sdk.global;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import unnamed.PushLog;

public class ConnectionChangeReceiver extends BroadcastReceiver {

    private ZallarixPushService service;

    public ConnectionChangeReceiver(ZallarixPushService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        switch (action) {
            case ConnectivityManager.CONNECTIVITY_ACTION:
                PushConfig.resetRetryDelay();
                PushLog.info("Network retry by internet connectivity change.");
                break;
            case Intent.ACTION_SCREEN_ON:
                PushConfig.resetRetryDelay();
                PushLog.info("Network retry by screen on.");
                break;
            case "com.zallarix.pushservice.sdk.action.RETRY_NETWORK":
                PushLog.info("Network retry by AlarmManager.");
                break;
        }
        // Runs after the switch for every action, including any that none of the cases matched.
        service.connection.connect();
    }
}
