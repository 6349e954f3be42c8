/*
 * Turns an inexact repeating wake-up alarm into the schedule broadcast. The alarm sends a private
 * action to an inner receiver. That receiver calls scheduleNext, which broadcasts the schedule
 * action that AutoUploadLog listens for.
 */
package com.zallarix.cc.uploadloglib.autoUpload.schedule;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import unnamed.UploadLog;

public class AlarmScheduler extends Scheduler {

    /**
     * This action is separate from the schedule action, so each alarm is relayed through
     * scheduleNext.
     */
    private static final String ACTION_ALARM = "com.zallarix.cc.uploadloglib.autoUpload.alarm";

    /**
     * Registers its receiver and arms an inexact repeating alarm that reaches it every interval.
     */
    public AlarmScheduler(Context context, long intervalMillis) {
        this.context = context;
        AlarmReceiver receiver = new AlarmReceiver();
        // The back reference gives onReceive the scheduler whose context sends the schedule
        // broadcast.
        receiver.scheduler = this;
        context.registerReceiver(receiver, new IntentFilter(ACTION_ALARM));
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so a new
        // AlarmScheduler replaces the earlier alarm instead of adding one. The first alarm is due
        // one interval after now; with INTERVAL_HOUR that is about an hour after start.
        PendingIntent alarm = PendingIntent.getBroadcast(context, 0,
                new Intent(ACTION_ALARM).setPackage(context.getPackageName()),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).setInexactRepeating(
                AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + intervalMillis, intervalMillis, alarm);
    }

    private class AlarmReceiver extends BroadcastReceiver {

        AlarmScheduler scheduler;

        @Override
        public void onReceive(Context context, Intent intent) {
            UploadLog.info("AlarmReceiver , onReceive");
            // This runs on each alarm, with no check on elapsed time; AutoUploadLog applies the
            // five-minute limit.
            scheduler.scheduleNext();
        }
    }
}
