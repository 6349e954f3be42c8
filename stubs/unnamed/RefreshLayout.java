// Stand-in for SmartRefreshLayout 1.x api.RefreshLayout (not served here); the app names it
// unnamed.RefreshLayout, and its RefreshListener / OnLoadMoreListener take it.
package unnamed;

import android.view.ViewGroup;

import com.draderix.view.view.smartRefresh.api.RefreshFooter;
import com.draderix.view.view.smartRefresh.api.RefreshHeader;
import com.draderix.view.view.smartRefresh.constant.RefreshState;

public interface RefreshLayout {

    ViewGroup getLayout();

    RefreshLayout setRefreshHeader(RefreshHeader header);

    RefreshLayout setRefreshFooter(RefreshFooter footer);

    RefreshLayout setEnableRefresh(boolean enabled);

    RefreshLayout setEnableLoadMore(boolean enabled);

    RefreshLayout setOnRefreshListener(RefreshListener listener);

    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();

    boolean autoRefresh();

    RefreshState getState();
}
