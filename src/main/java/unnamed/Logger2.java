package unnamed;

import android.content.Context;

/**
 * The logger PushLog writes through: the class named under KEY_LOG_NAME, or PushLog.DefaultLogger.
 * PushLog calls setup once and then debug/info/warn/error. The app's logger
 * (com.draderix.view.push.PushLogAdapter) implements the other naming of the same calls
 * (initLogger, logDebug, logInfo, logWarning, logError); each name delegates to its counterpart,
 * so an implementation overrides one of the two sets.
 */
public interface Logger2 {

    default void setup(Context context) {
        initLogger(context);
    }

    default void debug(String tag, String content) {
        logDebug(tag, content);
    }

    default void info(String tag, String content) {
        logInfo(tag, content);
    }

    default void warn(String tag, String content) {
        logWarning(tag, content);
    }

    default void error(String tag, String content) {
        logError(tag, content);
    }

    default void initLogger(Context context) {
        setup(context);
    }

    default void logDebug(String tag, String msg) {
        debug(tag, msg);
    }

    default void logInfo(String tag, String msg) {
        info(tag, msg);
    }

    default void logWarning(String tag, String msg) {
        warn(tag, msg);
    }

    default void logError(String tag, String msg) {
        error(tag, msg);
    }
}
