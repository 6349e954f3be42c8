package unnamed;

/**
 * How a day cell of the month calendar is drawn: the selected day, a day of the shown month, or a
 * day of the month before or after it.
 */
public enum DayState {
    CURRENT_MONTH, PAST_MONTH, NEXT_MONTH, SELECT
}
