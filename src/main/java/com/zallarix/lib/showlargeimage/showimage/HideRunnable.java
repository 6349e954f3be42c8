/*
 * Wraps a RoundProgressBar in a Runnable whose run takes the bar out of layout by setting its
 * visibility to GONE.
 */
package com.zallarix.lib.showlargeimage.showimage;

import android.view.View;

public class HideRunnable implements Runnable {
    final RoundProgressBar view;

    HideRunnable(RoundProgressBar view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.setVisibility(View.GONE);
    }
}
