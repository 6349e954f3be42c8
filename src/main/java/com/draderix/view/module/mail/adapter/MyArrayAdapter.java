package com.draderix.view.module.mail.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.draderix.view.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MyArrayAdapter<T> extends BaseAdapter implements Filterable {
    /**
     * Set by the Robust patch runtime. Each method below first asks PatchProxy; when a loaded
     * patch supports that method, its result is returned and the method's own body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Contains the list of objects that represent the data of this
     * ArrayAdapter. The content of this list is referred to as "the array" in
     * the documentation.
     */
    private List<T> mObjects;

    /**
     * Lock used to modify the content of {@link #mObjects}. Any write operation
     * performed on the list should be synchronized on this lock. This lock is
     * also used by the filter (see {@link #getFilter()} to make a synchronized
     * copy of the original list of data.
     */
    private final Object mLock = new Object();

    /**
     * The resource indicating what views to inflate to display the content of
     * this array adapter.
     */
    private int mResource;

    /**
     * The resource indicating what views to inflate to display the content of
     * this array adapter in a drop down widget.
     */
    private int mDropDownResource;

    private int mNameId = 0;
    private int mAddressId = 0;

    private boolean mNotifyOnChange = true;

    private Context mContext;

    // A copy of the original mObjects array, initialized from and then used
    // instead as soon as
    // the mFilter ArrayFilter is used. mObjects will then only contain the
    // filtered values.
    private ArrayList<T> mOriginalValues;
    private ArrayFilter mFilter;

    private LayoutInflater mInflater;

    /**
     * Order here sets the order of suggestions when nothing matches.
     */
    private String[] suffixes = new String[]{"@mailapp.example", "@163.com", "@qq.com", "@126.com", "@outlook.com", "@gmail.com", "@foxmail.com",
            "@139.com", "@sina.com", "@hotmail.com", "@yahoo.com"};

    /**
     * Constructor
     *
     * @param context       The current context.
     * @param resource      The resource ID for a view which represent's one of the rows in
     *                      the list
     * @param textViewResId The resource ID for a TextView within the resource
     *                      indicated by the previous parameter.
     */
    public MyArrayAdapter(Context context, int resource, int textViewResId) {
        init(context, resource, textViewResId, new ArrayList<T>());
    }

    /**
     * Constructor
     *
     * @param context  The current context.
     * @param resource The resource ID for a view which represent's one of the rows in
     *                 the list.
     */
    public MyArrayAdapter(Context context, int resource) {
        init(context, resource, 0, new ArrayList<T>());
    }

    /**
     * Constructor
     *
     * @param context       The current context.
     * @param resource      The resource ID for a view which represent's one of the rows in
     *                      the list.
     * @param objects       The objects for how to represent the list.
     */
    public MyArrayAdapter(Context context, int resource, T[] objects) {
        // The array is copied into a growable list, so add, insert, remove and clear can write to
        // mObjects while it is still the write target.
        init(context, resource, 0, new ArrayList<T>(Arrays.asList(objects)));
    }

    /**
     * Constructor
     *
     * @param context       The current context.
     * @param resource      The resource ID for a view which represent's one of the rows in
     *                      the list.
     * @param textViewResId The resource ID for a TextView within the resource
     *                      indicated by the previous parameter.
     * @param objects       The objects for how to represent the list.
     */
    public MyArrayAdapter(Context context, int resource, int textViewResId,
                          T[] objects) {
        init(context, resource, textViewResId, new ArrayList<T>(Arrays.asList(objects)));
    }

    /**
     * Constructor
     *
     * @param context           The current context.
     * @param resource          The resource ID for a view which represent's one of the rows in
     *                          the list.
     * @param textViewResId     The resource ID for a TextView within the resource
     *                          indicated by the previous parameter.
     * @param addressViewResId  The resource ID for a TextView within the resource
     *                          indicated by the previous parameter.
     * @param objects           The objects for how to represent the list.
     */
    public MyArrayAdapter(Context context, int resource, int textViewResId, int addressViewResId,
                          T[] objects) {
        init(context, resource, textViewResId, addressViewResId, new ArrayList<T>(Arrays.asList(objects)));
    }

    /**
     * Constructor
     *
     * @param context  The current context.
     * @param resource The resource ID for a view which represent's one of the rows in
     *                 the list.
     * @param objects  The objects for how to represent the list.
     */
    public MyArrayAdapter(Context context, int resource, List<T> objects) {
        // The caller's list is kept as is, not copied, so outside changes to it show up in this
        // adapter.
        init(context, resource, 0, objects);
    }

    /**
     * Constructor
     *
     * @param context       The current context.
     * @param resource      The resource ID for a view which represent's one of the rows in
     *                      the list.
     * @param textViewResId The resource ID for a TextView within the resource
     *                      indicated by the previous parameter.
     * @param objects       The objects for how to represent the list.
     */
    public MyArrayAdapter(Context context, int resource, int textViewResId,
                          List<T> objects) {
        init(context, resource, textViewResId, objects);
    }

    /**
     * Adds the specified object at the end of the array.
     *
     * @param object The object to add at the end of the array.
     */
    public void add(T object) {
        if (PatchProxy.proxy(new Object[]{object}, this, changeQuickRedirect, false, 2838, new Class[]{Object.class}, Void.TYPE).isSupported) {
            return;
        }
        // After filtering has started, new items go to the unfiltered copy under mLock, not to the
        // list currently on screen.
        if (mOriginalValues != null) {
            synchronized (mLock) {
                mOriginalValues.add(object);
                if (mNotifyOnChange)
                    this.notifyDataSetChanged();
            }
        } else {
            mObjects.add(object);
            if (mNotifyOnChange)
                this.notifyDataSetChanged();
        }
    }

    /**
     * Insert the specified object at the specified index in the array.
     *
     * @param object The object to insert into the array.
     * @param index  The index at which the object must be inserted.
     */
    public void insert(T object, int index) {
        if (PatchProxy.proxy(new Object[]{object, new Integer(index)}, this, changeQuickRedirect, false, 2839, new Class[]{Object.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (mOriginalValues != null) {
            synchronized (mLock) {
                mOriginalValues.add(index, object);
                if (mNotifyOnChange)
                    this.notifyDataSetChanged();
            }
        } else {
            mObjects.add(index, object);
            if (mNotifyOnChange)
                this.notifyDataSetChanged();
        }
    }

    /**
     * Removes the specified object from the array.
     *
     * @param object The object to remove.
     */
    public void remove(T object) {
        if (PatchProxy.proxy(new Object[]{object}, this, changeQuickRedirect, false, 2840, new Class[]{Object.class}, Void.TYPE).isSupported) {
            return;
        }
        // remove and clear notify outside the lock, unlike add and insert.
        if (mOriginalValues != null) {
            synchronized (mLock) {
                mOriginalValues.remove(object);
            }
        } else {
            mObjects.remove(object);
        }
        if (mNotifyOnChange)
            this.notifyDataSetChanged();
    }

    /**
     * Remove all elements from the list.
     */
    public void clear() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2841, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (mOriginalValues != null) {
            synchronized (mLock) {
                mOriginalValues.clear();
            }
        } else {
            mObjects.clear();
        }
        if (mNotifyOnChange)
            this.notifyDataSetChanged();
    }

    /**
     * Sorts the content of this adapter using the specified comparator.
     *
     * @param comparator The comparator used to sort the objects contained in
     *                   this adapter.
     */
    public void sort(Comparator<? super T> comparator) {
        if (PatchProxy.proxy(new Object[]{comparator}, this, changeQuickRedirect, false, 2842, new Class[]{Comparator.class}, Void.TYPE).isSupported) {
            return;
        }
        // Only mObjects, the list currently shown, is sorted.
        Collections.sort(mObjects, comparator);
        if (mNotifyOnChange)
            this.notifyDataSetChanged();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void notifyDataSetChanged() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2843, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.notifyDataSetChanged();
        // Any notification turns auto-notify back on, so setNotifyOnChange(false) lasts only until
        // the next notifyDataSetChanged.
        mNotifyOnChange = true;
    }

    /**
     * Control whether methods that change the list ({@link #add},
     * {@link #insert}, {@link #remove}, {@link #clear}) automatically call
     * {@link #notifyDataSetChanged}. If set to false, caller must manually call
     * notifyDataSetChanged() to have the changes reflected in the attached
     * view. The default is true, and calling notifyDataSetChanged()
     * resets the flag to true.
     *
     * @param notifyOnChange if true, modifications to the list will
     *                       automatically call {@link
     *                       #notifyDataSetChanged}
     */
    public void setNotifyOnChange(boolean notifyOnChange) {
        mNotifyOnChange = notifyOnChange;
    }

    /**
     * With a textViewResId of 0, the inflated root itself must be a TextView. mAddressId stays 0
     * here, so the address is also written to the name's view.
     */
    private void init(Context context, int resource, int textViewResId, List<T> objects) {
        if (PatchProxy.proxy(new Object[]{context, new Integer(resource), new Integer(textViewResId), objects}, this, changeQuickRedirect, false, 2844, new Class[]{Context.class, Integer.TYPE, Integer.TYPE, List.class}, Void.TYPE).isSupported) {
            return;
        }
        mContext = context;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Normal and drop-down rows start from the same layout until setDropDownViewResource
        // changes the drop-down one.
        mResource = mDropDownResource = resource;
        mObjects = objects;
        mNameId = textViewResId;
    }

    /**
     * Same as the other init, but it also records a separate TextView for the address.
     */
    private void init(Context context, int resource, int nameId, int addressId, List<T> objects) {
        if (PatchProxy.proxy(new Object[]{context, new Integer(resource), new Integer(nameId), new Integer(addressId), objects}, this, changeQuickRedirect, false, 2845, new Class[]{Context.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, List.class}, Void.TYPE).isSupported) {
            return;
        }
        mContext = context;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mResource = mDropDownResource = resource;
        mObjects = objects;
        mNameId = nameId;
        mAddressId = addressId;
    }

    /**
     * Returns the context associated with this array adapter. The context is
     * used to create views from the resource passed to the constructor.
     *
     * @return The Context associated with this adapter.
     */
    public Context getContext() {
        return mContext;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2846, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return mObjects.size();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Filter getFilter() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2853, new Class[0], Filter.class);
        if (result.isSupported) {
            return (Filter) result.result;
        }
        // A single filter instance is created lazily and shared by all callers.
        if (mFilter == null) {
            mFilter = new ArrayFilter();
        }
        return mFilter;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public T getItem(int position) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 2847, new Class[]{Integer.TYPE}, Object.class);
        if (result.isSupported) {
            return (T) result.result;
        }
        return mObjects.get(position);
    }

    /**
     * Returns the position of the specified item in the array.
     *
     * @param item The item to retrieve the position of.
     * @return The position of the specified item.
     */
    public int getPosition(T item) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 2848, new Class[]{Object.class}, Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return mObjects.indexOf(item);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getItemId(int position) {
        // The id is only the position, so ids change whenever filtering reorders or shrinks
        // mObjects.
        return position;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 2849, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        return createViewFromResource(position, convertView, parent, mResource);
    }

    private View createViewFromResource(int position, View convertView,
                                        ViewGroup parent, int resource) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position), convertView, parent, new Integer(resource)}, this, changeQuickRedirect, false, 2850, new Class[]{Integer.TYPE, View.class, ViewGroup.class, Integer.TYPE}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        View v;
        // A recycled convertView is reused, so every branch below must set visibility explicitly,
        // or rows keep the state of the item they showed before.
        if (convertView == null) {
            v = mInflater.inflate(resource, parent, false);
        } else {
            v = convertView;
        }
        TextView nameView = null;
        TextView addressView = null;
        // Shown alone when an item has only an address and no name
        TextView addressOnlyView = null;
        try {
            if (mNameId == 0) {
                //  If no custom field is assigned, assume the whole resource is
                // a TextView
                nameView = (TextView) v;
            } else {
                //  Otherwise, find the TextView field within the layout
                nameView = v.findViewById(mNameId);
            }
            // An id of 0 means the address goes to the name's TextView, the root when the name id
            // is 0 too. addressOnlyView is looked up by R.id.lb in both cases, and CharSequence
            // items need it present.
            if (mAddressId == 0) {
                addressView = nameView;
                addressOnlyView = v.findViewById(R.id.lb);
            } else {
                //  Otherwise, find the TextView field within the layout
                addressView = v.findViewById(mAddressId);
                addressOnlyView = v.findViewById(R.id.lb);
            }
        } catch (ClassCastException e) {
            Log.e("ArrayAdapter",
                    "You must supply a resource ID for a TextView");
            throw new IllegalStateException(
                    "ArrayAdapter requires the resource ID to be a TextView", e);
        }
        T item = getItem(position);
        if (item instanceof CharSequence) {
            if (TextUtils.isEmpty(item.toString().substring(0, item.toString().indexOf(";"))) && !TextUtils.isEmpty(item.toString().substring(item.toString().indexOf(";") + 1))) {
                nameView.setVisibility(View.GONE);
                addressView.setVisibility(View.GONE);
                addressOnlyView.setVisibility(View.VISIBLE);
                addressOnlyView.setText(item.toString().substring(item.toString().indexOf(";") + 1));
            } else {
                nameView.setVisibility(View.VISIBLE);
                addressView.setVisibility(View.VISIBLE);
                addressOnlyView.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(item.toString().substring(0, item.toString().indexOf(";")))) {
                    nameView.setText(item.toString().substring(0, item.toString().indexOf(";")));
                } else {
                    if (!TextUtils.isEmpty(item.toString().substring(item.toString().indexOf(";") + 1))) {
                        nameView.setText(item.toString().substring(item.toString().indexOf(";") + 1));
                    }
                }
                if (!TextUtils.isEmpty(item.toString().substring(item.toString().indexOf(";") + 1))) {
                    addressView.setText(item.toString().substring(item.toString().indexOf(";") + 1));
                }
            }
        } else {
            // Items that are not CharSequence show the same toString() text in both fields, and
            // addressOnlyView is left untouched.
            nameView.setText(item.toString());
            addressView.setText(item.toString());
        }

        return v;
    }

    /**
     * <p>
     * Sets the layout resource to create the drop down views.
     * </p>
     *
     * @param resource
     *                     the layout resource defining the drop down views
     * @see #getDropDownView(int, android.view.View, ViewGroup)
     */
    public void setDropDownViewResource(int resource) {
        this.mDropDownResource = resource;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 2851, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        return createViewFromResource(position, convertView, parent, mDropDownResource);
    }

    /**
     * Creates a new ArrayAdapter from external resources. The content of the
     * array is obtained through
     * {@link android.content.res.Resources#getTextArray(int)}.
     *
     * @param context       The application's environment.
     * @param textArrayResId The identifier of the array to use as the data source.
     * @param textViewResId The identifier of the layout used to create views.
     * @return An ArrayAdapter<CharSequence>.
     */
    public static ArrayAdapter<CharSequence> createFromResource(Context context,
                                                                int textArrayResId, int textViewResId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, new Integer(textArrayResId), new Integer(textViewResId)}, null, changeQuickRedirect, true, 2852, new Class[]{Context.class, Integer.TYPE, Integer.TYPE}, ArrayAdapter.class);
        if (result.isSupported) {
            return (ArrayAdapter) result.result;
        }
        CharSequence[] strings = context.getResources().getTextArray(
                textArrayResId);
        // This returns a platform ArrayAdapter, not a MyArrayAdapter, so it has none of this
        // class's row layout logic or suggestions.
        return new ArrayAdapter<CharSequence>(context, textViewResId, strings);
    }

    /**
     * Filter.
     */
    private class ArrayFilter extends Filter {
        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * {@inheritDoc}
         */
        @Override
        public FilterResults performFiltering(CharSequence prefix) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{prefix}, this, changeQuickRedirect, false, 2854, new Class[]{CharSequence.class}, FilterResults.class);
            if (result.isSupported) {
                return (FilterResults) result.result;
            }
            FilterResults results = new FilterResults();

            // On the first filter pass the full list is copied once under mLock. From then on,
            // mOriginalValues holds every item, mObjects holds only the last filter result, and
            // add, insert, remove and clear write to the copy.
            if (mOriginalValues == null) {
                synchronized (mLock) {
                    mOriginalValues = new ArrayList<T>(mObjects);
                }
            }

            // An empty or null prefix returns a copy of every original item, taken under mLock.
            if (prefix == null || prefix.length() == 0) {
                synchronized (mLock) {
                    ArrayList<T> list = new ArrayList<T>(mOriginalValues);
                    results.values = list;
                    results.count = list.size();
                }
            } else {
                String prefixString = prefix.toString().toLowerCase();

                ArrayList<T> values;
                synchronized (mLock) {
                    values = new ArrayList<T>(mOriginalValues);
                }
                int count = values.size();

                ArrayList<T> newValues = new ArrayList<T>(count);

                for (int i = 0; i < count; i++) {
                    T value = values.get(i);
                    final String valueText = value.toString().toLowerCase();

                    if (valueText.contains(prefixString)) {
                        newValues.add(value);
                    }
                }

                results.values = newValues;
                results.count = newValues.size();
            }

            // When nothing matches a non-empty prefix, the result is replaced by address
            // suggestions built from suffixes. Each one starts with ";" so getView treats it as an
            // item with an empty name and shows it in the address-only row. These are Strings cast
            // to T, so callers that use the filter must hold CharSequence items.
            if (results.count <= 0 && !TextUtils.isEmpty(prefix)) {
                //  没有匹配的数据显示
                List<T> emptyList = new ArrayList<T>();
                if (prefix.toString().contains("@")) {
                    if (!TextUtils.isEmpty(prefix.toString().substring(prefix.toString().indexOf("@") + 1))) {
                        //  用户输入@后字符串不为空
                        String tempSuffix = prefix.toString().substring(prefix.toString().indexOf("@"));
                        String tempName = prefix.toString().substring(0, prefix.toString().indexOf("@"));
                        for (String mySuffix : suffixes) {
                            if (mySuffix.contains(tempSuffix)) {
                                emptyList.add((T) (";" + tempName + mySuffix));
                            }
                        }
                    } else {
                        String tempName = prefix.toString().substring(0, prefix.toString().indexOf("@"));
                        for (String mySuffix : suffixes) {
                            emptyList.add((T) (";" + tempName + mySuffix));
                        }
                    }
                } else {
                    for (String mySuffix : suffixes) {
                        emptyList.add((T) (";" + prefix + mySuffix));
                    }
                }
                results.values = emptyList;
                results.count = emptyList.size();
            }

            return results;
        }

        /**
         * {@inheritDoc}
         */
        @SuppressWarnings("unchecked")
        @Override
        public void publishResults(CharSequence constraint,
                                      FilterResults results) {
            if (PatchProxy.proxy(new Object[]{constraint, results}, this, changeQuickRedirect, false, 2855, new Class[]{CharSequence.class, FilterResults.class}, Void.TYPE).isSupported) {
                return;
            }
            // The filter's list becomes the displayed list. Later add or insert calls change
            // mOriginalValues only, so they show up after the next filter pass.
            mObjects = (List<T>) results.values;
            // A count of 0 invalidates the data set instead of reporting a change.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
