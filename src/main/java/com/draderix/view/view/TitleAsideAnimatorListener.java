package com.draderix.view.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Once SearchLayout's title has slid aside, the bar is in editing mode; text typed meanwhile gets
 * its clear icon.
 */
public class TitleAsideAnimatorListener extends AnimatorListenerAdapter {
    final SearchLayout layout;

    TitleAsideAnimatorListener(SearchLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        layout.editing = true;
        if (layout.keyword.length() > 0) {
            layout.clearIcon.setVisibility(View.VISIBLE);
        }
    }
}
