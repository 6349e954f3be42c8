package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * Sends the push SDK's broadcasts. A failed send (for example while the receiving package is being
 * removed) is logged instead of ending the caller.
 */
public class BroadcastHelper {

    public static void send(Context context, Intent intent) {
        try {
            context.sendBroadcast(intent);
        } catch (Exception e) {
            PushLog.warning("BroadcastHelper, send " + intent.getAction() + " failed: " + e.getMessage());
        }
    }

    /**
     * Delivers a push message broadcast to the package the intent names.
     */
    public static void sendBroadcast(Context context, Intent intent) {
        send(context, intent);
    }
}
