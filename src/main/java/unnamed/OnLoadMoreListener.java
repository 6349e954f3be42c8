package unnamed;

/**
 * 加载更多的接口
 */
public interface OnLoadMoreListener {

    /**
     * 加载更多
     *
     * @param refreshLayout 刷新控件
     */
    void onLoadMore(RefreshLayout refreshLayout);
}
