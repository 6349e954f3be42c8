/*
 * Forwards adapter data-set notifications to the wheel: a change calls
 * invalidateItemsLayout(false), an invalidation calls invalidateItemsLayout(true).
 */
package com.draderix.view.view.datepicker.views;

import android.database.DataSetObserver;

public class WheelViewDataObserver extends DataSetObserver {
    final WheelView wheelView;

    WheelViewDataObserver(WheelView wheelView) {
        this.wheelView = wheelView;
    }

    @Override
    public void onChanged() {
        wheelView.invalidateItemsLayout(false);
    }

    @Override
    public void onInvalidated() {
        wheelView.invalidateItemsLayout(true);
    }
}
