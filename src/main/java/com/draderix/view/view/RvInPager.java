/*
 * A RecyclerView subclass, through EmptyRecyclerView, that keeps an enclosing ViewPager from
 * taking over its gestures. On down and move it asks its grandparent to stop intercepting touches,
 * and on up and cancel it lifts that request. This happens only when the grandparent or the
 * great-grandparent is a ViewPager. The request goes up the parent chain, so a call on the
 * grandparent also reaches a ViewPager one level higher.
 */
package com.draderix.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import androidx.viewpager.widget.ViewPager;

/**
 * 嵌套在ViewPager中时，按下和移动期间禁止ViewPager拦截触摸事件
 */

public class RvInPager extends EmptyRecyclerView {
    public RvInPager(Context context) {
        super(context);
    }

    public RvInPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RvInPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The grandparent is looked up on every event, so the ViewPager may sit two or three
        // levels above this list.
        final ViewParent group = getParent().getParent();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_DOWN:
                if (group instanceof ViewPager || group.getParent() instanceof ViewPager) {
                    // Sent on every move as well as on down, so the request stays in force for the
                    // whole gesture.
                    group.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (group instanceof ViewPager || group.getParent() instanceof ViewPager) {
                    // Lifting the request lets the pager intercept the next gesture again.
                    group.requestDisallowInterceptTouchEvent(false);
                }
                break;
            default:
                break;

        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptHoverEvent(MotionEvent event) {
        // Applies the same disallow and allow rule to hover events going through the intercept
        // check, then uses the normal result.
        final ViewParent group = getParent().getParent();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (group instanceof ViewPager || group.getParent() instanceof ViewPager) {
                    group.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (group instanceof ViewPager || group.getParent() instanceof ViewPager) {
                    group.requestDisallowInterceptTouchEvent(false);
                }
                break;
            default:
                break;

        }
        return super.onInterceptHoverEvent(event);
    }
}
