package com.draderix.base.ELinkageScroll;

import android.view.View;

/**
 * Hears a linked child reach its top or bottom, and scroll.
 */
public interface ChildLinkageListener {

    void onTop(View target);

    void onBottom(View target);

    void onScroll(View target);
}
