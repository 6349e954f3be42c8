/*
 * A background job that pulls mail for the current user. onStartJob builds an RxJava chain that
 * loads the user's folders and then their mails, and it keeps the Subscription so onStopJob can
 * cancel it. The chain's subscriber receives the JobParameters.
 */
package com.draderix.view.utils.third;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;

import com.draderix.view.app.AppHelper;
import com.draderix.view.model.dao.User;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.concurrent.TimeUnit;

import unnamed.AppLogger;
import unnamed.Schedulers;
import rx.Observable;
import rx.Subscription;

@TargetApi(21)
public class PullService extends JobService {
    public static ChangeQuickRedirect changeQuickRedirect;
    private Subscription mPullSubscription;

    @Override
    public boolean onStartJob(JobParameters params) {
        Object[] args = {params};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        Class[] paramTypes = {JobParameters.class};
        Class returnType = Boolean.TYPE;
        PatchProxyResult proxy = PatchProxy.proxy(args, this, redirect, false, 5706, paramTypes, returnType);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        User user = AppHelper.getCurrentUser();
        // With no current user there is nothing to pull, and returning false tells JobScheduler
        // the work is already done.
        if (user == null) {
            return false;
        }
        AppLogger.debug2("PullService", "pull service start job");
        // The chain starts after a 200 ms delay: UserFolderLoader maps the user, FolderMailLoader
        // flatMaps the result, and PullSubscriber gets the job parameters. Returning true keeps
        // the job running until jobFinished is called or the system stops it.
        mPullSubscription = Observable.just(user).delay(200L, TimeUnit.MILLISECONDS).map(new UserFolderLoader(this)).flatMap(new FolderMailLoader(this)).compose(Schedulers.applySchedulers()).subscribe(new PullSubscriber(this, params));
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Object[] args = {params};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        Class[] paramTypes = {JobParameters.class};
        Class returnType = Boolean.TYPE;
        PatchProxyResult proxy = PatchProxy.proxy(args, this, redirect, false, 5707, paramTypes, returnType);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        AppLogger.debug2("PullService", "pull service stop job");
        // Unsubscribing stops the chain midway. Returning false asks JobScheduler not to
        // reschedule this run.
        if (mPullSubscription != null) {
            mPullSubscription.unsubscribe();
            mPullSubscription = null;
        }
        return false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // If the service is started as a plain service, the system does not restart it after
        // killing it.
        return START_NOT_STICKY;
    }
}
