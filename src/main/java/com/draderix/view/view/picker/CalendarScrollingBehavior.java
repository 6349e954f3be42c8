/*
 * Links a RecyclerView to a MarkCalendar above it in a CoordinatorLayout, so that vertical drags
 * on the list slide the calendar up or down. onDependentViewChanged keeps the list pinned under
 * the calendar's bottom edge. onNestedPreScroll moves the calendar up until 37dp of it remains,
 * and onNestedScroll lets leftover downward scroll pull it back toward 0. When a drag or fling
 * ends, startFling drives the shared Scroller toward fully open or collapsed and posts
 * scrollRunnable on the Handler; the flinging flag stops a second snap from starting.
 * layoutDependsOn must find the calendar first, because it fills the weak references that every
 * later callback reads.
 */
package com.draderix.view.view.picker;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.draderix.view.R;
import com.draderix.view.view.EmptyRecyclerView;

import java.lang.ref.WeakReference;

import unnamed.BaseRecyclerAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;

public class CalendarScrollingBehavior extends CoordinatorLayout.Behavior<RecyclerView> {

    //要监听的view的引用
    WeakReference<MarkCalendar> calendarRef;
    /**
     * Filled together with calendarRef in layoutDependsOn, from the parent's child at index 2.
     */
    private WeakReference<WeekdayView> weekdayRef;
    /**
     * Holds the snap animation that startFling starts and onNestedScrollAccepted aborts.
     */
    Scroller scroller;
    Handler handler;
    /**
     * Posted by startFling right after the Scroller starts.
     */
    Runnable scrollRunnable = new CalendarScrollRunnable(this);
    /**
     * True from startFling until the next accepted nested scroll, so onStopNestedScroll does not
     * start another snap over a running one.
     */
    boolean flinging;

    public CalendarScrollingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        handler = new Handler();
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, RecyclerView child, View target) {
        // A released drag is given the minimum speed, so startFling snaps to whichever end is
        // nearer.
        if (!flinging)
            startFling(800);
        super.onStopNestedScroll(coordinatorLayout, child, target);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, RecyclerView child, View dependency) {
        // The calendar's translation is 0 when fully open and negative as it slides up.
        float dy = dependency.getTranslationY();//联动头的y位移
        // Keeps the list's top at the calendar's visible bottom edge; for example, height 300 and
        // dy -120 place the list at 180.
        child.setTranslationY(dependency.getHeight() + dy);//联动child的y位移
        WeekdayView weekDays = weekdayRef.get();
        if (weekDays != null) {
            MarkCalendar calendar = calendarRef.get();
            if (calendar == null)
                return true;
            // The row height is taken as height / 6 with integer division, times checkedRow. For
            // example, height 222 and checkedRow 2 give 74. The week strip shows only once the
            // calendar has slid up past the checked row, which is when that row has scrolled out
            // of sight.
            if (-dy >= calendar.getHeight() / 6 * calendar.getCheckedRow()) {
                // With checkedRow 0 the threshold is 0, so this extra check keeps the strip hidden
                // while the calendar sits fully open.
                if (dy == 0)
                    weekDays.setVisibility(View.GONE);
                else
                    weekDays.setVisibility(View.VISIBLE);
            } else
                weekDays.setVisibility(View.GONE);
        }
        return true;
    }

    /**
     * 是否联动至目标Id的子视图
     *
     * @param dependency 要联动的视图
     */
    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, RecyclerView child, View dependency) {
        // Only the view with id ro is a dependency; finding it also captures the week strip so the
        // other callbacks can reach both views.
        if (dependency != null && dependency.getId() == R.id.ro) {//联动至目标ID
            calendarRef = new WeakReference<>((MarkCalendar) dependency);
            weekdayRef = new WeakReference<>((WeekdayView) parent.getChildAt(2));//第三个子视图
            return true;
        }
        return super.layoutDependsOn(parent, child, dependency);
    }



    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, RecyclerView child, int layoutDirection) {
        int height = ((CoordinatorLayout.LayoutParams)child.getLayoutParams()).height;
        if(height == ViewGroup.LayoutParams.MATCH_PARENT){
            // The list is 37dp shorter than the parent because, when the calendar is collapsed,
            // 37dp of it stays on screen and the list is translated down by that amount.
            child.layout(0,0,parent.getWidth(), parent.getHeight() - ScreenUtil.dpToPxSigned(37));
            return true;
        }
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, RecyclerView child, View directTargetChild, View target, int nestedScrollAxes) {
        // The adapter's data is checked on each scroll start, so once the list has items again,
        // scrolling works with no extra call.
        if(child instanceof EmptyRecyclerView){//无数据时设置列表无法滚动
            RecyclerView.Adapter adapter = child.getAdapter();
            boolean empty = false;
            if(adapter instanceof BaseRecyclerAdapter){
                BaseRecyclerAdapter recyclerAdapter = (BaseRecyclerAdapter)adapter;
                // A null data list counts as empty. Other adapter types leave empty false, so
                // their lists always scroll.
                empty = recyclerAdapter.getDataList() == null || recyclerAdapter.getDataList().isEmpty();
            }else if(adapter instanceof BaseQuickAdapter){
                empty = ((BaseQuickAdapter) adapter).getData().isEmpty();
            }
            if(empty)
                return false;
        }
        WeekdayView weekDays = weekdayRef.get();
        MarkCalendar calendar = calendarRef.get();
        if (calendar != null)
            weekDays.setDates(calendar.getWeekdays());
        // Returning false for horizontal-only scrolls keeps the calendar from reacting to sideways
        // gestures.
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScrollAccepted(CoordinatorLayout coordinatorLayout, RecyclerView child, View directTargetChild, View target, int nestedScrollAxes) {
        // A new touch stops any snap in progress so the finger takes over at the current position.
        scroller.abortAnimation();
        flinging = false;
        super.onNestedScrollAccepted(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public void onNestedPreScroll(final CoordinatorLayout coordinatorLayout, RecyclerView child, final View target, int dx, int dy, int[] consumed) {
        // Downward finger moves (negative dy) go first to the list; the calendar is only pulled
        // down in onNestedScroll from what the list leaves unconsumed.
        if (dy < 0)
            return;
        MarkCalendar calendar = calendarRef.get();
        if (calendar == null)
            return;
        float newY = calendar.getTranslationY() - dy;
        // The limit is minus the calendar height plus 37dp; for example, a height of 300 with 37dp
        // = 111 px gives -189. A step that would reach or pass the limit is not applied at all,
        // and the list then scrolls by that dy instead.
        if (newY > -(calendar.getHeight() - ScreenUtil.dpToPxSigned(37)))
        {
            calendar.setTranslationY(newY);
            // Claiming the whole dy stops the list from also scrolling while the calendar moves.
            consumed[1] = dy;
        }
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, RecyclerView child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // Only negative leftover, which means the list is already at its top and the finger moves
        // down, reopens the calendar.
        if(dyUnconsumed > 0)
            return;
        MarkCalendar calendar = calendarRef.get();
        if(calendar == null)
            return;
        float newY = calendar.getTranslationY() - dyUnconsumed;
        // Stops applying the move once it would reach 0, so the calendar never slides below its
        // fully open place.
        if(newY < 0)
            calendar.setTranslationY(newY);
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, RecyclerView child, View target, float velocityX, float velocityY, boolean consumed) {
        // The result is also the "consumed" answer, so a fling that begins a snap is not handled
        // again by the list.
        return startFling(velocityY);
    }

    /**
     * 根据给定的竖直速度和日历当前的位移量进行滚动
     * @param initialVelocity 给定的速度
     */
    private boolean startFling(float initialVelocity){
        MarkCalendar calendar = calendarRef.get();
        if(calendar == null)
            return false;
        float translationY = calendar.getTranslationY();
        float collapsedY =  -(calendar.getHeight() - ScreenUtil.dpToPxSigned(37));
        // A calendar already resting at either end has nothing to snap, and false lets the caller
        // treat the fling as not consumed.
        if(translationY == 0 || translationY == collapsedY)
            return false;
        int dest;
        if(Math.abs(initialVelocity) <= 800){
            initialVelocity = 800;
            // Picks the nearer end. For example, with collapsedY -189 and translationY -100, the
            // distance to 0 is 100 and to collapsed is 89, so dest is 1 (collapse).
            dest = Math.abs(translationY) >= Math.abs(translationY - collapsedY) ? 1 : 0;
        }else
            dest = initialVelocity > 0 ? 1 : 0;
        float destY = dest == 0 ? 0 : collapsedY;
        // The duration is 1,000,000 / |velocity| ms, so 800 gives 1250 ms and 4000 gives 250 ms.
        // The start and distance are truncated to whole pixels.
        scroller.startScroll(0, (int)translationY, 0, (int)(destY - translationY), (int)(1000000 / Math.abs(initialVelocity)));
        handler.post(scrollRunnable);
        // Set after posting so onStopNestedScroll does not start a second snap.
        flinging = true;
        return true;
    }
}
