package com.zallarix.cc.uploadloglib.autoUpload.schedule;

public abstract class Scheduler {

    /**
     * Final, so AlarmScheduler and NetworkMonitor share this one method and cannot override it.
     */
    final void scheduleNext() {
        throw new NullPointerException();
    }
}
