/*
 * Base list adapter over a list of BaseModel items. Row count and item ids come from the held
 * list, and getItem is left to subclasses. setData swaps the list and notifies the view to redraw.
 */
package com.zallarix.lib.base;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter基类——适配器的数据都是BaseModel，基础操作是基于BaseModel封装的
 *
 */
public abstract class BaseListAdapter<T extends BaseModel> extends BaseAdapter {

    /**
     * Null when built from the list-only constructor until setContext is called.
     */
    protected Context context = null; // 对象本身所持有的上下文对象

    /**
     * Held as given, not copied, and may be null.
     */
    protected List<T> list; // 对象本身持有的数据内容

    public BaseListAdapter(Context context) {
        super();
        this.context = context;
    }

    public BaseListAdapter(List<T> list) {
        super();
        this.list = list;
    }

    public BaseListAdapter(Context context, List<T> list) {
        // Sets the list through the list constructor, then stores the context.
        this(list);
        this.context = context;
    }

    /**
     * 刷新封禁状态
     *
     * @param uid
     * @param beBlocked
     */
    public void refreshForbiddenStatus(String uid, String beBlocked) {

    }

    @Override
    public int getCount() {
        // A null list shows as zero rows.
        return null != list ? list.size() : 0;
    }

    @Override
    public abstract Object getItem(int position);

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when items move.
        return position;
    }

    /**
     * 获取数据内容
     *
     * @return
     */
    public List<T> getData() {
        // Returns the held list itself, so edits through it change the adapter's data without a
        // notify.
        return list;
    }

    /***
     * 设置上下文（setContext(context)）
     *
     * @param context
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /***
     * 设置数据内容（setData(list)）<br />
     * setData()方法会自动调用notifyDataSetChanged()
     *
     * @param list
     */
    public void setData(List<T> list) {
        this.list = list;
        // Notifying right after the swap makes the attached list view redraw with the new list.
        notifyDataSetChanged();
    }

    /**
     * 设置item的高度
     *
     * @param view
     * @param imageItemHeight
     */
    public void setItemHeight(View view, int imageItemHeight) {
        // AbsListView.LayoutParams fit rows inside a ListView or GridView; the width fills the
        // parent and the height is given in pixels.
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, imageItemHeight));
    }

}
