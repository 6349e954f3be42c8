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
     * Milliseconds from startMillis to now; negative if startMillis lies ahead of the wall clock.
     */
    public static long elapsedSince(long startMillis) {
        return currentMillis() - startMillis;
    }
}
