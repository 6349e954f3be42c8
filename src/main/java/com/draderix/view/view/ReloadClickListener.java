package com.draderix.view.view;

import android.view.View;

/**
 * A tap on ReloadView's button swaps the no-network content for the loading spinner, then hands the
 * click to the screen, which reloads and hides the ReloadView when it is done.
 */
public class ReloadClickListener implements View.OnClickListener {
    final ReloadView reloadView;
    final View.OnClickListener listener;

    ReloadClickListener(ReloadView reloadView, View.OnClickListener listener) {
        this.reloadView = reloadView;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        reloadView.getChildAt(0).setVisibility(View.GONE);
        reloadView.loadingView.setVisibility(View.VISIBLE);
        listener.onClick(v);
    }
}
