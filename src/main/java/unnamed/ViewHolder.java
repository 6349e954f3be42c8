/*
 * Inflates a row layout once and caches the child views found in it by id, so binding a recycled
 * row again skips the lookups. get reuses the holder stored as the tag of convertView when that
 * holder was inflated from the same layout id; otherwise it inflates a new row and tags it.
 * Callers then bind through the chained setters, each of which resolves its view through getView
 * and returns the holder.
 */
package unnamed;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row holder of the ListView adapters (ListAdapterBase, BaseListAdapter). It is kept as the tag of
 * the row view, so a recycled row brings its found views along.
 */
public class ViewHolder {

    /**
     * View id to found view; a miss is looked up once and stored, but an id the row lacks stores
     * null and is looked up again on every call.
     */
    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;
    private final int layoutId;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        this.layoutId = layoutId;
        this.convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // get reads this tag back to reuse the holder for a recycled row; without it every call
        // would inflate a new row.
        this.convertView.setTag(this);
    }

    /**
     * The holder of convertView when it was inflated from the same layout, else a holder of a newly
     * inflated row.
     */
    public static ViewHolder get(Context context, ViewGroup parent, View convertView, int layoutId) {
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            // A recycled row from another layout, such as another row type of the same list, is
            // not reused; a new row is inflated instead.
            if (holder.layoutId == layoutId) {
                return holder;
            }
        }
        return new ViewHolder(context, parent, layoutId);
    }

    public View getConvertView() {
        return convertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked, so a wrong view type fails with ClassCastException where the
        // caller assigns it, for example setText on an ImageView id.
        return (T) view;
    }

    public <T extends View> T findView(int viewId) {
        return getView(viewId);
    }

    public ViewHolder setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public ViewHolder setTextRes(int viewId, int resId) {
        TextView view = getView(viewId);
        view.setText(resId);
        return this;
    }

    public ViewHolder setTextColor(int viewId, int color) {
        TextView view = getView(viewId);
        view.setTextColor(color);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public ViewHolder setVisible(int viewId, boolean visible) {
        // false gives GONE, not INVISIBLE, so the hidden view also gives up its space.
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ViewHolder setVisibility(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
        return this;
    }

    public ViewHolder setChecked(int viewId, boolean checked) {
        View view = getView(viewId);
        // A view that is not Checkable, or an id the row lacks, leaves the call without effect.
        if (view instanceof Checkable) {
            ((Checkable) view).setChecked(checked);
        }
        return this;
    }
}
