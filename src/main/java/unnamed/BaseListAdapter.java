package unnamed;

import android.content.Context;

import java.util.List;

/**
 * ListAdapterBase under the names its subclasses use: context and list are the same objects as
 * mContext and mDatas.
 */
public abstract class BaseListAdapter<T> extends ListAdapterBase<T> {

    protected Context context;
    protected List<T> list;

    public BaseListAdapter(Context context, List<T> list, int layoutId) {
        super(context, layoutId, list);
        this.context = context;
        this.list = mDatas;
    }
}
