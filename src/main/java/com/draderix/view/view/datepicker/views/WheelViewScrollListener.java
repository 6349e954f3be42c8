/*
 * Applies scroller callbacks to a WheelView. Deltas move its scrolling offset, which is kept
 * within one view height. Release flings by the current offset, and the end of scrolling resets
 * the offset to zero and redraws.
 */
package com.draderix.view.view.datepicker.views;

public class WheelViewScrollListener implements WheelScroller.ScrollListener {
    final WheelView wheelView;

    WheelViewScrollListener(WheelView wheelView) {
        this.wheelView = wheelView;
    }

    @Override
    public void onScrolled(int delta) {
        wheelView.doScroll(delta);
        int height = wheelView.getHeight();
        // Clamping also aborts the animation; with a height of 300, an offset of 320 becomes 300
        // and the fling stops.
        if (wheelView.scrollingOffset > height) {
            wheelView.scrollingOffset = height;
            wheelView.scroller.abortScroll();
        } else if (wheelView.scrollingOffset < -height) {
            wheelView.scrollingOffset = -height;
            wheelView.scroller.abortScroll();
        }

    }

    @Override
    public void onScrollStart() {
        wheelView.scrollingPerformed = true;
        wheelView.notifyScrollingStarted();
    }

    @Override
    public void onScrollEnd() {
        // Finished is reported only after a matching start, and the flag clears so a second end
        // reports nothing.
        if (wheelView.scrollingPerformed) {
            wheelView.notifyScrollingFinished();
            wheelView.scrollingPerformed = false;
        }
        wheelView.scrollingOffset = 0;
        wheelView.invalidate();
    }

    @Override
    public void onTouchReleased() {
        // An offset above one pixel is flung by its own amount; duration 0 selects the scroller's 400
        // ms default.
        if (Math.abs(wheelView.scrollingOffset) > 1) {
            wheelView.scroller.fling(wheelView.scrollingOffset, 0);
        }
    }
}
