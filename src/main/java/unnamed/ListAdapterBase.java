/*
 * Adapts a list to a ListView: getView asks ViewHolder.get for a row of mLayoutId, then hands the
 * holder, item and position to the subclass's getViewItem.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView adapter over a list, one layout per row; subclasses fill a row in getViewItem.
 */
public abstract class ListAdapterBase<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mDatas;
    protected int mLayoutId;

    public ListAdapterBase(Context context, int layoutId, List<T> datas) {
        this.mContext = context;
        this.mLayoutId = layoutId;
        // The caller's list is kept rather than copied, so edits to it show after
        // notifyDataSetChanged; null becomes an empty list.
        this.mDatas = datas == null ? new ArrayList<T>() : datas;
    }

    public abstract void getViewItem(ViewHolder holder, T item, int position);

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable when rows move or are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.get(mContext, parent, convertView, mLayoutId);
        getViewItem(viewHolder, getItem(position), position);
        return viewHolder.getConvertView();
    }
}
