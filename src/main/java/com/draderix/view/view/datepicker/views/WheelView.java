/*
 * A vertical wheel view that keeps currentItem and scrollingOffset, the pixel shift of the items
 * from their resting place. It hosts no children: buildItems fills a private LinearLayout with
 * views from the adapter, and onDraw draws that layout translated so the current item sits in the
 * middle, moved by the offset. doScroll takes pixel deltas during scrolling and folds whole item
 * heights of the offset into changes of currentItem, which notify the change listeners. itemsDirty
 * marks the layout for a rebuild on the next draw; setters, onMeasure and invalidateItemsLayout
 * set it.
 */
package com.draderix.view.view.datepicker.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

/**
 * A vertical wheel that shows visibleItems items of its adapter with the current one in the middle.
 * Dragging or flinging scrolls it (WheelScroller) and it always settles on a whole item; a tap on
 * an item above or below the middle scrolls to that item. With setCyclic the last item is followed
 * by the first.
 */
public class WheelView extends View {

    private static final int DEF_VISIBLE_ITEMS = 5;
    /** Time (ms) of the scroll to a tapped item. */
    private static final int TAP_SCROLL_TIME = 300;

    /**
     * currentItem always lies within the adapter's range, because setCurrentItem ignores or wraps
     * other indexes.
     */
    private int currentItem = 0;
    private int visibleItems = DEF_VISIBLE_ITEMS;
    /**
     * 0 until an item is measured with a height; getItemHeight and buildItems set it.
     */
    private int itemHeight = 0;
    private boolean isCyclic = false;
    private boolean drawShadows = true;

    private WheelViewAdapter viewAdapter;
    private LinearLayout itemsLayout;
    /**
     * The adapter index, which may be negative or past the end, of the first child in itemsLayout.
     */
    private int firstItem;
    private boolean itemsDirty = true;

    /**
     * Package-private so the scroll helpers in this package can use them. scrollingPerformed
     * separates a tap from a drag in onTouchEvent, and scrollingOffset is added to the draw
     * translation.
     */
    WheelScroller scroller;
    boolean scrollingPerformed;
    int scrollingOffset;

    private final List<OnWheelChangedListener> changingListeners = new LinkedList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new LinkedList<>();
    /**
     * setViewAdapter registers this observer with each new adapter.
     */
    private final WheelViewDataObserver dataObserver = new WheelViewDataObserver(this);

    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private GradientDrawable topShadow;
    private GradientDrawable bottomShadow;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new WheelScroller(getContext(), new WheelViewScrollListener(this));
        centerPaint.setColor(Color.LTGRAY);
        // The lines around the middle item are 1 dp wide in pixels.
        centerPaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    // ---- settings ----

    public int getVisibleItems() {
        return visibleItems;
    }

    public void setVisibleItems(int count) {
        // A wrap-content height is visibleItems times the item height, so the view must be
        // measured again.
        visibleItems = count;
        itemsDirty = true;
        requestLayout();
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        // The old adapter stops telling this wheel about its data.
        if (this.viewAdapter != null) {
            this.viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        this.viewAdapter = viewAdapter;
        if (this.viewAdapter != null) {
            this.viewAdapter.registerDataSetObserver(dataObserver);
        }
        // true drops the offset and the old item views, since they came from the old adapter.
        invalidateItemsLayout(true);
    }

    public boolean isCyclic() {
        return isCyclic;
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        // false keeps the offset and rebuilds the items on the next draw.
        invalidateItemsLayout(false);
    }

    public void setShadow(boolean drawShadows) {
        this.drawShadows = drawShadows;
        invalidate();
    }

    public boolean drawShadows() {
        return drawShadows;
    }

    // ---- listeners ----

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    protected void notifyChangingListeners(int oldValue, int newValue) {
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void removeScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.remove(listener);
    }

    void notifyScrollingStarted() {
        for (OnWheelScrollListener listener : scrollingListeners) {
            listener.onScrollingStarted(this);
        }
    }

    void notifyScrollingFinished() {
        for (OnWheelScrollListener listener : scrollingListeners) {
            listener.onScrollingFinished(this);
        }
    }

    // ---- current item ----

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    public void setCurrentItem(int index, boolean animated) {
        // Without data the call does nothing.
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        int itemCount = viewAdapter.getItemsCount();
        if (index < 0 || index >= itemCount) {
            if (!isCyclic) {
                return;
            }
            // Cyclic wrapping: with 10 items, -3 becomes 7 and 23 becomes 3; a non-cyclic wheel
            // ignores such indexes.
            while (index < 0) {
                index += itemCount;
            }
            index %= itemCount;
        }
        // No change event is sent when the index is already current.
        if (index == currentItem) {
            return;
        }
        if (animated) {
            int itemsToScroll = index - currentItem;
            if (isCyclic) {
                // On a cyclic wheel, takes the way round the end when it is shorter. Example: 10
                // items, current 1, target 9: direct 8, around 10+1-9=2, so it scrolls -2 items.
                int scroll = itemCount + Math.min(index, currentItem) - Math.max(index, currentItem);
                if (scroll < Math.abs(itemsToScroll)) {
                    itemsToScroll = itemsToScroll < 0 ? scroll : -scroll;
                }
            }
            // The animated path leaves currentItem alone here; doScroll changes it as the scroll
            // runs.
            scroll(itemsToScroll, 0);
        } else {
            // A jump drops any part-item offset, and the layout is rebuilt around the new item.
            scrollingOffset = 0;
            int old = currentItem;
            currentItem = index;
            itemsDirty = true;
            notifyChangingListeners(old, currentItem);
            invalidate();
        }
    }

    /** Scrolls by a number of items; time 0 takes the scroller's default. */
    public void scroll(int itemsToScroll, int time) {
        // Example: 2 items at height 40 with offset 10 give a fling of 90 px.
        int distance = itemsToScroll * getItemHeight() + scrollingOffset;
        scroller.fling(distance, time);
    }

    public void stopScrolling() {
        scroller.stopScrolling();
    }

    /**
     * Called by WheelViewDataObserver: the items are rebuilt on the next draw, and when the whole
     * data set is invalid the scroll offset is dropped too.
     */
    public void invalidateItemsLayout(boolean clearCaches) {
        if (clearCaches) {
            scrollingOffset = 0;
            if (itemsLayout != null) {
                itemsLayout.removeAllViews();
            }
        }
        itemsDirty = true;
        requestLayout();
        invalidate();
    }

    /**
     * Moves the items by delta pixels. Whole items of the offset become a change of the current item,
     * and the rest stays as the offset.
     */
    void doScroll(int delta) {
        // Pixel deltas add up in scrollingOffset until they make whole items.
        scrollingOffset += delta;
        int itemHeight = getItemHeight();
        // Integer division truncates toward zero, so count is the whole items in the offset on
        // either side.
        int count = scrollingOffset / itemHeight;
        // A positive offset moves the items down and shows earlier items, so the current index
        // falls by count.
        int pos = currentItem - count;
        int itemCount = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        // With no items the offset is dropped and nothing moves.
        if (itemCount == 0) {
            scrollingOffset = 0;
            return;
        }
        int fixPos = scrollingOffset % itemHeight;
        // A remainder over half an item moves one more item. Example: height 40 and offset 25 give
        // count 0 and fixPos 25, so the previous item becomes current and the offset becomes -15;
        // an offset of 15 gives fixPos 0 and no change.
        if (Math.abs(fixPos) <= itemHeight / 2) {
            fixPos = 0;
        }
        if (isCyclic) {
            if (fixPos > 0) {
                pos--;
                count++;
            } else if (fixPos < 0) {
                pos++;
                count--;
            }
            while (pos < 0) {
                pos += itemCount;
            }
            pos %= itemCount;
        } else {
            // A non-cyclic wheel stops at the ends and keeps the extra as offset. Example: current
            // 1, height 40, offset 100: count 2 gives pos -1, so count becomes 1 and pos 0,
            // leaving an offset of 60.
            if (pos < 0) {
                count = currentItem;
                pos = 0;
            } else if (pos >= itemCount) {
                count = currentItem - itemCount + 1;
                pos = itemCount - 1;
            } else if (pos > 0 && fixPos > 0) {
                pos--;
                count++;
            } else if (pos < itemCount - 1 && fixPos < 0) {
                pos++;
                count--;
            }
        }
        // Saved because setCurrentItem(pos, false) resets scrollingOffset to 0.
        int offset = scrollingOffset;
        if (pos != currentItem) {
            setCurrentItem(pos, false);
        } else {
            invalidate();
        }
        // The whole items taken into the index are removed from the offset; the remainder stays.
        scrollingOffset = offset - count * itemHeight;
        // Caps a large positive offset, e.g. height 200 and offset 450 give 250.
        if (scrollingOffset > getHeight()) {
            scrollingOffset = scrollingOffset % getHeight() + getHeight();
        }
    }

    // ---- layout and drawing ----

    private int getItemHeight() {
        // Once known, the height is reused.
        if (itemHeight != 0) {
            return itemHeight;
        }
        if (itemsLayout != null && itemsLayout.getChildAt(0) != null) {
            itemHeight = itemsLayout.getChildAt(0).getMeasuredHeight();
            if (itemHeight != 0) {
                return itemHeight;
            }
        }
        // Before any item is measured: the view height split by visibleItems, e.g. 250/5 = 50; 1
        // before layout, so the divisions in doScroll and onTouchEvent never divide by zero.
        return getHeight() > 0 && visibleItems > 0 ? getHeight() / visibleItems : 1;
    }

    private boolean isValidItemIndex(int index) {
        // On a cyclic wheel any index is valid as long as there is data.
        return viewAdapter != null && viewAdapter.getItemsCount() > 0
                && (isCyclic || (index >= 0 && index < viewAdapter.getItemsCount()));
    }

    /** Rebuilds the item views around the current item, one spare item above and below. */
    private void buildItems(int width) {
        if (itemsLayout == null) {
            itemsLayout = new LinearLayout(getContext());
            itemsLayout.setOrientation(LinearLayout.VERTICAL);
        }
        itemsLayout.removeAllViews();
        // Builds one spare item past each visible edge. Example: 5 visible items give half 3 and 7
        // views, from current-3 to current+3, so a partly scrolled edge item still has a view.
        int half = visibleItems / 2 + 1;
        firstItem = currentItem - half;
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            View view = null;
            if (isValidItemIndex(i)) {
                int count = viewAdapter.getItemsCount();
                int index = i;
                // Negative indexes wrap up and the modulo wraps large ones, e.g. 10 items and i =
                // -2 give index 8.
                while (index < 0) {
                    index += count;
                }
                view = viewAdapter.getItem(index % count, null, itemsLayout);
            } else if (viewAdapter != null) {
                view = viewAdapter.getEmptyItem(null, itemsLayout);
            }
            // A missing view becomes a blank view of the cached item height, which is 0 before any
            // item is measured.
            if (view == null) {
                view = new View(getContext());
                view.setMinimumHeight(itemHeight);
            }
            // addView throws for a view that already has a parent, so a view still attached
            // elsewhere is detached first.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            // an item keeps the height its layout gives it
            itemsLayout.addView(view);
        }
        // Items get the exact width when it is known; otherwise they size themselves.
        int widthSpec = width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // An unspecified height lets each item keep its natural height and the layout be as tall
        // as all of them.
        itemsLayout.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // The first child with a positive height sets itemHeight, so blank slots are skipped.
        if (itemHeight == 0 && itemsLayout.getChildCount() > 0) {
            for (int i = 0; i < itemsLayout.getChildCount(); i++) {
                int h = itemsLayout.getChildAt(i).getMeasuredHeight();
                if (h > 0) {
                    itemHeight = h;
                    break;
                }
            }
        }
        // The layout is laid out at its own size and never attached to this view; onDraw draws it
        // by hand.
        itemsLayout.layout(0, 0, itemsLayout.getMeasuredWidth(), itemsLayout.getMeasuredHeight());
        itemsDirty = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // Items are built first so their width and height are known for the sizes below.
        buildItems(widthMode == MeasureSpec.UNSPECIFIED ? 0 : widthSize - getPaddingLeft() - getPaddingRight());
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : itemsLayout.getMeasuredWidth() + getPaddingLeft() + getPaddingRight();
        if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSize);
        }
        // A non-exact height is visibleItems times the item height plus padding, e.g. 5 × 50 =
        // 250, capped by AT_MOST.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec)
                : getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(width, height);
        // The items are rebuilt on the next draw with the final width.
        itemsDirty = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        if (itemsDirty || itemsLayout == null) {
            buildItems(getWidth() - getPaddingLeft() - getPaddingRight());
        }
        int itemHeight = getItemHeight();
        canvas.save();
        // Shifts the layout so the current item is centered. Example: current 10, firstItem 7,
        // item height 50 and view height 250 give top = 150 - 100 = 50, which puts the current
        // item at 100–150.
        int top = (currentItem - firstItem) * itemHeight + (itemHeight - getHeight()) / 2;
        canvas.translate(getPaddingLeft(), -top + scrollingOffset);
        itemsLayout.draw(canvas);
        canvas.restore();

        float center = getHeight() / 2f;
        float half = itemHeight / 2f;
        // Two lines bracket the middle item.
        canvas.drawLine(0, center - half, getWidth(), center - half, centerPaint);
        canvas.drawLine(0, center + half, getWidth(), center + half, centerPaint);

        if (drawShadows) {
            if (topShadow == null) {
                int[] colors = new int[]{0xCCFFFFFF, 0x00FFFFFF};
                topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
                bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
            }
            // Each shadow runs from its edge to the nearest line, e.g. 250 - 50 over 2 = 100 px.
            int shadowHeight = (int) (center - half);
            topShadow.setBounds(0, 0, getWidth(), shadowHeight);
            topShadow.draw(canvas);
            bottomShadow.setBounds(0, getHeight() - shadowHeight, getWidth(), getHeight());
            bottomShadow.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events are consumed but ignored while the wheel is disabled or has no adapter.
        if (!isEnabled() || viewAdapter == null) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (getParent() != null) {
                    // Once a drag moves, parents such as a scroll view stop taking the gesture, so
                    // it stays with the wheel.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap moves the wheel by its distance from the middle, rounded to whole items.
                // Example: height 250, item 50, tap at 210: 85+25 = 110 gives 2 items; a tap at
                // 130 gives 30, so 0 items and nothing happens.
                if (!scrollingPerformed) {
                    int distance = (int) event.getY() - getHeight() / 2;
                    if (distance > 0) {
                        distance += getItemHeight() / 2;
                    } else {
                        distance -= getItemHeight() / 2;
                    }
                    int items = distance / getItemHeight();
                    if (items != 0 && isValidItemIndex(currentItem + items)) {
                        scroll(items, TAP_SCROLL_TIME);
                    }
                }
                break;
            default:
                break;
        }
        // Every event still goes to the scroller, and its result is returned.
        return scroller.onTouchEvent(event);
    }
}
