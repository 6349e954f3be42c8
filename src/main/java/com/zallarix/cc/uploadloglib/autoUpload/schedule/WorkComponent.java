package com.zallarix.cc.uploadloglib.autoUpload.schedule;

import unnamed.UploadLog;

/**
 * 可执行的工作组件。
 */
public abstract class WorkComponent {

    private String tag;

    /**
     * Determine if it needs to work.
     *
     * @return True if the work should be executed; Otherwise false.
     * @throws Exception
     */
    protected abstract boolean shouldWork() throws Exception;

    /**
     * Do work.
     *
     * @return True if work done. Otherwise false.
     * @throws Exception
     */
    protected abstract boolean doWork() throws Exception;

    /**
     * doWork无论结果，此方法均执行
     *
     * @throws Exception
     */
    protected abstract void onWorkDone(boolean workDone) throws Exception;

    /**
     * Runs shouldWork, doWork and onWorkDone in that order and catches every Exception. If
     * shouldWork returns false or throws, neither doWork nor onWorkDone runs.
     */
    public void execute() {
        try {
            if (!shouldWork()) {
                UploadLog.info(String.format("WorkComponent[%s] no need to work.", tag));
                return;
            }
        } catch (Exception e) {
            UploadLog.error(String.format("WorkComponent[%s] crash pre work, error=%s.", tag, e.getMessage()));
            return;
        }

        // Stays false when doWork throws, so onWorkDone still runs and receives false.
        boolean hasWork = false;
        try {
            hasWork = doWork();
        } catch (Exception e) {
            UploadLog.error(e.toString());
        }
        try {
            onWorkDone(hasWork);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
