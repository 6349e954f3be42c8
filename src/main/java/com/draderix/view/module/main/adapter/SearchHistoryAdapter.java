/*
 * Shows each search-history string as a row of layout fs, with the string written into view ol.
 */
package com.draderix.view.module.main.adapter;

import com.draderix.view.R;

import java.util.List;

import unnamed.BaseRecyclerAdapter;
import unnamed.RecyclerViewHolder;

public class SearchHistoryAdapter extends BaseRecyclerAdapter<String> {

    public SearchHistoryAdapter(List<String> data) {
        super(data, R.layout.fs);
    }

    @Override
    public void onBind(RecyclerViewHolder holder, String s, int position) {
        holder.setText(R.id.ol, s);
    }
}
