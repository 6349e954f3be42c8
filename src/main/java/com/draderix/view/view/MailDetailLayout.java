/*
 * Tells a listener about every touch event that reaches this layout, before the normal dispatch to
 * its children, and otherwise behaves as a plain FrameLayout.
 */
package com.draderix.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class MailDetailLayout extends FrameLayout {
    private OnTouchListener listener;

    public MailDetailLayout(@NonNull Context context) {
        super(context);
    }

    public MailDetailLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MailDetailLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface OnTouchListener{
        void onTouch();
    }

    public void setListener(OnTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The listener fires for each event, down, move and up alike, whatever the children then
        // do with it; the return value still comes from the normal dispatch.
        if (listener!=null){
            listener.onTouch();
        }
        return super.dispatchTouchEvent(ev);
    }
}
