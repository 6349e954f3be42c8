/*
 * Reads the active network from the ConnectivityManager of the app that utilcode's Utils holds,
 * and reports whether it is connected and of which kind.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.blankj.utilcode.util.Utils;

/**
 * The state of the device's network connection.
 */
public class NetworkUtils {

    public enum NetworkType {
        NETWORK_TYPE_NONE,
        NETWORK_TYPE_WIFI,
        NETWORK_TYPE_MOBILE,
        NETWORK_TYPE_OTHER
    }

    private static NetworkInfo activeNetworkInfo() {
        ConnectivityManager manager = (ConnectivityManager) Utils.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service is treated like having no network.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = activeNetworkInfo();
        // getActiveNetworkInfo is null when there is no default network, so that case reads as
        // unavailable.
        return info != null && info.isConnected();
    }

    public static boolean isConnected() {
        return isNetworkAvailable();
    }

    public static NetworkType getNetworkType() {
        NetworkInfo info = activeNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetworkType.NETWORK_TYPE_NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NetworkType.NETWORK_TYPE_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NetworkType.NETWORK_TYPE_MOBILE;
            // Any other transport, such as Ethernet or VPN, counts as OTHER.
            default:
                return NetworkType.NETWORK_TYPE_OTHER;
        }
    }
}
