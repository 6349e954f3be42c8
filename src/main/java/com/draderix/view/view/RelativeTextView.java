/*
 * A TextView whose measured width is capped at the screen width minus a reserved amount set
 * through setRestWidth.
 */
package com.draderix.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;

public class RelativeTextView extends TextView {

    private float restWidth = 0;

    public RelativeTextView(Context context) {
        super(context);
    }

    public RelativeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RelativeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRestWidth(float restWidth) {
        this.restWidth = restWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Replaces the parent's width spec. With a screen width of 1080 and restWidth 200.7, the
        // cast truncates to 200, so the text may take at most 880.
        super.onMeasure(MeasureSpec.makeMeasureSpec(ScreenUtil.getScreenWidth() - (int) restWidth, MeasureSpec.AT_MOST), heightMeasureSpec);
    }
}
