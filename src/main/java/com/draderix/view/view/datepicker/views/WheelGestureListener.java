package com.draderix.view.view.datepicker.views;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns a fling on the wheel into a scroll of the WheelScroller. Plain scrolls are followed by
 * WheelScroller.onTouchEvent itself, so they are only consumed here.
 */
public class WheelGestureListener extends GestureDetector.SimpleOnGestureListener {

    /** The fling runs this share of the velocity (px/s) as its distance. */
    private static final float FLING_DISTANCE_FACTOR = 0.25f;

    final WheelScroller wheelScroller;

    WheelGestureListener(WheelScroller wheelScroller) {
        this.wheelScroller = wheelScroller;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // The scroller reports previous minus current Y, so a downward fling (positive velocity)
        // needs a negative distance to move the items down.
        wheelScroller.fling((int) (-velocityY * FLING_DISTANCE_FACTOR), 0);
        return true;
    }
}
