/*
 * Lays out visible children left to right in rows, wrapping to a new row when the next child would
 * overflow the padded width. onMeasure fills two per-row arrays, cumulative child counts and row
 * heights, and onLayout then walks the children in the same order to place them, so both loops
 * must skip the same GONE children. A row's height is either its tallest child, margins included,
 * or a fixed value when fixtLineHeight is non-negative. dividerHeight adds a gap between rows, and
 * a child's LayoutParams.gravity overrides the row gravity for vertical alignment in its row.
 */
package com.draderix.view.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;

import com.draderix.view.R;

/**
 * 按行排列子View，当前行放不下时换到下一行。<br/>
 * 通过lineGravity来设置每一行子View的对齐方式，也可以通过LayoutParams的gravity属性来指定单个View的对齐方式。
 */
public class FlowLayout extends ViewGroup {

    private int[] lineHeights;//各个行的高度
    /**
     * Cumulative: entry k is the number of non-GONE children in rows 0 through k. For example,
     * rows holding 2 and then 1 children give {2, 3, 0}, and onLayout compares a running child
     * count against it to find where rows change.
     */
    private int[] lineItems;//各个行中元素的个数(累计值)
    private int lineGravity = Gravity.CENTER_VERTICAL;//各个行中各个view的对齐方式
    /**
     * 当它大于等于0的时候，每一行的高度由这个值来确认，这样有一个效果是所有子View的高度都可以一样大。
     * 当它小于0的时候，每一行的高度由这一行里面子View中最大高度的来确定。
     */
    private float fixtLineHeight = -1;
    private float dividerHeight;//两行之间的分割线高度。

    public FlowLayout(Context context) {
        this(context, null);
    }

    /**
     * 获取行间分割线高度
     */
    public float getDividerHeight() {
        return dividerHeight;
    }

    /**
     * 获取在fixt模式下每一行的高度
     */
    public float getFixtLineHeight() {
        return fixtLineHeight;
    }

    /**
     * 获取行对齐方式
     */
    public int getLineGravity() {
        return lineGravity;
    }

    /**
     * 获取各行元素个数
     */
    public int[] getLineItems() {
        return lineItems;
    }

    /**
     * Sizes the row arrays to the child count, since every row holds at least one child and rows
     * can never outnumber children; onMeasure reallocates them if the count later changes.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        //理论上来说，一个无限多行的FlexboxLayout所占有的行数应该不会超过它ChildCount.
        lineItems = new int[getChildCount()];
        lineHeights = new int[getChildCount()];
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int currentLine = 0;//当前行号
        // Running bottom edge of the current row, measured from the top padding without dividers;
        // the row's top is this value minus the row height.
        int lastHeight = 0;//用于计算top的值
        // Running right edge of the margin box of the last child placed in the current row.
        int lastWidth = 0;//用于计算left的值
        int count = getChildCount();
        int index = 0;//未GONE的子View的序号(从1开始)
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                LayoutParams params = (LayoutParams) child.getLayoutParams();
                final int childWidth = child.getMeasuredWidth() + params.rightMargin + params.leftMargin;//子view的总宽度.
                int left = 0;//用于确定子view的left
                int top = 0;//用于确定子view的top
                int right = 0;//用于确定子view的right
                int bottom = 0;//用于确定子view的bottom
                //校准行号(i+1是因为比如有项的索引范围为[0,1),那么这一项实际上是属于第1行，而不是第0行。)
                if (++index > lineItems[currentLine]) {
                    // The running count has passed this row's cumulative total, so the child opens
                    // the next row: the right edge restarts at the child's own width and the row
                    // bottom moves down by the new row's height.
                    currentLine++;
                    lastWidth = childWidth;
                    lastHeight += lineHeights[currentLine];
                } else {
                    lastWidth += childWidth;
                    lastHeight = Math.max(lineHeights[currentLine], lastHeight);
                }
                //子View的高度不超过所在行的高度减去上下margin
                int height = Math.min(child.getMeasuredHeight(), lineHeights[currentLine] - params.bottomMargin - params.topMargin);
                int gravity = lineGravity;
                if (params.gravity != -1) {
                    gravity = params.gravity;
                }
                // Matched by exact value, so only plain TOP or BOTTOM take their own branches;
                // combined flags such as TOP|LEFT fall through to centering.
                switch (gravity) {
                    case Gravity.TOP:
                        top = lastHeight + params.topMargin - lineHeights[currentLine] + getPaddingTop() + (int) (dividerHeight * currentLine);
                        bottom = top + height;
                        break;
                    case Gravity.BOTTOM:
                        bottom = lastHeight - params.bottomMargin + getPaddingTop() + (int) (dividerHeight * currentLine);
                        top = bottom - height;
                        break;
                    case Gravity.CENTER:
                    case Gravity.CENTER_VERTICAL:
                    default:
                        // Splits the row's spare height evenly above and below the child's margin
                        // box. Example: row 60, child 40, no margins and a row bottom of 100 give
                        // bottom 100 - 10 = 90 and top 50.
                        bottom = lastHeight - (lineHeights[currentLine] - height - params.bottomMargin - params.topMargin) / 2 - params.bottomMargin + getPaddingTop() + (int) (dividerHeight * currentLine);
                        top = bottom - height;
                        break;
                }
                // lastWidth already includes this child, so subtracting its full width gives the
                // margin box's left edge. Example: lastWidth 80, childWidth 40 and leftMargin 5
                // give left 45 before padding.
                left = lastWidth + params.leftMargin - childWidth + getPaddingLeft();
                right = lastWidth - params.rightMargin + getPaddingLeft();
                //对子View的各个边界进行校准，使得他们都在一条直线上
                child.layout(left, top, right, bottom);
            }
        }
    }

    /**
     * Measures children one by one, adding margin-box widths to the current row and wrapping once
     * the padded spec width is exceeded, while recording per-row counts and heights for onLayout.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);//该容器总宽度
        int height = 0;
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int childCount = getChildCount();//子控件的个数
        // Reallocated only when the child count changed; otherwise the arrays are reused and
        // zeroed so rows from an earlier pass don't carry over.
        if (lineItems == null || lineItems.length != childCount) {
            lineItems = new int[childCount];
            lineHeights = new int[childCount];
        }
        Arrays.fill(lineItems, 0);
        Arrays.fill(lineHeights, 0);
        int currentLine = 0;//刚开第一行
        int lastChildHeight = 0;
        // Despite the name, this is the total height of all rows so far, the current row and child
        // margins included.
        int curLineHeight = 0;//已累计的高度
        int state = 0;
        int totalWidth = 0;//当前行的宽度
        int maxWidth = 0;//宽度取的是每一行中最大的宽度
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                if (fixtLineHeight >= 0) {
                    measureChild(child, widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) fixtLineHeight + getPaddingBottom() + getPaddingTop(), mode));
                } else {
                    // Passes the height used by the rows before the current one, so the child is
                    // measured against the remaining vertical space.
                    measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, curLineHeight - lineHeights[currentLine]);
                }
                LayoutParams p = (LayoutParams) child.getLayoutParams();
                int childWidth = child.getMeasuredWidth() + p.rightMargin + p.leftMargin;
                totalWidth += childWidth;
                int curChildHeight = child.getMeasuredHeight() + p.topMargin + p.bottomMargin;
                state = combineMeasuredStates(state, child.getMeasuredState());
                //当前行已有子View且宽度超出时换行
                if (totalWidth > width - getPaddingLeft() - getPaddingRight() && totalWidth > childWidth) {
                    // Wraps only when the row overflows and already held another child; a lone
                    // child wider than the row (totalWidth equals childWidth) keeps its own row
                    // instead of leaving an empty one.
                    if (fixtLineHeight >= 0) {
                        curChildHeight = (int) fixtLineHeight;
                        curLineHeight = Math.max(curChildHeight, curLineHeight);
                    }
                    // Adds the new row's first height to the total; in fixed mode the preceding
                    // max keeps the total a whole number of rows, e.g. rows of 50 give 50 and then
                    // 100.
                    curLineHeight += curChildHeight;
                    currentLine += 1;
                    // Carries the cumulative count into the new row before the increment below
                    // adds this child.
                    lineItems[currentLine] = lineItems[currentLine - 1];
                    totalWidth = childWidth;
                } else {
                    if (fixtLineHeight >= 0) {
                        curChildHeight = (int) fixtLineHeight;
                        curLineHeight = Math.max(curChildHeight, curLineHeight);
                    } else {
                        // Grows the total only by how much this child raises the row's tallest
                        // height. Example: a row at 30 and a child of 45 raise the total by 15; a
                        // following child of 20 changes nothing.
                        if (lastChildHeight < curChildHeight) {
                            curLineHeight += curChildHeight - lastChildHeight;
                        } else {
                            curLineHeight = Math.max(lastChildHeight, curLineHeight);
                        }
                        curChildHeight = Math.max(lastChildHeight, curChildHeight);
                    }
                }
                maxWidth = Math.max(maxWidth, totalWidth);
                lineHeights[currentLine] = curChildHeight;
                lineItems[currentLine] += 1;
                lastChildHeight = curChildHeight;
            }
        }
        maxWidth += getPaddingRight() + getPaddingLeft();
        // currentLine is the row count minus one, so dividers appear only between rows; the float
        // sum is truncated to int by the compound assignment.
        height += curLineHeight + (getPaddingBottom() + getPaddingTop() + dividerHeight * currentLine);
        Log.d("onReceiverChanged", "onMeasure: " + Arrays.toString(lineItems));
        setMeasuredDimension(resolveSizeAndState(Math.max(maxWidth, getSuggestedMinimumWidth()), widthMeasureSpec, state), resolveSizeAndState(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec, state << MEASURED_HEIGHT_STATE_SHIFT));
    }

    /**
     * 设置fixt模式下每一行的高度，小于0时不采用fixt模式
     */
    public void setFixtLineHeight(float fixtLineHeight) {
        this.fixtLineHeight = fixtLineHeight;
        requestLayout();
    }

    /**
     * 设置整行的对齐方式，可以是Gravity中的TOP、BOTTOM，其他取值均按居中处理。
     */
    public void setLineGravity(int lineGravity) {
        this.lineGravity = lineGravity;
        requestLayout();
    }

    /**
     * 设置行间距
     */
    public void setDividerHeight(float dividerHeight) {
        this.dividerHeight = dividerHeight;
        requestLayout();
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only attributes actually present in the XML are visited, so absent ones keep the field
        // defaults.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FlowLayoutStyleable);
        int count = typedArray.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = typedArray.getIndex(i);
            // The index from getIndex selects the field: 0 sets the divider height, 3 the fixed
            // row height and 2 the row gravity; dimensions come back in pixels.
            switch (attr) {
                case 0:
                    this.dividerHeight = typedArray.getDimension(attr, 0);
                    break;
                case 3:
                    fixtLineHeight = typedArray.getDimension(attr, -1);
                    break;
                case 2:
                    lineGravity = typedArray.getInt(attr, Gravity.CENTER_VERTICAL);
                    break;
            }
        }
        typedArray.recycle();
    }

    public static class LayoutParams extends MarginLayoutParams {

        /**
         * -1 means no override, and onLayout then uses the container's lineGravity.
         */
        public int gravity = -1;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            TypedArray a = c.obtainStyledAttributes(attrs, R.styleable.FlowLayout_LayoutParams);
            gravity = a.getInt(0, -1);
            a.recycle();
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
