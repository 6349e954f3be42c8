package unnamed;

/**
 * Trace lines of the vendor channel receivers, written to the push log at debug level.
 */
public class TraceLog {

    public static void trace(String tag, String message) {
        PushLog.debug(tag, message);
    }
}
