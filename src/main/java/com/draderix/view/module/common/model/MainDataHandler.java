/*
 * Gathers the main screen's data operations behind Rx Observables that do their work on the io
 * scheduler and deliver results on the main thread. The cached users list is shared state:
 * loadUsers fills it, getUsers reads it, and selection flags are recomputed on every load. Folder
 * and unread counts are delegated to one MailDataHandler instance. Alarm mails and cache clearing
 * are fire-and-forget background jobs. Push registration and PullService scheduling split accounts
 * by is2980().
 */
package com.draderix.view.module.common.model;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.NetworkUtils;
import com.zallarix.lib.update.UpdateInfo;
import com.draderix.view.api.Http;
import com.draderix.view.api.PublicAPi;
import com.draderix.view.app.AppContext;
import com.draderix.view.model.dao.Folder;
import com.draderix.view.model.dao.Mail;
import com.draderix.view.model.dao.User;
import com.draderix.view.module.mail.model.MailDataHandler;
import com.draderix.view.module.reglogin.LoginState;
import com.draderix.view.module.reglogin.LoginUtil;
import com.draderix.view.utils.third.MailConnector;
import com.draderix.view.utils.third.PullService;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import unnamed.AddTimeStore;
import unnamed.AppLogger;
import unnamed.ClientState;
import unnamed.DaoManager;
import unnamed.SimpleSubscriber;

/**
 * 首页数据处理：帐号列表、登录与切换、文件夹、提醒邮件、缓存清理、升级与广告检查
 */
public class MainDataHandler {
    private static final String TAG = "MainDataHandler";

    /**
     * PullService 定时任务的 id
     */
    private static final int PULL_JOB_ID = 2001;

    /**
     * 本地帐号列表，loadUsers 后才有值
     */
    private List<User> users;

    /**
     * 文件夹相关的数据（顶部、底部、未读数）沿用邮件列表的数据处理
     */
    private MailDataHandler mailDataHandler = new MailDataHandler();

    /**
     * Every public Observable here goes through this transformer, so subscribers receive results
     * on the main thread while the work runs on io.
     */
    private static <T> Observable.Transformer<T, T> ioToMain() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * 读取本地帐号列表，当前帐号标记为选中
     *
     * @param reload 为 true 时总是从数据库重新读取，否则已读过时直接返回
     */
    public Observable<List<User>> loadUsers(final boolean reload) {
        return Observable.fromCallable(new Callable<List<User>>() {
            @Override
            public List<User> call() throws Exception {
                // Without reload, the list read earlier is reused, so accounts added or removed
                // since then appear only after a call with reload set to true.
                if (reload || users == null) {
                    users = DaoManager.getInstance().loadUsersSorted();
                }
                User current = AppContext.getInstance().getCurrentUser();
                for (User u : users) {
                    // The flags are recomputed on each call, even from the cached list, so
                    // switching the current user is reflected. With no current user, every entry
                    // ends up unselected.
                    u.setIsSelected(current != null && current.getUserid().equals(u.getUserid()));
                }
                return users;
            }
        }).compose(MainDataHandler.<List<User>>ioToMain());
    }

    public List<User> getUsers() {
        return users;
    }

    /**
     * 登录帐号：自有帐号用 token 登录，其它帐号重新连接 IMAP
     */
    public Observable<User> login(final User user) {
        // The state is set on the caller's thread before anything is subscribed, so the user shows
        // as logging in even if the returned Observable is never subscribed.
        user.setLoginState(LoginState.STATE_LOGINING);
        // When is2980() is true, the login uses the saved token, and the returned UserInfo is
        // turned into the User through LoginUtil.loginSuccess.
        if (user.is2980()) {
            return Http.build().loginByToken(user.getToken()).map(new Func1<UserInfo, User>() {
                @Override
                public User call(UserInfo userInfo) {
                    return LoginUtil.loginSuccess(userInfo);
                }
            }).compose(MainDataHandler.<User>ioToMain());
        }
        return Observable.fromCallable(new Callable<User>() {
            @Override
            public User call() throws Exception {
                // 不复用上一个帐号的连接
                AppContext.getInstance().setMailStore(null);
                // If connecting throws, the error reaches the subscriber's onError and the next
                // line is skipped, so the state stays at STATE_LOGINING.
                MailConnector.getSharedStore(user.getHost(), user.getMailAddress(), user.getDecodePassword(), user.isSSL());
                user.setLoginState(LoginState.STATE_LOGINED);
                return user;
            }
        }).compose(MainDataHandler.<User>ioToMain());
    }

    /**
     * 设为当前帐号并记住，下次启动时读取
     */
    public void setUser(User user) {
        AppContext.getInstance().setCurrentUser(user);
        // Saves the id under the key userId in the store named user; the current user object
        // itself lives only in AppContext.
        new AddTimeStore(AppContext.getInstance(), "user").putString("userId", user.getUserid());
    }

    public Observable<Mail> getMail(final String mailId) {
        return Observable.fromCallable(new Callable<Mail>() {
            @Override
            public Mail call() throws Exception {
                return DaoManager.getInstance().findMailByMailId(mailId);
            }
        }).compose(MainDataHandler.<Mail>ioToMain());
    }

    //<editor-fold desc="文件夹">
    public Observable<List<Folder>> getFolders(int loadType) {
        // 自有帐号的 getFolders 只重建底部文件夹：顶部未建立时先建默认的，否则结果为空
        if (mailDataHandler.getPartFolders(true) == null) {
            mailDataHandler.updateFolders(0, null);
        }
        return mailDataHandler.getFolders(loadType);
    }

    public List<Folder> updateFolders(int groupId, List<Folder> folders) {
        return mailDataHandler.updateFolders(groupId, folders);
    }

    public List<Folder> getCurrentFolders() {
        return mailDataHandler.getCurrentFolders();
    }

    public Observable<List<Folder>> getAllUnreadNum() {
        return mailDataHandler.getAllUnreadNum();
    }

    public int getCollectMailUnreadNum() {
        return mailDataHandler.getCollectMailUnreadNum();
    }

    public int getOldMailUnreadNum() {
        return mailDataHandler.getOldMailUnreadNum();
    }
    //</editor-fold>

    /**
     * 重新登记本地保存的提醒邮件：未到时间的重新设置闹钟
     */
    public void checkAlarmMails() {
        // There is no observeOn here, so onNext below runs on the io thread as well.
        Observable.fromCallable(new Callable<List<Mail>>() {
            @Override
            public List<Mail> call() throws Exception {
                return DaoManager.getInstance().findAlarmMails();
            }
        }).subscribeOn(Schedulers.io()).subscribe(new SimpleSubscriber<List<Mail>>() {
            @Override
            public void onNext(List<Mail> mails) {
                long now = System.currentTimeMillis();
                for (Mail mail : mails) {
                    // Every alarm mail is registered, including past ones, but only mails whose
                    // alarm time is still in the future get a new alarm set.
                    Mail.putAnAlarmMail(mail);
                    if (mail.getAlarmTime() > now) {
                        mail.setAlarm();
                    }
                }
            }
        });
    }

    /**
     * 按设置的缓存时间（天，0 为不清理）删除过期的缓存文件
     */
    public void clearCache() {
        final int days = ClientState.getInt("cache_time", 0, false);
        if (days <= 0) {
            return;
        }
        // The worker is released in the finally block, so it is unsubscribed even if listing or
        // deleting files throws.
        final rx.Scheduler.Worker worker = Schedulers.io().createWorker();
        worker.schedule(new rx.functions.Action0() {
            @Override
            public void call() {
                try {
                    Context context = AppContext.getInstance();
                    // The 24L forces long arithmetic. In int, days*24*3600*1000 overflows from 25
                    // days on (25 × 86,400,000 = 2,160,000,000). With 7 days, files last modified
                    // more than 604,800,000 ms ago are deleted.
                    long before = System.currentTimeMillis() - days * 24L * 3600 * 1000;
                    // getExternalCacheDir can return null; deleteBefore returns 0 for a null
                    // directory.
                    int count = deleteBefore(context.getCacheDir(), before) + deleteBefore(context.getExternalCacheDir(), before);
                    AppLogger.debug2(TAG, "clear cache files: " + count);
                } finally {
                    worker.unsubscribe();
                }
            }
        });
    }

    /**
     * Recurses into subdirectories but never deletes a directory itself, and counts only files
     * whose delete() succeeded.
     */
    private int deleteBefore(File dir, long before) {
        int count = 0;
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return 0;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                count += deleteBefore(file, before);
            } else if (file.lastModified() < before && file.delete()) {
                count++;
            }
        }
        return count;
    }

    /**
     * 营销广告
     */
    public void checkAd() {
        PublicAPi.build().getMarketingAd();
    }

    public Observable<PublicTip> getEnterTip() {
        return Http.build().getEnterTip().compose(MainDataHandler.<PublicTip>ioToMain());
    }

    public Observable<UpdateInfo> checkUpdate() {
        return PublicAPi.build().checkAppUpdate().compose(MainDataHandler.<UpdateInfo>ioToMain());
    }

    /**
     * 是否在后台自动下载新版本：设置为总是自动下载，或仅在 WiFi 下自动下载且当前为 WiFi
     */
    public boolean checkAutoUpdate() {
        // The always setting wins. Otherwise auto_update, which defaults to true, also requires a
        // WiFi connection.
        if (ClientState.getBoolean("auto_update_always", false, false)) {
            return true;
        }
        return ClientState.getBoolean("auto_update", true, false) && NetworkUtils.isWifiConnected();
    }

    /**
     * 为自有帐号开启推送：把设备号和提醒设置提交给服务器
     *
     * @param deviceToken 新收到的设备号，为 null 时使用已保存的设备号
     */
    public void openPushNews(User user, String deviceToken) {
        // A new token is saved before the checks below, so it is kept even when this user gets no
        // push registration.
        if (deviceToken != null) {
            AppContext.getInstance().setDeviceId(deviceToken);
        }
        String deviceId = AppContext.getInstance().getPushDeviceId();
        // Only accounts where is2980() is true and a saved device id exists are registered with
        // the server.
        if (user == null || !user.is2980() || TextUtils.isEmpty(deviceId)) {
            return;
        }
        // The alert flags come from ClientState with defaults of 1, 0, 1 and 1, and the result is
        // subscribed only so that the request is sent.
        Http.build().setMailAlert(user.getToken(),
                ClientState.getInt("isMailAlert", 1, true),
                ClientState.getInt("isSilenceAlert", 0, true), 0,
                ClientState.getInt("isSoundAlert", 1, true),
                ClientState.getInt("isVibrateAlert", 1, true), deviceId)
                .compose(MainDataHandler.<String>ioToMain())
                .subscribe(new SimpleSubscriber<String>());
    }

    /**
     * 第三方帐号收不到推送，由 PullService 定时检查收件箱的新邮件
     */
    public void schedulePull(User user) {
        // This is the opposite of openPushNews: only accounts where is2980() is false get polled.
        if (user == null || user.is2980()) {
            return;
        }
        Context context = AppContext.getInstance();
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // A fixed job id means scheduling again replaces the existing job instead of adding a
        // second one. The 15-minute period (900,000 ms) is the platform's minimum for periodic
        // jobs.
        JobInfo job = new JobInfo.Builder(PULL_JOB_ID, new ComponentName(context, PullService.class))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPeriodic(15 * 60 * 1000L)
                .build();
        scheduler.schedule(job);
    }
}
