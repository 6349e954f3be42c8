// Stand-in for SmartRefreshLayout 1.x RefreshFooter (not served here).
package com.draderix.view.view.smartRefresh.api;

public interface RefreshFooter extends RefreshInternal {
}
