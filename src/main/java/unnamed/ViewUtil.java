package unnamed;

import android.animation.ValueAnimator;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;

/**
 * State and moves shared by the month calendar (MonthPager), its behaviour and the list under it:
 * the marked days, how far the list is pushed down (the scroll offset, the list's top), and whether
 * the calendar is collapsed to one week.
 */
public class ViewUtil {

    private static HashMap<String, String> markData = new HashMap<>();
    private static int scrollOffset;
    private static boolean collapsed;

    public static HashMap<String, String> newStringMap() {
        return new HashMap<>();
    }

    /** Marked days, keyed by CalendarDate.toString(). */
    public static HashMap<String, String> getMarkData() {
        return markData;
    }

    public static void setMarkData(HashMap<String, String> data) {
        markData = data == null ? new HashMap<String, String>() : data;
    }

    public static int getScrollOffset() {
        return scrollOffset;
    }

    public static void setScrollOffset(int offset) {
        scrollOffset = offset;
    }

    public static boolean isCollapsed() {
        return collapsed;
    }

    public static void setCollapsed(boolean isCollapsed) {
        collapsed = isCollapsed;
    }

    /**
     * Moves the list by dy (a finger moving up gives a positive dy, pushing the list up), keeping
     * its top between minOffset and maxOffset. Returns how far it moved.
     */
    public static int scrollBy(View child, int dy, int minOffset, int maxOffset) {
        int top = child.getTop();
        int target = Math.max(minOffset, Math.min(maxOffset, top - dy));
        int moved = target - top;
        if (moved != 0) {
            child.offsetTopAndBottom(moved);
        }
        return -moved;
    }

    /** Animates the list's top to y within duration ms. */
    public static void scrollTo(final CoordinatorLayout parent, final RecyclerView child, final int y, int duration) {
        final int start = child.getTop();
        if (start == y) {
            scrollOffset = y;
            return;
        }
        ValueAnimator animator = ValueAnimator.ofInt(start, y);
        animator.setDuration(Math.max(0, duration));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                child.offsetTopAndBottom(value - child.getTop());
                scrollOffset = value;
                parent.dispatchDependentViewsChanged(child);
            }
        });
        animator.start();
    }
}
