/*
 * Extends ListView with three gestures that share one touch pipeline: pull down for refresh with a
 * header, drag up at the bottom for load-more with a footer, and a horizontal swipe that scrolls a
 * row's content left by up to rightWidth pixels. dispatchTouchEvent sees each event first. It
 * records the raw start Y and drives the refresh states through checkLoadMore and
 * updateDragOffset. onInterceptTouchEvent records the down point and the touched row, then
 * onTouchEvent locks a direction and either slides the row or falls back to normal scrolling.
 * Header and footer share the single state field, and results reach the host through
 * RefreshListener and OnScrollStopListener.
 */
package com.draderix.view.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.a.a.d_2;
import com.a.a.t;
import com.a.c.a_2;
import com.zallarix.lib.showlargeimage.showimage.DensityUtil;
import com.draderix.view.R;
import com.draderix.view.view.anim.HeaderAnimator;

/**
 * Registers itself as its own scroll listener in init, so calling setOnScrollListener from outside
 * would replace onScroll and onScrollStateChanged below.
 */
public class SlideDeleteListView extends ListView implements AbsListView.OnScrollListener {

    // header / footer states
    private static final int IDLE = 0;
    /**
     * The header states and the footer states (LOADING_MORE, LOAD_MORE_DONE) are kept in the same
     * state field, together with IDLE, so only one of the two flows can be active at a time.
     */
    private static final int RELEASE_TO_REFRESH = 1;
    private static final int PULL_TO_REFRESH = 2;
    private static final int REFRESHING = 3;
    private static final int REFRESH_DONE = 4;
    private static final int LOADING_MORE = 13;
    private static final int LOAD_MORE_DONE = 14;

    /**
     * Pull distance is divided by this before use, so 300px of finger travel moves the header
     * 100px. It is static, so a change affects every instance.
     */
    protected static float dragDivisor = 3f;
    public String loadMoreHint;
    private float touchStartY;
    protected LayoutInflater inflater;
    protected int headHeight;
    protected int footerHeight;
    protected int refreshThreshold;
    public int firstItem;
    /**
     * Static and public, so an open row in one list is seen by every SlideDeleteListView instance
     * and by outside code.
     */
    public static boolean swiping = false;
    public View lastTouched;
    private View headerView, footerView, icon2, icon9, icon8, icon0;
    private Context context;
    private String loadingText;
    private TextView loadHint;
    private ProgressBar loadProgress;
    private int startY;
    int state;
    float lastY;
    boolean headerChanged = false;
    private boolean headReached;
    private RotateAnimation rotateUp, rotateDown;
    /**
     * Passed to HeaderAnimator for header padding animations, and the target of
     * postDelayedMessage.
     */
    private Handler handler = new RefreshHandler(this);
    /**
     * Direction lock for the current gesture: null until checkDirection decides, true for
     * horizontal, false for vertical. It is reset on every ACTION_DOWN.
     */
    private Boolean horizontal;
    private boolean rightEnabled = true;
    /**
     * refreshEnabled is switched off during a move in onTouchEvent and later restored from
     * refreshEnabledDefault, which holds the value last given to setNewRefreshable.
     */
    private boolean refreshEnabled, refreshEnabledDefault = true;
    private boolean loadMoreEnabled;
    private float downX;
    private float downY;
    private int rightWidth;
    private int downPosition;
    private View touchedItem;
    private RefreshListener refreshListener;
    RemoveListener removeListener;
    private OnScrollStopListener scrollStopListener;
    int scrollX, scrollY;
    private boolean moveStarted;
    private boolean touchEnabled;
    private boolean showTips = true;
    private final int maxDistance = 100, minDistance = 10;
    private long lastScrollTime;
    boolean headerEnabled = true;
    /**
     * Positions of the first and last visible rows (header row counted) when scrolling last
     * started or stopped. The initial range 0..-1 is empty.
     */
    int stopFirst = 0, stopLast = -1;
    HeaderAnimator headAnimator = new HeaderAnimator();
    private d_2 bounceUp, bounceDown;
    private String noMoreText = "没有更多了";
    boolean canLoadMore = true;

    public SlideDeleteListView(Context context) {
        this(context, null);
    }

    public SlideDeleteListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideDeleteListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.swipelistviewstyle);
        // Styleable index 0 gives the swipe width. Without it the default is 170dp in pixels, e.g.
        // 340px at density 2.
        rightWidth = (int) a.getDimension(0, 170 * context.getResources().getDisplayMetrics().density);
        a.recycle();
        init(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // On release, a row left open is closed when the gesture began on a different row
                // or ended left of the list's right edge.
                if (swiping && (lastTouched != touchedItem || isInLeft(x))) {
                    closeItem(lastTouched);
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // Clearing the lock makes each gesture decide its direction afresh in
                // onTouchEvent.
                horizontal = null;
                downX = x;
                downY = y;
                downPosition = pointToPosition((int) downX, (int) downY);
                if (downPosition == INVALID_POSITION) {
                    // Touches outside any row get default handling and leave the touched-row
                    // bookkeeping unchanged.
                    return super.onInterceptTouchEvent(ev);
                }
                if (downPosition >= 0) {
                    // The child index is the list position minus the first visible position,
                    // because ListView keeps views only for visible rows.
                    View currentItemView = getChildAt(downPosition - getFirstVisiblePosition());
                    // The previous row is remembered so that swiping a new row can close the one
                    // opened before.
                    lastTouched = touchedItem;
                    touchedItem = currentItemView;
                } else {
                    lastTouched = touchedItem;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = x - downX;
                float dy = y - downY;
                // The gesture is intercepted from child views once the finger has moved at least
                // 5px on both axes. Moves along a single axis stay with the children.
                if (Math.abs(dx) >= 5f && Math.abs(dy) >= 5f) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private void openSlide(View view) {
        // Header and footer never slide, and rightEnabled false blocks opening. The guard tests
        // touchedItem, while the message is built for the view argument.
        if (touchedItem != headerView && touchedItem != footerView && rightEnabled) {
            // A new DragHandler receives the row, its current horizontal scroll and rightWidth.
            // closeItem sends 0 in that last slot.
            Message msg = new DragHandler(this).obtainMessage();
            msg.obj = view;
            msg.arg1 = view.getScrollX();
            msg.arg2 = rightWidth;
            msg.sendToTarget();
            // swiping is set as soon as the message is queued, before the row has moved.
            swiping = true;
        }
    }

    private boolean isLeftward(float downX, float x) {
        return x - downX < 0;
    }

    private boolean isInLeft(float x) {
        return x < getWidth();
    }

    private boolean checkDirection(float distanceX, float distanceY) {
        // The direction locks once one axis passes 30px and is more than twice the other. dx 40
        // with dy 15 gives horizontal. dx 40 with dy 25 stays undecided until the movement grows.
        if (Math.abs(distanceX) > 30 && (Math.abs(distanceX) > Math.abs(distanceY) * 2)) {
            this.horizontal = true;
            return true;
        } else if (Math.abs(distanceY) > 30 && (Math.abs(distanceY) > Math.abs(distanceX) * 2)) {
            this.horizontal = false;
            return true;
        }
        return false;

    }

    /**
     * Measures a header or footer before layout so headHeight and footerHeight are known at setup.
     * Width is left unconstrained. A positive layout height is used exactly; otherwise height is
     * unspecified, so the view reports its natural height.
     */
    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            // Missing params become match_parent width and wrap_content height. They are stored on
            // the view, so later ListView layout sees the same values.
            p = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        child.setLayoutParams(p);

        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * Clears the pressed highlight on the current row, the previous row and the list, so a drag or
     * release never leaves a row drawn as pressed.
     */
    private void resetPressedState() {
        if (touchedItem != null) {
            touchedItem.setPressed(false);
        }
        if (lastTouched != null) {
            lastTouched.setPressed(false);
        }
        setPressed(false);
        refreshDrawableState();
    }

    /**
     * Order matters: initHeader sets headHeight and refreshEnabled, and initFooter sets
     * loadMoreEnabled, which the state methods check.
     */
    private void init(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        initHeader();
        initFooter();
        initRotateAnimations();
        setOnScrollListener(this);
        state = IDLE;
        touchEnabled = true;
    }

    protected void initHeader() {
        ViewGroup header = (ViewGroup) inflater.inflate(R.layout.view_refresh_head, null);
        setHeader(header);
    }

    private void initFooter() {
        // The footer is added only once. If a footer already exists, footerView, loadHint and the
        // texts stay unset and loadMoreEnabled stays false.
        if (getFooterViewsCount() == 0) {
            footerView = inflater.inflate(R.layout.view_refresh_bottom, null);
            loadProgress = (ProgressBar) footerView.findViewById(R.id.bottom_progress);
            loadHint = (TextView) footerView.findViewById(R.id.bottom_refresh_hint);
            loadHint.setOnClickListener(new RefreshClickListener(this));
            // Passing false for isSelectable means the footer row does not take list item clicks.
            addFooterView(footerView, null, false);
            measureView(footerView);
            footerHeight = footerView.getMeasuredHeight();
            Resources res = context.getResources();
            loadingText = res.getString(R.string.load_ing_text);
            loadMoreHint = "加载更多";
            loadMoreEnabled = true;
        }
    }

    private void initRotateAnimations() {
        // Both are 200ms half turns about the view centre that stay at their end angle
        // (fillAfter). rotateUp goes from 0 to -180 degrees and rotateDown goes back.
        rotateUp = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateUp.setInterpolator(new LinearInterpolator());
        rotateUp.setDuration(200);
        rotateUp.setFillAfter(true);
        rotateDown = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateDown.setInterpolator(new LinearInterpolator());
        rotateDown.setDuration(200);
        rotateDown.setFillAfter(true);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int total) {
        // updateDragOffset requires this first visible position to be 0, meaning the header row is
        // at the top, before it tracks a pull.
        firstItem = firstVisibleItem;
        scrollX = getScrollX();
        scrollY = getScrollY();
        // While refreshing, the listener receives the first visible position through the same
        // onScroll callback that otherwise receives pull offsets.
        if (state == REFRESHING) {
            if (visibleItemCount > 0) {
                if (refreshListener != null) {
                    refreshListener.onScroll(firstVisibleItem);
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The stop listener's scrollState and scrolling fields are written directly from here.
        OnScrollStopListener l = scrollStopListener;
        if (l != null) {
            l.scrollState = scrollState;
        }
        switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_IDLE:
                if (l != null) {
                    int pos = view.getFirstVisiblePosition();
                    int count = view.getChildCount();
                    for (int i = 0; i < count; i++) {
                        // List position 0 is the header, so it is skipped and positions are
                        // shifted down by one. With pos 0 and 5 children, children 1 to 4 are
                        // reported as items 0 to 3.
                        if (pos + i > 0) {
                            l.onItemVisible(view.getChildAt(i), pos + i - 1);
                        }
                    }
                    l.onScrollStop(this, pos, count);
                    stopFirst = pos;
                    stopLast = pos + count - 1;
                }
                break;
            case OnScrollListener.SCROLL_STATE_FLING:
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
            default:
                if (l != null) {
                    if (!l.scrolling) {
                        l.scrolling = true;
                        // On the first non-idle state of a scroll, this records the range that was
                        // visible when scrolling began.
                        stopFirst = view.getFirstVisiblePosition();
                        stopLast = stopFirst + view.getChildCount() - 1;
                    }
                }
                break;
        }
    }

    /**
     * Applies the header side effects for the current state. It does nothing while refreshEnabled
     * is false, including when onTouchEvent has switched it off mid-move.
     */
    final void onStateChanged() {
        if (!refreshEnabled) {
            return;
        }
        switch (state) {
            case IDLE:
                if (headerEnabled) {
                    // Animates the header's top padding back to -headHeight, which hides it again.
                    // It is skipped while headerEnabled is false.
                    headAnimator.animatePaddingTop(handler, headerView, -headHeight);
                }
                if (showTips) {
                    bounceUp.c();
                    bounceDown.c();
                }
                moveStarted = false;
                // Turns back on the static DragLayout.dragEnabled flag that dispatchTouchEvent
                // turns off when a refresh starts.
                DragLayout.dragEnabled = true;
                if (refreshListener != null) {
                    refreshListener.onScroll(0);
                }
                break;
            case PULL_TO_REFRESH:
                if (showTips && headReached) {
                    headReached = false;
                }
                break;
            case REFRESHING:
                // refreshThreshold equals headHeight, so the target padding is 0 and the whole
                // header stays in view during the refresh.
                headAnimator.animatePaddingTop(handler, headerView, refreshThreshold - headHeight);
                if (refreshListener != null) {
                    refreshListener.onScroll(headHeight);
                }
                if (showTips) {
                    bounceUp.a();
                    bounceDown.a();
                }

                break;
            case REFRESH_DONE:
                if (showTips) {
                    bounceUp.c();
                    bounceDown.c();
                }
                moveStarted = false;
                DragLayout.dragEnabled = true;
                break;
        }
    }

    private void setToTop(boolean toTop) {
        if (toTop) {
            setSelection(0);
        }
    }

    /**
     * Turns a vertical move into header padding and state changes. Tracking needs three things: no
     * row open, the header row first visible, and the finger below where the gesture began. startY
     * is then fixed at the first such move.
     */
    private void updateDragOffset(int finalY) {
        if (!refreshEnabled) {
            return;
        }
        if (swiping || firstItem != 0 || finalY - touchStartY <= 0) {
            return;
        }

        if (!moveStarted) {
            moveStarted = true;
            startY = finalY;
        }
        // Example with headHeight and threshold 120: a 450px drag gives offset 150. That is under
        // the cap of 480 but past the threshold, so the header goes to RELEASE_TO_REFRESH.
        int offset = (int) ((finalY - startY) / dragDivisor);
        float max = headHeight * 4;
        if (offset > max) {
            offset = (int) max;
        }
        if (moveStarted && state != REFRESHING) {
            // The state checks are separate ifs, not else-ifs. One move can change state and then
            // be handled by the new state's block in the same call.
            if (state == RELEASE_TO_REFRESH) {
                // While the header is partly shown, the list is held at position 0.
                setToTop(headerView.getPaddingTop() > -headHeight);
                if (offset < refreshThreshold && offset > 0) {
                    state = PULL_TO_REFRESH;
                    onStateChanged();
                } else if (offset <= 0) {
                    state = IDLE;
                    headerEnabled = false;
                    updateFooterState();
                    headerEnabled = true;
                }
            }
            if (state == PULL_TO_REFRESH) {
                if (offset >= refreshThreshold) {
                    state = RELEASE_TO_REFRESH;
                    headReached = true;
                    onStateChanged();
                } else if (offset <= 0) {
                    state = IDLE;
                    // The header is hidden at once rather than animated, because the finger is
                    // back at or above the start.
                    headerView.setPadding(0, -headHeight, 0, 0);
                    headerEnabled = false;
                    updateFooterState();
                    headerEnabled = true;
                }

                // Icons are moved once the pull passes icon0's top. percent = 1 - (offset - top) /
                // (headHeight - top): with top 20, headHeight 120 and offset 70 it is 0.5. Beyond
                // headHeight it is 0.
                if (offset >= icon0.getTop()) {
                    float percent = 0f;
                    if (offset > headHeight) {
                        percent = 0f;
                    } else {
                        float offsetY = offset - icon0.getTop();
                        percent = offsetY / 1f;
                        percent = 1f - percent / (headHeight - icon0.getTop());
                    }
                    // de is the left coordinate that centres an icon0-wide view in the header.
                    // Each icon gets its distance to that point, less its parent's left, scaled by
                    // percent, and also the value 1 - percent.
                    int de = headerView.getWidth() / 2 - icon0.getWidth() / 2;
                    ViewGroup layout = (ViewGroup) icon0.getParent();
                    int layoutleft = layout.getLeft();
                    a_2.f(icon2, (de - icon2.getLeft() - layoutleft) * percent);
                    a_2.f(icon9, (de - icon9.getLeft() - layoutleft) * percent);
                    a_2.f(icon8, (de - icon8.getLeft() - layoutleft) * percent);
                    a_2.f(icon0, (de - icon0.getLeft() - layoutleft) * percent);
                    a_2.a(icon2, 1f - percent);
                    a_2.a(icon9, 1f - percent);
                    a_2.a(icon8, 1f - percent);
                    a_2.a(icon0, 1f - percent);
                }
            }
            if (state == IDLE) {
                if (offset > 0) {
                    // PULL_TO_REFRESH starts only when the first child's top is greater than
                    // -headHeight, meaning the header shows at least partly.
                    View v = SlideDeleteListView.this.getChildAt(0);
                    if (v != null && v.getTop() > -headHeight) {
                        state = PULL_TO_REFRESH;
                        onStateChanged();
                    }
                } else {
                    // A non-positive offset in IDLE is still reported to the listener.
                    if (refreshListener != null) {
                        refreshListener.onScroll(offset);
                    }
                }
            }
            if (state == PULL_TO_REFRESH) {
                // Top padding is offset minus headHeight. Offset 0 keeps the header hidden, offset
                // headHeight shows it fully, and larger offsets add space above it.
                headerView.setPadding(0, offset + headHeight * -1, 0, 0);
                if (refreshListener != null) {
                    refreshListener.onScroll(offset);
                }
            }
            if (state == RELEASE_TO_REFRESH) {
                headerView.setPadding(0, offset + headHeight * -1, 0, 0);
                if (refreshListener != null) {
                    refreshListener.onScroll(offset);
                }
            }
        } else if (state == REFRESHING) {
            // During a refresh the header does not move. The listener instead gets the raw
            // distance from the touch start, not divided and not capped.
            int reduce = (int) (finalY - touchStartY);
            if (refreshListener != null) {
                refreshListener.onScroll(reduce);
            }
        }
    }

    /**
     * Sets the footer text and progress bar for the current state and does nothing while
     * loadMoreEnabled is false. IDLE and LOAD_MORE_DONE give the same footer.
     */
    final void updateFooterState() {
        if (!loadMoreEnabled) {
            return;
        }
        switch (state) {
            case IDLE:
                loadHint.setClickable(true);
                loadProgress.setVisibility(View.GONE);
                if (canLoadMore) {
                    loadHint.setText("加载更多");
                } else {
                    loadHint.setText(noMoreText);
                }
                loadHint.setVisibility(View.VISIBLE);
                moveStarted = false;
                break;
            case LOADING_MORE:
                // refreshMore is requested only when canLoadMore is true. Otherwise the footer
                // just shows the no-more text.
                if (canLoadMore) {
                    loadProgress.setVisibility(View.VISIBLE);
                    loadHint.setText(loadingText);
                    if (refreshListener != null) {
                        refreshListener.refreshMore();
                    }
                } else {
                    loadHint.setText(noMoreText);
                }
                break;
            case LOAD_MORE_DONE:
                loadHint.setClickable(true);
                loadProgress.setVisibility(View.GONE);
                if (canLoadMore) {
                    loadHint.setText("加载更多");
                } else {
                    loadHint.setText(noMoreText);
                }
                loadHint.setVisibility(View.VISIBLE);
                moveStarted = false;
                break;
        }
    }

    public void setRightEnable(boolean b) {
        this.rightEnabled = b;
    }

    public void removeFooter() {
        removeFooterView(footerView);
    }

    public void setHeadViewVisible(boolean b) {
        // Child 1 of the header is the SearchLayout cast in setHeader. The visibility methods
        // below also act on that child.
        View v = ((ViewGroup) headerView).getChildAt(1);
        v.setVisibility(b ? VISIBLE : GONE);
        t.a(this, "translationY", new float[]{(b ? -1 : 1) * v.getHeight(), 0f}).b(SearchLayout.animDuration).a();
    }

    public void removeHeader() {
        removeHeaderView(headerView);
    }


    /**
     * Sends the given row, or the touched row when null, a DragHandler message ending at 0, then
     * clears swiping. It does nothing until some row has been touched, even if a non-null view is
     * passed.
     */
    public void closeItem(View touchedItem) {
        if (this.touchedItem != null) {
            if (null == touchedItem) {
                touchedItem = this.touchedItem;
            }
            Message msg = new DragHandler(this).obtainMessage();
            msg.obj = touchedItem;
            msg.arg1 = touchedItem.getScrollX();
            msg.arg2 = 0;
            msg.sendToTarget();
            swiping = false;
        }
    }

    /**
     * 下拉刷新设置HeadView
     */
    protected void setHeader(ViewGroup headView) {
        // Only the first header is accepted; later calls are ignored.
        if (this.headerView == null) {
            this.headerView = headView;
            measureView(headView);
            // headHeight excludes the bottom 44dp, so a top padding of -headHeight hides all but
            // that strip. For example, a 200px header at density 2 gives headHeight 112.
            headHeight = headView.getMeasuredHeight() - DensityUtil.dip2px(44f);
            // The pull needed to start a refresh equals the hidden height.
            refreshThreshold = headHeight;
            SearchLayout v = (SearchLayout) headView.getChildAt(1);
            v.setEnabled(false);
            headView.setPadding(0, -1 * headHeight, 0, 0);
            headView.invalidate();
            // This uses the three-argument form, so the override below is not involved. Passing
            // false means the header row takes no item clicks.
            addHeaderView(headView, null, false);
            refreshEnabled = true;
            icon2 = this.headerView.findViewById(R.id.header_2_iv);
            icon9 = this.headerView.findViewById(R.id.header_9_iv);
            icon8 = this.headerView.findViewById(R.id.header_8_iv);
            icon0 = this.headerView.findViewById(R.id.header_0_iv);
            createBounceAnimations();
        }
    }

    private void createBounceAnimations() {
        t bounceAnim2 = t.a(icon2, "scaleX", new float[]{1f, 1.4f, 1f}).b(300);
        t bounceAnim9 = t.a(icon9, "scaleX", new float[]{1f, 1.4f, 1f}).b(300);
        t bounceAnim8 = t.a(icon8, "scaleX", new float[]{1f, 1.4f, 1f}).b(300);
        t bounceAnim0 = t.a(icon0, "scaleX", new float[]{1f, 1.4f, 1f}).b(300);
        t bounceAnimY2 = t.a(icon2, "scaleY", new float[]{1f, 1.4f, 1f}).b(300);
        t bounceAnimY9 = t.a(icon9, "scaleY", new float[]{1f, 1.4f, 1f}).b(300);
        t bounceAnimY8 = t.a(icon8, "scaleY", new float[]{1f, 1.4f, 1f}).b(300);
        t bounceAnimY0 = t.a(icon0, "scaleY", new float[]{1f, 1.4f, 1f}).b(300);
        // Both scale groups get the same ScrollHandler. Each icon is animated 1, 1.4, 1 on scaleX
        // in bounceUp and on scaleY in bounceDown, for 300 each.
        ScrollHandler l = new ScrollHandler(this);
        bounceUp = new d_2();
        bounceUp.a(bounceAnim2);
        bounceUp.a(bounceAnim9).a(200);
        bounceUp.a(bounceAnim8).a(400);
        bounceUp.a(bounceAnim0).a(600);
        bounceDown = new d_2();
        bounceDown.a(bounceAnimY2);
        bounceDown.a(bounceAnimY9).a(200);
        bounceDown.a(bounceAnimY8).a(400);
        bounceDown.a(bounceAnimY0).a(600);
        bounceUp.a(l);
        bounceDown.a(l);
    }

    @Override
    public void addHeaderView(View v) {
        super.addHeaderView(v);
        this.headerView = v;
    }

    public void revealSearch() {
        // Hides the search child and posts SearchRevealRunnable on it after
        // SearchLayout.animDuration.
        final View mRevealView = ((ViewGroup) headerView).getChildAt(1);
        mRevealView.setVisibility(View.INVISIBLE);
        mRevealView.postDelayed(new SearchRevealRunnable(this, mRevealView), SearchLayout.animDuration);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float x = ev.getX(), y = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // lastY holds the previous y so that move handling can tell upward from downward.
                lastY = y;
                if (swiping) {
                    // While a row is open the down is consumed, so the list neither scrolls nor
                    // starts a press.
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                resetPressedState();
                // During a refresh, a release reaches ListView as a cancel, so any scroll ends
                // without a click.
                if (state == REFRESHING) {
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(ev);
                    return true;
                } else if (swiping) {
                    // A release while a row is open closes that row, and also the touched row if
                    // the gesture was on another one. The event is consumed, so no click fires.
                    closeItem(lastTouched);
                    if (lastTouched != touchedItem) {
                        closeCurrent();
                    }
                    return true;
                } else if (horizontal != null && horizontal && downPosition >= 0) {
                    //右滑事件点区域超过手指抬起的80%，执行滑块打开，否则立即关闭
                    if ((downX - x) >= rightWidth * 0.8) {
                        openSlide(touchedItem);
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(ev);
                    } else {
                        closeItem(touchedItem);
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(ev);
                    }
                    return true;
                } else if (downPosition == INVALID_POSITION) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                resetPressedState();
                // Moving up in PULL_TO_REFRESH is consumed, so the list does not scroll while the
                // header shrinks. dispatchTouchEvent has already applied the move to the header.
                if ((state == PULL_TO_REFRESH) && (lastY > y)) {
                    return true;
                } else if (state == REFRESHING) {
                    return true;
                }

                // Switched off for this event and restored at the end. The horizontal branch
                // returns early and leaves it false until a later event reaches the end, so a
                // sideways swipe blocks pulling.
                refreshEnabled = false;
                lastY = y;
                float dx = x - downX;
                float dy = y - downY;
                // The touched row's current slide, or 0 when no row is under the gesture.
                int scrollX = downPosition >= 0 && touchedItem != null ? touchedItem.getScrollX() : 0;
                // 判断滑动方向，如果左右滑动右滑动则进入侧滑逻辑
                if (horizontal == null && !checkDirection(dx, dy)) {
                    break;
                }

                if (horizontal) {
                    if (swiping && lastTouched != touchedItem) {
                        closeItem(lastTouched);
                    }
                    if (swiping && lastTouched == touchedItem) {
                        // Dragging a row that is already open starts from its open position. With
                        // rightWidth 340, a 100px rightward drag gives dx -240 and scrollTo(240).
                        dx -= rightWidth;
                    }
                    if (rightEnabled) {
                        if (touchedItem == headerView || touchedItem == footerView) {
                            return super.onTouchEvent(ev);
                        }
                        // A sideways drag cancels a pull in progress and animates the header
                        // hidden.
                        if (state == PULL_TO_REFRESH) {
                            state = IDLE;
                            headAnimator.animatePaddingTop(handler, headerView, -headHeight);
                            if (refreshListener != null) {
                                refreshListener.onScroll(0);
                            }
                        }
                        if (touchedItem != null) {
                            // In range, the row follows the finger. Out of range, it snaps fully
                            // open when moving left or shut when moving right, but only if it is
                            // not already fully open.
                            if ((dx < 0 && dx > -(rightWidth + 1)) && downPosition >= 0) {
                                touchedItem.scrollTo(((int) -dx), 0);
                            } else if (scrollX < rightWidth && isLeftward(downX, x) && downPosition >= 0) {
                                touchedItem.scrollTo(rightWidth, 0);
                            } else if (scrollX < rightWidth && !isLeftward(downX, x) && downPosition >= 0) {
                                touchedItem.scrollTo(0, 0);
                            }
                        }
                    }

                    return true;
                } else if (swiping) {
                    // A vertical drag closes any open row before the list scrolls.
                    closeItem(lastTouched);
                }
                break;
            default:
                break;
        }
        refreshEnabled = refreshEnabledDefault;
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!touchEnabled) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen Y stays comparable while the list itself scrolls under the finger.
                touchStartY = ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                switch (state) {
                    case RELEASE_TO_REFRESH:
                        // Releasing past the threshold starts a refresh: the header is held fully
                        // open and refreshList is called. If a listener is set, DragLayout
                        // dragging is also turned off until onStateChanged reaches IDLE or
                        // REFRESH_DONE.
                        state = REFRESHING;
                        onStateChanged();
                        if (refreshListener != null) {
                            refreshListener.refreshList();
                            DragLayout.dragEnabled = false;
                        }
                        break;
                    case PULL_TO_REFRESH:
                        // A release short of the threshold animates the header hidden again.
                        state = IDLE;
                        onStateChanged();
                        break;
                    default:
                        break;
                }
                moveStarted = false;
                headReached = false;
                break;
            case MotionEvent.ACTION_CANCEL: {
                // A cancel resets both the header and the footer to IDLE unless a refresh or
                // load-more is running.
                if (state != REFRESHING && state != LOADING_MORE) {
                    state = IDLE;
                    onStateChanged();
                    updateFooterState();
                }
                moveStarted = false;
                headReached = false;
                break;
            }
            case MotionEvent.ACTION_MOVE:
                int finalY = (int) ev.getRawY();
                // checkLoadMore acts only on upward moves and updateDragOffset only on downward
                // ones, so one gesture feeds at most one of them.
                checkLoadMore(finalY);
                updateDragOffset(finalY);
                break;
            default:
                break;
        }
        // The event is always forwarded, so interception and onTouchEvent still run after the
        // state updates above.
        return super.dispatchTouchEvent(ev);
    }

    public void closeCurrent() {
        if (this.touchedItem != null) {
            closeItem(this.touchedItem);
        }
    }

    public boolean getCanLoadMore() {
        return canLoadMore;
    }

    public boolean getCanRefreshable() {
        return refreshEnabled;
    }

    public int getHeadContentHeight() {
        return headHeight;
    }

    public int getRightViewWidth() {
        return rightWidth;
    }

    public int getState() {
        return state;
    }

    /**
     * INVISIBLE keeps the footer's space in the list.
     */
    public void setBottomViewVisible(boolean visible) {
        footerView.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setCanLoadMore(boolean b) {
        this.canLoadMore = b;
    }

    /**
     * The footer is reset before the flag changes. Turning load-more off leaves the IDLE footer
     * showing, while turning it on from off does not redraw the footer.
     */
    public void setMoreRefreshable(boolean b) {
        state = IDLE;
        updateFooterState();
        loadMoreEnabled = b;
    }

    /**
     * onStateChanged runs with the old refreshEnabled. Disabling therefore animates the header
     * closed first, while enabling from off skips that step.
     */
    public void setNewRefreshable(boolean b) {
        state = IDLE;
        onStateChanged();
        refreshEnabled = b;
        refreshEnabledDefault = b;
    }

    public void setOnScrollStopListener(OnScrollStopListener l) {
        this.scrollStopListener = l;
    }

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setRemoveListener(RemoveListener removeListener) {
        this.removeListener = removeListener;
    }

    /**
     * Applies from the next gesture; rows already open keep their current scroll.
     */
    public void setRightViewWidth(int rightWidth) {
        this.rightWidth = rightWidth;
    }

    /**
     * When false, the bounceUp and bounceDown calls in onStateChanged are skipped.
     */
    public void setShowTips(boolean b) {
        showTips = b;
    }

    /**
     * Uses INVISIBLE, which keeps the child's layout space, unlike setHeadViewVisible, which uses
     * GONE.
     */
    public void setSearchViewVisible(boolean visible) {
        ((ViewGroup) headerView).getChildAt(1).setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setTextVisible(boolean visible) {
        ((SearchLayout) ((ViewGroup) headerView).getChildAt(1)).setRightBtnVisible(visible);
    }

    /**
     * 检查 滑动加载更多
     */
    private void checkLoadMore(int finalY) {
        // Marks the start of an upward drag at the list bottom by setting moveStarted and startY.
        // It acts only in IDLE with load-more enabled, and only once per gesture.
        if (loadMoreEnabled && state == IDLE) {
            if (isLastItemVisible(this) && (touchStartY - finalY > 0) && !moveStarted) {
                moveStarted = true;
                startY = finalY;
            }
        }
    }

    private boolean isLastItemVisible(AdapterView adapterView) {
        View view = adapterView.getChildAt(adapterView.getChildCount() - 1);
        // the last child's bottom may be up to 8px above the list's bottom
        if (view != null && view.getBottom() <= getHeight() && view.getBottom() + 8 >= getHeight()) {
            // getCount includes header and footer, so this holds when the footer row is the last
            // one visible.
            if (adapterView.getLastVisiblePosition() == adapterView.getCount() - 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Queues a message with the given what and arg1 on the RefreshHandler, delivered after delay
     * milliseconds.
     */
    public void postDelayedMessage(int delay, int what, int arg1) {
        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.arg1 = arg1;
        handler.sendMessageDelayed(msg, delay);
    }

}
