/*
 * Declares what a scroll container provides: attaching two views with an AnimatorBuilder, a
 * ScrollCallback, scrollable and dismissible flags, its views, scroll and touch input, and an
 * animator update listener.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;

public interface ScrollContainer {
    void attachViews(AnimatorBuilder builder, View view, View view2);

    void setCallback(ScrollCallback scrollCallback);

    boolean isScrollable();

    boolean isDismissible();

    View getScrollableView();

    View getView();

    void onScrolled(int i, int i2, int i3);

    ValueAnimator.AnimatorUpdateListener createUpdateListener(int i);

    void setScrollEnabled(boolean bl);

    void onTouchEvent(MotionEvent motionEvent);
}
