package com.draderix.view.view.ultra.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * The app's pull-down header for the ultra-ptr PtrFrameLayout: a spinner that follows the pull,
 * turns while the list refreshes and hides when the refresh completes.
 */
public class Header2980 extends FrameLayout implements PtrUIHandler {

    private ProgressBar progressBar;

    public Header2980(Context context) {
        this(context, null);
    }

    public Header2980(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Header2980(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);
        setPadding(0, padding, 0, padding);
        progressBar = new ProgressBar(context);
        int size = (int) (28 * density);
        addView(progressBar, new LayoutParams(size, size, Gravity.CENTER));
        progressBar.setAlpha(0f);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        progressBar.setAlpha(0f);
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        progressBar.setAlpha(0.5f);
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        progressBar.setAlpha(1f);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        progressBar.setAlpha(0f);
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        if (status == PtrFrameLayout.PTR_STATUS_PREPARE) {
            // The spinner shows more the further the list is pulled toward the refresh offset.
            progressBar.setAlpha(Math.min(1f, ptrIndicator.getCurrentPercent()));
        }
    }
}
