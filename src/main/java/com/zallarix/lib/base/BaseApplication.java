/*
 * Base application that tracks created activities and counts how many are started. onCreate stores
 * the singleton, clears the shared activity map and registers the lifecycle callbacks. Those
 * callbacks raise and lower the counter; every raise fires onAppForeground. When the count drops
 * to zero, startUpload runs if the storage write permission is granted. Subclasses provide the
 * app-created, foreground and startUpload hooks.
 */
package com.zallarix.lib.base;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.lang.ref.WeakReference;

import unnamed.AppLogger;
import unnamed.StorageUtils2;
import unnamed.StringMap;

/**
 * 应用程序基类
 *
 */
public abstract class BaseApplication extends Application {

    /**
     * Set in onCreate; getInstance returns null before that.
     */
    private static BaseApplication instance;
    protected int activeCount = 0;

    /**
     * Static and shared with AppLifecycleCallbacks, which fills and prunes it.
     */
    static StringMap<String, WeakReference<Activity>> activeActivities = new StringMap<>();
    /**
     * Created when the application object is constructed, holding this instance as its app.
     */
    private ActivityLifecycleCallbacks lifecycleCallbacks = new AppLifecycleCallbacks(this);

    /**
     * @描述 app创建成功
     */
    protected void onAppCreated() {

    }

    /**
     * @描述 app在前台
     */
    public void onAppForeground() {

    }

    /**
     * Passes the log, crash and base directories to AppLogger, then starts the upload.
     */
    protected void initUploadLog() {
        AppLogger.init(this, StorageUtils2.getLogDir().getAbsolutePath(),
                StorageUtils2.getCrashDir().getAbsolutePath(), StorageUtils2.getDirPath().getAbsolutePath(),
                2);
        startUpload();
    }

    /**
     * 启动日志上传，由子类实现
     */
    public void startUpload() {
    }

    public PackageInfo getAppPackageInfo() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Clears entries left from an earlier run that kept the same static map.
        activeActivities.clear();
        registerActivityLifecycleCallbacks(lifecycleCallbacks);
        onAppCreated();
    }

    /**
     * @描述 进入一个Activity的时候调用
     */
    public void addActiveActivity() {
        AppLogger.info2("addActiveActivity", "count= " + activeCount);
        activeCount++;
        // After the increment the count is always positive, so onAppForeground runs on every
        // activity start, not only the first.
        if (activeCount > 0) {
            onAppForeground();
        }
    }

    @Override
    public void onTerminate() {
        unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        activeActivities.clear();
        super.onTerminate();
    }

    /**
     * @描述 判断一个activity 是否被创建确定存在
     */
    public boolean isActivityAlive(String name) {
        // An empty map short-circuits before the lookup.
        if (activeActivities.size() == 0) {
            return false;
        }
        WeakReference<Activity> weakReference = activeActivities.get(name);
        if (weakReference == null) {
            return false;
        }
        Activity activity = weakReference.get();
        // An activity that is finishing counts as not alive, as does one already collected.
        return activity != null && !activity.isFinishing();
    }

    /**
     * 如果具有日志上传权限，启动日志上传
     */
    public void uploadIfPermitted() {
        // Without the storage write permission no upload is started.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {

            startUpload();
        }
    }

    /**
     * @描述 退出一个Activity 的时候调用
     */
    public void removeActiveActivity() {
        AppLogger.info2("removeActiveActivity", "count= " + activeCount);
        activeCount--;
        // Example: activity A is open and B is launched, so the count goes 1, 2, then 1 when A
        // stops, and no upload runs; it reaches 0 only when the last started activity stops.
        if (activeCount == 0) {
            uploadIfPermitted();
        }
    }


}
