package com.zallarix.lib.showlargeimage.showimage;

import androidx.viewpager.widget.ViewPager;

/**
 * Moves the selected dot of an IndicatorViewPager to the page shown.
 */
public class IndicatorPageListener extends ViewPager.SimpleOnPageChangeListener {

    final IndicatorViewPager owner;

    IndicatorPageListener(IndicatorViewPager owner) {
        this.owner = owner;
    }

    @Override
    public void onPageSelected(int position) {
        owner.setIndex(position);
    }
}
