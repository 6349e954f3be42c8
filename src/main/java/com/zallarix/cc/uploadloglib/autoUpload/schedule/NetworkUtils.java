/*
 * Returns the active network only while it is connected. It returns null when getSystemService
 * throws or when no network is connected.
 */
package com.zallarix.cc.uploadloglib.autoUpload.schedule;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    public static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager connectivityManager = null;
        try {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        } catch (Exception e) {
            return null;
        }
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // A network that is present but not connected counts as none, so NetworkMonitor records -1
        // for it.
        if (activeNetwork != null && activeNetwork.isConnected()) {
            return activeNetwork;
        }
        return null;
    }
}
