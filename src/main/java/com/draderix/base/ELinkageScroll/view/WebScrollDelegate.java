/*
 * Adapts an LWebView to the ScrollDelegate contract by forwarding each call. Flings use
 * flingScroll, jumps use scrollTo or the view's own scrollToBottom, and edge checks use
 * canScrollInDirection. Range and offset come from the vertical scroll metrics.
 */
package com.draderix.base.ELinkageScroll.view;

import android.view.View;

import com.draderix.base.ELinkageScroll.ScrollDelegate;

public class WebScrollDelegate implements ScrollDelegate {
    final LWebView webView;

    WebScrollDelegate(LWebView webView) {
        this.webView = webView;
    }

    @Override
    public void fling(View view, int velocityY) {
        webView.flingScroll(0, velocityY);
    }

    @Override
    public void scrollToBottom() {
        webView.scrollToBottom();
    }

    @Override
    public int getScrollRange() {
        return webView.computeVerticalScrollRange();
    }

    @Override
    public void scrollToTop() {
        // scrollTo(0, 0) also resets any horizontal scroll position to the left edge.
        webView.scrollTo(0, 0);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return webView.canScrollInDirection(direction);
    }

    @Override
    public int getScrollOffset() {
        return webView.computeVerticalScrollOffset();
    }

    @Override
    public boolean isScrollable() {
        return true;
    }
}
