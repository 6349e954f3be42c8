/*
 * Adapts an LRecyclerView to the ScrollDelegate contract by translating each call into the
 * matching RecyclerView operation. Flings and position jumps move the list, range and offset come
 * from the list's vertical scroll metrics, and the list always reports itself scrollable.
 */
package com.draderix.base.ELinkageScroll.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.draderix.base.ELinkageScroll.ScrollDelegate;

public class RecyclerScrollDelegate implements ScrollDelegate {
    final LRecyclerView recyclerView;

    RecyclerScrollDelegate(LRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void fling(View view, int velocityY) {
        // Only the vertical axis is flung; the view argument plays no part.
        recyclerView.fling(0, velocityY);
    }

    @Override
    public void scrollToBottom() {
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        // An absent or empty adapter skips the jump; with 10 items the list jumps to position 9.
        if (adapter != null && adapter.getItemCount() > 0) {
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    @Override
    public int getScrollRange() {
        // Range and offset come from the same RecyclerView computations, so their units match when
        // they are compared.
        return recyclerView.computeVerticalScrollRange();
    }

    @Override
    public void scrollToTop() {
        recyclerView.scrollToPosition(0);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return recyclerView.canScrollVertically(direction);
    }

    @Override
    public int getScrollOffset() {
        return recyclerView.computeVerticalScrollOffset();
    }

    @Override
    public boolean isScrollable() {
        return true;
    }
}
