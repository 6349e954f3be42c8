/*
 * Scrolls itself through its own scrollY, which scrollTo clamps to 0..mMaxY; onMeasure sets mMaxY
 * to the summed height of the visible children before the last. dispatchTouchEvent sees each
 * gesture before the children do. A vertical drag moves the layout while the head still shows, or
 * while the inner view is at its top, and cancels the child's gesture for that move. On release,
 * computeScroll runs the fling through the Scroller and hands the remainder to ScrollableHelper
 * once the head is hidden.
 */
package com.draderix.view.view.scollwebview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * A vertical layout whose head scrolls away before its last child, the scrolling view given by
 * getHelper().setScrollableViewProvider, starts to scroll. Scrolling back down, the inner view
 * scrolls to its top first and then the head comes back. The last child is as tall as the layout,
 * so it fills the screen once the head is gone.
 */
public class ScrollableLayout extends LinearLayout {

    private final ScrollableHelper mHelper = new ScrollableHelper();
    private final Scroller mScroller;
    private final int mTouchSlop;
    private final int mMinimumVelocity;
    private final int mMaximumVelocity;
    private VelocityTracker mVelocityTracker;
    private int mMaxY;
    private float mDownX;
    private float mDownY;
    private float mLastY;
    private boolean mVerticalDrag;
    /**
     * Set once the finger passes the touch slop; the larger of the two offsets then fixes
     * mVerticalDrag for the rest of the gesture.
     */
    private boolean mDecided;

    public ScrollableLayout(Context context) {
        this(context, null);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        mScroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public ScrollableHelper getHelper() {
        return mHelper;
    }

    public int getMaxY() {
        return mMaxY;
    }

    public boolean isSticked() {
        return getScrollY() >= mMaxY;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        View last = getChildAt(count - 1);
        // The layout takes the full height of its spec and the last child is measured exactly that
        // tall, so the content is taller than the layout by exactly mMaxY.
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int head = 0;
        for (int i = 0; i < count - 1; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                head += child.getMeasuredHeight();
            }
        }
        mMaxY = head;
        measureChildWithMargins(last, widthMeasureSpec, 0,
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY), 0);
        setMeasuredDimension(getMeasuredWidth(), height);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mLastY = mDownY;
                mDecided = false;
                mVerticalDrag = false;
                // A new touch stops any running fling so the finger takes over at the current
                // offset.
                mScroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_MOVE: {
                float dx = Math.abs(ev.getX() - mDownX);
                float dy = Math.abs(ev.getY() - mDownY);
                if (!mDecided && (dx > mTouchSlop || dy > mTouchSlop)) {
                    mDecided = true;
                    mVerticalDrag = dy > dx;
                }
                // deltaY is positive when the finger moves up, which scrolls towards hiding the
                // head.
                float deltaY = mLastY - ev.getY();
                mLastY = ev.getY();
                if (mVerticalDrag) {
                    boolean headOpen = getScrollY() < mMaxY;
                    boolean pullingHeadBack = deltaY < 0 && getScrollY() > 0 && mHelper.isTop();
                    // Example: with mMaxY 300 and scrollY 120, moving the finger up 10 px scrolls
                    // the layout to 130. Moving it down while the inner view is not at its top
                    // leaves scrollY alone, and the child scrolls instead.
                    if ((deltaY > 0 && headOpen) || pullingHeadBack) {
                        scrollBy(0, (int) (deltaY + 0.5f));
                        // The inner view must not scroll along while the head moves.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                        return true;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                if (mVerticalDrag) {
                    mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                    // Negated so that a positive value means scrolling content up, the same sign
                    // as scrollY.
                    float yVelocity = -mVelocityTracker.getYVelocity();
                    // Only flings that start with the head partly shown run here; at 0 or mMaxY
                    // the event still reaches the child below.
                    if (Math.abs(yVelocity) > mMinimumVelocity && getScrollY() > 0 && getScrollY() < mMaxY) {
                        // The bounds are left open because scrollTo clamps every step to 0..mMaxY.
                        mScroller.fling(0, getScrollY(), 0, (int) yVelocity, 0, 0, -Integer.MAX_VALUE,
                                Integer.MAX_VALUE);
                        invalidate();
                    }
                }
                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                recycleVelocityTracker();
                break;
            default:
                break;
        }
        super.dispatchTouchEvent(ev);
        return true;
    }

    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            int currY = mScroller.getCurrY();
            // Only when the fling was heading past mMaxY; a downward fling, or one ending inside
            // the range, keeps moving the layout.
            if (currY >= mMaxY && mScroller.getFinalY() > mMaxY) {
                // The head is gone; the rest of the fling goes to the inner view.
                scrollTo(0, mMaxY);
                int velocity = (int) mScroller.getCurrVelocity();
                mScroller.forceFinished(true);
                // The distance is the fling's remaining travel past currY; the 300 ms duration is
                // used only for list views.
                mHelper.smoothScrollBy(velocity, mScroller.getFinalY() - currY, 300);
                return;
            }
            scrollTo(0, currY);
            invalidate();
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        // Clamping here covers scrollBy, flings and outside calls alike.
        if (y < 0) {
            y = 0;
        } else if (y > mMaxY) {
            y = mMaxY;
        }
        super.scrollTo(x, y);
    }
}
