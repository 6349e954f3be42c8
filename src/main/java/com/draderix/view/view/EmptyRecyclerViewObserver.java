/*
 * Keeps an EmptyRecyclerView's empty view in step with its adapter by calling updateEmptyView
 * after adapter data notifications.
 */
package com.draderix.view.view;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Refreshes the empty view on full changes, insertions and removals; moves do not trigger
 * it.
 */
public class EmptyRecyclerViewObserver extends RecyclerView.AdapterDataObserver {
    final EmptyRecyclerView recyclerView;

    EmptyRecyclerViewObserver(EmptyRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Updates reported through onItemRangeChanged keep the base class's empty handling and leave
     * the empty view untouched.
     */
    @Override
    public void onChanged() {
        super.onChanged();
        recyclerView.updateEmptyView();
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        super.onItemRangeRemoved(positionStart, itemCount);
        recyclerView.updateEmptyView();
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        super.onItemRangeInserted(positionStart, itemCount);
        recyclerView.updateEmptyView();
    }
}
