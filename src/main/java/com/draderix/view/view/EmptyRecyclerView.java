/*
 * RecyclerView that shows a separate empty view while its adapter holds no data. setAdapter moves
 * the single observer, created with this view, from the old adapter to the new one. setEmptyView
 * refreshes the empty view at once, and updateEmptyView decides visibility from the adapter's data
 * list.
 */
package com.draderix.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import unnamed.BaseRecyclerAdapter;

public class EmptyRecyclerView extends RecyclerView {

    View emptyView;

    final RecyclerView.AdapterDataObserver dataObserver = new EmptyRecyclerViewObserver(this);


    public EmptyRecyclerView(Context context) {
        super(context);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    void updateEmptyView() {
        if (emptyView != null) {
            // Only BaseRecyclerAdapter and BaseQuickAdapter are inspected; with no adapter or any
            // other kind, empty stays false and the empty view is hidden.
            boolean empty = false;
            final Adapter<?> adapter = getAdapter();
            if (adapter instanceof BaseRecyclerAdapter) {
                BaseRecyclerAdapter recyclerAdapter = (BaseRecyclerAdapter) getAdapter();
                // A null data list counts as empty here.
                empty = recyclerAdapter.getDataList() == null || recyclerAdapter.getDataList().isEmpty();
            } else if (adapter instanceof BaseQuickAdapter) {
                BaseQuickAdapter quickAdapter = (BaseQuickAdapter) getAdapter();
                empty = quickAdapter.getData().isEmpty();
            }
            emptyView.setVisibility(empty ? View.VISIBLE : GONE);
        }
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        final Adapter<?> oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(dataObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }
}
