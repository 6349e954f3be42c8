/*
 * Linear layout manager whose smooth scrolls are driven by FastScrollSmoothScroller instead of the
 * default scroller; each call builds a new one aimed at the requested position.
 */
package com.draderix.view.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class FastScrollLayoutManager extends LinearLayoutManager {

    public FastScrollLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        final RecyclerView.SmoothScroller linearSmoothScroller = new FastScrollSmoothScroller(this, recyclerView.getContext());
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }
}
