/*
 * Builds the item views a WheelView shows from text. getItem creates or reuses a view, finds its
 * TextView, fills it from the subclass's getItemText and sizes it by whether the index is
 * currentItem. The TextViews it has handed out are tracked in itemTextViews, and each time a new
 * one is added, the ones whose item no longer sits in the wheel's layout are pruned first. Data
 * set observers registered by the wheel are told through notifyDataChangedEvent and
 * notifyDataInvalidatedEvent, which subclasses call after changing their data.
 */
package com.draderix.view.view.datepicker.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Wheel adapter whose items are text. Each item is the layout itemResource (a plain TextView when
 * 0) with its text in the view itemTextResource (the item itself when 0). The item at currentItem
 * gets maxsize sp and the others minsize sp; the text views of the items the wheel holds are kept in
 * getItemTextViews so callers can restyle the views on screen.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    protected Context context;
    protected LayoutInflater inflater;
    protected int itemResourceId;
    protected int itemTextResourceId;
    protected int emptyItemResourceId;
    private int currentItem;
    private int maxsize;
    private int minsize;
    private final ArrayList<View> itemTextViews = new ArrayList<>();
    private List<DataSetObserver> datasetObservers;

    /**
     * maxsize and minsize are text sizes in sp; currentItem is the index drawn at maxsize.
     */
    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource, int currentItem,
                                       int maxsize, int minsize) {
        this.context = context;
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
        this.currentItem = currentItem;
        this.maxsize = maxsize;
        this.minsize = minsize;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * A null text is shown as "".
     */
    protected abstract CharSequence getItemText(int index);

    /**
     * The live list, so callers see it change as items are built.
     */
    public ArrayList<View> getItemTextViews() {
        return itemTextViews;
    }

    public void setItemResource(int itemResourceId) {
        this.itemResourceId = itemResourceId;
    }

    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    public void setEmptyItemResource(int emptyItemResourceId) {
        this.emptyItemResourceId = emptyItemResourceId;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // Out-of-range indexes give null, and WheelView then puts a blank view in that slot.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        if (convertView == null) {
            convertView = getView(itemResourceId, parent);
        }
        TextView textView = getTextView(convertView, itemTextResourceId);
        if (textView != null) {
            // The contains check keeps a reused view from being listed twice; views that have left
            // the wheel are dropped before a new one is added.
            if (!itemTextViews.contains(textView)) {
                releaseDropped(itemTextViews, parent);
                itemTextViews.add(textView);
            }
            CharSequence text = getItemText(index);
            textView.setText(text == null ? "" : text);
            // Example: currentItem 3, maxsize 18 and minsize 14 give 18 sp to index 3 and 14 sp to
            // every other index.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, index == currentItem ? maxsize : minsize);
        }
        return convertView;
    }

    /**
     * The wheel drops its item views from parent when it rebuilds them: texts whose item is no
     * longer in parent are let go.
     */
    protected static void releaseDropped(List<? extends View> texts, ViewGroup parent) {
        // Goes backwards so removing an entry does not skip the next one.
        for (int i = texts.size() - 1; i >= 0; i--) {
            View item = texts.get(i);
            // Climbs from the TextView to the ancestor that sits directly in parent, or to the top
            // of its tree.
            while (item.getParent() instanceof View && item.getParent() != parent) {
                item = (View) item.getParent();
            }
            // A TextView inside an inflated item stays while that item is a child of parent; once
            // the wheel's removeAllViews detaches the item, the climb ends at a view with no
            // parent and the entry is removed.
            if (item.getParent() != parent) {
                texts.remove(i);
            }
        }
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        if (convertView == null) {
            // With no empty-item layout this gives null, and WheelView uses a blank view.
            convertView = emptyItemResourceId != 0 ? getView(emptyItemResourceId, parent) : null;
        }
        return convertView;
    }

    private TextView getTextView(View view, int textResource) {
        // With id 0 the item view itself must be a TextView; a nonzero id is looked up inside the
        // item, and either miss gives null so the item gets no text.
        if (textResource == 0 && view instanceof TextView) {
            return (TextView) view;
        }
        if (textResource != 0) {
            return view.findViewById(textResource);
        }
        return null;
    }

    private View getView(int resource, ViewGroup parent) {
        // With no layout id, a centered TextView is made in code.
        if (resource == 0) {
            TextView textView = new TextView(context);
            textView.setGravity(android.view.Gravity.CENTER);
            return textView;
        }
        // attachToRoot is false because the wheel adds the view to its layout itself.
        return inflater.inflate(resource, parent, false);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // The list is made on first registration, and unregister and both notify methods skip it
        // while it is null.
        if (datasetObservers == null) {
            datasetObservers = new LinkedList<>();
        }
        datasetObservers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (datasetObservers != null) {
            datasetObservers.remove(observer);
        }
    }

    protected void notifyDataChangedEvent() {
        if (datasetObservers != null) {
            for (DataSetObserver observer : datasetObservers) {
                observer.onChanged();
            }
        }
    }

    protected void notifyDataInvalidatedEvent() {
        if (datasetObservers != null) {
            for (DataSetObserver observer : datasetObservers) {
                observer.onInvalidated();
            }
        }
    }
}
