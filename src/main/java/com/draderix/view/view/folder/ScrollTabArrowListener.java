package com.draderix.view.view.folder;

import android.view.View;

/**
 * The arrows beside ScrollTabGroup's tabs: the left one selects the tab before the current one,
 * the right one the tab after it. setCurPosition ignores positions out of range and calls while
 * scrolling is disabled.
 */
public class ScrollTabArrowListener implements View.OnClickListener {
    final ScrollTabGroup group;

    ScrollTabArrowListener(ScrollTabGroup group) {
        this.group = group;
    }

    @Override
    public void onClick(View view) {
        int position = group.tabLayout.getCurPosition();
        if (view.getId() == com.draderix.view.R.id.a3q) {
            group.tabLayout.setCurPosition(position - 1);
        } else {
            group.tabLayout.setCurPosition(position + 1);
        }
    }
}
