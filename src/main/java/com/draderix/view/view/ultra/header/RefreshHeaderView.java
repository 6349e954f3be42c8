package com.draderix.view.view.ultra.header;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Pull-down header of the views that have no data yet (the ultra-ptr PtrFrameLayout around an
 * empty view): the same spinner as Header2980.
 */
public class RefreshHeaderView extends Header2980 {

    public RefreshHeaderView(Context context) {
        super(context);
    }

    public RefreshHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
