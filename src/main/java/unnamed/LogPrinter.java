/*
 * Sends each interceptor log message to LogCenter at level 4, with no throwable.
 */
package unnamed;

public final class LogPrinter implements LoggingInterceptor.Logger {
    LogPrinter() {}

    @Override
    public void log(String message) {
        LogCenter.getInstance().print(4, message, null);
    }
}
