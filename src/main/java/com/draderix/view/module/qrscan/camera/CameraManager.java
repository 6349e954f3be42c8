package com.draderix.view.module.qrscan.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.ArrayDeque;

/**
 * The scanner's camera. This build has no camera driver of its own: the preview frames come from
 * the device through {@link #offerFrame(byte[], int, int)} (greyscale, one byte a pixel, the
 * layout of a YUV preview's luminance plane), and each {@link #requestPreviewFrame} hands the next
 * one, as soon as there is one, to the decoder.
 */
public final class CameraManager {
    private static final int MIN_FRAME_WIDTH = 240;
    private static final int MIN_FRAME_HEIGHT = 240;
    private static final int MAX_FRAME_WIDTH = 1200;
    private static final int MAX_FRAME_HEIGHT = 675;

    private static final Object FRAMES_LOCK = new Object();
    private static final ArrayDeque<Frame> FRAMES = new ArrayDeque<>();
    private static CameraManager current;

    private final Context context;
    private boolean open;
    private boolean previewing;
    private boolean torch;
    private int requestedCameraId = -1;
    private int requestedFramingRectWidth;
    private int requestedFramingRectHeight;
    private Rect framingRect;
    private Handler previewHandler;
    private int previewMessage;

    private static final class Frame {
        final byte[] data;
        final int width;
        final int height;

        Frame(byte[] data, int width, int height) {
            this.data = data;
            this.width = width;
            this.height = height;
        }
    }

    public CameraManager(Context context) {
        this.context = context;
    }

    /**
     * A preview frame from the device, delivered to the pending request or kept for the next.
     */
    public static void offerFrame(byte[] data, int width, int height) {
        CameraManager manager;
        synchronized (FRAMES_LOCK) {
            FRAMES.clear();
            FRAMES.add(new Frame(data, width, height));
            manager = current;
        }
        if (manager != null) {
            manager.deliverFrame();
        }
    }

    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (holder == null) {
            throw new IOException("No preview surface");
        }
        open = true;
        synchronized (FRAMES_LOCK) {
            current = this;
        }
        if (requestedFramingRectWidth > 0 && requestedFramingRectHeight > 0) {
            setManualFramingRect(requestedFramingRectWidth, requestedFramingRectHeight);
        }
    }

    public synchronized boolean isOpen() {
        return open;
    }

    public synchronized void closeDriver() {
        open = false;
        previewing = false;
        previewHandler = null;
        framingRect = null;
        synchronized (FRAMES_LOCK) {
            FRAMES.clear();
            if (current == this) {
                current = null;
            }
        }
    }

    public synchronized void startPreview() {
        synchronized (FRAMES_LOCK) {
            FRAMES.clear();
        }
        previewing = true;
    }

    public synchronized void stopPreview() {
        previewing = false;
        previewHandler = null;
    }

    public synchronized void setTorch(boolean newSetting) {
        torch = newSetting;
    }

    /**
     * Asks for one preview frame: it is sent to the handler as message {@code message}, with the
     * frame's width and height as arg1 and arg2 and its bytes as obj.
     */
    public synchronized void requestPreviewFrame(Handler handler, int message) {
        if (open && previewing) {
            previewHandler = handler;
            previewMessage = message;
        }
        deliverFrame();
    }

    private void deliverFrame() {
        Handler handler;
        int message;
        Frame frame;
        synchronized (this) {
            if (previewHandler == null) {
                return;
            }
            synchronized (FRAMES_LOCK) {
                frame = FRAMES.poll();
            }
            if (frame == null) {
                return;
            }
            handler = previewHandler;
            message = previewMessage;
            previewHandler = null;
        }
        Message.obtain(handler, message, frame.width, frame.height, frame.data).sendToTarget();
    }

    /**
     * The part of the screen, centred, where the code should be placed.
     */
    public synchronized Rect getFramingRect() {
        if (framingRect == null) {
            Point screen = getScreenResolution();
            int width = findDesiredDimensionInRange(screen.x, MIN_FRAME_WIDTH, MAX_FRAME_WIDTH);
            int height = findDesiredDimensionInRange(screen.y, MIN_FRAME_HEIGHT, MAX_FRAME_HEIGHT);
            int size = Math.min(width, height);
            int leftOffset = (screen.x - size) / 2;
            int topOffset = (screen.y - size) / 2;
            framingRect = new Rect(leftOffset, topOffset, leftOffset + size, topOffset + size);
        }
        return framingRect;
    }

    public synchronized void setManualCameraId(int cameraId) {
        requestedCameraId = cameraId;
    }

    public synchronized void setManualFramingRect(int width, int height) {
        Point screen = getScreenResolution();
        if (width > screen.x) {
            width = screen.x;
        }
        if (height > screen.y) {
            height = screen.y;
        }
        int leftOffset = (screen.x - width) / 2;
        int topOffset = (screen.y - height) / 2;
        framingRect = new Rect(leftOffset, topOffset, leftOffset + width, topOffset + height);
        requestedFramingRectWidth = width;
        requestedFramingRectHeight = height;
    }

    /**
     * The whole frame as a luminance source for the decoder.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
    }

    private Point getScreenResolution() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    private static int findDesiredDimensionInRange(int resolution, int hardMin, int hardMax) {
        int dim = 5 * resolution / 8;
        if (dim < hardMin) {
            return hardMin;
        }
        if (dim > hardMax) {
            return hardMax;
        }
        return dim;
    }
}
