/*
 * Works out names and extensions from paths and URLs, sorts files into image, music and video by
 * extension, picks a free file name, copies files and converts between files and URIs.
 * getExtension feeds every type check, and getMimeType falls back on fileNameFromUrl plus
 * getExtension when the platform helper finds no extension. Empty names give "" or false in the
 * extension helpers rather than throwing.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * File names, extensions, types, copies and content URIs of the app's files.
 */
public class FileExtUtils {

    /**
     * Entries are compared exactly against getExtension's result, so they must stay lower case and
     * without a dot.
     */
    private static final String[] IMAGE_EXTENSIONS = {"jpg", "jpeg", "png", "gif", "bmp", "webp"};
    private static final String[] MUSIC_EXTENSIONS = {"mp3", "wav", "wma", "amr", "aac", "ogg", "flac", "m4a", "mid"};
    private static final String[] VIDEO_EXTENSIONS = {"mp4", "3gp", "avi", "rmvb", "rm", "mkv", "mov", "wmv", "flv", "mpg", "mpeg"};

    /** The extension of name, lower case, without the dot; "" when there is none. */
    public static String getExtension(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        // A name ending in a dot, such as "a.", has no extension; "archive.tar.gz" gives "gz"
        // because the last dot wins, and ".nomedia" gives "nomedia" because a dot at index 0 still
        // counts.
        if (dot < 0 || dot == name.length() - 1) {
            return "";
        }
        return name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    /**
     * Linear scan; a name with no extension yields "", which matches no list entry, so it returns
     * false.
     */
    private static boolean hasExtension(String name, String[] extensions) {
        String extension = getExtension(name);
        for (String e : extensions) {
            if (e.equals(extension)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isImage(String name) {
        return hasExtension(name, IMAGE_EXTENSIONS);
    }

    public static boolean isImageFile(String name) {
        return isImage(name);
    }

    public static boolean isMusicFile(String name) {
        return hasExtension(name, MUSIC_EXTENSIONS);
    }

    public static boolean isVideoFile(String name) {
        return hasExtension(name, VIDEO_EXTENSIONS);
    }

    /** An extension without a leading dot, lower case; null stays null. */
    public static String formatExtension(String type) {
        if (type == null) {
            return null;
        }
        String extension = type.trim();
        // Strips every leading dot, so " ..JPG " becomes "jpg" after the trim and lower-casing.
        while (extension.startsWith(".")) {
            extension = extension.substring(1);
        }
        return extension.toLowerCase(Locale.ROOT);
    }

    /**
     * Same as formatExtension but maps null to "", for callers that concatenate the result.
     */
    public static String normalizeExtension(String extension) {
        String formatted = formatExtension(extension);
        return formatted == null ? "" : formatted;
    }

    /** The MIME type from the extension of a path or URL, or null when it is unknown. */
    public static String getMimeType(String url) {
        // When the platform helper gives an empty extension, the bare file name is cut from url
        // and its extension is read again.
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (TextUtils.isEmpty(extension)) {
            extension = getExtension(fileNameFromUrl(url));
        }
        if (TextUtils.isEmpty(extension)) {
            return null;
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ROOT));
    }

    /** The last path segment of url, without query or fragment. */
    public static String fileNameFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String path = url;
        int cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** The name part of a path. */
    public static String getFileName(String path) {
        if (TextUtils.isEmpty(path)) {
            // Null and "" are handed back unchanged.
            return path;
        }
        return new File(path).getName();
    }

    public static boolean isFileExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean exists(String path) {
        return isFileExist(path);
    }

    /**
     * path itself when no file is there, else the first of "name(1).ext", "name(2).ext"... that is
     * free.
     */
    public static String getUniquePath(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return path;
        }
        String parent = file.getParent();
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // A dot at index 0 is not treated as an extension, so ".nomedia" becomes ".nomedia(1)"
        // rather than "(1).nomedia".
        String base = dot > 0 ? name.substring(0, dot) : name;
        String extension = dot > 0 ? name.substring(dot) : "";
        // Numbers are tried from 1 upward: if "/d/a.txt" and "/d/a(1).txt" exist, the result is
        // "/d/a(2).txt", returned as an absolute path.
        for (int i = 1; ; i++) {
            File candidate = new File(parent, base + "(" + i + ")" + extension);
            if (!candidate.exists()) {
                return candidate.getAbsolutePath();
            }
        }
    }

    public static String getAvailablePath(String path) {
        return getUniquePath(path);
    }

    public static String resolvePath(String path) {
        return getUniquePath(path);
    }

    public static boolean copyFile(String from, String to) {
        InputStream in = null;
        OutputStream out = null;
        try {
            File target = new File(to);
            File parent = target.getParentFile();
            // Missing parent folders are made first so a copy into a new folder can open its
            // output stream.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            in = new FileInputStream(from);
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8 KB chunks until read returns -1 at end of stream.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            AppLogger.warn("FileExtUtils", "copy failed", e);
            return false;
        } finally {
            // Both streams are closed on success and on failure; either may still be null if
            // opening failed.
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    public static boolean copy(String from, String to) {
        return copyFile(from, to);
    }

    /**
     * Errors from close are swallowed so they cannot replace the result already chosen in
     * copyFile.
     */
    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * A URI other apps may read: the app's FileProvider (authority packageName + ".FileProvider")
     * from API 24, a file URI below.
     */
    public static Uri getUriForFile(Context context, File file) {
        // FileProvider.getUriForFile throws IllegalArgumentException when the file lies outside
        // the paths that provider is set up to share.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".FileProvider", file);
        }
        return Uri.fromFile(file);
    }

    public static Uri getUri(Context context, File file) {
        return getUriForFile(context, file);
    }

    /** The file path behind a file or media content URI, or null. */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            Cursor cursor = null;
            try {
                // Asks the provider for its DATA column only; many content URIs do not supply it.
                cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    // getColumnIndex returns -1 when the column is absent, which falls through to
                    // null.
                    if (index >= 0) {
                        return cursor.getString(index);
                    }
                }
            } catch (Exception e) {
                // Query failures are logged and answered with null, like an unknown scheme.
                AppLogger.warn("FileExtUtils", "getPath failed", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }
}
