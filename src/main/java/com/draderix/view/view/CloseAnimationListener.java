/*
 * Reports the end of a swipe-menu close animation to an optional callback, then removes every
 * listener from that animator so this one does not fire again on a later run of the same
 * ObjectAnimator.
 */
package com.draderix.view.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;

public class CloseAnimationListener implements Animator.AnimatorListener {
    final SwipeMenuTouchListener owner;
    final SwipeMenuTouchListener.SwipeMenuCallback callback;
    final ObjectAnimator animator;

    CloseAnimationListener(SwipeMenuTouchListener owner, SwipeMenuTouchListener.SwipeMenuCallback callback, ObjectAnimator animator) {
        this.owner = owner;
        this.callback = callback;
        this.animator = animator;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // A null callback only skips the notice; the listener cleanup below still runs.
        if(callback != null){
            callback.onClosed();
        }
        animator.removeAllListeners();
    }

    /**
     * Nothing happens here, but a cancelled animator still calls onAnimationEnd afterwards, so the
     * callback and cleanup above still run.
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
