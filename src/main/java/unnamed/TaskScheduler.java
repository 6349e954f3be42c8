package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs an Action on the main thread after a delay.
 */
public class TaskScheduler {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void postDelayed(long delayMillis, final Action action) {
        HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                action.call();
            }
        }, delayMillis);
    }
}
