/*
 * A ViewPager that, on one chosen page, withholds horizontal drags in one direction from its own
 * touch handling; every other touch passes through unchanged.
 */
package com.draderix.view.view;

import androidx.viewpager.widget.ViewPager;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewPagerWithDrag extends ViewPager {

    private int canDragPosition;//在第几个Fragment中可以不调用super的dispatchTouchEvent
    private boolean dragRight = false;//在进入从左往右时是否调用super的dispatchTouchEvent
    /**
     * Touch-down coordinates, kept so each later move event can be measured from where the gesture
     * began.
     */
    private int downX;
    private int downY;

    public void setCanDragPosition(int canDragPosition) {
        this.canDragPosition = canDragPosition;
    }

    public void setDragRight(boolean dragRight) {
        this.dragRight = dragRight;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Returning false skips super, so the pager neither scrolls nor sees the move.
                // With dragRight true, a down at (100, 50) followed by a move to (160, 70) gives
                // moveX 60 and moveY 20; since 60 exceeds 20, the event is withheld.
                if (getCurrentItem() == canDragPosition) {
                    int moveX = (int) (ev.getX() - downX);
                    int moveY = (int) Math.abs(ev.getY() - downY);
                    if (dragRight && moveX > 0 && moveX > moveY) {//在canDragPosition可以从左往右拖动手势，不执行super
                        return false;
                    } else if (!dragRight && moveX < 0 && moveX < -moveY) {
                        return false;
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    protected ViewPagerWithDrag() {
        super(null);
    }

    public ViewPagerWithDrag(Context context) {
        super(context);
    }

    public ViewPagerWithDrag(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
