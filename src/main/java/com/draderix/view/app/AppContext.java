/*
 * Serves as the app's single Application object and shared store: onCreate publishes the instance
 * and sets up log upload, the pattern-lock flag, the database, push and the shake detector, and
 * the rest of the app reaches the account, the IMAP store and the session through getInstance().
 * Screens hand objects to each other through putPending and takePending, keyed by PendingKey. The
 * static foreground checks go through the stored instance and answer false until onCreate has run.
 */
package com.draderix.view.app;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;

import com.zallarix.cc.uploadloglib.autoUpload.AutoUploadLog;
import com.zallarix.lib.base.BaseApplication;
import com.draderix.view.model.dao.DaoMaster;
import com.draderix.view.model.dao.DaoSession;
import com.draderix.view.model.dao.User;
import com.draderix.view.push.PushEventHandler2980;
import com.draderix.view.push.PushLogAdapter;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import javax.mail.Store;

import unnamed.ClientState;
import unnamed.CrashLogUploader;
import unnamed.DaoManager;
import unnamed.PushConfigurator;
import unnamed.PushLog;
import unnamed.PushOptions;

/**
 * 应用程序: holds the current account, its IMAP store, the database session and the data one
 * screen hands to the next.
 */
public class AppContext extends BaseApplication {

    /** 数据库文件名 */
    private static final String DB_NAME = "mail-db";

    /**
     * Null until onCreate runs.
     */
    private static AppContext instance;

    private DaoSession daoSession;
    private User currentUser;
    private Store mailStore;
    private String deviceId;
    /**
     * Each access locks the map itself; a second put under the same key replaces the first value.
     */
    private final Map<PendingKey, Object> pendings = new EnumMap<PendingKey, Object>(PendingKey.class);

    /** 摇一摇 */
    public ShakeDetector shakeDetector;
    /** 是否开启手势密码 */
    public static boolean patternLockEnabled;
    /** 退到后台后回来需要验证手势密码 (BaseActivity2980) */
    public boolean isBackground;
    /** 退到后台后回来需要验证手势密码 (BaseActivity) */
    public boolean unlocked;
    public boolean isLoggedIn;
    /** 登录返回的webToken, 网页中作为client_token */
    public String webToken;
    /** 登录返回的webDomain, 网页的基础地址 */
    public String webDomain;
    public String baseUrl;

    public static AppContext getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        // Published before super.onCreate() so that anything run from the base class's setup, or
        // the calls below, already finds getInstance() non-null.
        instance = this;
        super.onCreate();
        // 日志
        initUploadLog();
        patternLockEnabled = ClientState.getBoolean("pattern_lock_enable", false, false);

        // Opens the database now, before DaoManager.init() and anything else in onCreate that
        // follows.
        getDaoSession();
        DaoManager.init();

        PushLog.saveLogName(this, PushLogAdapter.class.getName());
        PushConfigurator.configure(PushEventHandler2980.class, new PushOptions(this, false, false));

        shakeDetector = new ShakeDetector(this);
        // The shake listener runs only when the stored isshake setting is 1; its default of 0
        // leaves it stopped.
        if (1 == ClientState.get("isshake", 0, false)) {
            shakeDetector.start();
        }
    }

    public DaoSession getDaoSession() {
        // Built on the first call and kept; later calls return the same session.
        if (daoSession == null) {
            DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(this, DB_NAME, null) {
                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    // On a version change the helper only calls createAllTables; no table is
                    // dropped here, so existing rows stay.
                    DaoMaster.createAllTables(db, true);
                }
            };
            daoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
        }
        return daoSession;
    }

    public User getCurrentUser() {
        return currentUser;
    }

    /**
     * null 表示已退出登录
     */
    public void setCurrentUser(User user) {
        currentUser = user;
    }

    public boolean isLoggedOut() {
        return currentUser == null;
    }

    public Store getMailStore() {
        return mailStore;
    }

    public void setMailStore(Store store) {
        mailStore = store;
    }

    public void putPending(PendingKey key, Object data) {
        synchronized (pendings) {
            pendings.put(key, data);
        }
    }

    public void putData(PendingKey key, Object data) {
        putPending(key, data);
    }

    /**
     * Returns the data put under key and forgets it, so it is handed over once.
     */
    public Object takePending(PendingKey key) {
        synchronized (pendings) {
            return pendings.remove(key);
        }
    }

    /**
     * 推送的设备号. (Context.getDeviceId() and getUser() belong to the framework since API 34, so
     * they cannot be declared here; callers use getPushDeviceId() and getCurrentUser().)
     */
    public String getPushDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getAndroidId() {
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 渠道号, from the manifest's meta-data "CHANNEL".
     */
    public String getChannelId() {
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                // A non-string value such as the integer 100 comes back as "100"; a missing key,
                // missing meta-data or an unknown package all give null.
                Object channel = info.metaData.get("CHANNEL");
                return channel == null ? null : String.valueOf(channel);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public PackageInfo getPackageInfo() {
        return getAppPackageInfo();
    }

    public String getVersionName() {
        PackageInfo info = getAppPackageInfo();
        // Empty string, not null, when the package info cannot be read.
        return info == null ? "" : info.versionName;
    }

    public boolean isActivityRunning(String name) {
        return isActivityAlive(name);
    }

    /**
     * 是否有界面处于前台 (started activities counted by BaseApplication).
     */
    public static boolean isAppInForeground() {
        return instance != null && instance.activeCount > 0;
    }

    public static boolean isAppOnForeground() {
        return isAppInForeground();
    }

    /**
     * 本应用进程是否是前台进程
     */
    public static boolean isAppOnTop() {
        if (instance == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) instance.getSystemService(ACTIVITY_SERVICE);
        // No ActivityManager or no process list both end as false.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only the first process named like the package is checked, and it counts as on top
            // only at foreground importance, not when merely visible.
            if (process.processName.equals(instance.getPackageName())) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    @Override
    public void startUpload() {
        AutoUploadLog.start(this, new CrashLogUploader());
    }

    @Override
    public void startActivity(Intent intent) {
        // 非Activity的Context启动界面需要新任务
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // addFlags changes the caller's Intent object itself, so the flag stays on it after this
        // call.
        super.startActivity(intent);
    }
}
