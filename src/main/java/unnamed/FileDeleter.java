package unnamed;

import android.text.TextUtils;

import java.io.File;

/**
 * Deletes and checks single files and makes folders.
 */
public class FileDeleter {

    /** Deletes the file at path; true when it is gone afterwards. */
    public static boolean delete(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return !file.exists() || file.delete();
    }

    public static boolean deleteFile(String path) {
        return delete(path);
    }

    public static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /** A path or file URI of a file on this device (not an http(s) address) that exists. */
    public static boolean isLocalFile(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return false;
        }
        String path = uri.startsWith("file://") ? uri.substring("file://".length()) : uri;
        return exists(path);
    }

    /** Makes the folder at path if needed; true when it is there afterwards. */
    public static boolean ensureDirectory(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }
}
