package unnamed;

import android.content.Context;

/**
 * 带Context的任务
 */
public interface ContextTask
{
    /**
     * @param context     上下文
     * @param swipeLayout 下拉刷新组件
     * @description 执行任务
     */
    void execute(Context context, RefreshLayout swipeLayout);
}
