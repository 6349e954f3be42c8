/*
 * Binds Notebook rows for a BaseRecyclerAdapter list. For each row it attaches click and
 * long-click callbacks to the row's fh view and then fills the row from the matching note.
 * onBindViewHolder skips header positions by subtracting getHeadNum, so only positions inside the
 * data range reach onBind. isEditing is a public field read on each bind to show the selection
 * image, and showTime hides or shows the time view.
 */
package com.draderix.view.module.notebook.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.draderix.view.R;
import com.draderix.view.model.dao.Notebook;

import java.util.List;

import unnamed.BaseRecyclerAdapter;
import unnamed.DateFormatter;
import unnamed.RecyclerViewHolder;

public class NoteAdapter extends BaseRecyclerAdapter<Notebook> {

    public boolean isEditing = false;

    private boolean showTime = true;

    private int maxWidth = 0;

    public NoteAdapter(List<Notebook> datas, int itemLayoutId) {
        super(datas, itemLayoutId);
    }

    public NoteAdapter(List<Notebook> datas, int itemLayoutId, boolean showTime) {
        this(datas, itemLayoutId);
        this.showTime = showTime;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecyclerViewHolder myHolder = (RecyclerViewHolder) holder;
        // If fh is missing from the row, the whole bind returns here, and that row is never filled
        // with note data.
        if (mListener != null) {
            View itemView = myHolder.findView(R.id.fh);
            if (itemView == null) {
                return;
            }
            // The callback gets the raw adapter position, which still counts headers, not the data
            // index.
            itemView.setOnClickListener(v -> {
                mListener.onItemClick(NoteAdapter.this, v, position);
            });
        }

        if (mLongClickListener != null) {
            View itemView = myHolder.findView(R.id.fh);
            if (itemView == null) {
                return;
            }
            itemView.setOnLongClickListener(v -> {
                return mLongClickListener.onItemLongClick(NoteAdapter.this, v, position);
            });
        }

        int headers = getHeadNum();
        // With one header and three notes, positions 1 to 3 map to data indices 0 to 2. Position 0
        // and any position past the data are not filled.
        if (position >= headers && position < mDatas.size() + headers) {
            onBind(myHolder, mDatas.get(position - headers), position);
        }
    }

    @Override
    public void onBind(RecyclerViewHolder holder, Notebook item, int position) {
        holder.setText(R.id.a93, item.getSubject());
        holder.setVisible(R.id.qu, item.getStatus() == 2);
        holder.setText(R.id.a6w, item.getDigest());
        holder.setText(R.id.a6s, item.getCategoryName());
        holder.setVisible(R.id.a97, showTime);
        holder.setText(R.id.a97, DateFormatter.formatTime(item.getCreateTime()));
        holder.setVisible(R.id.qn, isEditing);
        holder.setImageResource(R.id.qn, item.isSelected()
                ? R.drawable.jr
                : R.drawable.au);
    }
}
