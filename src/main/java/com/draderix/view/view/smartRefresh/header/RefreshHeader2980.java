/*
 * Builds a 28dp spinner centred in a frame with 16dp of padding above and below, and changes only
 * the spinner's transparency as the refresh layout reports states: half visible while pulling,
 * fully visible once a release would refresh or a refresh runs, hidden when idle. onFinish tells
 * the layout how many milliseconds the header stays after a refresh ends.
 */
package com.draderix.view.view.smartRefresh.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.draderix.view.view.smartRefresh.api.RefreshHeader;
import com.draderix.view.view.smartRefresh.constant.RefreshState;

import unnamed.RefreshLayout;

/**
 * The app's pull-down header for SmartRefreshLayout: a spinner that fades in while the list is
 * pulled and turns while it refreshes.
 */
public class RefreshHeader2980 extends FrameLayout implements RefreshHeader {

    private final ProgressBar progressBar;

    public RefreshHeader2980(Context context) {
        this(context, null);
    }

    public RefreshHeader2980(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Density turns 16dp into pixels with truncation; at density 2.0 the padding is 32px, at
        // 1.5 it is 24px.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        progressBar = new ProgressBar(context);
        int size = (int) (28 * context.getResources().getDisplayMetrics().density);
        addView(progressBar, new LayoutParams(size, size, Gravity.CENTER));
        // Starts fully transparent, so a resting layout shows no spinner until onStateChanged
        // raises the alpha.
        progressBar.setAlpha(0f);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        switch (newState) {
            case PullDownToRefresh:
                progressBar.setAlpha(0.5f);
                break;
            case ReleaseToRefresh:
            case Refreshing:
                progressBar.setAlpha(1f);
                break;
            case None:
                progressBar.setAlpha(0f);
                break;
            // Any other state keeps whatever alpha the spinner already has.
            default:
                break;
        }
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        // The spinner stays a moment so that a quick refresh is still seen.
        return 300;
    }
}
