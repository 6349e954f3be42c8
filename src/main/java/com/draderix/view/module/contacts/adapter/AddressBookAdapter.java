/*
 * Base list adapter for address book rows that turns view clicks into position callbacks.
 * Subclasses bind each row, and the click handler reads the position stored in the clicked view's
 * tag and passes it to the registered listener.
 */
package com.draderix.view.module.contacts.adapter;

import android.content.Context;
import android.view.View;

import com.draderix.view.base.ListItem;
import unnamed.BaseListAdapter;
import unnamed.ViewHolder;

import java.util.List;

/**
 * @desc 通讯录列表中，cell的adapter类
 */
public abstract class AddressBookAdapter<T extends ListItem> extends BaseListAdapter<T> implements View.OnClickListener {
    public boolean isSearching;
    private OnItemClickedListener clickListener;
    public boolean isChecked;

    public AddressBookAdapter(Context context, List<T> list, int layoutID) {
        super(context, list, layoutID);
    }

    @Override
    public void getViewItem(ViewHolder holder, T t, int position) {

    }

    /**
     * Does nothing until a listener is set. The view's tag must hold an Integer position, because
     * it is cast and unboxed before the callback runs.
     */
    @Override
    public void onClick(View view) {
        if (null != clickListener) {
            clickListener.onItemClicked((Integer) view.getTag());
        }
    }

    public void setClickListener(OnItemClickedListener listener) {
        this.clickListener = listener;
    }

    /**
     * cell中，view的点击回调接口
     */
    public interface OnItemClickedListener {
        /**
         * 点击回调
         *
         * @param position 点击的view在列表中的position
         */
        void onItemClicked(int position);
    }
}
