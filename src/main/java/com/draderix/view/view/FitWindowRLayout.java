/*
 * RelativeLayout that keeps only the bottom system-window inset for itself and stores left, top
 * and right in systemInsets for callers to read. Either inset path, fitSystemWindows or
 * onApplyWindowInsets from API 20, updates that array, which getSystemInsets hands out directly.
 */
package com.draderix.view.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.RelativeLayout;

public class FitWindowRLayout extends RelativeLayout {

    //保存padding值,左,上,右，下
    private int[] systemInsets = new int[4];

    public FitWindowRLayout(Context context) {
        super(context);
    }

    public FitWindowRLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FitWindowRLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        if (Build.VERSION.SDK_INT >= 19) {
            systemInsets[0] = insets.left;//left
            systemInsets[1] = insets.top;//top
            systemInsets[2] = insets.right;//right
            //设置上左右Padding不消费
            insets.left = 0;
            insets.top = 0;
            insets.right = 0;
        }
        return super.fitSystemWindows(insets);
    }

    public int[] getSystemInsets() {
        return systemInsets;
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        if (Build.VERSION.SDK_INT >= 20) {
            systemInsets[0] = insets.getSystemWindowInsetLeft();
            systemInsets[1] = insets.getSystemWindowInsetTop();
            systemInsets[2] = insets.getSystemWindowInsetRight();
            // Below API 20 the insets are returned untouched.
            return super.onApplyWindowInsets(insets.replaceSystemWindowInsets(0, 0, 0, insets.getSystemWindowInsetBottom()));
        } else {
            return insets;
        }
    }
}
