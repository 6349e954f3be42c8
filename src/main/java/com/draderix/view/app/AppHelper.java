/*
 * Gives static access to the application instance and its current account, and holds one shared
 * Intent waiting to be handed on.
 */
package com.draderix.view.app;

import android.content.Context;
import android.content.Intent;

import com.draderix.view.model.dao.User;

/**
 * Static shortcuts to the application context and the current account.
 */
public class AppHelper {

    /**
     * 外部分享进来、等主界面转交给写信界面的Intent. Taken once.
     */
    private static Intent pendingShareIntent;

    public static Context getContext() {
        return AppContext.getInstance();
    }

    public static User getCurrentUser() {
        return AppContext.getInstance().getCurrentUser();
    }

    /**
     * getCurrentUser, getUser and getLoginUser all return the same AppContext field.
     */
    public static User getUser() {
        return AppContext.getInstance().getCurrentUser();
    }

    /**
     * Null when no account is logged in.
     */
    public static User getLoginUser() {
        return AppContext.getInstance().getCurrentUser();
    }

    public static Intent getPendingShareIntent() {
        // Read and clear: a second call returns null until setPendingShareIntent runs again;
        // getLaunchIntent consumes it the same way.
        Intent intent = pendingShareIntent;
        pendingShareIntent = null;
        return intent;
    }

    public static void setPendingShareIntent(Intent intent) {
        pendingShareIntent = intent;
    }

    public static Intent getLaunchIntent() {
        return getPendingShareIntent();
    }
}
