package unnamed;

import java.io.File;
import java.util.Comparator;

/**
 * Orders push log files oldest first, so PushLog.cleanLogCache deletes from the front and keeps
 * the two newest.
 */
public class LogFileComparator implements Comparator<File> {

    @Override
    public int compare(File a, File b) {
        long x = a.lastModified();
        long y = b.lastModified();
        if (x != y) {
            return x < y ? -1 : 1;
        }
        return a.getName().compareTo(b.getName());
    }
}
