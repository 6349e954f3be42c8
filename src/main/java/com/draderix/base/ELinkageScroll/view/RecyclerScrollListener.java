/*
 * Turns an LRecyclerView's scroll callbacks into linkage events for that view's
 * childLinkageListener. After each scroll step it checks the list's edges. It calls onTop when the
 * list cannot move further up and onBottom when it cannot move further down, then calls onScroll
 * on every pass. A list that fits entirely on screen fires onTop and onBottom in the same pass.
 */
package com.draderix.base.ELinkageScroll.view;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerScrollListener extends RecyclerView.OnScrollListener {
    final LRecyclerView recyclerView;

    RecyclerScrollListener(LRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Direction -1 tests upward movement. The checks use the stored LRecyclerView field, which
        // the callback parameter of the same name shadows.
        if (!this.recyclerView.canScrollVertically(-1)&&this.recyclerView.childLinkageListener!=null) {
            this.recyclerView.childLinkageListener.onTop(this.recyclerView);
        }
        if (!this.recyclerView.canScrollVertically(1)&&this.recyclerView.childLinkageListener!=null) {
            this.recyclerView.childLinkageListener.onBottom(this.recyclerView);
        }
        if(this.recyclerView.childLinkageListener!=null){
            this.recyclerView.childLinkageListener.onScroll(this.recyclerView);
        }
    }


}
