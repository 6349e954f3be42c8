/*
 * Callback that receives a raw MotionEvent from whatever code forwards touches to it.
 */
package com.draderix.view.view;

import android.view.MotionEvent;

public interface MotionEventListener {
    void handleMotionEvent(MotionEvent motionEvent);
}
