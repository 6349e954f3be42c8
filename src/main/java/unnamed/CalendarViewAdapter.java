/*
 * Serves an endless run of pager positions with three CalendarViews, reusing view position % 3.
 * Each position gets a seed date: in month mode, months counted from monthBaseDate at
 * monthBasePosition; in week mode, weeks counted from weekBaseDate at weekBasePosition.
 * switchToMonth and switchToWeek reset the base to the page now shown, so the view stays on the
 * same days, then redraw the attached pages. The CalendarAttr passed to every view holds the mode
 * they all draw in.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.draderix.view.view.calendar.ui.CalendarView;
import com.draderix.view.view.calendar.ui.MonthPager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The pages of MonthPager: three CalendarViews used in turn. Page MonthPager.CURRENT_DAY_INDEX is
 * the month of today; in week mode the pages around the current one are the weeks before and after
 * it. Keeps the selected day and tells the listener when month and week mode change.
 */
public class CalendarViewAdapter extends PagerAdapter {

    public interface OnCalendarTypeChangedListener {
        void onCalendarTypeChanged(CalendarAttr.CalendarType type);
    }

    /**
     * Position p always uses calendars.get(p % 3).
     */
    private final ArrayList<CalendarView> calendars = new ArrayList<>();
    private final CalendarAttr attr = new CalendarAttr();
    private CalendarDate selectedDate = new CalendarDate();
    private OnCalendarTypeChangedListener onCalendarTypeChangedListener;
    /**
     * Updated by setPrimaryItem, so it is the page shown now.
     */
    private int currentPosition = MonthPager.CURRENT_DAY_INDEX;
    /** The page and seed date week mode was entered at; the other weeks count from them. */
    private int weekBasePosition = MonthPager.CURRENT_DAY_INDEX;
    private CalendarDate weekBaseDate = new CalendarDate();
    /**
     * The page and seed date month mode counts from; both start at today's page.
     */
    private int monthBasePosition = MonthPager.CURRENT_DAY_INDEX;
    private CalendarDate monthBaseDate = new CalendarDate();

    public CalendarViewAdapter(Context context, OnSelectDateListener onSelectDateListener,
                               CalendarAttr.WeekArrayType weekArrayType, CalendarCell dayRenderer) {
        attr.setWeekArrayType(weekArrayType);
        attr.setCalendarType(CalendarAttr.CalendarType.MONTH);
        // Each page gets its own copy of the renderer so the pages don't share drawing state.
        for (int i = 0; i < 3; i++) {
            CalendarView calendar = new CalendarView(context, onSelectDateListener, attr, this);
            calendar.setDayRenderer(dayRenderer.copy());
            calendars.add(calendar);
        }
    }

    public CalendarDate getSelectedDate() {
        return selectedDate;
    }

    public void setSelectedDate(CalendarDate date) {
        selectedDate = date;
    }

    public void setOnCalendarTypeChangedListener(OnCalendarTypeChangedListener listener) {
        this.onCalendarTypeChangedListener = listener;
    }

    public ArrayList<CalendarView> getPagers() {
        return calendars;
    }

    public CalendarAttr.CalendarType getCalendarType() {
        return attr.getCalendarType();
    }

    public void setMarkData(HashMap<String, String> markData) {
        // The marks are handed to ViewUtil, then the attached pages are drawn again.
        ViewUtil.setMarkData(markData);
        refreshAll();
    }

    /** The selected day becomes date and every page is drawn again. */
    public void notifyDataChanged(CalendarDate date) {
        selectedDate = date;
        refreshAll();
    }

    public void refreshAll() {
        for (int i = 0; i < calendars.size(); i++) {
            CalendarView calendar = calendars.get(i);
            // Only pages in the pager are redrawn, each with the seed for the position in its tag.
            if (calendar.getParent() != null) {
                Object tag = calendar.getTag();
                if (tag instanceof Integer) {
                    calendar.showDate(seedOf((Integer) tag));
                } else {
                    calendar.invalidate();
                }
            }
        }
    }

    private CalendarDate seedOf(int position) {
        if (attr.getCalendarType() == CalendarAttr.CalendarType.WEEK) {
            // With weekBasePosition P, position P + 2 shows the week two weeks after weekBaseDate.
            return weekBaseDate.modifyWeek(position - weekBasePosition);
        }
        // With monthBasePosition P, position P - 1 gets the month before monthBaseDate.
        CalendarDate seed = monthBaseDate.modifyMonth(position - monthBasePosition);
        // The month of the selected day opens on that day, any other month on its first day.
        if (seed.isSameMonth(selectedDate)) {
            return selectedDate;
        }
        return new CalendarDate(seed.year, seed.month, 1);
    }

    public void switchToMonth() {
        if (attr.getCalendarType() == CalendarAttr.CalendarType.MONTH) {
            return;
        }
        // The view on screen is found from the shown position the same way instantiateItem picked
        // it.
        CalendarView current = calendars.get(currentPosition % calendars.size());
        // Month mode starts from the seed of the week now shown, so the month holding that week
        // opens.
        monthBaseDate = current.getSeedDate();
        monthBasePosition = currentPosition;
        attr.setCalendarType(CalendarAttr.CalendarType.MONTH);
        ViewUtil.setCollapsed(false);
        refreshAll();
        if (onCalendarTypeChangedListener != null) {
            onCalendarTypeChangedListener.onCalendarTypeChanged(CalendarAttr.CalendarType.MONTH);
        }
    }

    /**
     * rowIndex is the row of the current month page to show as the week.
     */
    public void switchToWeek(int rowIndex) {
        if (attr.getCalendarType() == CalendarAttr.CalendarType.WEEK) {
            return;
        }
        CalendarView current = calendars.get(currentPosition % calendars.size());
        CalendarDate seed = current.getSeedDate();
        // The week shown is the row rowIndex of the current month page.
        CalendarDate firstOfMonth = new CalendarDate(seed.year, seed.month, 1);
        // The seed's own row on the page; stepping by rowIndex - seedRow weeks reaches the wanted
        // row, so with the seed on row 2 and rowIndex 4 the week starts two weeks after the seed.
        int seedRow = current.getSelectedRowIndex();
        weekBaseDate = seed.modifyWeek(rowIndex - seedRow);
        // When row 0 lands in the previous month, the first of the month is used instead, which
        // still falls in row 0.
        if (!weekBaseDate.isSameMonth(firstOfMonth) && rowIndex == 0) {
            weekBaseDate = firstOfMonth;
        }
        weekBasePosition = currentPosition;
        attr.setCalendarType(CalendarAttr.CalendarType.WEEK);
        ViewUtil.setCollapsed(true);
        refreshAll();
        if (onCalendarTypeChangedListener != null) {
            onCalendarTypeChangedListener.onCalendarTypeChanged(CalendarAttr.CalendarType.WEEK);
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Kept so that the mode switches know which page is on screen.
        currentPosition = position;
    }

    @Override
    public int getCount() {
        // Integer.MAX_VALUE gives positions far before and after MonthPager.CURRENT_DAY_INDEX, so
        // paging works in both directions.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        CalendarView calendar = calendars.get(position % calendars.size());
        // A view can still be attached at another position, since only three exist; it is detached
        // first because addView would throw for a child that already has a parent.
        if (calendar.getParent() instanceof ViewGroup) {
            ((ViewGroup) calendar.getParent()).removeView(calendar);
        }
        // The tag is what refreshAll and destroyItem read to know which position the view now
        // holds.
        calendar.setTag(position);
        calendar.showDate(seedOf(position));
        // Added at index 0, below the pages already there.
        container.addView(calendar, 0);
        return calendar;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        // The view may already show another position when the pager reuses it.
        if (Integer.valueOf(position).equals(view.getTag())) {
            container.removeView(view);
        }
    }
}
