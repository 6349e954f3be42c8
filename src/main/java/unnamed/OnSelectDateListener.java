package unnamed;

/**
 * Told when the user taps a day of the month calendar: a day of the shown month is selected, a day
 * of the month before or after turns the page by offset (-1 or 1).
 */
public interface OnSelectDateListener {

    void onSelectDate(CalendarDate date);

    void onSelectOtherMonth(int offset);
}
