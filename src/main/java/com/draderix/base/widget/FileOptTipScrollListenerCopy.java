package com.draderix.base.widget;

import android.animation.ValueAnimator;

/**
 * Moves the tip strip up or down by the animated offset (0 shown, negative hidden).
 */
public class FileOptTipScrollListenerCopy implements ValueAnimator.AnimatorUpdateListener {

    final FileOptTipLayout layout;

    FileOptTipScrollListenerCopy(FileOptTipLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        layout.setTranslationY((int) animation.getAnimatedValue());
    }
}
