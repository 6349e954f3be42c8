package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Opens addresses outside the app: web pages in the browser, and an app's own link scheme.
 */
public class BrowserUtils {

    private static boolean view(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            AppLogger.warn("BrowserUtils", "no activity for " + uri, e);
            return false;
        }
    }

    /** Opens url in the browser; nothing for an empty url. */
    public static void openUrl(String url, Context context) {
        if (TextUtils.isEmpty(url) || context == null) {
            return;
        }
        view(context, Uri.parse(url));
    }

    public static void openBrowser(String url, Context context) {
        openUrl(url, context);
    }

    /**
     * Opens path in the app that handles the link scheme protocol ("protocol://path"), telling it
     * which app sent the user (from).
     */
    public static boolean jumpToProtocol(Context context, String protocol, String path, String from) {
        if (TextUtils.isEmpty(protocol)) {
            return false;
        }
        String scheme = protocol.endsWith("://") ? protocol : protocol + "://";
        Uri uri = Uri.parse(scheme + path).buildUpon().appendQueryParameter("from", from).build();
        return view(context, uri);
    }

    /** jumpToProtocol for the app of a product number, whose link scheme is that number. */
    public static boolean openApp(Context context, String productNo, String path, String from) {
        return jumpToProtocol(context, productNo, path, from);
    }
}
