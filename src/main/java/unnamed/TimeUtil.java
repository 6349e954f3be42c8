package unnamed;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Seconds since 1970 for the log upload's time checks, in the device's time zone.
 */
public class TimeUtil {

    /** {year, zero-based month, day, hour, minute, second} to seconds. */
    public static int toSeconds(int[] fields) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(fields[0], fields[1], fields[2], fields[3], fields[4], fields[5]);
        return (int) (calendar.getTimeInMillis() / 1000);
    }

    /** The start of the day the time falls in. */
    public static int getDayStart(int seconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(seconds * 1000L);
        return toSeconds(new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0});
    }

    /**
     * The day a file name gives through the label, a pattern whose first three groups are year,
     * month and day; 0 when the name does not match.
     */
    public static int parseFileTime(String fileName, String label) {
        Matcher match = Pattern.compile(label).matcher(fileName);
        if (!match.matches()) {
            return 0;
        }
        int month = Integer.valueOf(match.group(2)) - 1;
        return toSeconds(new int[]{Integer.valueOf(match.group(1)), month < 0 ? 0 : month,
                Integer.valueOf(match.group(3)), 0, 0, 0});
    }
}
