package unnamed;

import android.content.Context;

import com.blankj.utilcode.util.Utils;

import java.io.File;

/**
 * The app's cache and attachment folders. Each getter makes its folder when it is missing.
 */
public class StorageUtils {

    private static File dir(File parent, String name) {
        File dir = new File(parent, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static File cacheRoot() {
        Context context = Utils.getApp();
        File dir = context.getExternalCacheDir();
        return dir != null ? dir : context.getCacheDir();
    }

    private static File filesRoot() {
        Context context = Utils.getApp();
        File dir = context.getExternalFilesDir(null);
        return dir != null ? dir : context.getFilesDir();
    }

    /** Where the HTTP cache lives. */
    public static File getCacheDirectory() {
        return dir(cacheRoot(), "http");
    }

    /** Cached attachment files, named by attachment id. */
    public static String getCachePath() {
        return dir(cacheRoot(), "attach_cache").getAbsolutePath();
    }

    /** Cached pictures of mail bodies. */
    public static String getImageCacheDir() {
        return dir(cacheRoot(), "pic_cache").getAbsolutePath();
    }

    public static File getTempDir() {
        return dir(cacheRoot(), "temp");
    }

    /** The root of the app's own stored files. */
    public static String getStorageRoot() {
        return filesRoot().getAbsolutePath();
    }

    /** Attachments saved from mails. */
    public static File getAttachmentDir() {
        return dir(filesRoot(), "attachment");
    }

    public static File getAttachDir() {
        return getAttachmentDir();
    }

    /** Files the user downloaded. */
    public static File getDownloadDir() {
        return dir(filesRoot(), "download");
    }

    /** Pictures the app saves, such as screenshots. */
    public static File getImageDir() {
        return dir(filesRoot(), "image");
    }
}
