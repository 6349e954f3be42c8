package com.draderix.view.view.calendar.ui;

import unnamed.CalendarDate;
import unnamed.DayState;

/**
 * One cell of a CalendarView: its date, how it is drawn and where it sits in the grid.
 */
public class CalendarDay {

    private CalendarDate date;
    private DayState state;
    private int posRow;
    private int posCol;

    public CalendarDay(DayState state, CalendarDate date, int posRow, int posCol) {
        this.state = state;
        this.date = date;
        this.posRow = posRow;
        this.posCol = posCol;
    }

    public CalendarDate getDate() {
        return date;
    }

    public void setDate(CalendarDate date) {
        this.date = date;
    }

    public DayState getState() {
        return state;
    }

    public void setState(DayState state) {
        this.state = state;
    }

    public int getPosRow() {
        return posRow;
    }

    public int getPosCol() {
        return posCol;
    }
}
