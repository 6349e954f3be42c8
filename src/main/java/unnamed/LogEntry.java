package unnamed;

import java.io.File;

/**
 * One log file a log uploader is handed: the file and a line that describes it in the log.
 */
public class LogEntry {

    public final File file;
    public final String description;

    public LogEntry(File file, String description) {
        this.file = file;
        this.description = description;
    }
}
