/*
 * Shows a list of items as single text rows for auto-complete, with a filter that narrows them by
 * prefix, ignoring case, to at most 25 matches. The filter searches the full list in
 * mOriginalValues, which it copies from mObjects on its first run, and replaces mObjects with each
 * result. setData can replace that full list directly.
 */
package com.draderix.view.module.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MailboxAdapter<T> extends BaseAdapter implements Filterable {
    private final Object mLock = new Object();
    private final LayoutInflater mInflater;
    private final int mResource;
    /**
     * Rows currently shown. It starts as the constructor's list and is replaced by each published
     * filter result, so getCount, getItem and getView follow the latest filter.
     */
    private List<T> mObjects;
    /**
     * Full unfiltered list that filtering searches; null until the first filter run or setData
     * call.
     */
    private ArrayList<T> mOriginalValues;
    private MailboxAdapter<T>.ArrayFilter mFilter;
    private static final int MAX_SHOW_ITEMS = 25;

    public MailboxAdapter(Context context, int textViewResourceId, List<T> objects) {
        mInflater = LayoutInflater.from(context);
        mResource = textViewResourceId;
        mObjects = objects;
    }

    private View createViewFromResource(LayoutInflater inflater, int position, View convertView,
                                        ViewGroup parent, int resource) {
        View view;
        TextView text;

        // Reuses a recycled row when one is offered; otherwise inflates one without attaching it
        // to the parent.
        if (convertView == null) {
            view = inflater.inflate(resource, parent, false);
        } else {
            view = convertView;
        }
        // The whole inflated view is cast, so the resource's root must be a TextView.
        text = (TextView) view;

        T item = getItem(position);
        // CharSequence items are set as-is so styling spans survive; other items go through
        // toString, so a null item throws here.
        if (item instanceof CharSequence) {
            text.setText((CharSequence) item);
        } else {
            text.setText(item.toString());
        }
        return view;
    }

    public int getCount() {
        return mObjects.size();
    }

    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new ArrayFilter();
        }
        return mFilter;
    }

    public T getItem(int position) {
        return mObjects.get(position);
    }

    /**
     * Ids are positions, so they are not stable across filter runs.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        return createViewFromResource(mInflater, position, convertView, parent, mResource);
    }

    public void setData(List<String> array) {
        // Only the searched list changes here; the shown rows stay the same until the next filter
        // result is published.
        mOriginalValues = (ArrayList<T>) array;
        notifyDataSetChanged();
    }

    private class ArrayFilter extends Filter {
        public FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            // We implement here the filter logic
            if (prefix == null || prefix.length() == 0) {
                // No prefix is sent to filter by so we're going to send back at most
                // MAX_SHOW_ITEMS items of the original array
                ArrayList<T> listOriginal = new ArrayList<>();
                synchronized (mLock) {
                    // The first run snapshots the shown list as the full list before any result
                    // overwrites mObjects.
                    if (mOriginalValues == null) {
                        mOriginalValues = new ArrayList<>(mObjects);
                    }

                    // For example, 40 originals give the first 25, while 10 give all 10.
                    int max = Math.min(MAX_SHOW_ITEMS, mOriginalValues.size());
                    for (int i = 0; i < max; i++) {
                        listOriginal.add(mOriginalValues.get(i));
                    }
                }
                results.values = listOriginal;
                results.count = listOriginal.size();

            } else {
                if (mOriginalValues == null) {
                    synchronized (mLock) {
                        mOriginalValues = new ArrayList<>(mObjects);
                    }
                }
                // We have a filter so we need to go through the original list and select an entry
                // according to the prefix
                // Because we return a filtered list with prefix starting with first letter
                // and others, it will never contain more items than the original list,
                // hence this should be OK for memory.
                String prefixFilter = prefix.toString().toLowerCase();
                ArrayList<T> mList;
                synchronized (mLock) {
                    // The loop runs over a copy taken under the lock, so it sees one fixed list
                    // even if mOriginalValues is reassigned meanwhile.
                    mList = new ArrayList<T>(mOriginalValues);
                }
                final int count = mList.size();
                ArrayList<T> newValues = new ArrayList<T>();

                for (int i = 0; i < count; i++) {
                    final T mailAddr = mList.get(i);
                    String mailAddrStr = mailAddr.toString().toLowerCase();
                    // An item matches if its whole lowercased text, or any space-separated word of
                    // it, starts with the prefix. For example, "Jo" becomes "jo", and "mary jones"
                    // fails the whole-text test but matches on "jones". Once 25 items are held,
                    // both tests fail for the rest, and the original order is kept.
                    if (mailAddrStr.startsWith(prefixFilter) && newValues.size() < MAX_SHOW_ITEMS) {
                        newValues.add(mailAddr);
                    } else {
                        final String[] words = mailAddrStr.split(" ");
                        for (String word : words) {
                            if (word.startsWith(prefixFilter) && newValues.size() < MAX_SHOW_ITEMS) {
                                newValues.add(mailAddr);
                                break;
                            }
                        }
                    }
                }

                results.values = newValues;
                results.count = newValues.size();
            }
            return results;
        }

        public void publishResults(CharSequence constraint, FilterResults results) {
            // Now we have to inform the adapter about the new list filtered
            mObjects = (List<T>) results.values;
            // An empty result invalidates the data set instead of reporting a change.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

    }
}
