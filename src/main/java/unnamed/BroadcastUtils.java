/*
 * Wraps global broadcasts, sent through the application Context from Utils.getApp, in-process
 * broadcasts via LocalBroadcastManager, and receiver registration for a list of actions. The send
 * and register short names pass straight on to the full-name methods.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blankj.utilcode.util.Utils;

/**
 * Sends the app's broadcasts and registers receivers for a list of actions. An unregister of a
 * receiver that is not registered is ignored.
 */
public class BroadcastUtils {

    public static void sendBroadcast(Intent intent) {
        // Uses the application Context, so callers need none of their own.
        Utils.getApp().sendBroadcast(intent);
    }

    public static void sendBroadcast(String action) {
        sendBroadcast(new Intent(action));
    }

    /** Sends action with value under the extra "value". */
    public static void sendBroadcast(String value, String action) {
        Intent intent = new Intent(action);
        // A receiver reads the string back with getStringExtra("value").
        intent.putExtra("value", value);
        sendBroadcast(intent);
    }

    public static void send(Intent intent) {
        sendBroadcast(intent);
    }

    public static void send(String action) {
        sendBroadcast(new Intent(action));
    }

    public static void sendLocalBroadcast(Intent intent) {
        // Only receivers registered with LocalBroadcastManager in this process get it.
        LocalBroadcastManager.getInstance(Utils.getApp()).sendBroadcast(intent);
    }

    public static void registerReceiver(Context context, BroadcastReceiver receiver, String... actions) {
        // One filter holds all the actions, so one receiver hears every one of them; with no
        // actions it hears none.
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        // The receiver stays registered on this Context until unregisterReceiver is called with
        // the same Context.
        context.registerReceiver(receiver, filter);
    }

    public static void register(Context context, BroadcastReceiver receiver, String... actions) {
        registerReceiver(context, receiver, actions);
    }

    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        // A null Context or receiver makes this do nothing.
        if (context == null || receiver == null) {
            return;
        }
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // not registered
        }
    }

    public static void unregister(Context context, BroadcastReceiver receiver) {
        unregisterReceiver(context, receiver);
    }
}
