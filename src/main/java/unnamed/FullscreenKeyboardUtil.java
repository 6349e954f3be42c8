package unnamed;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Keeps the content of a full-screen (translucent status bar) activity above the soft keyboard:
 * the content view's height follows the visible part of the window.
 */
public class FullscreenKeyboardUtil {

    public static void setFullscreen(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        final View child = content.getChildAt(0);
        if (child == null) {
            return;
        }
        final ViewGroup.LayoutParams params = child.getLayoutParams();
        child.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private int lastHeight;

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                child.getWindowVisibleDisplayFrame(rect);
                int visibleHeight = rect.bottom;
                if (visibleHeight != lastHeight) {
                    int fullHeight = child.getRootView().getHeight();
                    // More than a quarter of the screen hidden means the keyboard is up.
                    params.height = fullHeight - visibleHeight > fullHeight / 4
                            ? visibleHeight : ViewGroup.LayoutParams.MATCH_PARENT;
                    child.requestLayout();
                    lastHeight = visibleHeight;
                }
            }
        });
    }
}
