package unnamed;

import android.util.Log;

/**
 * Log lines of the log-upload machinery (AutoUploadLog, WorkComponent, UploadDataUtil), kept
 * apart from the app log they upload.
 */
public class UploadLog {

    private static final String TAG = "UploadLog";

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}
