/*
 * Forwards long clicks to the adapter's mLongClickListener; withPosition overwrites the position
 * on this same instance, so the last value set is reported.
 */
package unnamed;

import android.view.View;

public class ItemLongClickListener implements View.OnLongClickListener{
    int position;
    final BaseRecyclerAdapter adapter;

    ItemLongClickListener(BaseRecyclerAdapter adapter) {
        this.adapter = adapter;
    }

    View.OnLongClickListener withPosition(int position){
        this.position = position;
        return this;
    }

    @Override
    public boolean onLongClick(View v) {
        return adapter.mLongClickListener.onItemLongClick(adapter,v,position);
    }
}
