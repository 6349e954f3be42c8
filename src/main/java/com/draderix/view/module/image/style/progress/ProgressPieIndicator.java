/*
 * Draws download progress for the viewer pages, one small pie view per page position. attach adds
 * a hidden pie to the page and files it under the position. onStart resets it to 0 and shows it,
 * onProgress redraws it, and hideView or onFinish hide it. After onFinish the position is dropped
 * from the map, so later calls for that position do nothing until attach is called again.
 */
package com.draderix.view.module.image.style.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.draderix.view.module.image.style.IProgressIndicator;

/**
 * A pie in the middle of the page that fills as the picture downloads.
 */
public class ProgressPieIndicator implements IProgressIndicator {

    /**
     * Keyed by pager position. A second attach for the same position replaces the entry.
     */
    private final SparseArray<PieView> pies = new SparseArray<>();

    @Override
    public void attach(int position, FrameLayout parent) {
        Context context = parent.getContext();
        // 50 dp turned into pixels, for example 150 px at density 3.0.
        int size = (int) (50 * context.getResources().getDisplayMetrics().density);
        PieView pie = new PieView(context);
        pie.setVisibility(View.GONE);
        parent.addView(pie, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        pies.put(position, pie);
    }

    @Override
    public void hideView(int position) {
        PieView pie = pies.get(position);
        if (pie != null) {
            pie.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart(int position) {
        PieView pie = pies.get(position);
        if (pie != null) {
            pie.setProgress(0);
            pie.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onProgress(int position, int progress) {
        // Values outside 0 to 100 are ignored, so the pie keeps its last drawn value.
        if (progress < 0 || progress > 100) {
            return;
        }
        PieView pie = pies.get(position);
        if (pie != null) {
            pie.setProgress(progress);
        }
    }

    @Override
    public void onFinish(int position) {
        PieView pie = pies.get(position);
        if (pie != null) {
            pie.setVisibility(View.GONE);
        }
        // Only the map entry is removed. The hidden view stays inside its page.
        pies.remove(position);
    }

    static class PieView extends View {
        private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint piePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF oval = new RectF();
        private int progress;

        PieView(Context context) {
            super(context);
            ringPaint.setStyle(Paint.Style.STROKE);
            ringPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
            ringPaint.setColor(Color.WHITE);
            piePaint.setColor(Color.WHITE);
        }

        void setProgress(int progress) {
            this.progress = progress;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float stroke = ringPaint.getStrokeWidth();
            // The ring is inset by one stroke width so the stroke is not clipped at the view
            // edges.
            oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
            canvas.drawOval(oval, ringPaint);
            // This leaves a gap of two stroke widths between the ring and the pie.
            oval.inset(stroke * 2, stroke * 2);
            // Starts at the top (-90°) and sweeps clockwise in proportion to progress. For
            // example, 25 gives a 90° wedge, and 100 gives a full disc.
            canvas.drawArc(oval, -90, 360f * progress / 100f, true, piePaint);
        }
    }
}
