package com.draderix.base.ELinkageScroll;

import android.view.View;

/**
 * A ScrollDelegate for a child that does not scroll itself: moving does nothing, and it can never
 * scroll further.
 */
public abstract class LinkageBase implements ScrollDelegate {

    @Override
    public void fling(View view, int velocityY) {
    }

    @Override
    public void scrollToBottom() {
    }

    @Override
    public void scrollToTop() {
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return false;
    }
}
