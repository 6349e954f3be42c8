package com.draderix.view.module.image.style;

import android.widget.FrameLayout;

/**
 * Shows the download progress of the picture on one page of the big-picture viewer.
 */
public interface IProgressIndicator {

    void attach(int position, FrameLayout parent);

    void hideView(int position);

    void onStart(int position);

    void onProgress(int position, int progress);

    void onFinish(int position);
}
