package com.draderix.view.view;

public class SwipeOptionCallback implements SwipeMenuTouchListener.SwipeMenuCallback {
    final SwipeMenuTouchListener owner;
    final int position;
    final int option;

    SwipeOptionCallback(SwipeMenuTouchListener owner, int position, int option) {
        this.owner = owner;
        this.position = position;
        this.option = option;
    }

    @Override
    public void onOpened() {

    }

    @Override
    public void onClosed() {
        // The option is reported only after the close animation ends, with the position captured
        // when the callback was created.
        owner.swipeOptionListener.onSwipeOptionClicked(position, option);
    }
}
