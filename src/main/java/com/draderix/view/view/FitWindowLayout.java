/*
 * LinearLayout that applies only the bottom system-window inset and records the left, top and
 * right ones for callers. The older fitSystemWindows path and onApplyWindowInsets from API 20 both
 * write the same array. getSystemInsets returns that array itself, so callers see later updates.
 */
package com.draderix.view.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.LinearLayout;

public class FitWindowLayout extends LinearLayout {

    //保存padding值,左,上,右，下
    private int[] systemInsets = new int[4];

    public FitWindowLayout(Context context) {
        super(context);
    }

    public FitWindowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FitWindowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        if (Build.VERSION.SDK_INT >= 19) {
            // Left, top and right are saved and then zeroed before super, so only the bottom inset
            // is applied; index 3 is never written and stays 0.
            systemInsets[0] = insets.left;
            systemInsets[1] = insets.top;
            systemInsets[2] = insets.right;
            //上左右Padding不消费
            insets.left = 0;
            insets.top = 0;
            insets.right = 0;
        }
        return super.fitSystemWindows(insets);
    }

    public int[] getSystemInsets() {
        return systemInsets;
    }

    @TargetApi(20)
    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        if (Build.VERSION.SDK_INT >= 20) {
            systemInsets[0] = insets.getSystemWindowInsetLeft();//left
            systemInsets[1] = insets.getSystemWindowInsetTop();//top
            systemInsets[2] = insets.getSystemWindowInsetRight();//right
            // Insets of 63 top and 126 bottom reach super as (0, 0, 0, 126) and leave the array
            // holding 0, 63, 0, 0.
            return super.onApplyWindowInsets(insets.replaceSystemWindowInsets(0, 0, 0, insets.getSystemWindowInsetBottom()));
        } else {
            return insets;
        }
    }
}
