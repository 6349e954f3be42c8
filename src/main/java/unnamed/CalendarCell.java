package unnamed;

import com.draderix.view.view.calendar.ui.CalendarDay;

/**
 * Draws one day of the month calendar. The calendar gives it a day, asks it to refresh and draws
 * it in the day's cell; copy makes another cell of the same look for the next page.
 */
public interface CalendarCell {

    void setDay(CalendarDay day);

    CalendarDay getDay();

    void refreshContent();

    CalendarCell copy();
}
