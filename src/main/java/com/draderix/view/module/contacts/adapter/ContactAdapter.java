/*
 * Binds Contact rows into a RecyclerView list, showing each contact's display name and email, an
 * optional selection image and, outside search mode, a section header and divider worked out by
 * comparing each row's first char with its neighbours. onBindViewHolder turns the adapter position
 * into a data index by subtracting getHeadNum(), attaches a click listener that reports that
 * index, then hands off to onBind. The getPositionForSection overloads scan the same mDatas list
 * to find where a section starts. The bind and lookup methods first call PatchProxy.proxy and
 * return early with its result when it reports isSupported.
 */
package com.draderix.view.module.contacts.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draderix.view.R;
import com.draderix.view.model.dao.Contact;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.BaseRecyclerAdapter;
import unnamed.RecyclerViewHolder;

/**
 * 联系人列表界面的适配器
 */

public class ContactAdapter extends BaseRecyclerAdapter<Contact> {
    /**
     * Passed to each PatchProxy.proxy call below; when a call reports isSupported, the method
     * skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * When true, onBind stops after the texts and selection image, so the header and divider views
     * keep whatever state their last full bind left.
     */
    public boolean isSearching;
    /**
     * When true, the nl view is checked and shows jr or au according to each contact's isSelected;
     * when false, onBind does not touch nl at all.
     */
    public boolean isChecked;

    public ContactAdapter(List<Contact> datas, int layoutId) {
        super(datas, layoutId);
    }

    @Override
    public void onBind(RecyclerViewHolder holder, Contact model, int position) {
        if (PatchProxy.proxy(new Object[]{holder, model, new Integer(position)}, this, changeQuickRedirect, false, 1154,
                new Class[]{RecyclerViewHolder.class, Contact.class, int.class}, void.class).isSupported) {
            return;
        }
        holder.setText(R.id.nn, model.getDisplayName());
        holder.setText(R.id.nm, model.getEmailAddress());
        if (isChecked) {
            holder.setChecked(R.id.nl, true);
            if (model.isSelected) {
                holder.setImageResource(R.id.nl, R.drawable.jr);
            } else {
                holder.setImageResource(R.id.nl, R.drawable.au);
            }
        }

        if (isSearching) {
            return;
        }
        // Header and divider depend on the neighbouring rows in mDatas, so the list is expected to
        // be ordered by first char; a char split over separate runs gets a header at the start of
        // each run.
        TextView textView = (TextView) holder.getView(R.id.h6);
        View lineView = holder.getView(R.id.ns);
        if (position == 0) {
            textView.setVisibility(View.VISIBLE);
            // Only the top row swaps the 常 key for the full label 常用联系人; a later row keyed 常 would
            // show just the char.
            if (model.getFirstChar() == '常') {
                textView.setText("常用联系人");
            } else {
                textView.setText(model.getFirstChar() + "");
            }
        } else {
            Contact preModel = mDatas.get(position - 1);
            if (model.getFirstChar() != preModel.getFirstChar()) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(model.getFirstChar() + "");
            } else {
                textView.setVisibility(View.GONE);
            }
        }

        // The divider shows only between two rows of the same section. Example with first chars
        // A,A,B: row 0 shows header A and a divider, row 1 no header and no divider, row 2 header
        // B and no divider because it is last.
        if (position + 1 != mDatas.size()) {
            Contact nextModel = mDatas.get(position + 1);
            if (model.getFirstChar() != nextModel.getFirstChar()) {
                lineView.setVisibility(View.GONE);
            } else {
                lineView.setVisibility(View.VISIBLE);
            }
        } else {
            lineView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 1153,
                new Class[]{RecyclerView.ViewHolder.class, int.class}, void.class).isSupported) {
            return;
        }
        // The cast assumes the base adapter built a RecyclerViewHolder. Without an h7 view the row
        // is not bound at all, not even its texts.
        RecyclerViewHolder recyclerHolder = (RecyclerViewHolder) holder;
        View itemView = recyclerHolder.getView(R.id.h7);
        if (itemView == null) {
            return;
        }
        // pos indexes mDatas, so rows counted by getHeadNum() shift it down; the listener receives
        // this data index, not the adapter position.
        int pos = position - getHeadNum();
        if (mListener != null) {
            itemView.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;
                int position;

                @Override
                public void onClick(View view) {
                    if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 1157,
                            new Class[]{View.class}, void.class).isSupported) {
                        return;
                    }
                    mListener.onItemClick(ContactAdapter.this, view, position);
                }

                // Stores the index in the listener's own field at creation, so each click reports
                // the row this listener was bound for.
                View.OnClickListener setPosition(int position) {
                    this.position = position;
                    return this;
                }
            }.setPosition(pos));
        }
        onBind(recyclerHolder, mDatas.get(pos), pos);
    }

    public int getPositionForSection(int section) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(section)}, this, changeQuickRedirect, false, 1155,
                new Class[]{int.class}, int.class);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Linear scan returning the first index whose first char equals section, or -1; the int
        // section compares directly with the char value.
        for (int j = 0; j < mDatas.size(); j++) {
            Contact contact = mDatas.get(j);
            if (contact.getFirstChar() == section) {
                return j;
            }
        }
        return -1;
    }


    /**
     * The same lookup, but it also adds one to integer for each earlier row whose first char
     * equals ConstantsPinyin. integer is never reset here. Example: first chars 常,常,A,B with section='B'
     * and ConstantsPinyin='常' return 3 and add 2.
     */
    public int getPositionForSection(int section, int ConstantsPinyin, AtomicInteger integer) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(section), new Integer(ConstantsPinyin), integer},
                this, changeQuickRedirect, false, 1156,
                new Class[]{int.class, int.class, AtomicInteger.class}, int.class);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        for (int j = 0; j < mDatas.size(); j++) {
            Contact contact = mDatas.get(j);
            if (contact.getFirstChar() == section) {
                return j;
            } else {
                if (contact.getFirstChar() == ConstantsPinyin) {
                    integer.addAndGet(1);
                }
            }
        }
        // When no row matches, integer has been incremented once for every row carrying the
        // ConstantsPinyin char.
        return -1;
    }
}
