package unnamed;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates for lists, keys and pickers. Months run from 1 to 12 in every method here. Day keys are
 * "yyyy-MM-dd", the form MarkCalendar marks.
 */
public class DateFormatter {

    private static final long DAY = 24 * 60 * 60 * 1000L;

    public static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /**
     * The time of a list row: "HH:mm" today, "昨天" yesterday, "MM-dd" this year, else
     * "yyyy-MM-dd".
     */
    public static String format(long time) {
        long todayStart = getTodayStart();
        if (time >= todayStart && time < todayStart + DAY) {
            return format(time, "HH:mm");
        }
        if (time >= todayStart - DAY && time < todayStart) {
            return "昨天";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        if (calendar.get(Calendar.YEAR) == getCurrentYear()) {
            return format(time, "MM-dd");
        }
        return format(time, "yyyy-MM-dd");
    }

    /**
     * As format(long) for a time in epoch milliseconds held in a string; text that is no number is
     * shown as it is.
     */
    public static String format(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        try {
            return format(Long.parseLong(time.trim()));
        } catch (NumberFormatException e) {
            return time;
        }
    }

    /** The day key "yyyy-MM-dd". */
    public static String format(int year, int month, int day) {
        return getDateFormatString(year, month, day);
    }

    public static String formatDate(int year, int month, int day) {
        return getDateFormatString(year, month, day);
    }

    /** The day key "yyyy-MM-dd" of a time. */
    public static String formatDate(long time) {
        return format(time, "yyyy-MM-dd");
    }

    public static String getDateFormatString(int year, int month, int day) {
        return pad(year, 4) + "-" + pad(month, 2) + "-" + pad(day, 2);
    }

    /** "yyyy-MM-dd HH:mm". */
    public static String formatTime(long time) {
        return format(time, "yyyy-MM-dd HH:mm");
    }

    public static String formatTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        try {
            return formatTime(Long.parseLong(time.trim()));
        } catch (NumberFormatException e) {
            return time;
        }
    }

    /** "yyyy年MM月dd日 HH:mm", the text TimePickerPopup takes apart. */
    public static String formatDateTime(long time) {
        return format(time, "yyyy年MM月dd日 HH:mm");
    }

    /** "yyyy-MM-dd HH:mm:ss". */
    public static String formatFull(long time) {
        return format(time, "yyyy-MM-dd HH:mm:ss");
    }

    /** "今天 HH:mm" or "昨天 HH:mm" for a time of today or yesterday; null for any other day. */
    public static String formatRecent(long time) {
        long todayStart = getTodayStart();
        if (time >= todayStart && time < todayStart + DAY) {
            return "今天 " + format(time, "HH:mm");
        }
        if (time >= todayStart - DAY && time < todayStart) {
            return "昨天 " + format(time, "HH:mm");
        }
        return null;
    }

    /** "昨天", "今天", "明天" or "后天" for a time on one of those days; null for any other day. */
    public static String formatRelative(Long time) {
        if (time == null) {
            return null;
        }
        long todayStart = getTodayStart();
        if (time < todayStart - DAY) {
            return null;
        }
        int days = (int) ((time - todayStart + DAY) / DAY) - 1;
        switch (days) {
            case -1:
                return "昨天";
            case 0:
                return "今天";
            case 1:
                return "明天";
            case 2:
                return "后天";
            default:
                return null;
        }
    }

    /** Zero-pads to the given width: pad(3, 2) gives "03". Longer numbers are not cut. */
    public static String pad(int value, int width) {
        return String.format(Locale.CHINA, "%0" + width + "d", value);
    }

    public static String padZero(int value, int width) {
        return pad(value, width);
    }

    public static long currentTime() {
        return System.currentTimeMillis();
    }

    public static long getCurrentTime() {
        return currentTime();
    }

    public static int currentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static int currentMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int currentDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    public static int getCurrentYear() {
        return currentYear();
    }

    public static int getCurrentMonth() {
        return currentMonth();
    }

    public static int getCurrentDay() {
        return currentDay();
    }

    public static int getYear() {
        return currentYear();
    }

    public static int getMonth() {
        return currentMonth();
    }

    public static int getDay() {
        return currentDay();
    }

    public static int getCurYear() {
        return currentYear();
    }

    public static int getCurMonth() {
        return currentMonth();
    }

    public static int getCurDay() {
        return currentDay();
    }

    /** Epoch milliseconds of today at 00:00. */
    public static long getTodayStart() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** Epoch milliseconds of this week's Monday at 00:00. */
    public static long getWeekStartMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static int getDaysOfMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
