/*
 * Makes a given view visible once the swipe menu has finished closing; opening does nothing, and a
 * null view is ignored.
 */
package com.draderix.view.view;

import android.view.View;

public class ViewShowCallback implements SwipeMenuTouchListener.SwipeMenuCallback {
    final SwipeMenuTouchListener owner;
    final View view;

    ViewShowCallback(SwipeMenuTouchListener owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onOpened() {

    }

    @Override
    public void onClosed() {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

}
