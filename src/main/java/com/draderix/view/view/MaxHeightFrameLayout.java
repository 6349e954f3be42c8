/*
 * Caps its height by rewriting the height measure spec before FrameLayout's normal measuring runs.
 */
package com.draderix.view.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.draderix.view.R;

/**
 * 高度不超过 maxHeight 的 FrameLayout
 */
public class MaxHeightFrameLayout extends FrameLayout {

    /**
     * Large default so no cap applies unless the attribute is set; it stays within the size bits
     * of a MeasureSpec.
     */
    private int maxHeight = 536870911;

    public MaxHeightFrameLayout(Context context) {
        this(context, null);
    }

    public MaxHeightFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxHeightFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightFrameLayout, defStyleAttr, 0);
        int indexCount = typedArray.getIndexCount();
        // Only attributes set in XML or the style are visited; the one at styleable index 0 sets
        // the cap, and a negative dimension falls back to Integer.MAX_VALUE / 4.
        for (int i = 0; i < indexCount; i++) {
            int index = typedArray.getIndex(i);
            // maxHeight 属性
            if (index == 0) {
                maxHeight = (int) typedArray.getDimension(index, -1f);
                if (maxHeight < 0) maxHeight = Integer.MAX_VALUE / 4;
            }
        }
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        int mode = View.MeasureSpec.getMode(heightMeasureSpec);
        // 当前Layout的高度，大于当前设置的最大高度，需要重新设置
        int result = mode == View.MeasureSpec.UNSPECIFIED
                ? View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST)
                : height > maxHeight ? View.MeasureSpec.makeMeasureSpec(maxHeight, mode) : heightMeasureSpec;
        // UNSPECIFIED becomes AT_MOST maxHeight so children can't grow past the cap; otherwise a
        // larger offered size is cut to maxHeight, keeping its mode. EXACTLY 800 with a cap of 500
        // becomes EXACTLY 500, while AT_MOST 300 stays as given.
        super.onMeasure(widthMeasureSpec, result);
    }

}
