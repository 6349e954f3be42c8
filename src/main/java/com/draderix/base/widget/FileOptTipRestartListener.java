package com.draderix.base.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * After the tip has slid away by hideTip(true), it comes back once the show delay has passed.
 */
public class FileOptTipRestartListener extends AnimatorListenerAdapter {

    final FileOptTipLayout layout;

    FileOptTipRestartListener(FileOptTipLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (layout.isAutoHide()) {
            layout.showAnimator.start();
        }
    }
}
