/*
 * Reports the end of a swipe-menu open or close animation. The state captured at construction
 * picks onOpened or onClosed on the optional callback. All of the animator's listeners are then
 * removed, so this one does not fire on a later run.
 */
package com.draderix.view.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;

public class OpenCloseAnimationListener implements Animator.AnimatorListener {
    final SwipeMenuTouchListener owner;
    final SwipeMenuTouchListener.SwipeMenuCallback callback;
    final SwipeMenuTouchListener.SwipeMenuState state;
    final ObjectAnimator animator;

    OpenCloseAnimationListener(SwipeMenuTouchListener owner, SwipeMenuTouchListener.SwipeMenuCallback callback, SwipeMenuTouchListener.SwipeMenuState state, ObjectAnimator animator) {
        this.owner = owner;
        this.callback = callback;
        this.state = state;
        this.animator = animator;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if(callback != null){
            // Any other SwipeMenuState value, or a null state, notifies nothing, and the cleanup
            // still happens.
            if(state == SwipeMenuTouchListener.SwipeMenuState.OPEN){
                callback.onOpened();
            }else if(state == SwipeMenuTouchListener.SwipeMenuState.CLOSE){
                callback.onClosed();
            }
        }
        animator.removeAllListeners();
    }

    /**
     * A cancelled animator still calls onAnimationEnd, so cancelling does not skip the callback.
     */
    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onAnimationStart(Animator animation) {

    }
}
