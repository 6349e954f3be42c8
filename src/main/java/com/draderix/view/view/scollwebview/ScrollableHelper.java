package com.draderix.view.view.scollwebview;

import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Tells ScrollableLayout whether its inner scrolling view (from the ScrollableViewProvider) is at
 * its top, and passes a fling on to it.
 */
public class ScrollableHelper {

    /**
     * Hands ScrollableLayout the view that scrolls inside it (a WebView, list or scroll view).
     */
    public interface ScrollableViewProvider {
        View getScrollableView();
    }

    private ScrollableViewProvider mScrollableViewProvider;

    public void setScrollableViewProvider(ScrollableViewProvider provider) {
        this.mScrollableViewProvider = provider;
    }

    private View getScrollableView() {
        return mScrollableViewProvider == null ? null : mScrollableViewProvider.getScrollableView();
    }

    /**
     * True when the inner view cannot scroll further up; no provider or no view counts as top.
     */
    public boolean isTop() {
        View scrollableView = getScrollableView();
        if (scrollableView == null) {
            return true;
        }
        return !scrollableView.canScrollVertically(-1);
    }

    /**
     * Continues a fling of the outer layout in the inner view, with the velocity left over.
     */
    public void smoothScrollBy(int velocityY, int distance, int duration) {
        View scrollableView = getScrollableView();
        if (scrollableView instanceof AbsListView) {
            ((AbsListView) scrollableView).smoothScrollBy(distance, duration);
        } else if (scrollableView instanceof ScrollView) {
            ((ScrollView) scrollableView).fling(velocityY);
        } else if (scrollableView instanceof RecyclerView) {
            ((RecyclerView) scrollableView).fling(0, velocityY);
        } else if (scrollableView instanceof WebView) {
            ((WebView) scrollableView).flingScroll(0, velocityY);
        }
    }
}
