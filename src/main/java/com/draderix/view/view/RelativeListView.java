/*
 * A ListView whose measured height can be capped by a maximum and is forced to a fixed minimum
 * when the list has no items.
 */
package com.draderix.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class RelativeListView extends ListView{
    /**
     * Any negative value means no cap. Only non-negative values are applied.
     */
    private int maxViewHeight = -1;
    private int minViewHeight = 0;
    public RelativeListView(Context context) {
        super(context);
    }

    public RelativeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RelativeListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Any non-negative maxViewHeight caps the height with AT_MOST. maxViewHeight starts at -1, so
     * no cap applies until a non-negative value is set.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSpec = heightMeasureSpec;
        if(maxViewHeight > -1){
            heightSpec = MeasureSpec.makeMeasureSpec(maxViewHeight, MeasureSpec.AT_MOST);
        }
        // An empty list overrides the cap and is measured at exactly minViewHeight. Example: max
        // 500, min 120, zero items gives height 120.
        if (getCount() <= 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(minViewHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightSpec);
    }

    /**
     * 设置最大高度，为负数时不限制高度
     * @param maxViewHeight 最大高度
     */
    public void setMaxViewHeight(int maxViewHeight){
        this.maxViewHeight = maxViewHeight;
    }
    /**
     * Used only while getCount() is 0.
     */
    public void setMinViewHeight(int minViewHeight){
        this.minViewHeight = minViewHeight;
    }
}
