/*
 * Splits adapter positions into header rows, then data rows, then footer rows, and puts which
 * header or footer view a position shows into its view type so that onCreateViewHolder can fetch
 * that exact view back. Only data rows are bound: onBindViewHolder turns the adapter position into
 * a data index, attaches click listeners that carry the adapter position, and passes the item to
 * the subclass's onBind. Each change to the headers, footers, their visibility or the list redraws
 * the whole list.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list, one layout per row, with optional header views before the
 * rows and footer views after them. Adapter positions count the headers: the item listeners report
 * them and getItem takes them; onBind gets the data index. Hidden headers count as none.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Header i gets type TYPE_HEADER + i and footer i gets TYPE_FOOTER + i, so the view type alone
     * says which added view a row holds.
     */
    private static final int TYPE_HEADER = 100000;
    private static final int TYPE_FOOTER = 200000;

    protected List<T> mDatas;
    protected int mLayoutId;
    protected Context mContext;
    protected OnItemClickListener mListener;
    protected OnItemLongClickListener mLongClickListener;
    private final List<View> headerViews = new ArrayList<>();
    private final List<View> footerViews = new ArrayList<>();
    private boolean headerVisible = true;

    public BaseRecyclerAdapter(List<T> datas, int layoutId) {
        // A null list becomes an empty one, so size and get calls never meet null; any other list
        // is kept as the same object, not copied.
        this.mDatas = datas == null ? new ArrayList<T>() : datas;
        this.mLayoutId = layoutId;
    }

    public abstract void onBind(RecyclerViewHolder holder, T item, int position);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Kept from the first parent so that subclasses have a Context in onBind.
        if (mContext == null) {
            mContext = parent.getContext();
        }
        // Footer types are checked first because they are also at or above TYPE_HEADER and would
        // otherwise be read as headers.
        if (viewType >= TYPE_FOOTER) {
            return new RecyclerViewHolder(footerViews.get(viewType - TYPE_FOOTER));
        }
        if (viewType >= TYPE_HEADER) {
            return new RecyclerViewHolder(headerViews.get(viewType - TYPE_HEADER));
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(mLayoutId, parent, false);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int headNum = getHeadNum();
        // Header and footer rows show the views that were added and have nothing to bind.
        if (position < headNum || position >= headNum + mDatas.size()) {
            return;
        }
        int index = position - headNum;
        RecyclerViewHolder viewHolder = (RecyclerViewHolder) holder;
        if (mListener != null) {
            // The listeners are set again on each bind because a recycled holder may now stand at
            // another position; they carry the adapter position, headers included.
            viewHolder.itemView.setOnClickListener(new PositionClickListener(this).setPosition(position));
        }
        if (mLongClickListener != null) {
            viewHolder.itemView.setOnLongClickListener(new ItemLongClickListener(this).withPosition(position));
        }
        // onBind gets the data index: with 2 headers, adapter position 3 binds mDatas.get(1) as
        // index 1.
        onBind(viewHolder, mDatas.get(index), index);
    }

    @Override
    public int getItemViewType(int position) {
        int headNum = getHeadNum();
        if (position < headNum) {
            return TYPE_HEADER + position;
        }
        if (position >= headNum + mDatas.size()) {
            // With 2 headers, 3 items and 1 footer, position 5 gives TYPE_FOOTER + 5 - 2 - 3,
            // which is footer 0.
            return TYPE_FOOTER + position - headNum - mDatas.size();
        }
        // Every data row shares the base class's default type, so all of them inflate mLayoutId.
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return getHeadNum() + mDatas.size() + footerViews.size();
    }

    public int getHeadNum() {
        // While headers are hidden they take no positions, so data rows start at position 0.
        return headerVisible ? headerViews.size() : 0;
    }

    public void addHeader(View view) {
        headerViews.add(view);
        // The whole list is redrawn because every later position moves.
        notifyDataSetChanged();
    }

    public void addHeaderView(View view) {
        addHeader(view);
    }

    public void addFooter(View view) {
        footerViews.add(view);
        notifyDataSetChanged();
    }

    public void addFooterView(View view) {
        addFooter(view);
    }

    public void setHeaderVisible(boolean visible) {
        // Setting the same value again does not redraw the list.
        if (headerVisible != visible) {
            headerVisible = visible;
            notifyDataSetChanged();
        }
    }

    /** The item at an adapter position; null on a header or footer row. */
    public T getItem(int position) {
        int index = position - getHeadNum();
        // With 2 headers, position 1 gives index -1 and so null; a position past the data gives
        // null the same way.
        return index >= 0 && index < mDatas.size() ? mDatas.get(index) : null;
    }

    public List<T> getDataList() {
        return mDatas;
    }

    public void setData(List<T> datas) {
        // A null list is replaced by an empty one, as in the constructor.
        this.mDatas = datas == null ? new ArrayList<T>() : datas;
        notifyDataSetChanged();
    }

    public void refresh(List<T> datas) {
        setData(datas);
    }

    /**
     * A listener set after rows are bound reaches them only when they are bound again, since
     * onBindViewHolder is where it is attached.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.mLongClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(BaseRecyclerAdapter<?> adapter, View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(BaseRecyclerAdapter<?> adapter, View view, int position);
    }
}
