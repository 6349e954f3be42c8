/*
 * CoordinatorLayout behavior that lets a vertical drag collapse a MonthPager to one week row or
 * expand it back to the full month, moving the parent's second child (a RecyclerView) along with
 * it. onInterceptTouchEvent records the touch start and claims the gesture once it is mostly
 * vertical. onTouchEvent then moves the list through ViewUtil and, on release, snaps to week or
 * month by the last direction. onDependentViewChanged follows the list's top, offsets the pager
 * within its movable range and switches the adapter near the two snap positions. ViewUtil holds
 * the shared scroll offset and collapsed flag.
 */
package com.draderix.view.view.calendar.behavior;

import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.draderix.view.view.calendar.ui.MonthPager;

import unnamed.AppLogger;
import unnamed.CalendarViewAdapter;
import unnamed.ViewUtil;

public class MonthPagerBehavior extends CoordinatorLayout.Behavior<MonthPager> {
    private float downX;
    private float downY;
    private float lastY;
    /**
     * The ViewUtil scroll offset captured at ACTION_DOWN. A touch whose down y exceeds it is
     * ignored by both touch methods.
     */
    private float startScroll;
    private boolean dragging;
    /**
     * Direction of the last move, which decides week or month on release.
     */
    private boolean movingUp;
    /**
     * The pager top recorded in onDependentViewChanged and reapplied in onLayoutChild, so a
     * relayout keeps the pager where it was moved.
     */
    private int pagerTop = 0;
    /**
     * The list must move more than this many pixels in one change to switch between week and
     * month.
     */
    private int scrollThreshold = 1;
    private int scrollDelta = 0;
    /**
     * -1 means no earlier list top exists yet, so the first dependent change only records a
     * position.
     */
    private int lastDependentTop = -1;

    /**
     * 触摸拦截判定
     *
     * @return true-使用MonthPagerBehavior处理触摸事件，false-不拦截
     */
    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, MonthPager child, MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                startScroll = ViewUtil.getScrollOffset();
                lastY = downY;
                break;
            case MotionEvent.ACTION_MOVE:
                if (downY > startScroll) {
                    return false;
                } else if (Math.abs(ev.getY() - downY) > 25 && Math.abs(ev.getX() - downX) <= 25) {
                    //手指移动距离超过阈值，并且触摸事件处于正式分发阶段
                    if (!dragging) {
                        //标记月历被拖动中了
                        dragging = true;
                        //拦截触摸事件，交给MonthPagerBehavior处理触摸事件
                        return true;
                    }
                }
                break;
            // If not dragging, this case falls through to default and returns false.
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    //拦截触摸事件，交给MonthPagerBehavior处理触摸事件
                    return true;
                }
            default:
                return dragging;
        }
        return dragging;
    }

    /**
     * 处理触摸事件
     *
     * @return true-事件已由MonthPagerBehavior处理分发，false-不处理事件分发
     */
    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, MonthPager child, MotionEvent ev) {
        if (downY > startScroll) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                if (dragging) {
                    // A larger y than the last event means the finger moves down, which expands
                    // the calendar.
                    if (ev.getY() > lastY) {
                        ViewUtil.setCollapsed(true);
                        movingUp = false;
                    } else {
                        ViewUtil.setCollapsed(false);
                        movingUp = true;
                    }

                    // A start offset below half the view height plus half a cell means the drag
                    // began collapsed. Example: with view 600 and cell 100 the limit is 350, so a
                    // start at 100 takes the expanding branch.
                    if (startScroll < child.getViewHeight() / 2 + child.getCellHeight() / 2) {
                        if (ev.getY() - downY > 0 && ViewUtil.getScrollOffset() < child.getViewHeight()) {
                            // Example: a 500 px drag with a 100 px cell reaches 600, so it snaps
                            // fully open in 10 ms and ends the drag.
                            if (ev.getY() - downY + child.getCellHeight() >= child.getViewHeight()) {
                                setScrollOffset(child.getViewHeight());
                                ViewUtil.scrollTo(parent, (RecyclerView) parent.getChildAt(1), child.getViewHeight(), 10);
                                dragging = false;
                            } else {
                                // The offset follows the finger from the collapsed height, and the
                                // list moves by the y change since the previous event.
                                setScrollOffset((int) ((ev.getY() - downY) + child.getCellHeight()));
                                ViewUtil.scrollBy(parent.getChildAt(1), (int) (lastY - ev.getY()), child.getCellHeight(), child.getViewHeight());
                            }
                        } else {
                            // A drag in the other direction is consumed without moving anything.
                            lastY = ev.getY();
                            return true;
                        }
                    } else {
                        if (ev.getY() - downY < 0 && ViewUtil.getScrollOffset() > child.getCellHeight()) {
                            // Example: a -500 px drag with a 600 px view gives 100 ≤ a 100 px
                            // cell, so it snaps to the collapsed height.
                            if (ev.getY() - downY + child.getViewHeight() <= child.getCellHeight()) {
                                setScrollOffset(child.getCellHeight());
                                ViewUtil.scrollTo(parent, (RecyclerView) parent.getChildAt(1), child.getCellHeight(), 10);
                                dragging = false;
                            } else {
                                setScrollOffset((int) (child.getViewHeight() + (ev.getY() - downY)));
                                ViewUtil.scrollBy(parent.getChildAt(1), (int) (lastY - ev.getY()), child.getCellHeight(), child.getViewHeight());
                            }
                        } else {
                            lastY = ev.getY();
                            return true;
                        }
                    }
                    lastY = ev.getY();
                    return true;
                } else return false;
            }
            case MotionEvent.ACTION_UP: {
                if (dragging) {
                    // On release, pager paging is re-enabled and the list animates over 300 ms to
                    // the cell height (week) or the view height (month).
                    child.setScrollable(true);
                    CalendarViewAdapter adapter = (CalendarViewAdapter) child.getAdapter();
                    if (adapter != null) {
                        if (movingUp) {
                            ViewUtil.setCollapsed(true);
                            adapter.switchToWeek(child.getRowIndex());
                            ViewUtil.scrollTo(parent, (RecyclerView) parent.getChildAt(1), child.getCellHeight(), 300);
                        } else {

                            ViewUtil.setCollapsed(false);
                            adapter.switchToMonth();
                            ViewUtil.scrollTo(parent, (RecyclerView) parent.getChildAt(1), child.getViewHeight(), 300);
                        }
                    }
                    dragging = false;
                    return true;
                }
            }
            default:
                return false;
        }
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, MonthPager child, View dependency) {
        // Any RecyclerView sibling is a dependency, so its moves trigger onDependentViewChanged.
        return dependency instanceof RecyclerView;
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, MonthPager child, int layoutDirection) {
        // first layout the child
        parent.onLayoutChild(child, layoutDirection);
        // offset the child
        child.offsetTopAndBottom(pagerTop);
        return true;
    }

    private void setScrollOffset(int offset) {
        ViewUtil.setScrollOffset(offset);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, MonthPager child, View dependency) {
        CalendarViewAdapter adapter = (CalendarViewAdapter) child.getAdapter();

        if (lastDependentTop != -1) {

            // How far the list's top moved since the last call. A move down switches to month, and
            // a move up switches to week.
            int dy = (dependency.getTop() - lastDependentTop);
            int limitDistance = child.getTop();
            if (dy > scrollThreshold) {
                adapter.switchToMonth();
            } else if (dy < -scrollThreshold) {
                adapter.switchToWeek(child.getRowIndex());
            }
            // The clamps keep the pager's new top between minus the movable distance and 0.
            // Example: top -50, movable 200 and dy 80 clamp dy to 50, giving top 0.
            if (dy > -limitDistance) {
                dy = -limitDistance;
            }
            if (dy < (-limitDistance - child.getTopMovableDistance())) {
                dy = -limitDistance - child.getTopMovableDistance();
            }
            child.offsetTopAndBottom(dy);
            AppLogger.log("MonthPagerBehavior", "onDependentViewChanged = " + dy);

        }


        lastDependentTop = dependency.getTop();


        pagerTop = child.getTop();

        if (scrollDelta > child.getCellHeight()) {
            adapter.switchToMonth();
        }
        if (scrollDelta < -child.getCellHeight()) {
            adapter.switchToWeek(child.getRowIndex());
        }


        // The list top sits within 24 px of the cell height and the pager is at its highest
        // position, so this state counts as collapsed to a week.
        if (lastDependentTop > child.getCellHeight() - 24 && lastDependentTop < child.getCellHeight() + 24 && pagerTop > (-scrollThreshold - child.getTopMovableDistance()) && pagerTop < (scrollThreshold - child.getTopMovableDistance())) {
            ViewUtil.setCollapsed(true);
            adapter.switchToWeek(child.getRowIndex());
            scrollDelta = 0;
        }

        // The list top sits within 24 px of the view height and the pager top is at 0, so this
        // state counts as the expanded month.
        if (lastDependentTop > child.getViewHeight() - 24 && lastDependentTop < child.getViewHeight() + 24 && (pagerTop < (scrollThreshold) && (pagerTop > (-scrollThreshold)))) {
            ViewUtil.setCollapsed(false);
            adapter.switchToMonth();
            scrollDelta = 0;
        }


        return true;
    }


}
