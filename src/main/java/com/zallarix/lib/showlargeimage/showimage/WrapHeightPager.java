/*
 * Measures each child with the pager's width spec and an unbounded height, takes the tallest
 * result, then measures the pager itself at exactly that height.
 */
package com.zallarix.lib.showlargeimage.showimage;

import android.content.Context;
import android.view.View;

/**
 * A pager as high as its tallest page, so it can sit in wrap_content.
 */
public class WrapHeightPager extends ViewPagerFixed {

    public WrapHeightPager(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // UNSPECIFIED lets each page report its natural height instead of being held to the
            // pager's own limit.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = Math.max(height, child.getMeasuredHeight());
        }
        // With no children, or only zero-height ones, the original height spec passes through
        // unchanged.
        if (height > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
