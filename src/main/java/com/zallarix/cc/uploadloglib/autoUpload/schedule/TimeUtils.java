package com.zallarix.cc.uploadloglib.autoUpload.schedule;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;

public class TimeUtils {

    @SuppressLint(value = "SimpleDateFormat")
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat();

    public static long currentMillis() {
        return System.currentTimeMillis();
    }

    /**
     * Milliseconds from later to now; negative if later lies ahead of the wall clock.
     */
    public static long elapsedSince(long later) {
        long now = currentMillis();
        return now - later;
    }
}
