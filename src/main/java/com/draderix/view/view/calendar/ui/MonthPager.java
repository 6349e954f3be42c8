/*
 * Pages through CalendarView pages of a CalendarViewAdapter, starting at page CURRENT_DAY_INDEX so
 * there are pages on both sides. Its height is pinned to viewHeight, which either a caller sets or
 * the first measure fills in; cell height and the collapse distance are derived from it.
 * currentPosition selects the CalendarView whose seed row gives getRowIndex.
 */
package com.draderix.view.view.calendar.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.draderix.view.view.calendar.behavior.MonthPagerBehavior;

import unnamed.CalendarViewAdapter;

/**
 * Pages through the months (or, collapsed, the weeks) of a CalendarViewAdapter, six rows of
 * viewHeight / 6 each. Page CURRENT_DAY_INDEX is today's month. MonthPagerBehavior moves it with the
 * list under it in a CoordinatorLayout.
 */
@CoordinatorLayout.DefaultBehavior(MonthPagerBehavior.class)
public class MonthPager extends ViewPager {

    /**
     * Starting page index, far from 0 so the user can page back for many months.
     */
    public static final int CURRENT_DAY_INDEX = 1000;

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    int currentPosition = CURRENT_DAY_INDEX;
    int scrollState;
    boolean selectPending = true;
    OnPageChangeListener pageChangeListener;
    private int viewHeight;
    private boolean scrollable = true;

    public MonthPager(Context context) {
        this(context, null);
    }

    public MonthPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // super is called directly because this class's own addOnPageChangeListener takes a
        // different type and keeps only one listener.
        super.addOnPageChangeListener(new MonthPageChangeListener(this));
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        // Replaces any earlier listener rather than adding one.
        this.pageChangeListener = listener;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    public void setViewHeight(int viewHeight) {
        this.viewHeight = viewHeight;
        requestLayout();
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public int getCellHeight() {
        return viewHeight / CalendarView.ROWS;
    }

    /** The row of the current page's seed date. */
    public int getRowIndex() {
        if (getAdapter() instanceof CalendarViewAdapter) {
            CalendarViewAdapter adapter = (CalendarViewAdapter) getAdapter();
            // Page views are reused in turn, so the page maps to list index position mod size:
            // with three pages, position 1000 uses index 1.
            CalendarView calendar = adapter.getPagers().get(currentPosition % adapter.getPagers().size());
            return calendar.getSelectedRowIndex();
        }
        return 0;
    }

    /** How far the pager moves up when the list collapses it to the current row. */
    public int getTopMovableDistance() {
        // For example viewHeight 600 gives cells of 100; a seed date in row 3 moves the pager up
        // by 300.
        return getCellHeight() * getRowIndex();
    }

    public void selectOtherMonth(int offset) {
        setCurrentItem(currentPosition + offset);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Once viewHeight is known every measure uses exactly that height.
        if (viewHeight > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (viewHeight <= 0) {
            // The first measured height becomes viewHeight, pinning later measures to it.
            viewHeight = getMeasuredHeight();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When not scrollable both methods return false, so swipes never turn the page.
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollable && super.onTouchEvent(ev);
    }
}
