/*
 * Lets RecyclerView rows be dragged sideways to uncover views lying behind a foreground view, then
 * snaps them open or shut on release. Events from both the intercept and touch callbacks go
 * through handleTouchEvent. DOWN picks the touched row and measures its back views, MOVE scrolls
 * the foreground by the drag distance, and UP or CANCEL animates the row fully open or closed.
 * Shared fields carry the gesture between calls, and animating blocks releases while an animation
 * runs. Nothing happens until setSwipeable(true) is called; scrolling the list, touching outside
 * rows, or calling close() shuts an open row.
 */
package unnamed;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener{

    public static final String TAG = "gq";
    private RecyclerView recyclerView;
    /**
     * Measured width of the left back view, read on each DOWN. While it is -1, drags to the right
     * stay pinned at 0, and positive offsets uncover this view.
     */
    private int leftWidth = -1;
    private int rightWidth = -1;
    /**
     * Widths of the secondary back views, used as the drag distances at which the trigger listener
     * fires; -1 means that side has no trigger.
     */
    private int leftTriggerDistance = -1;
    private int rightTriggerDistance = -1;

    
    /**
     * On a disallowed side the row still follows the drag but always springs back on release.
     */
    private boolean leftSwipeAllowed = true;
    private boolean rightSwipeAllowed = true;

    private int foregroundViewId;
    private int leftViewId;
    private int rightViewId;

    private int leftSecondaryViewId;
    private int rightSecondaryViewId;

    /**
     * Top of the list on screen without its translationY. It is recorded on DOWN and used by
     * closeIfTouchedOutside.
     */
    private int screenTop;
    private int touchSlop;
    /**
     * Result of the last intercept call. Once it is true, MOVE skips the slop and direction
     * checks.
     */
    private boolean intercepting;
    /**
     * Cleared when a drag turns out mostly vertical, so the intercept callback refuses further
     * MOVEs until the next DOWN.
     */
    private boolean interceptAllowed = true;

    /**
     * Settled offset of the active row. It is read from the foreground's scroll on release and
     * stepped by animations, and a drag adds its distance to it.
     */
    float translationX;
    View swipeView;
    /**
     * Raw screen coordinates of the DOWN. A value of zero counts as no DOWN recorded and makes
     * MOVE return false.
     */
    private float touchDownX,touchDownY;

    int position;
    /**
     * True while a row is left fully open. isOpen returns it, and the scroll listener uses it to
     * close the row.
     */
    boolean swiped;
    /**
     * False by default, which makes handleTouchEvent ignore every event.
     */
    boolean swipeEnabled;
    boolean animating;

    
    /**
     * Last swipe animation, kept so close() can end it early.
     */
    private ValueAnimator animator;

    /**
     * Set to -1 or 1 when a disallowed side is released past its trigger distance, and back to 0
     * when the row returns to 0.
     */
    int openState;
    private TriggerListener triggerListener;
    /**
     * Whether the current drag is past a trigger distance. The listener is called only when this
     * flips, and one flag serves both sides.
     */
    boolean triggerFired;
    RecyclerTouchListener.RestoreListener restoreListener;

    /**
     * Reads the platform touch slop and registers a scroll listener that closes any open row as
     * soon as the list scrolls.
     */
    public RecyclerTouchListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        final ViewConfiguration vc = ViewConfiguration.get(this.recyclerView.getContext());
        touchSlop = vc.getScaledTouchSlop();
        Log.i(TAG, "RecyclerTouchListener: touchslop " + touchSlop);
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (swiped) {
                    close();
                }
            }
        });
    }

    /**
     * MOVEs are refused while a vertical drag holds interceptAllowed false. The result is stored
     * in intercepting, which later MOVEs read.
     */
    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        Log.i(TAG, "onInterceptTouchEvent: action type : " + e.getActionMasked());
        if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
            if (!interceptAllowed) {
                return false;
            }
        }
        boolean result = handleTouchEvent(e);
        intercepting = result;
        Log.i(TAG, "onInterceptTouchEvent: result value : " + result);
        return result;
    }

    /**
     * Runs the same handler for events the list has already claimed; the return value is not used.
     */
    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent e) {
        Log.i(TAG, "onTouchEvent: action type : " + e.getActionMasked());
        boolean result = handleTouchEvent(e);
        Log.i(TAG, "onTouchEvent: result value : " + result);
    }

    private boolean handleTouchEvent(MotionEvent e) {
        Log.i(TAG, "handleTouchEvent: enter  cur intercept : " + intercepting);
        if (!swipeEnabled) {
            return false;
        }
        final int action = e.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                Log.i(TAG, "handleTouchEvent: down " + " cur intercept : " + intercepting);
                Rect rect = new Rect();
                int childCount = recyclerView.getChildCount();
                int[] listViewCoords = new int[2];
                recyclerView.getLocationOnScreen(listViewCoords);
                screenTop = (int) (listViewCoords[1] - recyclerView.getTranslationY());
                // Converts the raw touch into list-relative coordinates so it can be tested
                // against each child's hit rect.
                int x = (int) e.getRawX() - listViewCoords[0];
                int y = (int) e.getRawY() - listViewCoords[1];
                View child;
                View touchedView = null;
                int touchedPosition = 0;
                for (int i = 0; i < childCount; i++) {
                    child = recyclerView.getChildAt(i);
                    child.getHitRect(rect);
                    if (rect.contains(x, y)) {
                        touchedView = child.findViewById(foregroundViewId);
                        touchedPosition = recyclerView.getChildAdapterPosition(child);
                        break;
                    }
                }
                // A touch on no row closes any open row and makes the handler return true.
                if (touchedView == null) {
                    if (swipeView != null) {
                        close();
                    }
                    return true;
                }
                // Touching another row while one is open only closes the open row; this DOWN does
                // not start a new swipe.
                if (swipeView != null && swipeView != touchedView) {
                    close();
                    return false;
                }
                position = touchedPosition;
                swipeView = touchedView;
                touchDownX = e.getRawX();
                touchDownY = e.getRawY();
                // Back views are measured on every DOWN. If a left or right view is not found, the
                // previous width is kept.
                if (swipeEnabled) {
                    if (leftViewId != 0) {
                        View left = swipeView.findViewById(leftViewId);
                        if (left != null) {
                            leftWidth = left.getMeasuredWidth();
                        }
                        if (leftSecondaryViewId != 0) {
                            View leftSecondary = swipeView.findViewById(leftSecondaryViewId);
                            leftTriggerDistance = leftSecondary.getMeasuredWidth();
                        }
                    }
                    if (rightViewId != 0) {
                        View right = swipeView.findViewById(rightViewId);
                        if (right != null) {
                            rightWidth = right.getMeasuredWidth();
                        }
                        if (rightSecondaryViewId != 0) {
                            View rightSecondary = swipeView.findViewById(rightSecondaryViewId);
                            rightTriggerDistance = rightSecondary.getMeasuredWidth();
                        }
                    }
                }
                interceptAllowed = true;
                Log.i(TAG, "handleTouchEvent: down finish  cur intercept : " + intercepting);
                // A DOWN on a row returns false, leaving the list to handle a tap unless a later
                // MOVE takes over.
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (!swipeEnabled || swipeView == null) {
                    return false;
                }
                if (animating) {
                    return false;
                }
                // Negating the foreground's scroll gives a positive offset after a drag to the
                // right.
                translationX = -swipeView.getScrollX();
                if (translationX > 0) {
                    if (leftSwipeAllowed) {
                        openState = 0;
                        // Snaps by halves: with leftWidth 200, a release at 120 opens to 200, a
                        // release at 80 closes to 0, and a release at exactly 200 stays open with
                        // no animation.
                        if (translationX >= leftWidth / 2f && translationX < leftWidth) {
                            animateSwipe(swipeView, leftWidth);
                        } else if (translationX < leftWidth / 2.0f) {
                            
                            animateSwipe(swipeView, 0);
                        } else {
                            swiped = true;
                        }
                    } else {
                        // On a disallowed left side, a release past the trigger distance sets
                        // openState to -1 before springing back. The animation's end resets it to
                        // 0.
                        if (leftTriggerDistance != -1 && translationX >= leftTriggerDistance) {
                            openState = -1;
                        }
                        animateSwipe(swipeView, 0);
                    }
                }
                if (translationX < 0) {
                    if (rightSwipeAllowed) {
                        openState = 0;
                        // Mirrors the left case on the absolute offset: with rightWidth 150, a
                        // release at -100 opens to -150 and a release at -60 closes.
                        if (Math.abs(translationX) >= rightWidth / 2f && Math.abs(translationX) < rightWidth) {
                            animateSwipe(swipeView, -rightWidth);
                        } else if (Math.abs(translationX) < rightWidth / 2.0f) {
                            animateSwipe(swipeView, 0);
                        } else {
                            swiped = true;
                        }
                    } else {

                        if (rightTriggerDistance != -1 && Math.abs(translationX) >= rightTriggerDistance) {
                            openState = 1;
                        }
                        animateSwipe(swipeView, 0);//just restore to original state
                    }
                }
                // A row released exactly at 0 stops being the active row without any animation.
                if (translationX == 0) {
                    swiped = false;
                    swipeView = null;
                }
                // Zeroing the DOWN point makes any further MOVEs of a finished gesture return
                // false.
                touchDownX = 0;
                touchDownY = 0;
                intercepting = false;
                break;
            }
            case MotionEvent.ACTION_MOVE:
                Log.i(TAG, "handleTouchEvent: enter move " + " cur intercept : " + intercepting);
                if (!swipeEnabled || swipeView == null) {//check swipeable
                    Log.i(TAG, "handleTouchEvent: move error swipeable not exist ");
                    return false;
                }
                if ((touchDownX != 0 || touchDownY != 0)) {
                    float dx = e.getRawX() - touchDownX;
                    float dy = e.getRawY() - touchDownY;
                    // Dragging starts once the horizontal move reaches the touch slop, or at once
                    // if the list is already intercepting. Without intercepting, it also needs the
                    // horizontal distance to be at least the vertical.
                    if (Math.abs(dx) >= touchSlop || intercepting) {
                        if (intercepting || Math.abs(dx) >= Math.abs(dy)) {
                            // Asks the list's parents not to intercept the rest of this gesture.
                            recyclerView.requestDisallowInterceptTouchEvent(true);
                            Log.i(TAG, "handleTouchEvent: move deltaX " + dx);
                            float deltaX = dx;
                            Log.i(TAG, "handleTouchEvent: move dX " + deltaX);
                            // The new offset is the drag distance plus the settled offset, so an
                            // open row at 200 dragged 50 to the left moves to 150. The field
                            // itself is not changed during a drag.
                            float translationX = deltaX + this.translationX;
                            // Clamps to the measured widths: a side with width -1 cannot move past
                            // 0, and with leftWidth 200 a drag to 260 stops at 200.
                            if (translationX > 0 && leftWidth == -1) {
                                translationX = 0;
                            }
                            if (translationX > 0 && translationX > leftWidth) {
                                translationX = leftWidth;
                            }
                            if (translationX < 0 && rightWidth == -1) {
                                translationX = 0;
                            }
                            if (translationX < 0 && rightWidth != -1 && Math.abs(translationX) > rightWidth) {
                                translationX = -rightWidth;
                            }
                            swipeForegroundView(swipeView, (int) translationX, position);
                            Log.i(TAG, "handleTouchEvent: move end");
                            return true;
                        } else {
                            Log.i(TAG, "handleTouchEvent: move error mIsIntercept is false and dx < dy");
                            // A mostly vertical drag gives up the swipe for the rest of this
                            // gesture.
                            interceptAllowed = false;
                            return false;
                        }
                    } else {
                        Log.i(TAG, "handleTouchEvent: move error less than touchSlop");
                        return false;
                    }
                } else {
                    Log.i(TAG, "handleTouchEvent: move error touchX and touchY is 0 ");
                    return false;
                }
        }
        return false;
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallow) {

    }

    /**
     * Ids looked up inside each touched row. A back-view id of 0 skips measuring that side.
     */
    public RecyclerTouchListener setViewIds(int foregroundView, int leftBackView,
                                            int rightBackView) {
        foregroundViewId = foregroundView;
        leftViewId = leftBackView;
        rightViewId = rightBackView;
        return this;
    }

    /**
     * Ids of the views whose widths become the trigger distances. An id of 0 skips measuring that
     * trigger.
     */
    public RecyclerTouchListener setSecondaryViewIds(int leftbackSecondaryView,
                                                     int rightBackSecondaryView) {
        leftSecondaryViewId = leftbackSecondaryView;
        rightSecondaryViewId = rightBackSecondaryView;
        return this;
    }

    public RecyclerTouchListener setSwipeEnabledFlags(boolean leftSwipeEnabled,
                                                      boolean rightSwipeEnabled) {
        leftSwipeAllowed = leftSwipeEnabled;
        rightSwipeAllowed = rightSwipeEnabled;
        return this;
    }

    public void setSwipeable(boolean swipeable) {
        swipeEnabled = swipeable;
    }

    /**
     * Moves the foreground by scrolling it to the negated offset, then reports trigger crossings.
     * With rightTriggerDistance 300, a drag to -320 reports fired true once, and a return to -280
     * reports false. Position -1, RecyclerView's no-position value, skips reporting.
     */
    private void swipeForegroundView(View frontView, int deltaX, int position) {
        Log.i(TAG, "swipeForegroundView: move dX " + deltaX);
        frontView.scrollTo(-deltaX, 0);
        if (position == -1) {
            return;
        }
        if (deltaX < 0) {
            if (rightTriggerDistance != -1 && triggerListener != null) {
                boolean isFired = Math.abs(deltaX) >= rightTriggerDistance;
                if (triggerFired != isFired) {
                    triggerFired = isFired;
                    triggerListener.onRightSpecificDistanceTrigger(triggerFired, position);
                }
            }
        } else if (deltaX > 0) {
            if (leftTriggerDistance != -1 && triggerListener != null) {
                boolean isFired = Math.abs(deltaX) >= leftTriggerDistance;
                if (triggerFired != isFired) {
                    triggerFired = isFired;
                    triggerListener.onLeftSpecificDistanceTrigger(triggerFired, position);
                }
            }
        }
    }

    /**
     * Animates from translationX to finalTranslationX in 150 ms, writing the field on each frame
     * so a later drag or release starts where the row stopped. Ending at 0 clears the active row
     * and notifies the restore listener for the side the row came from. Any other end leaves the
     * row open.
     */
    private void animateSwipe(View swipeView, int finalTranslationX) {
        // The side a row springs back from, kept before the update listener moves translationX.
        final float startTranslationX = translationX;
        animator = new ValueAnimator();
        animator.setFloatValues(translationX, finalTranslationX);
        animator.setDuration(150);
        animator.setInterpolator(new DecelerateInterpolator(0.5f));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                translationX = (float) animation.getAnimatedValue();
                swipeForegroundView(swipeView, (int) translationX, position);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                if (finalTranslationX == 0) {
                    swiped = false;
                    RecyclerTouchListener.this.swipeView = null;
                    openState = 0;
                    
                    if (restoreListener != null) {
                        
                        if (startTranslationX > 0) {
                            restoreListener.onLeftViewRestoreState(position);
                        }
                        
                        if (startTranslationX < 0) {
                            restoreListener.onRightViewRestoreState(position);
                        }
                    }
                    return;
                }
                swiped = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled swipe keeps the active row and the offset it reached.
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * For events seen outside the list: a DOWN whose raw y is above or below the list's on-screen
     * span closes the open row. The span is screenTop from the last DOWN the list handled plus the
     * current translationY. Only the vertical position is checked.
     */
    public void closeIfTouchedOutside(MotionEvent event) {
        int rawY = (int) event.getRawY();
        float translationY = recyclerView.getTranslationY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (rawY < (screenTop + translationY) || rawY > screenTop + translationY + recyclerView.getMeasuredHeight()) {
                close();
            }
        }
    }

    /**
     * Animates the active row back to 0 in 150 ms with acceleration. It does nothing when there is
     * no active row or while an animation runs.
     */
    public void close() {
        if (swipeView == null || animating) {
            return;
        }
        if (animator != null && animator.isRunning()) {
            // A running swipe animation is jumped to its end first, so two animations never drive
            // the row together.
            animator.end();
        }
        // animating is set at once, before the start callback, so a release or another close
        // arriving in between is ignored.
        animating = true;
        ValueAnimator animator = new ValueAnimator();
        animator.setFloatValues(translationX, 0);
        // The field is zeroed up front; the frames move the view without touching it.
        translationX = 0;
        animator.setDuration(150);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                swipeForegroundView(swipeView, (int) (float) animation.getAnimatedValue(), position);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Unlike animateSwipe, this end resets the state without calling the restore
                // listener.
                animating = false;
                swiped = false;
                swipeView = null;
                openState = 0;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    public boolean isOpen() {
        return swiped;
    }

    public void setSwipeListener(TriggerListener triggerListener) {
        this.triggerListener = triggerListener;
    }

    public void setRestoreListener(RestoreListener restoreListener) {
        this.restoreListener = restoreListener;
    }

    
    /**
     * Called with the adapter position when a swipe animation returns a row to 0, once for the
     * side it was released from.
     */
    public interface RestoreListener {
        
        void onLeftViewRestoreState(int pos);

        
        void onRightViewRestoreState(int pos);
    }

    
    /**
     * Called with the adapter position: fired is true when a drag crosses a trigger distance
     * outward and false when it crosses back.
     */
    public interface TriggerListener {

        void onLeftSpecificDistanceTrigger(boolean fired, int pos);

        void onRightSpecificDistanceTrigger(boolean fired, int pos);
    }
}
