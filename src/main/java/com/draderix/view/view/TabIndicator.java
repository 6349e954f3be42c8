/*
 * Plain view that paints one rounded bar spanning its full height. setDrawLeft places the bar and
 * setDrawWidth sizes it, and each setter repaints at once.
 */
package com.draderix.view.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class TabIndicator extends View {

    private Paint paint;// 画笔
    private int left = 0;
    private RectF rect;
    /**
     * It is 0 by default, and onDraw draws nothing until a positive width is set.
     */
    private int width = 0;
    /**
     * Corner radius in pixels, used for both the x and y rounding.
     */
    private int radius = 0;
    private int color = Color.WHITE;

    public TabIndicator(Context context) {
        this(context, null);
    }

    public TabIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public TabIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        rect = new RectF();
    }

    public int getDrawWidth() {
        return width;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (width > 0) {
            // Example: a left of 40 and a width of 120 on a view 6 px tall give a bar from x 40 to
            // 160 and y 0 to 6.
            rect.set(left, 0, left + width, getHeight());
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
    }

    public void setDrawColor(int color) {
        // The field is kept alongside the paint, and the paint is what onDraw actually uses.
        this.color = color;
        paint.setColor(color);
        invalidate();
    }

    public void setDrawLeft(int left) {
        this.left = left;
        invalidate();
    }

    public void setDrawWidth(int width) {
        this.width = width;
        invalidate();
    }

    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }


}
