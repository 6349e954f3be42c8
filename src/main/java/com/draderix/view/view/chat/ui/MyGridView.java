/*
 * A GridView measured to the full height of its rows, with over-scroll turned off.
 */
package com.draderix.view.view.chat.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyGridView extends GridView {

    public MyGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context) {
        super(context);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Skips the base method and returns true, so no over-scroll offset is applied.
        return true;
    }

    @Override
    public void onMeasure(int widthMeasure, int heightMeasure) {
        // Measure with an unbounded height so the grid shows all rows
        int newHeightMeasure = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The spec above shifts MAX_VALUE right by two because a measure spec holds its mode in
        // the top two bits; AT_MOST with that size lets the grid grow to the height of all its
        // rows.
        super.onMeasure(widthMeasure, newHeightMeasure);
    }
}
