package com.draderix.view.module.signin.model;

/**
 * One points entry (v3/user/gethistoryintegral): when it was earned, how (type), and how many
 * points (value). The server sends time as epoch milliseconds in text; the screens replace it
 * with the formatted date and add the day of the week and whether the row is in the same month
 * as the row above it.
 */
public class HistoryPoints {

    private String time;
    private String type;
    private int value;
    private int week;
    private boolean same = true;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getWeek() {
        return week;
    }

    /**
     * @param week Calendar.DAY_OF_WEEK, 1 Sunday to 7 Saturday
     */
    public void setWeek(int week) {
        this.week = week;
    }

    /**
     * The day of the week as the points list shows it before the date.
     */
    public String getWeekString() {
        switch (week) {
            case 1:
                return "周日";
            case 2:
                return "周一";
            case 3:
                return "周二";
            case 4:
                return "周三";
            case 5:
                return "周四";
            case 6:
                return "周五";
            case 7:
                return "周六";
            default:
                return "";
        }
    }

    /**
     * False for the first row of a month, which shows the month header.
     */
    public boolean isSame() {
        return same;
    }

    public void setSame(boolean same) {
        this.same = same;
    }
}
