package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands things to other apps: the app store page of this app, and files or pictures to open or
 * share.
 */
public class MarketUtil {

    private static Intent marketIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /** True when some app store can show this app's page. */
    public static boolean hasMarketApp(Context context) {
        return !context.getPackageManager().queryIntentActivities(marketIntent(context), 0).isEmpty();
    }

    /** Opens this app's page in an app store; false when there is none. */
    public static boolean openMarket(Context context) {
        try {
            context.startActivity(marketIntent(context));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /** Lets the user pick an app to open uri with. */
    public static void openFile(Uri uri, Context context, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(Intent.createChooser(intent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            ToastUtil.show("未找到打开该文件类型的应用");
        }
    }

    /** Lets the user pick an app to send uri to. */
    public static void shareFile(Uri uri, Context context, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(Intent.createChooser(intent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            ToastUtil.show("分享失败");
        }
    }

    public static void shareImage(Uri uri, Context context) {
        shareFile(uri, context, "image/*");
    }
}
