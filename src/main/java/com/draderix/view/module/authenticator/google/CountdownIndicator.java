package com.draderix.view.module.authenticator.google;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A pie that shrinks as the current code's time runs out: the phase is the part of the time step
 * still left (1.0 full, 0 empty), drawn clockwise from the top in the indicator colour.
 */
public class CountdownIndicator extends View {
    private static final int DEFAULT_COLOR = 0xFF5673FF;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF drawingRect = new RectF();
    private double phase;

    public CountdownIndicator(Context context) {
        this(context, null);
    }

    public CountdownIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(DEFAULT_COLOR);
    }

    public void setPhase(double phase) {
        this.phase = phase;
        invalidate();
    }

    public void setIndicatorColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float remainingSectorSweepAngle = (float) (phase * 360);
        float remainingSectorStartAngle = 270 - remainingSectorSweepAngle;
        drawingRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        if (remainingSectorSweepAngle > 0) {
            canvas.drawArc(drawingRect, remainingSectorStartAngle, remainingSectorSweepAngle, true, paint);
        }
    }
}
