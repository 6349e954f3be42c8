/*
 * Holds the display settings a CalendarViewAdapter shares with its pages: month or week mode, the
 * first day of the week, and cell size.
 */
package unnamed;

/**
 * How the month calendar is shown: a whole month or a single week, and the first day of its weeks.
 */
public class CalendarAttr {

    /**
     * MONTH shows a whole month page; WEEK shows one row.
     */
    public enum CalendarType {
        WEEK, MONTH
    }

    public enum WeekArrayType {
        Sunday, Monday
    }

    /**
     * A new CalendarAttr starts in month mode with weeks beginning on Sunday.
     */
    private CalendarType calendarType = CalendarType.MONTH;
    private WeekArrayType weekArrayType = WeekArrayType.Sunday;
    /**
     * Cell sizes stay 0 until they are set.
     */
    private int cellHeight;
    private int cellWidth;

    public CalendarType getCalendarType() {
        return calendarType;
    }

    public void setCalendarType(CalendarType calendarType) {
        this.calendarType = calendarType;
    }

    public WeekArrayType getWeekArrayType() {
        return weekArrayType;
    }

    public void setWeekArrayType(WeekArrayType weekArrayType) {
        this.weekArrayType = weekArrayType;
    }

    public int getCellHeight() {
        return cellHeight;
    }

    public void setCellHeight(int cellHeight) {
        this.cellHeight = cellHeight;
    }

    public int getCellWidth() {
        return cellWidth;
    }

    public void setCellWidth(int cellWidth) {
        this.cellWidth = cellWidth;
    }
}
