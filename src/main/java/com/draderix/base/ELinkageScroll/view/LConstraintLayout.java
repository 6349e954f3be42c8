/*
 * ConstraintLayout that joins linked scrolling by handing out a ScrollLayoutDelegate, which
 * reports this layout's height as its range, an offset of 0 and not scrollable.
 * setChildLinkageEvent keeps nothing, so this layout never reports top, bottom or scroll events.
 */
package com.draderix.base.ELinkageScroll.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.draderix.base.ELinkageScroll.ChildLinkageListener;
import com.draderix.base.ELinkageScroll.LinkageScrollable;
import com.draderix.base.ELinkageScroll.ScrollDelegate;

public class LConstraintLayout extends ConstraintLayout implements LinkageScrollable {
    public LConstraintLayout(Context context) {
        this(context, null);
    }

    public LConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public LConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public ScrollDelegate createScrollDelegate() {
        return new ScrollLayoutDelegate(this);
    }

    @Override
    public void setChildLinkageEvent(ChildLinkageListener listener) {

    }
}
