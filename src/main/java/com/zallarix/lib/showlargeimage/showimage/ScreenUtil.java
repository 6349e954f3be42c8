/*
 * Provides static helpers for dp/px conversion and screen metrics. Most of them use the
 * application context from BaseApplication, while density, width and height are captured once at
 * class load, so later configuration changes such as rotation don't reach them. getDensityDpi
 * rereads its value on each call. The conversions differ in rounding: dpToPx rounds to nearest
 * using a supplied context, dpToPxTruncated and dpToPxSigned truncate toward zero, and
 * dpToPxPrecise keeps the float. getStatusBarHeight caches the first nonzero height it measures.
 */
package com.zallarix.lib.showlargeimage.showimage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;

import com.zallarix.lib.base.BaseApplication;

import java.lang.reflect.Field;

public class ScreenUtil {
    /**
     * BaseApplication.getInstance() must return a context before this class is first touched, or
     * the initializers below throw.
     */
    private static final Context appContext = BaseApplication.getInstance();
    private static float density = appContext.getResources().getDisplayMetrics().density;
    private static final int screenHeight = appContext.getResources().getDisplayMetrics().heightPixels;
    private static final int screenWidth = appContext.getResources().getDisplayMetrics().widthPixels;
    private static boolean isMeizu = false;
    /**
     * 0 means not yet measured; any nonzero value is cached for all later calls.
     */
    private static int statusBarHeight;

    static {
        String manufacturer = Build.MANUFACTURER;
        isMeizu = manufacturer != null && "meizu".equals(manufacturer.toLowerCase());
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 rounds positive values to nearest: 3dp at density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getMaxScreenSize() {
        return Math.max(screenHeight, screenWidth);
    }

    /** The screen width in pixels as read at load. */
    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getMinScreenSize() {
        return Math.min(screenHeight, screenWidth);
    }

    public static int dpToPxSigned(float dp) {
        float sign = 1;
        float scale = density;
        // Multiplying a negative dp by -1 yields the magnitude: -4dp at density 2 gives 8, and
        // 15dp at 2.625 gives 39.375, truncated to 39.
        return (int) (dp * scale * (dp >= 0.0F ? sign : -sign));
    }

    public static int getDensityDpi() {
        return appContext.getResources().getDisplayMetrics().densityDpi;
    }

    public static int dpToPxTruncated(float dp) {
        // Truncates without the magnitude step, so negative dp stays negative.
        return (int) (density * dp);
    }

    public static float dpToPxPrecise(float dp) {
        float sign = 1;
        float scale = density;
        // Same magnitude rule as dpToPxSigned, but keeps the fraction.
        return dp * scale * (dp >= 0.0F ? sign : -sign);
    }

    public static int pxToDp(float px) {
        // Rounds to nearest: 39px at density 2.625 gives 14.86 + 0.5, which becomes 15.
        return (int) (px / density + 0.5f);
    }

    public static int getStatusBarHeight(Activity activity) {
        // 获得状态栏高度
        if (activity != null && statusBarHeight == 0) {
            Rect frame = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            // The visible frame's top is the status bar height once the window is laid out; it is
            // 0 before layout or without a status bar.
            statusBarHeight = frame.top;
            if (statusBarHeight == 0) {
                try {
                    // Reads the framework's internal status_bar_height dimen id by reflection;
                    // every failure is only logged and leaves 0, so the next call tries again.
                    Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
                    Object dimens = dimenClass.newInstance();
                    Field field = dimenClass.getField("status_bar_height");
                    int resId = Integer.parseInt(field.get(dimens).toString());
                    statusBarHeight = activity.getResources().getDimensionPixelSize(resId);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                }
            }
            return statusBarHeight;
        }
        return statusBarHeight;
    }
}
