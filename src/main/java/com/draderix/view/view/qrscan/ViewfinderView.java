/*
 * Paints the scan overlay around the rectangle CameraManager reports. It animates the scan line by
 * having onDraw re-invalidate only that rectangle every ANIMATION_DELAY ms. A set result bitmap
 * switches the drawing to a still picture until drawViewfinder clears it. Nothing is drawn until
 * setCameraManager has been called and the manager reports a framing rectangle.
 */
package com.draderix.view.view.qrscan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.draderix.view.module.qrscan.camera.CameraManager;

/**
 * Drawn over the camera preview of the QR scan: the scene outside the framing rectangle is dimmed,
 * the rectangle has corner marks and a moving scan line; once a code is read, the frame that held
 * it is shown inside the rectangle.
 */
public final class ViewfinderView extends View {

    private static final long ANIMATION_DELAY = 20L;
    private static final int MASK_COLOR = 0x60000000;
    private static final int RESULT_COLOR = 0xB0000000;
    private static final int FRAME_COLOR = 0xFF2D7BE5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CameraManager cameraManager;
    /**
     * Non-null while a result is shown; drawViewfinder recycles it, so the caller's bitmap is
     * unusable afterwards.
     */
    private Bitmap resultBitmap;
    /**
     * Y of the scan line, kept between draws; it advances 5 px per frame and wraps back to the
     * frame top.
     */
    private int scanLineTop;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    /** Drops the result picture and goes back to scanning. */
    public void drawViewfinder() {
        Bitmap old = resultBitmap;
        resultBitmap = null;
        if (old != null) {
            old.recycle();
        }
        invalidate();
    }

    /** Shows the frame the code was read from, over a darker scene. */
    public void drawResultBitmap(Bitmap barcode) {
        resultBitmap = barcode;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (cameraManager == null) {
            return;
        }
        Rect frame = cameraManager.getFramingRect();
        if (frame == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(resultBitmap != null ? RESULT_COLOR : MASK_COLOR);
        canvas.drawRect(0, 0, width, frame.top, paint);
        // The four rectangles tile everything outside frame; the +1 treats frame.right and
        // frame.bottom as inside the frame.
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);

        if (resultBitmap != null) {
            paint.setAlpha(0xA0);
            canvas.drawBitmap(resultBitmap, null, frame, paint);
            // Returning before postInvalidateDelayed stops the animation while a result is shown.
            return;
        }

        paint.setColor(FRAME_COLOR);
        // Example: a 600 px wide frame gives corner 50 and thick 8; frames narrower than 96 px
        // keep corner at 8 and thick at 3.
        int corner = Math.max(8, frame.width() / 12);
        int thick = Math.max(3, corner / 6);
        canvas.drawRect(frame.left, frame.top, frame.left + corner, frame.top + thick, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + thick, frame.top + corner, paint);
        canvas.drawRect(frame.right - corner, frame.top, frame.right, frame.top + thick, paint);
        canvas.drawRect(frame.right - thick, frame.top, frame.right, frame.top + corner, paint);
        canvas.drawRect(frame.left, frame.bottom - thick, frame.left + corner, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - corner, frame.left + thick, frame.bottom, paint);
        canvas.drawRect(frame.right - corner, frame.bottom - thick, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - thick, frame.bottom - corner, frame.right, frame.bottom, paint);

        // This resets the line once it passes the bottom marks or the frame has moved. For
        // example, with a frame of 100..500 and thick 8, the line wraps once scanLineTop exceeds
        // 492.
        if (scanLineTop < frame.top || scanLineTop > frame.bottom - thick) {
            scanLineTop = frame.top;
        }
        canvas.drawRect(frame.left + thick, scanLineTop, frame.right - thick, scanLineTop + 2, paint);
        scanLineTop += 5;
        postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }
}
