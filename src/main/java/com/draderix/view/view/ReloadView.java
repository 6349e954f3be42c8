/*
 * A FrameLayout that inflates a reload panel with a loading indicator and a load button and starts
 * hidden. Its setVisibility override hides the loading indicator on every call and copies the new
 * visibility onto the first child.
 */
package com.draderix.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.draderix.view.R;
import com.draderix.view.view.loading.LoadingView;

public class ReloadView extends FrameLayout {

    LoadingView loadingView;

    private View loadButton;

    public ReloadView(Context context) {
        this(context, null);
    }

    public ReloadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReloadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.hj, this, true);
        // Both lookups must finish before setVisibility below, because the override uses
        // loadingView and child 0.
        loadingView = findViewById(R.id.sp);
        loadButton = findViewById(R.id.gg);

        setVisibility(View.GONE);
    }

    public void setOnLoadBtnClickListener(OnClickListener listener) {
        // A null listener is ignored, so any listener set earlier stays on the button.
        if (listener == null) {
            return;
        }
        loadButton.setOnClickListener(new ReloadClickListener(this, listener));
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Every visibility change, even to VISIBLE, hides the loading indicator.
        loadingView.setVisibility(View.GONE);
        getChildAt(0).setVisibility(visibility);
    }
}
