package unnamed;

import android.content.Context;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Folder sizes and cache cleaning.
 */
public class FileUtils {

    /** The bytes of all files under file (a file's own length for a file). */
    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0L;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0L;
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    public static long getDirSize(File dir) {
        return getFolderSize(dir);
    }

    /** "0B", "512B", "1.50KB", "2.00MB", "1.00GB". */
    public static String formatFileSize(long size) {
        DecimalFormat format = new DecimalFormat("#.00");
        if (size <= 0) {
            return "0B";
        } else if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return format.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return format.format(size / (1024.0 * 1024)) + "MB";
        } else {
            return format.format(size / (1024.0 * 1024 * 1024)) + "GB";
        }
    }

    public static String formatSize(long size) {
        return formatFileSize(size);
    }

    /**
     * Deletes everything under dir; dir itself too when deleteSelf. True when nothing failed.
     */
    public static boolean deleteDir(File dir, boolean deleteSelf) {
        if (dir == null || !dir.exists()) {
            return true;
        }
        boolean ok = true;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File child : files) {
                if (child.isDirectory()) {
                    ok &= deleteDir(child, true);
                } else {
                    ok &= child.delete();
                }
            }
        }
        if (deleteSelf) {
            ok &= dir.delete();
        }
        return ok;
    }

    /** Deletes the empty files in the folder at path. */
    public static void deleteEmptyFiles(String path) {
        File[] files = new File(path).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile() && file.length() == 0) {
                file.delete();
            }
        }
    }

    /** Empties both cache folders; true when nothing failed. */
    public static boolean clearCache(File localCacheDir, File fileCacheDir, Context context) {
        boolean ok = deleteDir(localCacheDir, false);
        ok &= deleteDir(fileCacheDir, false);
        return ok;
    }

    public static boolean clearCacheDirs(File localCacheDir, File fileCacheDir, Context context) {
        return clearCache(localCacheDir, fileCacheDir, context);
    }
}
