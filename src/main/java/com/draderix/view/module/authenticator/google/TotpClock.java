package com.draderix.view.module.authenticator.google;

import android.content.Context;

/**
 * The clock the codes are computed from: the given wall clock, with the application context the
 * screens pass along.
 */
public class TotpClock implements Clock {
    private final Context context;
    private final Clock systemWallClock;

    public TotpClock(Context context, Clock systemWallClock) {
        this.context = context;
        this.systemWallClock = systemWallClock;
    }

    @Override
    public long nowMillis() {
        return systemWallClock.nowMillis();
    }
}
