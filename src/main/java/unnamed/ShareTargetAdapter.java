/*
 * Builds each grid cell in code, a vertical LinearLayout holding a 48dp icon above a label of at
 * most two lines. Each cell is bound from the ShareTarget at the same index of the list given to
 * the constructor. Clicks go to the single listener set through setOnItemClickListener, which
 * receives the holder's current adapter position rather than the position seen at bind time.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * The grid of ShareDialog: each cell shows a target's icon over its label; a tap reports the
 * cell's position.
 */
public class ShareTargetAdapter extends RecyclerView.Adapter<ShareTargetAdapter.TargetHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Held as given; a null list makes getItemCount report 0, so no cell is ever bound from it.
     */
    private final List<ShareTarget> targets;
    private OnItemClickListener onItemClickListener;

    public ShareTargetAdapter(List<ShareTarget> targets) {
        this.targets = targets;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public TargetHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // Converts dp to pixels: at a density of 2.0 the padding is 16 px and the icon 96 px
        // square, and the int casts drop any fraction.
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = (int) (8 * density);
        cell.setPadding(padding, padding, padding, padding);
        // These are RecyclerView.LayoutParams because the cell's parent is the RecyclerView
        // itself.
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView icon = new ImageView(context);
        int size = (int) (48 * density);
        cell.addView(icon, new LinearLayout.LayoutParams(size, size));
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        label.setMaxLines(2);
        label.setEllipsize(TextUtils.TruncateAt.END);
        cell.addView(label, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new TargetHolder(cell, icon, label);
    }

    @Override
    public void onBindViewHolder(final TargetHolder holder, int position) {
        ShareTarget target = targets.get(position);
        holder.icon.setImageDrawable(target.getIcon());
        holder.label.setText(target.getLabel());
        // Each bind installs a fresh click listener that captures the holder, not the position, so
        // a recycled holder still reports the item it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time because items inserted or removed after binding shift
                // positions; NO_POSITION clicks, seen while the holder awaits a layout pass, are
                // dropped, as are clicks made before any listener is set.
                int adapterPosition = holder.getAdapterPosition();
                if (onItemClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(v, adapterPosition);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return targets == null ? 0 : targets.size();
    }

    static class TargetHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView label;

        TargetHolder(View itemView, ImageView icon, TextView label) {
            super(itemView);
            this.icon = icon;
            this.label = label;
        }
    }
}
