/*
 * Plain holder for an app's display name, package name, launcher class name and icon, filled and
 * read through setters and getters with no checks.
 */
package com.draderix.view.module.fileStorage.bean;

import android.graphics.drawable.Drawable;

public class ShareBean {

    private String mAppLauncherClassName;
    private String mPkgName;
    private String mAppName;
    /**
     * The Drawable is stored and returned as the same reference passed to setIcon.
     */
    private Drawable mIcon;

    public String getAppLauncherClassName() {
        return mAppLauncherClassName;
    }

    public String getAppName() {
        return mAppName;
    }

    public Drawable getIcon() {
        return mIcon;
    }

    public String getPkgName() {
        return mPkgName;
    }

    public void setAppLauncherClassName(String appLauncherClassName) {
        mAppLauncherClassName = appLauncherClassName;
    }

    public void setAppName(String appName) {
        mAppName = appName;
    }

    public void setIcon(Drawable icon) {
        mIcon = icon;
    }

    public void setPkgName(String pkgName) {
        mPkgName = pkgName;
    }
}
