/*
 * Looks up a MIME type from the file name and sends a view intent for the file's URI; the result
 * is false for a missing file or when no app takes the intent.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

/**
 * 用其他应用打开下载好的附件
 */
public class FileOpener {

    /**
     * 按扩展名找类型，交给能打开它的应用。没有应用能打开时返回 false。
     */
    public boolean openFile(Context context, File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        String type = FileExtUtils.getMimeType(file.getName());
        if (TextUtils.isEmpty(type)) {
            type = "*/*";
        }
        Uri uri = FileExtUtils.getUriForFile(context, file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type);
        // The read grant lets the receiving app open the URI, and the new-task flag lets a
        // non-activity context start it.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        // Checking first spares the exception in the usual case; the catch still covers an app
        // that goes away between check and start.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
