/*
 * Draws a grid of 42 dates starting on the week start on or before the first of seedDate's month,
 * keeping each date's state in days. fillDays rebuilds that grid from seedDate and the adapter's
 * selected date; onDraw reuses one renderer view, measuring and drawing it once per cell at the
 * cell's offset. Cell size comes from onSizeChanged and is also written into attr. Taps are found
 * by comparing down and up positions, mapped to a cell and handled by onClickDay, which updates
 * the adapter and notifies onSelectDateListener.
 */
package com.draderix.view.view.calendar.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.Calendar;

import unnamed.CalendarAttr;
import unnamed.CalendarCell;
import unnamed.CalendarDate;
import unnamed.CalendarViewAdapter;
import unnamed.DayState;
import unnamed.OnSelectDateListener;

/**
 * One page of MonthPager: the six weeks around the month of seedDate, or in week mode the week of
 * seedDate only. Each day is drawn by the day renderer (a CalendarCell) in its cell. A tap on a day
 * of the shown month selects it; a tap on a day of the month before or after turns the page.
 */
public class CalendarView extends View {

    public static final int ROWS = 6;
    public static final int COLUMNS = 7;

    /**
     * Filled by fillDays; null until showDate first runs, which onDraw checks through days[0][0].
     */
    private final CalendarDay[][] days = new CalendarDay[ROWS][COLUMNS];
    private final OnSelectDateListener onSelectDateListener;
    private final CalendarAttr attr;
    private final CalendarViewAdapter adapter;
    private CalendarCell dayRenderer;
    private CalendarDate seedDate = new CalendarDate();
    /**
     * Row in days holding seedDate; week mode draws and taps this row only.
     */
    private int selectedRowIndex;
    private int cellWidth;
    private int cellHeight;
    private float downX;
    private float downY;
    private final int touchSlop;

    public CalendarView(Context context, OnSelectDateListener onSelectDateListener, CalendarAttr attr,
                        CalendarViewAdapter adapter) {
        super(context);
        this.onSelectDateListener = onSelectDateListener;
        this.attr = attr;
        this.adapter = adapter;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDayRenderer(CalendarCell dayRenderer) {
        this.dayRenderer = dayRenderer;
    }

    public CalendarDate getSeedDate() {
        return seedDate;
    }

    public int getSelectedRowIndex() {
        return selectedRowIndex;
    }

    public int getCellHeight() {
        return cellHeight;
    }

    /** Shows the month (or, in week mode, the week) of seedDate. */
    public void showDate(CalendarDate seedDate) {
        this.seedDate = seedDate == null ? new CalendarDate() : seedDate;
        fillDays();
        invalidate();
    }

    /**
     * Number of days from the week start back to the first of the month. For a month starting on
     * Wednesday: 4 - 1 = 3 with Sunday-first weeks, (3 + 6) % 7 = 2 with Monday-first; a Sunday in
     * Monday mode gives (0 + 6) % 7 = 6.
     */
    private int firstDayOffset(Calendar calendar) {
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        if (attr.getWeekArrayType() == CalendarAttr.WeekArrayType.Monday) {
            dayOfWeek = (dayOfWeek + 6) % 7;
        }
        return dayOfWeek;
    }

    private void fillDays() {
        CalendarDate selected = adapter.getSelectedDate();
        Calendar first = Calendar.getInstance();
        // clear drops the current time of day and other fields, so the date arithmetic starts from
        // midnight of day 1.
        first.clear();
        // CalendarDate months run from 1, Calendar months from 0, hence the -1 here and the +1
        // when reading back.
        first.set(seedDate.year, seedDate.month - 1, 1);
        Calendar start = (Calendar) first.clone();
        start.add(Calendar.DAY_OF_MONTH, -firstDayOffset(first));
        selectedRowIndex = 0;
        Calendar cursor = (Calendar) start.clone();
        // Six weeks cover every month: at most 6 leading days plus 31 days is 37, below 42.
        for (int row = 0; row < ROWS; row++) {
            for (int col = 0; col < COLUMNS; col++) {
                CalendarDate date = new CalendarDate(cursor.get(Calendar.YEAR), cursor.get(Calendar.MONTH) + 1,
                        cursor.get(Calendar.DAY_OF_MONTH));
                DayState state;
                // Days outside seedDate's month are past or next month by comparing with the first
                // of the month, never selected.
                if (date.isSameMonth(seedDate)) {
                    state = date.isSameDay(selected) ? DayState.SELECT : DayState.CURRENT_MONTH;
                } else if (cursor.before(first)) {
                    state = DayState.PAST_MONTH;
                } else {
                    state = DayState.NEXT_MONTH;
                }
                if (date.isSameDay(seedDate)) {
                    selectedRowIndex = row;
                }
                days[row][col] = new CalendarDay(state, date, row, col);
                cursor.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
    }

    private boolean isWeekMode() {
        return attr.getCalendarType() == CalendarAttr.CalendarType.WEEK;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Integer division drops the remainder, e.g. width 1080 gives cells of 154 with 2 pixels
        // to spare.
        cellWidth = w / COLUMNS;
        cellHeight = h / ROWS;
        attr.setCellWidth(cellWidth);
        attr.setCellHeight(cellHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (dayRenderer == null || cellWidth == 0 || cellHeight == 0 || days[0][0] == null) {
            return;
        }
        // The renderer can draw only if it is a View; otherwise nothing is drawn.
        View cell = dayRenderer instanceof View ? (View) dayRenderer : null;
        if (cell == null) {
            return;
        }
        for (int row = 0; row < ROWS; row++) {
            // In week mode the week of the seed date is drawn in the first row.
            int sourceRow = isWeekMode() ? selectedRowIndex : row;
            if (isWeekMode() && row > 0) {
                break;
            }
            for (int col = 0; col < COLUMNS; col++) {
                dayRenderer.setDay(days[sourceRow][col]);
                // The same renderer is reused for each cell: it gets the cell's day, is measured
                // to the cell size, refreshes its content and is drawn at the cell's offset.
                cell.measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
                dayRenderer.refreshContent();
                canvas.save();
                canvas.translate(col * cellWidth, row * cellHeight);
                cell.draw(canvas);
                canvas.restore();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // Returning true on DOWN is what makes the view receive the later UP.
                return true;
            case MotionEvent.ACTION_UP:
                // Counts as a tap only if the finger moved less than the touch slop on both axes;
                // the cell is taken from the DOWN position.
                if (Math.abs(event.getX() - downX) < touchSlop && Math.abs(event.getY() - downY) < touchSlop
                        && cellWidth > 0 && cellHeight > 0) {
                    // Clamped for touches in the leftover pixels from integer division: with
                    // cellWidth 154, x = 1079 gives 7, clamped to column 6.
                    int col = Math.min(COLUMNS - 1, (int) (downX / cellWidth));
                    int row = Math.min(ROWS - 1, (int) (downY / cellHeight));
                    // In week mode only one row is shown, so any row tapped maps to
                    // selectedRowIndex.
                    onClickDay(isWeekMode() ? selectedRowIndex : row, col);
                }
                return true;
            default:
                return true;
        }
    }

    private void onClickDay(int row, int col) {
        CalendarDay day = days[row][col];
        if (day == null) {
            return;
        }
        CalendarDate date = day.getDate();
        // In month mode a day of the previous or next month selects it and asks the listener to
        // turn the page by -1 or +1, in that order.
        if (day.getState() == DayState.PAST_MONTH && !isWeekMode()) {
            adapter.setSelectedDate(date);
            onSelectDateListener.onSelectOtherMonth(-1);
            onSelectDateListener.onSelectDate(date);
        } else if (day.getState() == DayState.NEXT_MONTH && !isWeekMode()) {
            adapter.setSelectedDate(date);
            onSelectDateListener.onSelectOtherMonth(1);
            onSelectDateListener.onSelectDate(date);
        } else {
            adapter.setSelectedDate(date);
            seedDate = date;
            adapter.refreshAll();
            onSelectDateListener.onSelectDate(date);
        }
    }
}
