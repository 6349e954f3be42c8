// Stand-in for SmartRefreshLayout 1.x RefreshInternal (not served here): what the layout asks of
// its header and footer.
package com.draderix.view.view.smartRefresh.api;

import android.view.View;

import com.draderix.view.view.smartRefresh.constant.RefreshState;

import unnamed.RefreshLayout;

public interface RefreshInternal {

    View getView();

    /** The state of the layout changed; the header or footer shows it. */
    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);

    /** Refreshing or loading ended; returns how long (ms) the finished look stays. */
    int onFinish(RefreshLayout refreshLayout, boolean success);
}
