/*
 * Single-method callback that is handed a RefreshLayout.
 */
package unnamed;

/**
 * Description : 刷新接口
 */
public interface RefreshListener {

    void onRefresh(RefreshLayout layout);

}
