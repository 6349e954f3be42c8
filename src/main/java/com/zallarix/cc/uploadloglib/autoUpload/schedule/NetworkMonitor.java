/*
 * Watches connectivity broadcasts and sends the schedule broadcast when the connected network type
 * changes to Wi-Fi or mobile. The inner receiver keeps the last type it saw and compares each new
 * broadcast with it, so repeated broadcasts for the same network send nothing.
 */
package com.zallarix.cc.uploadloglib.autoUpload.schedule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Monitors network changes and schedules when the active network changes to Wi-Fi or mobile.
 */
public class NetworkMonitor extends Scheduler {

    /**
     * Registers its receiver for connectivity changes.
     */
    public NetworkMonitor(Context context) {
        this.context = context;
        NetworkReceiver receiver = new NetworkReceiver();
        receiver.monitor = this;
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private class NetworkReceiver extends BroadcastReceiver {
        /**
         * -1 stands for no connected network, the value used when NetworkUtils returns null.
         */
        private int lastNetworkType = -1;

        NetworkMonitor monitor;

        @Override
        public void onReceive(Context context, Intent intent) {
            NetworkInfo activeNetwork = NetworkUtils.getActiveNetwork(context);
            int currentNetworkType =
                    activeNetwork == null ? -1 : activeNetwork.getType();
            // Example: Wi-Fi, then none, then Wi-Fi schedules twice, while Wi-Fi followed by Wi-Fi
            // schedules only once.
            if (lastNetworkType != currentNetworkType) {
                lastNetworkType = currentNetworkType;

                // A change to another type or to no network still updates lastNetworkType but
                // schedules nothing.
                if (lastNetworkType == ConnectivityManager.TYPE_WIFI
                        || lastNetworkType == ConnectivityManager.TYPE_MOBILE) {
                    monitor.scheduleNext();
                }
            }
        }
    }
}
