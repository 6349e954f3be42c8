/*
 * RecyclerView that joins linked scrolling. createScrollDelegate returns a RecyclerScrollDelegate
 * that drives this list. The constructor attaches a RecyclerScrollListener, which reads the
 * package-private childLinkageListener field set through setChildLinkageEvent and reports top,
 * bottom and scroll events to it.
 */
package com.draderix.base.ELinkageScroll.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.draderix.base.ELinkageScroll.ChildLinkageListener;
import com.draderix.base.ELinkageScroll.LinkageScrollable;
import com.draderix.base.ELinkageScroll.ScrollDelegate;

public class LRecyclerView extends RecyclerView implements LinkageScrollable {
    /**
     * Read directly by RecyclerScrollListener; while it is null, every scroll callback passes
     * without notifying anyone.
     */
    ChildLinkageListener childLinkageListener;
    public LRecyclerView(Context context) {
        this(context,null);
    }

    public LRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public LRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The shorter constructors chain here, so each instance registers exactly one
        // edge-reporting listener.
        addOnScrollListener(new RecyclerScrollListener(this));
    }

    @Override
    public ScrollDelegate createScrollDelegate() {
        return new RecyclerScrollDelegate(this);
    }

    @Override
    public void setChildLinkageEvent(ChildLinkageListener listener) {
        this.childLinkageListener=listener;
    }
}
