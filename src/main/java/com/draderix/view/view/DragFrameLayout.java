/*
 * Main content pane that, while its DragLayout is not fully closed, takes and consumes every touch
 * so its children get none, and closes the panel when the finger lifts. When the panel is closed
 * it behaves as a plain RelativeLayout. dragLayout must be set before any touch arrives;
 * DragLayout sets it in onFinishInflate.
 */
package com.draderix.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class DragFrameLayout extends RelativeLayout {
    public DragFrameLayout(Context context) {
        super(context);
    }

    public DragFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private DragLayout dragLayout;


    /**
     * 当前侧滑面板是打开的,我们要拦截事件
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Open and mid-slide Drag both count as not closed, so children lose the gesture in either
        // case.
        if (dragLayout.getStatus() != DragStatus.Close) return true;
        return super.onInterceptTouchEvent(ev);
    }


    /**
     * 当前侧滑面板是打开的,我们消费事件,不分发
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While not closed, down and move events are consumed with no effect, and only the final
        // up starts the animated close.
        if (dragLayout.getStatus() != DragStatus.Close) {
            // 侧滑面板打开了,我们消费触摸事件
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // 侧滑面板自动关闭
                dragLayout.close();
            }
            return true;
        } else {
            return super.onTouchEvent(event);
        }

    }

    public void setDragLayout(DragLayout dragLayout) {
        this.dragLayout = dragLayout;
    }

}
