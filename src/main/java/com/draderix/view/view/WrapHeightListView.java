/*
 * ListView whose height follows its rows, optionally capped by a maximum height.
 */
package com.draderix.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class WrapHeightListView extends ListView {
    /**
     * Integer.MAX_VALUE / 4 fits within the 30 size bits of a MeasureSpec, whose top two bits hold
     * the mode; it serves as the uncapped default.
     */
    private int maxHeight = Integer.MAX_VALUE / 4;

    public WrapHeightListView(Context context) {
        super(context);
    }

    public WrapHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapHeightListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.getSize(heightMeasureSpec);
        // The cap applies only when the parent offers more than maxHeight. Example: with a
        // maxHeight of 600, an offer of 1000 gives at most 600, while an offer of 400 lets the
        // list grow to its full content height.
        if (expandSpec > maxHeight) {
            expandSpec = MeasureSpec.makeMeasureSpec(maxHeight,
                    MeasureSpec.AT_MOST);
        } else {
            expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE / 4,
                    MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    /**
     * 设置最大高度。
     * @param maxHeight 最大高度。
     */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }
}
