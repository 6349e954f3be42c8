/*
 * Supplies the current time from the device clock, in milliseconds since the epoch.
 */
package com.draderix.view.module.authenticator.google;

/**
 * The device's wall clock.
 */
public class SystemWallClock implements Clock {
    @Override
    public long nowMillis() {
        return System.currentTimeMillis();
    }
}
