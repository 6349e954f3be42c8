/*
 * Shows LENGTH_SHORT toasts on the application context from Utils.getApp, so no activity is
 * needed. The int overloads first resolve a string resource, and every alias funnels into
 * show(CharSequence).
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.blankj.utilcode.util.Utils;

/**
 * Short toasts from any thread; a call off the main thread is posted to it. An empty text shows
 * nothing.
 */
public class ToastUtil {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void show(final CharSequence text) {
        // Null or empty text returns here, as does a resource whose string is empty.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // A Toast needs a Looper thread, so the main thread shows it directly and any other thread
        // posts it to the main-looper handler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(Utils.getApp(), text, Toast.LENGTH_SHORT).show();
        } else {
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(Utils.getApp(), text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static void show(int resId) {
        show(Utils.getApp().getString(resId));
    }

    public static void showToast(CharSequence text) {
        show(text);
    }

    public static void showToast(int resId) {
        show(resId);
    }

    public static void showText(CharSequence text) {
        show(text);
    }

    public static void showTextRes(int resId) {
        show(resId);
    }
}
