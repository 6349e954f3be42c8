package com.draderix.base.ELinkageScroll;

import android.view.View;

/**
 * What linked scrolling asks of one child: how far it scrolls, where it stands, and moving it.
 */
public interface ScrollDelegate {

    void fling(View view, int velocityY);

    void scrollToBottom();

    void scrollToTop();

    int getScrollRange();

    int getScrollOffset();

    boolean canScrollVertically(int direction);

    boolean isScrollable();
}
