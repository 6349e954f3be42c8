/*
 * Tracks the activities BaseApplication knows about. Created activities are stored in a shared map
 * keyed by class name. Start and stop events are forwarded to the application's foreground
 * counter, which drives its foreground and upload hooks.
 */
package com.zallarix.lib.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * 记录已创建的Activity，并统计{@link BaseApplication}中处于前台的Activity数量
 */
public class AppLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    final BaseApplication app;

    AppLifecycleCallbacks(BaseApplication application) {
        app = application;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Keys are class names, so a second instance of the same class replaces the first entry;
        // the weak reference does not keep the activity alive.
        BaseApplication.activeActivities.put(activity.getClass().getName(), new WeakReference<>(activity));
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Removes by class name only when the entry still refers to this instance (or was cleared).
        WeakReference<?> ref = BaseApplication.activeActivities.get(activity.getClass().getName());
        // Example: A1 is created, then A2 of the same class replaces its entry; when A1 is
        // destroyed the entry still points to A2 and is kept.
        if (ref != null && (ref.get() == null || ref.get() == activity)) {
            BaseApplication.activeActivities.remove(activity.getClass().getName());
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Start and stop calls come in pairs, so the counter follows how many activities are
        // currently started.
        app.addActiveActivity();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        app.removeActiveActivity();
    }
}
