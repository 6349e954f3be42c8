/*
 * Binds ReceiveGroup rows into a RecyclerView list: group name, a short summary of member names,
 * an optional selection image and, outside search mode, first-char section headers and dividers.
 * The summary comes from getContactNames, which resolves up to three addresses from the group's to
 * and cc lists through DaoManager. onBindViewHolder turns the adapter position into a data index
 * by subtracting getHeadNum(), sets a click listener carrying that index, and calls onBind. The
 * bind and lookup methods first call PatchProxy.proxy and return early with its result when it
 * reports isSupported.
 */
package com.draderix.view.module.contacts.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draderix.view.R;
import com.draderix.view.model.dao.Contact;
import com.draderix.view.model.dao.ReceiveGroup;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.BaseRecyclerAdapter;
import unnamed.DaoManager;
import unnamed.RecyclerViewHolder;

/**
 * 群组列表界面的适配器
 */

public class GroupAdapter extends BaseRecyclerAdapter<ReceiveGroup> {
    /**
     * Passed to each PatchProxy.proxy call below; when a call reports isSupported, the method
     * skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * When true, onBind stops after the texts and selection image and leaves header and divider
     * views as last bound.
     */
    public boolean isSearching;
    /**
     * When true, nl is checked and shows jr or au from each group's isSelected; when false, nl is
     * left untouched.
     */
    public boolean isChecked;

    public GroupAdapter(List<ReceiveGroup> datas, int layoutId) {
        super(datas, layoutId);
    }

    @Override
    public void onBind(RecyclerViewHolder holder, ReceiveGroup model, int position) {
        if (PatchProxy.proxy(new Object[]{holder, model, new Integer(position)}, this, changeQuickRedirect, false, 1159,
                new Class[]{RecyclerViewHolder.class, ReceiveGroup.class, int.class}, void.class).isSupported) {
            return;
        }
        holder.setText(R.id.nn, model.getGroupName());
        // The summary is rebuilt on every bind and may query DaoManager up to three times per row.
        holder.setText(R.id.nm, getContactNames(model));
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
        TextView textView = (TextView) holder.getView(R.id.h6);
        View lineView = holder.getView(R.id.ns);
        // Unlike the contact list, the top row always shows the plain first char as its header.
        if (position == 0) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(model.getFirstChar() + "");
        } else {
            ReceiveGroup preModel = mDatas.get(position - 1);
            if (model.getFirstChar() != preModel.getFirstChar()) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(model.getFirstChar() + "");
            } else {
                textView.setVisibility(View.GONE);
            }
        }

        // The divider shows only when the next row shares this row's first char; the last row
        // never shows one.
        if (position + 1 != mDatas.size()) {
            ReceiveGroup nextModel = mDatas.get(position + 1);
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
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 1158,
                new Class[]{RecyclerView.ViewHolder.class, int.class}, void.class).isSupported) {
            return;
        }
        // The cast assumes the base adapter built a RecyclerViewHolder. Without an h7 view the row
        // is not bound at all.
        RecyclerViewHolder recyclerHolder = (RecyclerViewHolder) holder;
        View itemView = recyclerHolder.getView(R.id.h7);
        if (itemView == null) {
            return;
        }
        // pos indexes mDatas after removing the getHeadNum() offset; the click listener reports
        // this data index.
        int pos = position - getHeadNum();
        if (mListener != null) {
            itemView.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;
                int position;

                @Override
                public void onClick(View view) {
                    if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 1163,
                            new Class[]{View.class}, void.class).isSupported) {
                        return;
                    }
                    mListener.onItemClick(GroupAdapter.this, view, position);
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

    /**
     * Builds a summary of at most three names separated by ';'. Each address shows as its
     * contact's display name, else the part before its last '@', else the whole address. Examples:
     * to a@x;b@x with cc c@x;d@x gives a;b;c;..., and to a@x with no cc gives a.
     */
    private String getContactNames(ReceiveGroup group) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{group}, this, changeQuickRedirect, false, 1160,
                new Class[]{ReceiveGroup.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // toAddress must not be null, since split would throw; split drops trailing empty pieces,
        // so a trailing ';' adds no entry.
        String toAddress = group.getToAddress();
        String[] firstEmails = toAddress.split(";");
        StringBuilder builder = new StringBuilder();
        int count = 0;
        for (int i = 0; i < firstEmails.length; i++) {
            Contact contact = DaoManager.getInstance().findContactByEmail(firstEmails[i]);
            if (contact == null) {
                // 选取@符号前面的部分作为名称
                int index = firstEmails[i].lastIndexOf('@');
                if(index < 0) {
                    builder.append(firstEmails[i]);
                } else {
                    builder.append(firstEmails[i].substring(0, index));
                }
            } else {
                builder.append(contact.getDisplayName());
            }
            builder.append(';');
            count++;
            // Stop after the third to address; count is then 3, so the cc loop adds no names and,
            // when cc is non-empty, only leads to the ellipsis.
            if (i == 2) {
                break;
            }
        }
        // More than three to addresses: the ellipsis follows the trailing ';' left by the loop, as
        // in a;b;c;...
        if (firstEmails.length > 3) {
            builder.append("...");
        } else {
            String ccAddress = group.getCcAddress();
            if (TextUtils.isEmpty(ccAddress)) {
                // No cc list: drop the trailing ';', or return an empty string when nothing was
                // added.
                return builder.length() > 0 ? builder.deleteCharAt(builder.length() - 1).toString() : "";
            }
            String[] secondEmails = ccAddress.split(";");
            int i;
            for (i = 0; i < secondEmails.length; i++) {
                // Fill only the slots the to list left free; breaking here leaves i below the
                // array length.
                if (count == 3) {
                    break;
                } else {
                    Contact contact = DaoManager.getInstance().findContactByEmail(secondEmails[i]);
                    if (contact == null) {
                        int index = secondEmails[i].lastIndexOf('@');
                        if(index < 0) {
                            builder.append(secondEmails[i]);
                        } else {
                            builder.append(secondEmails[i].substring(0, index));
                        }
                    } else {
                        builder.append(contact.getDisplayName());
                    }
                    builder.append(';');
                    count++;
                }
            }
            // i below the length means some cc addresses were not shown, so the ellipsis is added
            // after the trailing ';'; otherwise the trailing ';' is removed. Example: to
            // a@x;b@x;c@x with cc d@x breaks at i 0 and gives a;b;c;...
            if (i < secondEmails.length) {
                builder.append("...");
            } else if (builder.length() > 0) {
                builder.deleteCharAt(builder.length() - 1);
            }
        }
        return builder.toString();
    }

    /**
     * Returns the first row whose first char equals section, or -1 when none matches. Because rows are
     * grouped, this is the top of that section.
     */
    public int getPositionForSection(int section) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(section)}, this, changeQuickRedirect, false, 1161,
                new Class[]{int.class}, int.class);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        for (int j = 0; j < mDatas.size(); j++) {
            ReceiveGroup receiveGroup = mDatas.get(j);
            if (receiveGroup.getFirstChar() == section) {
                return j;
            }
        }
        return -1;
    }


    /**
     * Same scan as above, but each row before the match whose first char equals ConstantsPinyin
     * adds one to integer, which is not reset here, so the caller sets its start value. Example:
     * first chars 常,A,B with section B and ConstantsPinyin 常 return 2 and add 1.
     */
    public int getPositionForSection(int section, int ConstantsPinyin, AtomicInteger integer) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(section), new Integer(ConstantsPinyin), integer},
                this, changeQuickRedirect, false, 1162,
                new Class[]{int.class, int.class, AtomicInteger.class}, int.class);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        for (int j = 0; j < mDatas.size(); j++) {
            ReceiveGroup receiveGroup = mDatas.get(j);
            if (receiveGroup.getFirstChar() == section) {
                return j;
            } else {
                if (receiveGroup.getFirstChar() == ConstantsPinyin) {
                    integer.addAndGet(1);
                }
            }
        }
        // When no row matches, integer has been incremented once for every row carrying the
        // ConstantsPinyin char.
        return -1;
    }
}
