/*
 * Draws a divider drawable beside RecyclerView children and reserves room for it through item
 * offsets. The orientation picks the layout: VERTICAL draws a strip under each child across the
 * padded list width, HORIZONTAL draws one to the right of each child across the padded list
 * height, and 2 draws both, each sized to its own child. Children whose adapter position falls
 * within a BaseRecyclerAdapter's header count get no strip underneath.
 */
package com.draderix.view.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import unnamed.BaseRecyclerAdapter;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};
    private Drawable divider;
    /**
     * Extra inset for the left end of the strips drawn under children, applied only in VERTICAL
     * mode; it starts at 0.
     */
    private int leftPadding;
    private int orientation;

    /**
     * Sets the orientation for this divider. This should be called if
     * {@link RecyclerView.LayoutManager} changes orientation.
     *
     * @param orientation {@link RecyclerView#HORIZONTAL}, {@link RecyclerView#VERTICAL} or 2 for both
     */
    public void setOrientation(int orientation) {
        if (orientation != RecyclerView.HORIZONTAL && orientation != RecyclerView.VERTICAL && orientation != 2) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

    public DividerItemDecoration(Context context, int dividerRes, int orientation) {
        divider = ContextCompat.getDrawable(context, dividerRes);
        setOrientation(orientation);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // In VERTICAL mode items stack downward, so the divider is a horizontal strip below each
        // one; drawHorizontal draws those strips, while drawVertical draws the strips to the right
        // of items.
        if (orientation == RecyclerView.VERTICAL) {
            drawHorizontal(c, parent);
        } else if (orientation == RecyclerView.HORIZONTAL) {
            drawVertical(c, parent);
        } else {
            drawVertical(c, parent);
            drawHorizontal(c, parent);
        }
    }

    public void drawVertical(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The strip starts just past the child's right margin and follows its current
            // translationX, so it moves with an item that is being shifted sideways.
            final int left = child.getRight() + params.rightMargin + Math.round(ViewCompat.getTranslationX(child));
            final int right = left + divider.getIntrinsicWidth();
            int top;
            int bottom;
            // In HORIZONTAL mode the strip spans the list's padded height; in mode 2 it covers
            // only the child's own height plus its margins.
            if (orientation == RecyclerView.HORIZONTAL) {
                top = parent.getPaddingTop();
                bottom = parent.getHeight() - parent.getPaddingBottom();
            } else {
                top = child.getTop() - params.topMargin;
                bottom = child.getBottom() + params.bottomMargin;
            }
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    public void drawHorizontal(Canvas c, RecyclerView parent) {
        int start = 0;
        if(parent.getAdapter() instanceof  BaseRecyclerAdapter){
            BaseRecyclerAdapter adapter = (BaseRecyclerAdapter) parent.getAdapter();
            // Adapter positions below this count are header rows and get no strip under them.
            start  = adapter.getHeadNum();
        }
        final int childCount = parent.getChildCount();
        // The loop stops before the last attached child, so that child gets no strip drawn.
        for (int i = 0; i < childCount - 1; i++) {
            final View child = parent.getChildAt(i);
            if (parent.getChildLayoutPosition(child) < start) {
                continue;
            }
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Example: a bottom of 200, a bottomMargin of 4, a translationY of 0 and an intrinsic
            // height of 2 give a strip from y 204 to 206.
            final int top = child.getBottom() + params.bottomMargin + Math.round(ViewCompat.getTranslationY(child));
            final int bottom = top + divider.getIntrinsicHeight();

            int left;
            int right;
            if (orientation == RecyclerView.VERTICAL) {
                left = leftPadding + parent.getPaddingLeft();
                right = parent.getWidth() - parent.getPaddingRight();
            } else {
                left = child.getLeft() - params.leftMargin;
                right = child.getRight() + params.rightMargin;
            }
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Offsets are added to every item, headers and the last one included: the intrinsic height
        // below, the intrinsic width to the right, or both.
        if (orientation == RecyclerView.VERTICAL) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else if (orientation == RecyclerView.HORIZONTAL) {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), divider.getIntrinsicHeight());
        }
    }

    public void setLeftPadding(int leftPadding) {
        this.leftPadding = leftPadding;
    }
}
