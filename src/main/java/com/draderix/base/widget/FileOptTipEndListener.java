package com.draderix.base.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Once the tip is back, no return is pending any more.
 */
public class FileOptTipEndListener extends AnimatorListenerAdapter {

    final FileOptTipLayout layout;

    FileOptTipEndListener(FileOptTipLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        layout.autoHide = false;
    }
}
