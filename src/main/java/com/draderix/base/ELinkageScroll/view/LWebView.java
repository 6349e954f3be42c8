/*
 * Wraps a WebView so linked scrolling can read and move it: createScrollDelegate hands out a
 * WebScrollDelegate over this view, and setChildLinkageEvent stores the listener that
 * onScrollChanged reports to after each scroll. The compute methods are widened from protected to
 * public so code outside the view can read range, offset and extent.
 */
package com.draderix.base.ELinkageScroll.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.draderix.base.ELinkageScroll.ChildLinkageListener;
import com.draderix.base.ELinkageScroll.LinkageScrollable;
import com.draderix.base.ELinkageScroll.ScrollDelegate;

/**
 * A WebView in linked scrolling: it tells the listener when it reaches its top or bottom and when
 * it scrolls.
 */
public class LWebView extends WebView implements LinkageScrollable {

    ChildLinkageListener childLinkageListener;

    public LWebView(Context context) {
        this(context, null);
    }

    public LWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public ScrollDelegate createScrollDelegate() {
        return new WebScrollDelegate(this);
    }

    @Override
    public void setChildLinkageEvent(ChildLinkageListener listener) {
        this.childLinkageListener = listener;
    }

    /** -1 asks about scrolling up, 1 about scrolling down. */
    public boolean canScrollInDirection(int direction) {
        return canScrollVertically(direction);
    }

    public void scrollToBottom() {
        // The last offset is range minus extent, floored at 0: a range of 3000 and an extent of
        // 800 give 2200, while content of 500 in an 800-high view gives -300, clamped to 0.
        int bottom = computeVerticalScrollRange() - computeVerticalScrollExtent();
        scrollTo(getScrollX(), Math.max(bottom, 0));
    }

    @Override
    public int computeVerticalScrollRange() {
        return super.computeVerticalScrollRange();
    }

    @Override
    public int computeVerticalScrollOffset() {
        return super.computeVerticalScrollOffset();
    }

    @Override
    public int computeVerticalScrollExtent() {
        return super.computeVerticalScrollExtent();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (childLinkageListener == null) {
            return;
        }
        // When the content fits the view, neither direction can scroll, so onTop and onBottom both
        // fire in one call; onScroll follows every time a listener is set.
        if (!canScrollVertically(-1)) {
            childLinkageListener.onTop(this);
        }
        if (!canScrollVertically(1)) {
            childLinkageListener.onBottom(this);
        }
        childLinkageListener.onScroll(this);
    }
}
