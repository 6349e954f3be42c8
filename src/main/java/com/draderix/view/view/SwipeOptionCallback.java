/*
 * Delivers a swipe option click once the swipe menu has finished closing. It passes the option id
 * and row position fixed at construction to the owner's swipeOptionListener, and ignores opening.
 */
package com.draderix.view.view;

public class SwipeOptionCallback implements SwipeMenuTouchListener.SwipeMenuCallback {
    final SwipeMenuTouchListener owner;
    final int optionId;
    final int position;

    SwipeOptionCallback(SwipeMenuTouchListener owner, int optionId, int position) {
        this.owner = owner;
        this.optionId = optionId;
        this.position = position;
    }

    @Override
    public void onOpened() {

    }

    @Override
    public void onClosed() {
        owner.swipeOptionListener.onSwipeOptionClicked(optionId, position);
    }
}
