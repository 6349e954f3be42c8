/*
 * Runs a list of work components on a background thread whenever a schedule or instant broadcast
 * arrives, at most once every five minutes. start registers this receiver once and creates an
 * hourly alarm and a network monitor, which send the schedule broadcast. start also sends the
 * instant broadcast on every call. The running flag is shared between onReceive and the worker
 * thread so that only one pass over the components runs at a time.
 */
package com.zallarix.cc.uploadloglib.autoUpload;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.zallarix.cc.uploadloglib.autoUpload.schedule.AlarmScheduler;
import com.zallarix.cc.uploadloglib.autoUpload.schedule.NetworkMonitor;
import com.zallarix.cc.uploadloglib.autoUpload.schedule.TimeUtils;
import com.zallarix.cc.uploadloglib.autoUpload.schedule.WorkComponent;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.UploadLog;

/**
 * 自动日志上传：收到排期或即时广播后，在后台线程中依次执行工作组件。
 */
public class AutoUploadLog extends BroadcastReceiver implements Runnable {

    /**
     * Wall-clock milliseconds of the last accepted trigger; 0 means no run yet, which lets the
     * first broadcast through.
     */
    private long lastTriggerTime;

    /**
     * 待执行的工作组件
     */
    private List<WorkComponent> workComponents;

    /**
     * 是否正在工作
     */
    private AtomicBoolean running = new AtomicBoolean(false);

    /**
     * The one registered at run time with the app's components; null until start.
     */
    private static AutoUploadLog instance;

    /**
     * workComponents stays null here, so run returns at once.
     */
    public AutoUploadLog() {
    }

    /**
     * start passes an Arrays.asList view of its varargs, which is a fixed-size list.
     */
    public AutoUploadLog(List<WorkComponent> workComponents) {
        this.workComponents = workComponents;
    }

    /**
     * 启动日志上传: the first call registers the receiver with its components and its schedulers
     * (an hourly alarm and the network monitor); every call then asks for an upload now.
     */
    public static synchronized void start(Context context, WorkComponent... components) {
        // The receiver and both schedulers are registered on the application context, so they do
        // not depend on the caller's lifetime.
        Context app = context.getApplicationContext();
        // The static method is synchronized, so concurrent callers register only once; components
        // passed on later calls are ignored.
        if (instance == null) {
            instance = new AutoUploadLog(Arrays.asList(components));
            IntentFilter filter = new IntentFilter("com.zallarix.cc.uploadloglib.autoUpload.schedule");
            filter.addAction("com.zallarix.CC.uploadloglib.action.INSTANT");
            app.registerReceiver(instance, filter);
            // Both constructors register their own receivers and arm the alarm themselves, so the
            // objects need not be kept.
            new AlarmScheduler(app, AlarmManager.INTERVAL_HOUR);
            new NetworkMonitor(app);
        }
        // This broadcast still goes through onReceive's five-minute check, so a repeated start
        // within that window runs nothing.
        app.sendBroadcast(new Intent("com.zallarix.CC.uploadloglib.action.INSTANT").setPackage(app.getPackageName()));
    }


    /**
     * Only the caller that flips false to true starts a thread; triggers arriving during a run are
     * dropped, not queued.
     */
    private void startWorkThread() {
        // 只允许同时存在一个工作线程
        if (running.compareAndSet(false, true)) {
            new Thread(this).start();
        }
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent gives a null action, which matches neither accepted action.
        String action = intent == null ? null : intent.getAction();

        boolean isActionCorrect = "com.zallarix.cc.uploadloglib.autoUpload.schedule".equals(action)
                || "com.zallarix.CC.uploadloglib.action.INSTANT".equals(action);
        UploadLog.info("AutoUploadLog,onReceive action=" + action + ",isActionCorrect=" + isActionCorrect + ",time=" + TimeUtils.elapsedSince(lastTriggerTime));

        // Example: last trigger at 1,000,000 and now at 1,200,000 gives 200,000 < 300,000, so the
        // broadcast is ignored.
        boolean conditionMet = lastTriggerTime == 0 // never run
                || TimeUtils.elapsedSince(lastTriggerTime) >= 300000; // 5m


        if (conditionMet && isActionCorrect) {
            UploadLog.info("AutoUploadLog,onStartCommand runComponents");
            // The time is updated even when startWorkThread finds a run in progress, so that
            // trigger is used up.
            lastTriggerTime = TimeUtils.currentMillis(); // update first to prevent repeatedly scheduling
            startWorkThread();
        }
    }


    @Override
    public void run() {
        // Clearing the flag here lets later triggers start a thread again.
        if (workComponents == null || workComponents.size() == 0) {
            running.set(false);
            return;
        }
        for (WorkComponent wc : workComponents) {
            // execute catches exceptions thrown by a component's hooks, so later components still
            // run.
            wc.execute();
        }
        // Cleared on the worker thread only after every component has finished.
        running.set(false);
    }
}
