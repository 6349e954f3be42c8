/*
 * Feeds a RecyclerView's scroll state into a SwipeMenuTouchListener.
 */
package com.draderix.view.view;

import androidx.recyclerview.widget.RecyclerView;

public class ScrollStateListener extends RecyclerView.OnScrollListener {
    final SwipeMenuTouchListener owner;

    ScrollStateListener(SwipeMenuTouchListener swipeMenuTouchListener) {
        owner = swipeMenuTouchListener;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // The owner is disabled only while the user drags the list. The scrolling flag is true for
        // both dragging and settling, and ScrollCheckRunnable reads it to hold back long clicks.
        owner.setEnabled(newState != RecyclerView.SCROLL_STATE_DRAGGING);
        owner.scrolling = newState != RecyclerView.SCROLL_STATE_IDLE;
    }
}
