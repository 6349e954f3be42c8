package com.zallarix.pushservice.sdk.global.jobcheduler;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Build;

import com.zallarix.pushservice.sdk.global.PushServiceStarter;

import unnamed.PushLog;

/**
 * Job 1000, scheduled by PushServiceStarter when the system refused to start the push service
 * from the background. While the job runs the service may be started, so the starter runs again
 * here as if the service had been invoked.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class JobSchedulerService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        PushLog.info("JobSchedulerService, onStartJob " + params.getJobId());
        new PushServiceStarter(this, new Intent("com.zallarix.pushservice.sdk.action.INVOKE_PUSH_SERVICE")).run();
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
