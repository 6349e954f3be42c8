/*
 * Handles a tap on one day cell of a MarkCalendar grid. setPosition stores the cell's row and
 * column and returns the listener, so it can be attached inline. A tap reports the cell to the
 * calendar's click listener, highlights it, restores the previously checked cell to plain styling
 * and then records the new checked position.
 */
package com.draderix.view.view.picker;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.draderix.view.R;

public class DayCellClickListener implements View.OnClickListener {
    final MarkCalendar calendar;
    private int row;
    private int column;

    DayCellClickListener(MarkCalendar calendar) {
        this.calendar = calendar;
    }

    View.OnClickListener setPosition(int row, int column) {
        this.row = row;
        this.column = column;
        return this;
    }

    @Override
    public void onClick(View v) {
        // Nothing happens when no listener is set or the tapped cell is already checked, so a
        // repeat tap neither reports nor restyles anything.
        if (calendar.onCalendarClickListener != null && (calendar.checkedColumn != column || calendar.checkedRow != row)) {
            calendar.onCalendarClickListener.onCalendarClick(row, column, calendar.dates[row][column], calendar.markedDates.get(calendar.dates[row][column]) != null);
            TextView dayTV = (TextView) calendar.getDayCell(row, column).getChildAt(0);
            dayTV.setTextColor(MarkCalendar.COLOR_TODAY_TEXT);
            dayTV.setBackgroundResource(R.drawable.f4);
            dayTV = (TextView) calendar.getDayCell(calendar.checkedRow, calendar.checkedColumn).getChildAt(0);
            dayTV.setTextColor(MarkCalendar.COLOR_TEXT);
            dayTV.setBackgroundColor(Color.TRANSPARENT);
            calendar.checkedColumn = column;
            calendar.checkedRow = row;
        }
    }
}
