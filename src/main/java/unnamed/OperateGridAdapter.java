/*
 * Keeps an ordered list of BottomMenuItem entries, each keyed by its integer index, and feeds them
 * to a grid as icon-and-text cells. addItem, removeItem and modifyItemText each locate an entry
 * through the linear indexOf scan. Any change that alters the list calls notifyDataSetChanged, so
 * the grid redraws.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draderix.view.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 邮件详情操作面板的一页：图标加文字的格子，每一项的 index 是操作的编号
 * （MailDetailActivity 的 INDEX_REPLY、INDEX_TRANSMIT……）。
 */
public class OperateGridAdapter extends BaseAdapter {

    private final Context context;
    /**
     * List order is display order. An index appears at most once, because addItem checks indexOf
     * before adding.
     */
    private final List<BottomMenuItem> items = new ArrayList<>();

    public OperateGridAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the operation index, not the position, so a click listener's id argument tells
        // which operation was tapped even after cells are added or removed.
        return items.get(position).getIndex();
    }

    /**
     * 已有这一项时不再添加
     */
    public void addItem(int id, String text, int icon) {
        if (indexOf(id) >= 0) {
            return;
        }
        items.add(new BottomMenuItem(text, icon, id));
        notifyDataSetChanged();
    }

    public void removeItem(int id) {
        int position = indexOf(id);
        if (position >= 0) {
            // Later cells shift one place left. For example, removing position 2 of 5 moves the
            // former cells 3 and 4 to 2 and 3.
            items.remove(position);
            notifyDataSetChanged();
        }
    }

    /**
     * 改这一项的文字：newText 不为空时用 newText，否则用 text
     */
    public void modifyItemText(int id, String text, String newText) {
        int position = indexOf(id);
        if (position < 0) {
            return;
        }
        BottomMenuItem old = items.get(position);
        // The entry is replaced in place by a new item with the same icon and index, so its
        // position in the grid is kept.
        items.set(position, new BottomMenuItem(newText != null ? newText : text, old.getIcon(), id));
        notifyDataSetChanged();
    }

    private int indexOf(int id) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getIndex() == id) {
                return i;
            }
        }
        // -1 means absent, and every caller tests for a result of 0 or more.
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a missing cell is inflated; a recycled one is reused. Icon and text are set on
        // every call, so a reused cell never keeps the previous item's content.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mail_operate_item, parent, false);
        }
        BottomMenuItem item = items.get(position);
        ((ImageView) convertView.findViewById(R.id.mail_operate_icon)).setImageResource(item.getIcon());
        ((TextView) convertView.findViewById(R.id.mail_operate_text)).setText(item.getText());
        return convertView;
    }
}
