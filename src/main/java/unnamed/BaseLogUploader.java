package unnamed;

import com.zallarix.cc.uploadloglib.autoUpload.schedule.WorkComponent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A work component of the automatic log upload: it hands each file of the app's crash and log
 * folders (those AppLogger writes, see BaseApplication.initUploadLog) to upload, which picks the
 * ones it sends.
 */
public abstract class BaseLogUploader extends WorkComponent {

    private List<LogEntry> entries;

    public abstract void upload(LogEntry logEntry);

    @Override
    protected boolean shouldWork() throws Exception {
        entries = new ArrayList<LogEntry>();
        for (File dir : new File[]{StorageUtils2.getCrashDir(), StorageUtils2.getLogDir()}) {
            File[] files = dir.listFiles();
            if (files == null) {
                continue;
            }
            Arrays.sort(files);
            for (File file : files) {
                if (file.isFile() && file.length() > 0) {
                    entries.add(new LogEntry(file, file.getName() + " (" + file.length() + " bytes)"));
                }
            }
        }
        return !entries.isEmpty();
    }

    @Override
    protected boolean doWork() throws Exception {
        for (LogEntry entry : entries) {
            upload(entry);
        }
        return true;
    }

    @Override
    protected void onWorkDone(boolean workDone) throws Exception {
        entries = null;
    }
}
