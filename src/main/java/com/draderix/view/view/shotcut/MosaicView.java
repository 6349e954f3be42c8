/*
 * Keeps the screenshot unscaled and records each stroke as a Path in its pixel coordinates,
 * mapping touches through the inverse of the fit-centre matrix. onDraw and save both replay the
 * stroke list through drawStrokes: on screen under the view matrix, and in save on a full-size
 * copy. A mosaic stroke paints the pixelated copy made once in setBitmap, masked to the stroke's
 * path. The listener hears when a stroke starts and ends, and gets the undo count after each
 * change.
 */
package com.draderix.view.view.shotcut;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Screenshot editor of ScreenShotActivity: shows the screenshot and lets the user draw on it,
 * either pen lines in the stroke colour (Effect.LINE) or a mosaic brush that paints the
 * pixelated screenshot (Effect.DRAWABLE). Strokes can be undone one by one; save writes the
 * edited picture to the output path as JPEG.
 */
public class MosaicView extends View {

    public enum Effect {
        LINE, DRAWABLE
    }

    /**
     * OnClickState gets 0 when a stroke starts (the bars hide) and 1 when it ends (they show
     * again); OnBackState gets the number of strokes that can be undone.
     */
    public interface ClickStateListener {
        void OnClickState(int state);

        void OnBackState(int canBack);
    }

    /**
     * Side in pixels of a mosaic cell: the picture is shrunk by this factor and enlarged back
     * without filtering.
     */
    private static final int MOSAIC_BLOCK = 16;

    private static class Stroke {
        final Path path = new Path();
        final Effect effect;
        /**
         * Effect and colour are fixed when the stroke starts, so later setters do not change
         * earlier strokes.
         */
        final int color;

        Stroke(Effect effect, int color) {
            this.effect = effect;
            this.color = color;
        }
    }

    private Bitmap bitmap;
    private Bitmap mosaic;
    private String outPath;
    private Effect effect = Effect.LINE;
    private int strokeColor = Color.RED;
    private final List<Stroke> strokes = new ArrayList<>();
    /**
     * The stroke under the finger, already in strokes; null between gestures.
     */
    private Stroke current;
    private ClickStateListener listener;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * toView maps bitmap pixels to view pixels (fit centre) and toBitmap is its inverse, used for
     * touches; both are recomputed before each draw and touch.
     */
    private final Matrix toView = new Matrix();
    private final Matrix toBitmap = new Matrix();

    public MosaicView(Context context) {
        this(context, null);
    }

    public MosaicView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MosaicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // A new bitmap drops all strokes, which were in the old picture's coordinates.
        this.mosaic = bitmap == null ? null : pixelate(bitmap);
        strokes.clear();
        notifyBack();
        requestLayout();
        invalidate();
    }

    public void setOutPath(String outPath) {
        this.outPath = outPath;
    }

    public String getOutPath() {
        return outPath;
    }

    public void setEffect(Effect effect) {
        this.effect = effect;
    }

    public void setStrokeColor(int color) {
        this.strokeColor = color;
    }

    public void setClickStateListener(ClickStateListener listener) {
        this.listener = listener;
    }

    public void undo() {
        if (!strokes.isEmpty()) {
            strokes.remove(strokes.size() - 1);
            notifyBack();
            invalidate();
        }
    }

    public void clear() {
        strokes.clear();
        notifyBack();
        invalidate();
    }

    /**
     * Writes the screenshot with its strokes to the output path; false when there is nothing to
     * write or the file cannot be written.
     */
    public boolean save() {
        if (bitmap == null || outPath == null) {
            return false;
        }
        // Strokes are drawn on a mutable copy at scale 1, leaving the displayed bitmap untouched.
        Bitmap out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(out);
        drawStrokes(canvas, 1f);
        try (FileOutputStream fos = new FileOutputStream(outPath)) {
            return out.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        updateMatrix();
        canvas.save();
        canvas.concat(toView);
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        float[] values = new float[9];
        toView.getValues(values);
        // Example: a 1080 px wide bitmap in a 540 px view gives scale 0.5. The 6 px pen then
        // becomes 12 bitmap pixels, which show as 6 on screen.
        drawStrokes(canvas, values[Matrix.MSCALE_X]);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        updateMatrix();
        float[] pt = {event.getX(), event.getY()};
        toBitmap.mapPoints(pt);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                current = new Stroke(effect, strokeColor);
                current.path.moveTo(pt[0], pt[1]);
                // The stroke joins the list at touch down so it shows while drawn; notifyBack
                // waits for the finger to lift.
                strokes.add(current);
                if (listener != null) {
                    listener.OnClickState(0);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    current.path.lineTo(pt[0], pt[1]);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                current = null;
                notifyBack();
                if (listener != null) {
                    listener.OnClickState(1);
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    /**
     * Draws the strokes in bitmap coordinates; viewScale keeps the pen width the same on screen.
     */
    private void drawStrokes(Canvas canvas, float viewScale) {
        // A zero or negative scale falls back to 1 rather than being divided by.
        float scale = viewScale <= 0 ? 1f : viewScale;
        for (Stroke s : strokes) {
            if (s.effect == Effect.LINE) {
                linePaint.setShader(null);
                linePaint.setColor(s.color);
                linePaint.setStrokeWidth(6f / scale);
                canvas.drawPath(s.path, linePaint);
            } else if (mosaic != null) {
                linePaint.setColor(Color.BLACK);
                linePaint.setStrokeWidth(40f / scale);
                // The path is drawn opaque into an offscreen layer, then the mosaic is drawn with
                // SRC_IN, which keeps mosaic pixels only where the path covered. restoreToCount
                // composites that back onto the canvas.
                int layer = canvas.saveLayer(null, null);
                canvas.drawPath(s.path, linePaint);
                Paint in = new Paint(Paint.FILTER_BITMAP_FLAG);
                in.setXfermode(new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN));
                // The mosaic has the bitmap's size, so this rect lays it exactly over the picture.
                canvas.drawBitmap(mosaic, null, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), in);
                canvas.restoreToCount(layer);
            }
        }
    }

    private void updateMatrix() {
        toView.reset();
        // Before layout, or with no bitmap, both matrices stay identity.
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            toBitmap.reset();
            return;
        }
        // Example: a 1000x2000 bitmap in a 500x800 view scales by 0.4 to 400x800, centred with 50
        // px at each side.
        toView.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        toView.invert(toBitmap);
    }

    private void notifyBack() {
        if (listener != null) {
            listener.OnBackState(strokes.size());
        }
    }

    private static Bitmap pixelate(Bitmap src) {
        // Example: 1080x2340 gives a 67x146 thumbnail by integer division; tiny pictures are
        // clamped to at least 1x1.
        int w = Math.max(1, src.getWidth() / MOSAIC_BLOCK);
        int h = Math.max(1, src.getHeight() / MOSAIC_BLOCK);
        Bitmap small = Bitmap.createScaledBitmap(src, w, h, false);
        return Bitmap.createScaledBitmap(small, src.getWidth(), src.getHeight(), false);
    }
}
