package unnamed;

import android.view.View;

/**
 * Forwards a click to the adapter's item listener together with the bound position.
 */
public class PositionClickListener implements View.OnClickListener {
    final BaseRecyclerAdapter owner;
    int position;
    
    PositionClickListener(BaseRecyclerAdapter owner) {
        this.owner = owner;
    }
    
    /**
     * This returns the same instance, so the click reports whatever position was set last.
     */
    View.OnClickListener setPosition(int position) {
        this.position = position;
        return this;
    }
    
    @Override public void onClick(View v) {
        // mListener is read at click time, so it must be set by then or the click throws
        // NullPointerException.
        owner.mListener.onItemClick(owner, v, position);
    }
}
