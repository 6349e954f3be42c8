/*
 * Screen values are read from the system resources, which describe the whole display rather than
 * any one window or activity. The status bar height is handed to ScreenUtil.
 */
package com.zallarix.lib.showlargeimage.showimage;

import android.app.Activity;
import android.content.res.Resources;

/**
 * Screen density and size, and dp converted to pixels (rounded half up).
 */
public class DensityUtil {

    public static float getDensity() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    public static int dp2px(float dp) {
        // Adding 0.5 before truncating rounds the result; 10dp at density 2.75 gives 27.5, plus
        // 0.5 is 28.0, so 28px.
        return (int) (dp * getDensity() + 0.5f);
    }

    public static int dip2px(float dp) {
        return dp2px(dp);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Activity activity) {
        return ScreenUtil.getStatusBarHeight(activity);
    }
}
