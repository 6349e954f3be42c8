/*
 * A ScrollView with a public scrollEnabled flag. When the flag is false the view stops
 * intercepting touches, so children get the gestures; only interception is gated by the flag.
 */
package com.draderix.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class SendMailScrollView extends ScrollView{
    public boolean scrollEnabled = true;
    public SendMailScrollView(Context context) {
        super(context);
    }

    public SendMailScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SendMailScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Because of the short circuit, super is not called while scrolling is disabled, so
        // ScrollView does not track those events for dragging.
        return scrollEnabled && super.onInterceptTouchEvent(ev);
    }
}
