// Stand-in for SmartRefreshLayout 1.x RefreshHeader (not served here).
package com.draderix.view.view.smartRefresh.api;

public interface RefreshHeader extends RefreshInternal {
}
