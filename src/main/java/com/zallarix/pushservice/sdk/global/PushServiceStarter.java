/*
 * Runnable that picks which installed app should host ZallarixPushService and starts the service
 * there, given the broadcast intent that triggered it. On a real uninstall, the removed package is
 * excluded from the choice. The service starts only when a stored flag is set or the intent asks
 * for it directly. When the system refuses the start with IllegalStateException, a JobScheduler
 * job with id 1000 is scheduled instead; a successful start cancels that job.
 */
package com.zallarix.pushservice.sdk.global;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.zallarix.pushservice.sdk.global.jobcheduler.JobSchedulerService;

import unnamed.PackageNameResolver;
import unnamed.PushLog;

public class PushServiceStarter implements Runnable {
    private Context context;
    private Intent intent;

    public PushServiceStarter(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    @Override
    public void run() {
        String excludePackageName = null;
        // EXTRA_REPLACING is true during an app update. Only a removal without it excludes the
        // package, whose name is the scheme-specific part of the package: URI.
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED) && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            excludePackageName = intent.getData().getSchemeSpecificPart();
            PushLog.info("Uninstall detected: " + excludePackageName + ", will exclude this package.");
        }

        String packageName = PackageNameResolver.selectPackage(context, excludePackageName);

        // If no package is selected, the current app hosts the service itself.
        if (TextUtils.isEmpty(packageName)) {
            packageName = context.getPackageName();
        }
        PushLog.info("DY_PACKAGE PushServiceStarter start " + packageName);

        Intent serviceIntent = new Intent();
        // The explicit component names the chosen package, so that app's copy of the service is
        // the one started.
        serviceIntent.setComponent(new ComponentName(packageName, ZallarixPushService.class.getName()));
        serviceIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

        if (intent.hasExtra("BIND_APPLICATION_PACKAGE_NAME")) {
            serviceIntent.putExtra("BIND_APPLICATION_PACKAGE_NAME",
                    intent.getStringExtra("BIND_APPLICATION_PACKAGE_NAME"));
        }

        if (excludePackageName != null) {
            serviceIntent.putExtra("EXCLUDE_PACKAGE_WHEN_SELECTING", excludePackageName);
        }

        // check EventHandlerService
        SharedPreferences prefs = context.getSharedPreferences("ZALLARIX_PUSH_STORAGE", Context.MODE_MULTI_PROCESS);
        // MODE_MULTI_PROCESS makes this read reload the file, so a flag written in another process
        // is seen. A missing flag counts as false.
        boolean startFlag = prefs.getBoolean("KEY_EVENT_HANDLER_START_FLAG", false);
        if (startFlag || "com.zallarix.pushservice.sdk.action.INVOKE_PUSH_SERVICE".equals(intent.getAction())) {
            try {
                context.startService(serviceIntent);
                PushLog.info("PushServiceStarter, start, startFlag: " + startFlag + ", action: " + serviceIntent.getAction());
                cancelJob(context);
            } catch (IllegalStateException e) {
                PushLog.error("IllegalStateException in startService :" + e.getMessage());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    scheduleJob(context);
                } else {
                    PushLog.error("startJob need LOLLIPOP");
                }
            } catch (Throwable e) {
                PushLog.error("exception in startService :" + e.getMessage());
            }
        } else {
            PushLog.warning("PushServiceStarter do not need to start.");
        }
    }

    /**
     * Cancels job 1000, the one scheduleJob creates. JobScheduler exists only from Lollipop on, so
     * older versions do nothing here.
     */
    public static void cancelJob(Context context) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                jobScheduler.cancel(1000);
            } catch (Throwable e) {
                PushLog.error("exception in startJob :" + e.getMessage());
            }
        }
    }

    public static void scheduleJob(Context context) {
        PushLog.debug("PushServiceStarter set Job");
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler == null) {
            return;
        }
        try {
            jobScheduler.cancel(1000);
            // Cancel-then-schedule under the same id 1000 keeps at most one pending job, which
            // runs JobSchedulerService in this package.
            JobInfo.Builder builder = new JobInfo.Builder(1000,new ComponentName(context.getPackageName(), JobSchedulerService.class.getName()));
            // Equal minimum latency and deadline of 30000 ms make the job run about 30 s later;
            // the deadline lets it run even if no network is up by then.
            builder.setMinimumLatency(30000);
            builder.setOverrideDeadline(30000);
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
            int state =jobScheduler.schedule(builder.build());
            PushLog.info("schedule result code =" + state);
            // schedule returns 1 (RESULT_SUCCESS) or 0 (RESULT_FAILURE), so any value up to 0 is
            // logged as a failure.
            if(state<=0){
                PushLog.error("schedule error！code ="+state);
            }
        } catch (Throwable e) {
            PushLog.error("exception in startJob :" + e.getMessage());
        }
    }
}
