/*
 * Builds a FrameLayout that stacks a wrap-height pager over a centered horizontal row of dot
 * images, with the row pinned to the bottom edge. The caller sets the page count through
 * setPageSize, which rebuilds one dot per page and resets the pager to page 0. setIndex then
 * repaints the dots so that only the given index uses the selected drawable. At construction an
 * IndicatorPageListener that receives this view is attached to the pager.
 */
package com.zallarix.lib.showlargeimage.showimage;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.draderix.view.R;

public class IndicatorViewPager extends FrameLayout {

    private ViewPagerFixed pager;
    private LinearLayout indicator;
    /**
     * Number of dots built by the last setPageSize call, or 0 before any call; setIndex depends on
     * exactly this many children existing.
     */
    private int pageSize;

    public IndicatorViewPager(Context context) {
        this(context, null);
    }

    public IndicatorViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        pager = new WrapHeightPager(context);
        pager.setBackgroundColor(Color.parseColor("#FFFFFF"));
        FrameLayout.LayoutParams pagerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // dpToPx rounds with the given context's density, while the indicator margin below
        // truncates with the density cached at load, so the two 10dp margins can differ by a
        // pixel.
        pagerParams.bottomMargin = ScreenUtil.dpToPx(context, 10);
        this.addView(pager, pagerParams);
        indicator = new LinearLayout(context);
        LayoutParams indicatorPrams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        indicatorPrams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        indicatorPrams.bottomMargin = ScreenUtil.dpToPxSigned(10);
        this.addView(indicator, indicatorPrams);
        indicator.setGravity(Gravity.CENTER);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        // Added last, so both the pager and the indicator exist before any page change can reach
        // the listener.
        pager.addOnPageChangeListener(new IndicatorPageListener(this));
    }

    public LinearLayout getIndicator() {
        return indicator;
    }

    public ViewPagerFixed getPager() {
        return pager;
    }

    public void setIndex(int index) {
        // With 0 or 1 pages setPageSize builds no dots, so there are no children to index; an
        // index outside 0..pageSize-1 leaves every dot unselected.
        if (pageSize <= 1) return;
        for (int i = 0; i < pageSize; i++) {
            if (i == index) {
                indicator.getChildAt(i).setBackgroundResource(R.drawable.shape_indicator_selected);
            } else {
                indicator.getChildAt(i).setBackgroundResource(R.drawable.shape_indicator_unselect);
            }
        }
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
        // Returns before removeAllViews and before resetting the pager, so any dots from an
        // earlier larger count stay as hidden children.
        if (pageSize <= 1) {
            indicator.setVisibility(View.GONE);
            return;
        } else {
            indicator.setVisibility(View.VISIBLE);
        }
        // Clears the old dots so that repeated calls replace the row instead of appending to it.
        indicator.removeAllViews();
        for (int i = 0; i < pageSize; i++) {
            ImageView imageView = new ImageView(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Only dots after the first get this left margin, so the gaps fall between dots; for
            // example, 3 dots at density 2 give two 30px gaps.
            int pxValue = ScreenUtil.dpToPxSigned(15);
            if (i == 0) {
                imageView.setBackgroundResource(R.drawable.shape_indicator_selected);
            } else {
                imageView.setBackgroundResource(R.drawable.shape_indicator_unselect);
                layoutParams.leftMargin = pxValue;
            }
            indicator.addView(imageView, layoutParams);
        }
        // Marks dot 0 as selected to match the pager, which is then moved to its first page.
        setIndex(0);
        pager.setCurrentItem(0);
    }
}
