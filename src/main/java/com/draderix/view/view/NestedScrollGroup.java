/*
 * A vertical container that stacks its children top to bottom and scrolls itself to hide or reveal
 * a header above a nested RecyclerView. innerScrollHeight is the most it can scroll. onLayout sets
 * it from the first child, or from a ScrollTabGroup child. onMeasure caches the RecyclerView and
 * ScrollTabGroup found in the view tree. During a vertical nested scroll, onNestedPreScroll takes
 * part of each step before the list moves, and onNestedScroll reports the direction to a
 * MoveListener. When a touch-driven scroll ends, onStopNestedScroll starts a Scroller animation
 * that snaps the offset fully open or fully closed; computeScroll plays it, and the next
 * ACTION_DOWN aborts it.
 */
package com.draderix.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.core.view.NestedScrollingParent2;
import androidx.core.view.NestedScrollingParentHelper;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draderix.view.view.folder.ScrollTabGroup;

public class NestedScrollGroup extends ViewGroup implements NestedScrollingParent2 {

    /**
     * When true, the header collapses and expands in onNestedPreScroll and snaps on release. When
     * false, downward reveal comes only from scroll the list left unused (see onNestedScroll), and
     * isListFullyVisible always returns false.
     */
    private boolean supportFirstScrollTab = true;

    private ScrollTabGroup scrollTabGroup;
    private RecyclerView recyclerView;
    private NestedScrollingParentHelper parentHelper;

    private Scroller scroller;
    /**
     * Upper limit for getScrollY() while collapsing. It is recomputed on every onLayout pass and
     * stays 0 until the first layout.
     */
    private int innerScrollHeight;

    private int screenWidth;

    /**
     * -1 means the last reported direction was down (or nothing was reported yet), 1 means up.
     * Each MoveListener callback therefore fires once per change of direction, not once per scroll
     * step.
     */
    private int moveState = -1;
    private MoveListener moveListener;

    private boolean touchActive;

    public void setMoveListener(MoveListener listener) {
        this.moveListener = listener;
    }

    public interface MoveListener {
        void onViewMoveDown();

        void onViewMoveUp();
    }


    public NestedScrollGroup(Context context) {
        this(context, null);
    }

    public NestedScrollGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NestedScrollGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        parentHelper = new NestedScrollingParentHelper(this);
        scroller = new Scroller(context);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
    }

    public void setSupportFirstScrollTabView(boolean supportFirstScrollTab){
        this.supportFirstScrollTab = supportFirstScrollTab;
    }

    /**
     * Depth-first search of the descendants. The null check at the top makes every later call,
     * including calls from recursion, return at once after a match has been stored. The field is
     * never reset.
     */
    private void findScrollTabGroup(ViewGroup parent) {
        if (scrollTabGroup != null) {
            return;
        }
        for (int i = 0, size = parent.getChildCount(); i < size; i++) {
            View child = parent.getChildAt(i);
            if (child instanceof ScrollTabGroup) {
                scrollTabGroup = (ScrollTabGroup) child;
                break;
            } else if (child instanceof ViewGroup) {
                findScrollTabGroup((ViewGroup) child);
            }
        }
    }

    private void findRecyclerView(ViewGroup parent) {
        if (recyclerView != null) {
            return;
        }
        for (int i = 0, size = parent.getChildCount(); i < size; i++) {
            View child = parent.getChildAt(i);
            if (child instanceof RecyclerView) {
                recyclerView = (RecyclerView) child;
                break;
            } else if (child instanceof ViewGroup) {
                findRecyclerView((ViewGroup) child);
            }
        }
    }

    private int getInnerScrollHeight() {
        return innerScrollHeight;
    }

    /**
     * Recreates the helper if the field is null, so callers never get null even though init
     * already sets it.
     */
    private NestedScrollingParentHelper getNestedScrollingHelper() {
        if (parentHelper == null) {
            parentHelper = new NestedScrollingParentHelper(this);
        }
        return parentHelper;
    }

    @Override
    public void computeScroll() {
        // Runs once per frame while the snap animation runs. invalidate() schedules the next
        // frame, and the loop stops when computeScrollOffset() returns false.
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            invalidate();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Events with two or more pointers are reported as handled but never passed to children,
        // so multi-touch gestures do nothing inside this view.
        if (ev.getPointerCount() > 1) {
            return true;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchActive = true; //手指按下就要停止滚动，重置参数
                stopInnerScroll();
                break;
            case MotionEvent.ACTION_UP:
                touchActive = false;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    ////////// Nested Scroll   //////////
    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes, int type) {
        // Accepts any vertical nested scroll, touch or fling. Horizontal-only scrolls are
        // declined, so children handle them alone.
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }


    @Override
    public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes, int type) {
        getNestedScrollingHelper().onNestedScrollAccepted(child, target, axes, type);
    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        // 列表已完整显示时不处理向上滑动
        if (dy > 0 && isListFullyVisible(target)) {
            return;
        }
        // 处理了，就要设置consumed值
        // 向上滑动
        if (dy > 0) {
            // dy > 0 collapses the header, capped so scrollY never passes innerScrollHeight.
            // Example: innerScrollHeight 300, scrollY 250, dy 80 gives dy 50; the view reaches 300
            // and the list gets the other 30.
            if (getScrollY() < getInnerScrollHeight()) {
                if (getInnerScrollHeight() - getScrollY() < dy) {
                    dy = getInnerScrollHeight() - getScrollY();
                }
            } else {
                dy = 0;
            }
            //向下滑动
        } else if (getScrollY() >= 0 && supportFirstScrollTab) {
            if (-dy >= getScrollY()) {
                dy = -getScrollY();
            }
        } else {
            dy = 0;
        }
        scrollBy(0, dy);
        // Reports the vertical amount used, so the child scrolls only by the remainder.
        consumed[1] = dy;
    }

    @Override
    public void onStopNestedScroll(@NonNull View target, int type) {
        if (type == ViewCompat.TYPE_TOUCH) {
            // Snaps only at the end of the touch phase after the finger lifts. dispatchTouchEvent
            // clears touchActive before the up event reaches the child. Example with
            // innerScrollHeight 300: scrollY 120 animates back to 0 over 200 ms; scrollY 200
            // animates forward by 100 to 300.
            if (!touchActive && supportFirstScrollTab) {
                int scrollY = getScrollY();
                if (scrollY < getInnerScrollHeight() / 2 && scrollY > 0) {
                    scroller.startScroll(0, scrollY, 0, -scrollY, 200);
                    invalidate();
                } else if (scrollY >= getInnerScrollHeight() / 2 && scrollY < getInnerScrollHeight()) {
                    scroller.startScroll(0, scrollY, 0, getInnerScrollHeight() - scrollY, 200);
                    invalidate();
                }
            }
        }
        getNestedScrollingHelper().onStopNestedScroll(target);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Width is the exact spec size, or the screen width for other modes. Height is the spec
        // size whatever its mode.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize : screenWidth;
        int height = heightSize;
        int paddingW = getPaddingLeft() + getPaddingRight();
        int paddingH = getPaddingTop() + getPaddingBottom();
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            LayoutParams childParams = childView.getLayoutParams();
            // Each child is measured against this view's full spec less padding. Children together
            // can be taller than this view, and scrolling up to innerScrollHeight moves the lower
            // part into view.
            int childSizeW = getChildMeasureSpec(widthMeasureSpec, paddingW, childParams.width);
            int childSizeH = getChildMeasureSpec(heightMeasureSpec, paddingH, childParams.height);
            childView.measure(childSizeW, childSizeH);
        }
        setMeasuredDimension(width, height);
        // The lookups run after measuring so children added before the first measure pass are
        // found. Once found, the results stay cached.
        findRecyclerView(this);
        findScrollTabGroup(this);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        innerScrollHeight = 0;
        int topLimit = 0;
        // Children are placed from y 0 without padding offsets. innerScrollHeight takes the first
        // child's height, then the height of any later direct ScrollTabGroup child. Example: child
        // 0 is 200 tall and child 1 is a ScrollTabGroup 80 tall, so the limit is 80.
        for (int i = 0, childCount = getChildCount(); i < childCount; i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            child.layout(0, topLimit, w, topLimit + h);
            topLimit += h;
            if (child instanceof ScrollTabGroup ||
                    i == 0) {
                innerScrollHeight = h;
            }
        }
    }

    /**
     * Returns true when every adapter item is on screen (first visible position 0, last visible is
     * count - 1), which stops upward pre-scroll from hiding the header. Returns true if no
     * RecyclerView was found. Returns false if the target is not a RecyclerView or the cached list
     * has no adapter or no LinearLayoutManager.
     */
    private boolean isListFullyVisible(View target) {
        if (!supportFirstScrollTab) return false;
        if (recyclerView == null) return true;
        if (target instanceof RecyclerView
                && recyclerView.getAdapter() != null
                && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            int firstVisiblePos = ((LinearLayoutManager) recyclerView.getLayoutManager())
                    .findFirstVisibleItemPosition();
            int lastVisiblePos = ((LinearLayoutManager) recyclerView.getLayoutManager())
                    .findLastVisibleItemPosition();
            return firstVisiblePos == 0 && lastVisiblePos == recyclerView.getAdapter().getItemCount() - 1;
        }
        return false;
    }

    /**
     * Stops both the snap animation and any fling of the cached list, so a new touch starts from
     * rest.
     */
    private void stopInnerScroll() {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        if (recyclerView != null) {
            recyclerView.stopScroll();
        }
    }

    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        //向上滑动
        if (dyConsumed > 0 || dyUnconsumed > 0) {
            if (moveListener != null) {
                if (moveState == -1) {
                    moveListener.onViewMoveUp();
                    moveState = 1;
                }
            }
            //向下滑动
        } else {
            if (dyConsumed < 0 || dyUnconsumed < 0) {
                if (moveListener != null) {
                    if (moveState == 1) {
                        moveListener.onViewMoveDown();
                        moveState = -1;
                    }
                }

                // With header snapping off, scroll the list could not use (the list is already at
                // its top) reveals the header instead, clamped at 0. Example: scrollY 40,
                // dyUnconsumed -60 gives dy -40.
                if (!supportFirstScrollTab && dyUnconsumed < 0) {
                    int dy = dyUnconsumed;
                    if (getScrollY() >= 0) {
                        if (-dy >= getScrollY()) {
                            dy = -getScrollY();
                        }
                    } else {
                        dy = 0;
                    }
                    scrollBy(0, dy);
                }
            }
        }
    }

    @Override
    public int getNestedScrollAxes() {
        return getNestedScrollingHelper().getNestedScrollAxes();
    }

    @Override
    public boolean onNestedPreFling(@NonNull View target, float velocityX, float velocityY) {
        // Never claims a fling, so the child always flings itself.
        return false;
    }
}
