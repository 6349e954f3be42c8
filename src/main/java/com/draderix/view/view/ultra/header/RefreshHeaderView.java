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
 * Pull-down header of the views that have no data yet (the ultra-ptr PtrFrameLayout around an
 * empty view): a spinner that turns while they refresh.
 */
public class RefreshHeaderView extends FrameLayout implements PtrUIHandler {

    private ProgressBar progressBar;

    public RefreshHeaderView(Context context) {
        this(context, null);
    }

    public RefreshHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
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
