/*
 * Redraws its RoundProgressBar when run; onDraw posts it with a 16 ms delay to animate the arc
 * frame by frame.
 */
package com.zallarix.lib.showlargeimage.showimage;

public class InvalidateRunnable implements Runnable {
    final RoundProgressBar view;

    InvalidateRunnable(RoundProgressBar view) {
        this.view = view;
    }

    @Override
    public void run() {
        // Drops any pending post of this same runnable so that queued frames don't pile up.
        view.removeCallbacks(this);
        view.invalidate();
    }
}
