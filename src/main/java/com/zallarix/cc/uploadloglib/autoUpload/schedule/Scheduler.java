package com.zallarix.cc.uploadloglib.autoUpload.schedule;

import android.content.Context;
import android.content.Intent;

import unnamed.UploadLog;

public abstract class Scheduler {

    /**
     * Set when the scheduler is created; the schedule broadcast goes out through it.
     */
    protected Context context;

    /**
     * Final, so AlarmScheduler and NetworkMonitor share this one method and cannot override it.
     */
    final void scheduleNext() {
        // Asks AutoUploadLog, registered in this app, for its next run.
        UploadLog.info("Scheduler, scheduleNext " + getClass().getSimpleName());
        context.sendBroadcast(new Intent("com.zallarix.cc.uploadloglib.autoUpload.schedule")
                .setPackage(context.getPackageName()));
    }
}
