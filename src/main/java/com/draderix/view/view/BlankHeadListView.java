/*
 * Keeps a blank spacer row, 44 dp tall as converted by ScreenUtil, as a header of this ListView
 * and lets callers remove it or add it back. Every constructor ends in the three-argument one,
 * which adds the spacer. headerAdded records whether the spacer is in the list, so repeated shows
 * add it once. A show or hide can also slide the whole list into place.
 */
package com.draderix.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;

import android.animation.ObjectAnimator;

public class BlankHeadListView extends ListView {
    private View headerView;
    private boolean headerAdded;

    public BlankHeadListView(Context context) {
        this(context, null);
    }

    public BlankHeadListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BlankHeadListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addBlankHeader();
    }


    private void addBlankHeader() {
        headerView = new View(getContext());
        AbsListView.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                ScreenUtil.dpToPxSigned(44.0F));
        headerView.setLayoutParams(params);
        addHeaderView(headerView);
        headerAdded = true;
    }

    public void setHeadViewVisible(boolean visible) {
        updateHeaderVisibility(visible, true);
    }

    public void updateHeaderVisibility(boolean show, boolean anim) {
        if (show) {
            if (!headerAdded) {
                addHeaderView(headerView);
                headerAdded = true;
            }
        } else {
            removeHeaderView(headerView);
            headerAdded = false;
        }
        if (anim) {
            // Showing starts the list one spacer height above its place and hiding starts it one
            // below; both slide to 0 in 200 ms, so a 132 px spacer goes -132→0 or 132→0.
            int direction = show ? -1 : 1;
            float start = direction * headerView.getHeight();
            float end = 0f;
            ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationY", new float[]{start, end});
            animator.setDuration(200L);
            animator.start();
        }
    }

}
