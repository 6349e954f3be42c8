package com.zallarix.cc.uploadloglib.autoUpload.schedule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.UploadLog;

public class AlarmScheduler extends Scheduler {

    /**
     * Forwards every broadcast to scheduleNext(), so scheduler must be set before any broadcast
     * arrives.
     */
    private class AlarmReceiver extends BroadcastReceiver {

        AlarmScheduler scheduler;

        @Override
        public void onReceive(Context context, Intent intent) {
            UploadLog.info("AlarmReceiver , onReceive");
            scheduler.scheduleNext();
        }
    }
}
