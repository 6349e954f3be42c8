/*
 * Handles the result of a background pull of push news and then ends the owning PullService job.
 * Each item of a delivered list is passed to the new-mail push handler. Each callback (onNext,
 * onCompleted and onError) calls jobFinished with false, so no reschedule is requested.
 */
package com.draderix.view.utils.third;

import android.app.job.JobParameters;

import com.draderix.view.push.PushEventHandler2980;
import com.draderix.view.push.PushNews;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;

import unnamed.SimpleSubscriber;

public class PullSubscriber extends SimpleSubscriber<List<PushNews>> {
    public static ChangeQuickRedirect changeQuickRedirect;
    final PullService service;
    final JobParameters jobParameters;

    /**
     * Keeps the service and the job parameters it was started with, so any callback can report
     * that job finished.
     */
    PullSubscriber(PullService service, JobParameters jobParameters) {
        this.service = service;
        this.jobParameters = jobParameters;
    }

    @Override
    public void onCompleted() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5710, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onCompleted();
        service.jobFinished(jobParameters, false);
    }

    @Override
    public void onError(Throwable e) {
        if (PatchProxy.proxy(new Object[]{e}, this, changeQuickRedirect, false, 5709, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onError(e);
        service.jobFinished(jobParameters, false);
    }

    @Override
    public void onNext(List<PushNews> pushNewses) {
        if (PatchProxy.proxy(new Object[]{pushNewses}, this, changeQuickRedirect, false, 5708, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null list is skipped, but the job is still reported finished.
        if (pushNewses != null) {
            for (PushNews news : pushNewses) {
                PushEventHandler2980.handleNewMail(news);
            }
        }
        service.jobFinished(jobParameters, false);
    }
}
