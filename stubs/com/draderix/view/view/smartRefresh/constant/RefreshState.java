// Stand-in for SmartRefreshLayout 1.x RefreshState (not served here; the app carries the library
// under view.smartRefresh): the states the layout goes through.
package com.draderix.view.view.smartRefresh.constant;

public enum RefreshState {
    None,
    PullDownToRefresh,
    PullUpToLoad,
    ReleaseToRefresh,
    ReleaseToLoad,
    Refreshing,
    Loading,
    RefreshFinish,
    LoadFinish;

    public boolean isOpening() {
        return this == Refreshing || this == Loading;
    }
}
