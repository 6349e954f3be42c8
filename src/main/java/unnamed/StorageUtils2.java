package unnamed;

import android.content.Context;

import com.blankj.utilcode.util.Utils;

import java.io.File;

/**
 * The app's folders for logs, crash reports, saved and shared files. Each getter makes its folder
 * when it is missing.
 */
public class StorageUtils2 {

    private static File dir(File parent, String name) {
        File dir = new File(parent, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static File root() {
        Context context = Utils.getApp();
        File dir = context.getExternalFilesDir(null);
        return dir != null ? dir : context.getFilesDir();
    }

    /** The root of the app's folders. */
    public static String getBasePath() {
        return root().getAbsolutePath();
    }

    public static String getStorageDir() {
        return getBasePath();
    }

    /** Working files (pictures of notes being edited); may be emptied. */
    public static File getDir() {
        return dir(root(), "temp");
    }

    public static File getDirPath() {
        return dir(root(), "logs");
    }

    public static File getLogDir() {
        return dir(root(), "log");
    }

    public static File getLogCacheDir() {
        return dir(getLogDir(), "cache");
    }

    public static File getLogArchiveDir() {
        return dir(getLogDir(), "archive");
    }

    public static File getCrashDir() {
        return dir(root(), "crash");
    }

    /** Files the user saves from a mail. */
    public static File getSaveDir() {
        return dir(root(), "save");
    }

    /** Pictures made for sharing. */
    public static File getShareImageDir() {
        return dir(root(), "share");
    }
}
