/*
 * Passes the Paho MQTT Logger calls to xlog. Every severe, warning, info, config, fine, finer and
 * finest overload writes one Log.i line under the tag "MQTT", in the form level-tag(method)message
 * with "-" and the inserts added when an inserts argument is given. The leading level numbers run
 * 1 for severe through 7 for finest. isLoggable ignores its level and returns the static enabled
 * flag, so setEnabled switches all of this output on or off at once. trace, log, dumpTrace,
 * initialise and setResourceName do nothing, and formatMessage returns an empty string.
 */
package unnamed;

import org.eclipse.paho.client.mqttv3.logging.Logger;
import com.tencent.mars.xlog.Log;

import java.util.Arrays;
import java.util.ResourceBundle;

public class MqttLogger implements Logger {

    /**
     * Static, so one setting covers every MqttLogger instance; it starts false, so nothing is
     * written until setEnabled(true) is called.
     */
    private static boolean enabled = false;

    public static void setEnabled(boolean enabled) {
        MqttLogger.enabled = enabled;
    }

    @Override
    public void config(String tag, String method, String message) {

        if (isLoggable(4)) {
            // Example: tag "Client", method "connect" and message "ok" log "4-Client(connect)ok".
            Log.i("MQTT", "4-" + tag + "(" + method + ")" + message);
        }

    }

    @Override
    public void config(String tag, String method, String message, Object[] inserts) {
        if (isLoggable(4)) {
            // Arrays.toString turns a null inserts array into "null" rather than failing, and
            // {"a", 1} into "[a, 1]".
            Log.i("MQTT", "4-" + tag + "(" + method + ")" + message + "-" + Arrays.toString(inserts));
        }
    }

    @Override
    public void config(String tag, String method, String message, Object[] inserts, Throwable throwable) {
        if (isLoggable(4)) {
            // The throwable is left out of the line here, as it is in every five-argument overload
            // except fine.
            Log.i("MQTT", "4-" + tag + "(" + method + ")" + message + "-" + Arrays.toString(inserts));
        }
    }

    @Override
    public void dumpTrace() {

    }

    @Override
    public void fine(String tag, String method, String message) {
        if (isLoggable(5)) {
            Log.i("MQTT", "5-" + tag + "(" + method + ")" + message);
        }
    }

    @Override
    public void fine(String tag, String method, String message, Object[] inserts) {
        if (isLoggable(5)) {
            Log.i("MQTT", "5-" + tag + "(" + method + ")" + message + "-" + Arrays.toString(inserts));
        }
    }

    @Override
    public void fine(String tag, String method, String message, Object[] inserts, Throwable throwable) {
        if (isLoggable(5)) {
            // This is the only overload that adds the throwable's message, so the throwable must
            // be non-null whenever logging is enabled.
            Log.i("MQTT", "5-" + tag + "(" + method + ")" + message + "-" + Arrays.toString(inserts) + "-" + throwable.getMessage());
        }
    }

    @Override
    public void finer(String tag, String method, String message) {
        if (isLoggable(6)) {
            Log.i("MQTT", "6-" + tag + "(" + method + ")" + message);
        }
    }

    @Override
    public void finer(String tag, String method, String message, Object[] inserts) {
        if (isLoggable(6)) {
            Log.i("MQTT", "6-" + tag + "(" + method + ")" + message + "-" + Arrays.toString(inserts));
        }
    }

    @Override
    public void finer(String tag, String method, String message, Object[] inserts, Throwable throwable) {
        if (isLoggable(6)) {
            Log.i("MQTT", "6-" + tag + "(" + method + ")" + message + "-" + Arrays.toString(inserts));

        }
    }

    @Override
    public void finest(String tag, String method, String message) {
        if (isLoggable(7)) {
            Log.i("MQTT", "7-" + tag + "(" + method + ")" + message);
        }
    }

    @Override
    public void finest(String tag, String method, String message, Object[] inserts) {
        if (isLoggable(7)) {
            Log.i("MQTT", "7-" + tag + "(" + method + ")" + message + "-" + Arrays.toString(inserts));

        }
    }

    @Override
    public void finest(String tag, String method, String message, Object[] inserts, Throwable throwable) {
        if (isLoggable(7)) {
            Log.i("MQTT", "7-" + tag + "(" + method + ")" + message + "-" + Arrays.toString(inserts));

        }
    }

    @Override
    public String formatMessage(String logMessage, Object[] inserts) {
        return "";
    }

    @Override
    public void info(String tag, String method, String message) {
        // info uses prefix 3, so it ranks between warning (2) and config (4).
        if (isLoggable(3)) {
            Log.i("MQTT", "3-" + tag + "(" + method + ")" + message);
        }
    }

    @Override
    public void info(String tag, String method, String message, Object[] inserts) {
        if (isLoggable(3)) {
            Log.i("MQTT", "3-" + tag + "(" + method + ")" + message + "-" + Arrays.toString(inserts));
        }
    }

    @Override
    public void info(String tag, String method, String message, Object[] inserts, Throwable throwable) {
        if (isLoggable(3)) {
            Log.i("MQTT", "3-" + tag + "(" + method + ")" + message + "-" + Arrays.toString(inserts));

        }
    }

    @Override
    public void initialise(ResourceBundle bundle, String loggerId, String resourceName) {

    }

    @Override
    public boolean isLoggable(int level) {
        // Because the level is ignored, enabling logging also turns on the most verbose finest
        // output.
        return enabled;
    }

    /**
     * Calls made through the generic level-based log and trace methods write nothing, even when
     * logging is enabled.
     */
    @Override
    public void log(int level, String tag, String method, String message, Object[] inserts, Throwable throwable) {

    }

    @Override
    public void setResourceName(String method) {

    }

    @Override
    public void severe(String tag, String method, String message) {

        if (isLoggable(1)) {
            // Severe messages also go out through Log.i, so the leading "1-" is the only sign of
            // their severity.
            Log.i("MQTT", "1-" + tag + "(" + method + ")" + message);
        }

    }

    @Override
    public void severe(String tag, String method, String message, Object[] inserts) {
        if (isLoggable(1)) {
            Log.i("MQTT", "1-" + tag + "(" + method + ")" + message + "-" + Arrays.toString(inserts));
        }
    }

    @Override
    public void severe(String tag, String method, String message, Object[] inserts, Throwable throwable) {
        if (isLoggable(1)) {
            Log.i("MQTT", "1-" + tag + "(" + method + ")" + message + "-" + Arrays.toString(inserts));

        }
    }

    @Override
    public void trace(int level, String tag, String method, String message, Object[] inserts, Throwable throwable) {

    }

    @Override
    public void warning(String tag, String method, String message) {

        if (isLoggable(2)) {
            // Uses the same format as the other levels, with prefix 2.
            Log.i("MQTT", "2-" + tag + "(" + method + ")" + message);
        }

    }

    @Override
    public void warning(String tag, String method, String message, Object[] inserts) {
        if (isLoggable(2)) {
            Log.i("MQTT", "2-" + tag + "(" + method + ")" + message + "-" + Arrays.toString(inserts));
        }
    }

    @Override
    public void warning(String tag, String method, String message, Object[] inserts, Throwable throwable) {
        if (isLoggable(2)) {
            Log.i("MQTT", "2-" + tag + "(" + method + ")" + message + "-" + Arrays.toString(inserts));
        }
    }
}
