/*
 * Switch whose checked state the user cannot change: toggle() does nothing, so taps leave it as
 * is, and move events are refused before the Switch sees them, so the thumb cannot be dragged. The
 * state still changes through setChecked.
 */
package com.draderix.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Switch;

public class CustomeSwitch extends Switch {
    private Context context;

    public CustomeSwitch(Context context) {
        super(context);
    }

    public CustomeSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomeSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void toggle() {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    public void setmContext(Context context) {
        this.context = context;
    }
}
