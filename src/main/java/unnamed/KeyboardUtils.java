/*
 * Static helpers that focus a view and show or hide its soft keyboard through the view's
 * InputMethodManager, either at once or after a delay. The delayed path runs from
 * hideSoftInputDelayed to hideSoftInputAfter, which schedules a SoftInputTask. That task holds the
 * view only weakly, so a pending task does not keep it alive.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class KeyboardUtils {
    public static void hideSoftInputDelayed(EditText view) {
        // Uses a fixed delay of 400 ms.
        hideSoftInputAfter(400L, view);
    }

    public static void focusView(View v) {
        if (v != null) {
            // Focusable in touch mode is set as well, so requestFocus can succeed while the device
            // is in touch mode.
            v.setFocusable(true);
            v.setFocusableInTouchMode(true);
            v.requestFocus();
        }

    }

    public static void showSoftInput(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        }
    }

    public static void hideSoftInputAfter(long delay, EditText view) {
        if (view != null) {
            final Timer timer = new Timer();
            // Each call starts a new Timer, and the task runs on that timer's thread, not the UI
            // thread. The timer is cancelled once its task has run, so its thread ends.
            timer.schedule(new KeyboardUtils.SoftInputTask(view, false) {
                @Override
                public void run() {
                    try {
                        super.run();
                    } finally {
                        timer.cancel();
                    }
                }
            }, delay);
        }
    }

    public static void hideSoftInput(View view) {
        if (view != null) {
            Context context = view.getContext();
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides by the view's window token, with flags 0.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Runs on a Timer thread; show chooses between showing and hiding, and the only caller here
     * passes false.
     */
    private static class SoftInputTask extends TimerTask {
        private WeakReference<View> viewRef;
        private boolean show;

        public SoftInputTask(View view, boolean show) {
            this.viewRef = new WeakReference(view);
            this.show = show;
        }

        private void applySoftInput(boolean show, EditText view) {
            Context context = view.getContext();
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (show) {
                imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
            } else {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

        }

        @Override
        public void run() {
            // If the view was collected before the delay ran out, the task does nothing.
            View view = this.viewRef.get();
            if (view != null) {
                // The cast expects an EditText; hideSoftInputAfter only schedules tasks for one.
                this.applySoftInput(this.show, (EditText) view);
            }
        }
    }

    public static void showSoftInput2(View view) {
        // Behaves exactly like showSoftInput.
        showSoftInput(view);
    }
}
