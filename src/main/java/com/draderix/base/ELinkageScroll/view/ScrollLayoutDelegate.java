/*
 * Linkage delegate for a non-scrolling LConstraintLayout: it reports its full height as range,
 * offset 0 and not scrollable, inheriting everything else from LinkageBase.
 */
package com.draderix.base.ELinkageScroll.view;

import com.draderix.base.ELinkageScroll.LinkageBase;

public class ScrollLayoutDelegate extends LinkageBase {
    final LConstraintLayout layout;

    ScrollLayoutDelegate(LConstraintLayout layout) {
        this.layout = layout;
    }

    @Override
    public int getScrollRange() {
        return layout.getHeight();
    }

    @Override
    public int getScrollOffset() {
        return 0;
    }

    @Override
    public boolean isScrollable() {
        return false;
    }

}
