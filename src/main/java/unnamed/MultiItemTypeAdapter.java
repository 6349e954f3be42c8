/*
 * List adapter that chooses a row layout per item. The MultiItemTypeSupport maps each position and
 * item to a view type, reports the type count and gives a layout id. ViewHolder supplies the row
 * for that layout, and subclasses fill it in through getViewItem.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

//多项目适配
public abstract class MultiItemTypeAdapter<T> extends ListAdapterBase<T> {
    protected MultiItemTypeSupport<T> mMultiItemTypeSupport;

    //构造方法
    public MultiItemTypeAdapter(Context context, List<T> datas,
                                MultiItemTypeSupport<T> multiItemTypeSupport) {
        // -1 is passed as the layout id because the layout is chosen per item in getView.
        super(context, -1, datas);
        mMultiItemTypeSupport = multiItemTypeSupport;
        // A null support object is rejected here, so the null branches below only matter if the
        // field is later set to null.
        if (mMultiItemTypeSupport == null)
            throw new IllegalArgumentException("the mMultiItemTypeSupport can not be null.");
    }

    //返回适配器的Item items的类型
    @Override
    public int getItemViewType(int position) {
        if (mMultiItemTypeSupport != null)
            return mMultiItemTypeSupport.getItemViewType(position, mDatas.get(position));
        return super.getItemViewType(position);
    }

    //返回视图类型的数量
    @Override
    public int getViewTypeCount() {
        // Under Android's ListView rules, every type returned by getItemViewType must fall in the
        // range 0 to this count minus 1.
        if (mMultiItemTypeSupport != null)
            return mMultiItemTypeSupport.getViewTypeCount();
        return super.getViewTypeCount();
    }

    //取得对应的视图
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (mMultiItemTypeSupport == null)
            return super.getView(position, convertView, parent);
        // The layout id depends on both the view type and the item, so one type may map to
        // different layouts.
        int layoutId = mMultiItemTypeSupport.getLayoutId(getItemViewType(position), getItem(position));
        ViewHolder viewHolder = ViewHolder.get(mContext, parent, convertView, layoutId);
        getViewItem(viewHolder, getItem(position), position);
        return viewHolder.getConvertView();
    }

}
