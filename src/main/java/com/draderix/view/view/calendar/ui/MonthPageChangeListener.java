/*
 * Relays a ViewPager's page events to the MonthPager's listener, and records the scroll state and
 * current position on the pager; the pager's selectPending flag ties scroll-state changes to page
 * selections.
 */
package com.draderix.view.view.calendar.ui;

import androidx.viewpager.widget.ViewPager;

import unnamed.AppLogger;

public class MonthPageChangeListener implements ViewPager.OnPageChangeListener {
    final MonthPager pager;

    MonthPageChangeListener(MonthPager monthPager) {
        this.pager = monthPager;
    }

    public void onPageScrollStateChanged(int state) {
        this.pager.scrollState = state;
        if (this.pager.pageChangeListener != null) {
            this.pager.pageChangeListener.onPageScrollStateChanged(state);
        }
        this.pager.selectPending = true;
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (this.pager.pageChangeListener != null) {
            this.pager.pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void onPageSelected(int position) {
        this.pager.currentPosition = position;
        AppLogger.debug2("MonthPager", "onPageSelected position = " + position);
        // Each scroll-state change arms this flag and each forwarded selection clears it, so a
        // second selection with no state change in between only updates currentPosition.
        if (this.pager.selectPending) {
            if (this.pager.pageChangeListener != null) {
                this.pager.pageChangeListener.onPageSelected(position);
            }
            this.pager.selectPending = false;
        }
    }
}
