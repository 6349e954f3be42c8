package unnamed;

import rx.functions.Action0;

/**
 * Writes one crash report (AppLogger.saveCrashReport) on an io thread, so the caller does not
 * wait for the file.
 */
public class CrashReportTask implements Action0 {

    private final Throwable throwable;
    private final String[] extraMsg;

    public CrashReportTask(Throwable throwable, String... extraMsg) {
        this.throwable = throwable;
        this.extraMsg = extraMsg;
    }

    public void execute() {
        RxUtils.runOnIo(this);
    }

    @Override
    public void call() {
        AppLogger.saveCrashReport(throwable, extraMsg);
    }
}
