/*
 * Lets each RecyclerView row slide its foreground left to uncover a menu, and turns taps on that
 * menu into option clicks. Events reach handleTouchEvent both from interception and afterwards.
 * ACTION_DOWN records the touched row and its views, ACTION_MOVE drags the foreground once the
 * gesture is clearly horizontal, and ACTION_UP settles the row open or closed, or closes an open
 * row and reports any option hit. open and closeOpen keep menuOpen, openFgView and openPosition in
 * step and run the translation animation. A Handler posts the long-click check after the
 * long-press timeout; it is removed when a swipe starts, on vertical motion past the slop, and on
 * UP or CANCEL.
 */
package com.draderix.view.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Swipe-left menu for the rows of a RecyclerView. A row's foreground view (fgViewId) slides left to
 * uncover its background (bgViewId); a tap on one of the option views then closes the row and
 * reports the option's id and the row's adapter position to OnSwipeOptionClickListener. Only one
 * row is open at a time; a touch on another row, or anywhere in an activity that forwards its
 * touches (ActivityTouchHandler), closes it.
 */
public class SwipeMenuTouchListener implements RecyclerView.OnItemTouchListener {

    public interface OnSwipeOptionClickListener {
        void onSwipeOptionClicked(int viewID, int position);
    }

    public interface OnRowLongClickListener {
        void onLongClick(int position);
    }

    /** Told when the open row has finished opening or closing. */
    public interface SwipeMenuCallback {
        void onOpened();

        void onClosed();
    }

    /** An activity that forwards its touch events, so a touch outside the list closes the row. */
    public interface ActivityTouchHandler {
        void setOnActivityTouchListener(MotionEventListener listener);
    }

    public enum SwipeMenuState {
        OPEN, CLOSE
    }

    /**
     * Its coordinates are the frame for all MotionEvent x and y used here, and its layout manager
     * locates the open row.
     */
    private final RecyclerView recyclerView;
    /**
     * Runs longClickCheck on the main thread, so it shares a thread with the touch callbacks.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A drag must move more than this many pixels, and more sideways than vertically, before it
     * counts as a swipe.
     */
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private final long animationTime;

    private int fgViewId;
    private int bgViewId;
    private final List<Integer> optionViewIds = new ArrayList<>();
    final List<Integer> unclickablePositions = new ArrayList<>();

    OnSwipeOptionClickListener swipeOptionListener;
    OnRowLongClickListener longClickListener;
    private SwipeMenuCallback swipeMenuCallback;

    private boolean enabled = true;
    private boolean swipeable;
    boolean scrolling;
    boolean longClickable;
    boolean longClickPerformed;
    boolean menuOpen;
    int touchedPosition = -1;

    private View touchedView;
    private View fgView;
    private View bgView;
    private int bgWidth = 1;
    private float downX;
    private float downY;
    private float startTranslation;
    private boolean swiping;
    private VelocityTracker velocityTracker;

    private View openFgView;
    private int openPosition = -1;
    private final Runnable longClickCheck = new ScrollCheckRunnable(this);

    public SwipeMenuTouchListener(Context context, RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        ViewConfiguration vc = ViewConfiguration.get(recyclerView.getContext());
        touchSlop = vc.getScaledTouchSlop();
        // Sixteen times the system minimum, so a slow release is settled by how far the row was
        // dragged, not by its direction.
        minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        // Length of each open and close animation, taken from the platform's short animation time.
        animationTime = recyclerView.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
        recyclerView.addOnScrollListener(new ScrollStateListener(this));
        // Only an activity that forwards its touches can close the row on a touch outside the
        // list.
        if (context instanceof ActivityTouchHandler) {
            ((ActivityTouchHandler) context).setOnActivityTouchListener(new MotionEventListener() {
                @Override
                public void handleMotionEvent(MotionEvent motionEvent) {
                    closeIfTouchedOutside(motionEvent);
                }
            });
        }
    }

    // ---- settings ----

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Rows swipe by their view fgViewId over bgViewId; clicks on the option views are reported
     * to listener.
     */
    public SwipeMenuTouchListener setSwipeable(int fgViewId, int bgViewId, OnSwipeOptionClickListener listener) {
        // Until this is called handleTouchEvent returns false for every event, so the list behaves
        // as a plain RecyclerView.
        this.swipeable = true;
        this.fgViewId = fgViewId;
        this.bgViewId = bgViewId;
        this.swipeOptionListener = listener;
        return this;
    }

    /** The ids of the views under the foreground whose clicks are reported as options. */
    public SwipeMenuTouchListener setSwipeOptionViews(Integer[] viewIds) {
        // Replaces any earlier ids instead of adding to them.
        optionViewIds.clear();
        optionViewIds.addAll(Arrays.asList(viewIds));
        return this;
    }

    public SwipeMenuTouchListener setUnClickableRows(Integer... positions) {
        // Rows at these adapter positions never start a swipe; the long-click check still runs for
        // them.
        unclickablePositions.clear();
        unclickablePositions.addAll(Arrays.asList(positions));
        return this;
    }

    public SwipeMenuTouchListener setLongClickable(boolean longClickable, OnRowLongClickListener listener) {
        this.longClickable = longClickable;
        this.longClickListener = listener;
        return this;
    }

    public void setSwipeMenuCallback(SwipeMenuCallback callback) {
        this.swipeMenuCallback = callback;
    }

    public boolean isMenuOpen() {
        return menuOpen;
    }

    // ---- opening and closing ----

    private void animateTo(View fg, float translation, SwipeMenuState state, SwipeMenuCallback callback) {
        // Animates translationX to an absolute value, so the result is the same whether the row
        // starts at rest or part-way dragged.
        ObjectAnimator animator = ObjectAnimator.ofFloat(fg, "translationX", translation);
        animator.setDuration(animationTime);
        animator.addListener(new OpenCloseAnimationListener(this, callback, state, animator));
        animator.start();
    }

    private void open(View fg, int position) {
        // State is set before the animation starts, so isMenuOpen is true during the opening
        // animation.
        menuOpen = true;
        openFgView = fg;
        openPosition = position;
        // Negative because the foreground moves left by the full background width to uncover it.
        animateTo(fg, -bgWidth, SwipeMenuState.OPEN, swipeMenuCallback);
    }

    private void closeOpen(SwipeMenuCallback callback) {
        // With no row recorded there is nothing to animate, so only the flag is reset.
        if (openFgView == null) {
            menuOpen = false;
            return;
        }
        View fg = openFgView;
        // Cleared before animating, so a second call during the animation finds no open row and
        // does not start another one.
        openFgView = null;
        openPosition = -1;
        menuOpen = false;
        ObjectAnimator animator = ObjectAnimator.ofFloat(fg, "translationX", 0f);
        animator.setDuration(animationTime);
        // A callback given by the caller takes precedence; otherwise the one from
        // setSwipeMenuCallback is used.
        animator.addListener(new CloseAnimationListener(this, callback != null ? callback : swipeMenuCallback, animator));
        animator.start();
    }

    /** Closes the open row when a touch lands outside it. */
    public void closeIfTouchedOutside(MotionEvent event) {
        // Acts only on the first touch of a gesture and only while a row is open.
        if (!menuOpen || openFgView == null || event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return;
        }
        // If the open row has scrolled off and has no view, any touch closes it.
        View row = recyclerView.getLayoutManager() == null ? null
                : recyclerView.getLayoutManager().findViewByPosition(openPosition);
        // Raw coordinates are screen-based, which is why isInside compares them with
        // getLocationOnScreen.
        if (row == null || !isInside(row, event.getRawX(), event.getRawY())) {
            closeOpen(null);
        }
    }

    private static boolean isInside(View view, float rawX, float rawY) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Rect spans the view's on-screen bounds; contains excludes its right and bottom edges.
        Rect rect = new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        return rect.contains((int) rawX, (int) rawY);
    }

    /**
     * Returns the id of the first visible option containing (x, y) in RecyclerView coordinates, or
     * -1.
     */
    private int findOptionViewAt(View row, float x, float y) {
        for (Integer id : optionViewIds) {
            View option = row.findViewById(id);
            if (option == null || option.getVisibility() != View.VISIBLE) {
                continue;
            }
            // getHitRect gives the option's bounds in its parent's coordinates; adding each
            // ancestor's left and top up to the row, then the row's own, moves them into
            // RecyclerView coordinates. For example an option at left 300 inside a background at
            // left 0, in a row at top 120, covers x from 300 and y from 120.
            Rect rect = new Rect();
            option.getHitRect(rect);
            View parent = (View) option.getParent();
            while (parent != null && parent != row) {
                rect.offset(parent.getLeft(), parent.getTop());
                parent = parent.getParent() instanceof View ? (View) parent.getParent() : null;
            }
            rect.offset(row.getLeft(), row.getTop());
            if (rect.contains((int) x, (int) y)) {
                return id;
            }
        }
        return -1;
    }

    // ---- touches ----

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Returning true takes over the gesture, so the row's children stop getting touches; this
        // is how an open row keeps its taps for the menu.
        return handleTouchEvent(e);
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        handleTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private boolean handleTouchEvent(MotionEvent e) {
        // Disabled or not set up: every event passes through untouched.
        if (!enabled || !swipeable) {
            return false;
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                downX = e.getX();
                downY = e.getY();
                swiping = false;
                longClickPerformed = false;
                touchedView = recyclerView.findChildViewUnder(downX, downY);
                // -1 when the touch lands between or below rows.
                touchedPosition = touchedView == null ? -1 : recyclerView.getChildAdapterPosition(touchedView);
                fgView = touchedView == null ? null : touchedView.findViewById(fgViewId);
                bgView = touchedView == null ? null : touchedView.findViewById(bgViewId);
                if (bgView != null) {
                    // At least 1, so a background that has not been laid out still gives a
                    // non-empty drag range.
                    bgWidth = Math.max(1, bgView.getWidth());
                }
                // Includes a touch on empty space (position -1) while a row is open.
                if (menuOpen && touchedPosition != openPosition) {
                    // A touch on another row only closes the open one.
                    closeOpen(null);
                    // Nulled so the later MOVE events of this gesture return early instead of
                    // dragging.
                    touchedView = null;
                    return true;
                }
                // Dragging continues from where the foreground is, so an open row can be dragged
                // back closed.
                startTranslation = fgView == null ? 0 : fgView.getTranslationX();
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(e);
                if (longClickable) {
                    handler.postDelayed(longClickCheck, ViewConfiguration.getLongPressTimeout());
                }
                // While a row is open the gesture is intercepted from its first event.
                return menuOpen;
            }
            case MotionEvent.ACTION_MOVE: {
                if (touchedView == null || fgView == null || velocityTracker == null) {
                    return menuOpen;
                }
                velocityTracker.addMovement(e);
                float dx = e.getX() - downX;
                float dy = e.getY() - downY;
                // The swipe starts only once, when sideways motion exceeds the slop and outweighs
                // vertical motion on a row not marked unclickable.
                if (!swiping && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)
                        && !unclickablePositions.contains(touchedPosition)) {
                    swiping = true;
                    handler.removeCallbacks(longClickCheck);
                    // Stops the RecyclerView and its parents from intercepting for vertical
                    // scrolling during the swipe.
                    recyclerView.requestDisallowInterceptTouchEvent(true);
                }
                if (swiping) {
                    // Clamped to [-bgWidth, 0]. With bgWidth 200: a closed row dragged by dx -300
                    // gives max(-200, min(0, -300)) = -200; an open row (start -200) dragged by
                    // +50 gives -150.
                    float translation = Math.max(-bgWidth, Math.min(0, startTranslation + dx));
                    fgView.setTranslationX(translation);
                    return true;
                }
                // A vertical move past the slop means a scroll, so the long click is dropped.
                if (Math.abs(dy) > touchSlop) {
                    handler.removeCallbacks(longClickCheck);
                }
                return menuOpen;
            }
            case MotionEvent.ACTION_UP: {
                handler.removeCallbacks(longClickCheck);
                boolean consumed = false;
                if (swiping && fgView != null && velocityTracker != null) {
                    velocityTracker.addMovement(e);
                    // Velocity in pixels per second, capped at the system maximum; negative is
                    // leftward.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    float velocityX = velocityTracker.getXVelocity();
                    float translation = fgView.getTranslationX();
                    boolean toOpen;
                    // A fast release follows its direction; otherwise the row opens when more than
                    // half uncovered. With bgWidth 200, translation -120 gives 120 > 100, so it
                    // opens.
                    if (Math.abs(velocityX) > minFlingVelocity) {
                        toOpen = velocityX < 0;
                    } else {
                        toOpen = -translation > bgWidth / 2f;
                    }
                    if (toOpen) {
                        open(fgView, touchedPosition);
                    } else {
                        // Records the dragged foreground as open so closeOpen, which returns early
                        // with no open view, animates it back to 0. A row that is open but not
                        // this one was already closed by ACTION_DOWN.
                        menuOpen = true;
                        openFgView = fgView;
                        closeOpen(null);
                    }
                    consumed = true;
                } else if (menuOpen && touchedView != null && touchedPosition == openPosition) {
                    int optionId = findOptionViewAt(touchedView, e.getX(), e.getY());
                    int position = touchedPosition;
                    if (optionId != -1 && swipeOptionListener != null) {
                        // The option is reported once the row has closed; the callback takes the
                        // option's view id first and the row's position second.
                        closeOpen(new SwipeOptionCallback(this, optionId, position));
                    } else {
                        closeOpen(null);
                    }
                    consumed = true;
                } else if (longClickPerformed) {
                    consumed = true;
                }
                recycle();
                return consumed;
            }
            case MotionEvent.ACTION_CANCEL: {
                handler.removeCallbacks(longClickCheck);
                // A cancelled drag snaps back to rest, unless the dragged row is the one recorded
                // as open, which is left where it is.
                if (swiping && fgView != null && fgView != openFgView) {
                    fgView.setTranslationX(0);
                }
                recycle();
                return false;
            }
            default:
                return false;
        }
    }

    private void recycle() {
        // Runs at the end of every UP and CANCEL, so each gesture gets its own VelocityTracker
        // from ACTION_DOWN.
        swiping = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
