/*
 * Smooth scroller for FastScrollLayoutManager that moves at a fixed 10 milliseconds per inch,
 * whatever the screen density.
 */
package com.draderix.view.view;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearSmoothScroller;

public class FastScrollSmoothScroller extends LinearSmoothScroller {

    final FastScrollLayoutManager manager;

    FastScrollSmoothScroller(FastScrollLayoutManager manager, Context context) {
        super(context);
        this.manager = manager;
    }

    @Override
    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        // Example: at 480 dpi each pixel takes 10/480, about 0.021 ms, so a 1000 px scroll lasts
        // about 21 ms.
        return 10f / displayMetrics.densityDpi;
    }

    @Override
    protected int calculateTimeForScrolling(int dx) {
        return super.calculateTimeForScrolling(dx);
    }
}
