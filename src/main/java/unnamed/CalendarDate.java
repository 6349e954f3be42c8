/*
 * Stores a date as three plain fields and does its date arithmetic by turning them into a
 * java.util.Calendar and reading the result back. Equality and hashCode look at year, month and
 * day only.
 */
package unnamed;

import java.io.Serializable;
import java.util.Calendar;

/**
 * A day of the month calendar (MonthPager): year, month (1-12) and day of month. A new
 * CalendarDate is today. toString gives "yyyy-M-d" without zero padding, the form of the mark keys.
 */
public class CalendarDate implements Serializable {

    public int year;
    public int month;
    public int day;

    public CalendarDate() {
        // Calendar.MONTH counts from 0, so 1 is added to keep month in 1-12.
        Calendar calendar = Calendar.getInstance();
        this.year = calendar.get(Calendar.YEAR);
        this.month = calendar.get(Calendar.MONTH) + 1;
        this.day = calendar.get(Calendar.DAY_OF_MONTH);
    }

    public CalendarDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    Calendar toCalendar() {
        Calendar calendar = Calendar.getInstance();
        // clear first so that no time of day from the current moment is carried over.
        calendar.clear();
        // month - 1 turns the 1-12 month back into Calendar's zero-based form.
        calendar.set(year, month - 1, day);
        return calendar;
    }

    static CalendarDate of(Calendar calendar) {
        return new CalendarDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    /** The same day moved by whole months; the day is kept within the new month. */
    public CalendarDate modifyMonth(int offset) {
        // Moving from day 1 keeps the month step exact; the old day is then capped at the new
        // month's length, so day 31 moved one month into a 30-day month becomes day 30.
        Calendar calendar = toCalendar();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, offset);
        int max = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DAY_OF_MONTH, Math.min(day, max));
        return of(calendar);
    }

    public CalendarDate modifyDay(int offset) {
        Calendar calendar = toCalendar();
        // Calendar carries across month and year ends, so the last day of the year plus 1 is the
        // first of January of the next year.
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        return of(calendar);
    }

    public CalendarDate modifyWeek(int offset) {
        return modifyDay(offset * 7);
    }

    public boolean isSameDay(CalendarDate other) {
        return other != null && year == other.year && month == other.month && day == other.day;
    }

    public boolean isSameMonth(CalendarDate other) {
        return other != null && year == other.year && month == other.month;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CalendarDate && isSameDay((CalendarDate) o);
    }

    @Override
    public int hashCode() {
        // Year Y, month 3, day 5 gives Y * 10000 + 305; equal dates always give equal hashes.
        return (year * 100 + month) * 100 + day;
    }

    @Override
    public String toString() {
        // Month 3, day 5 prints as "Y-3-5", with no leading zeros.
        return year + "-" + month + "-" + day;
    }
}
