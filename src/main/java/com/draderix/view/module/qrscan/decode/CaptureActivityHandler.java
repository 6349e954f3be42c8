/*
 * Drives a decode loop between the main thread and a private HandlerThread. Each preview frame the
 * camera hands to decodeHandler is decoded there with a MultiFormatReader built from the caller's
 * formats, hints and character set. The outcome comes back to this handler, which runs on the main
 * looper. A failure asks for the next frame at once; a success stops the loop until R.id.ze
 * restarts it. The state field gates restarts, and quitSynchronously stops the camera and ends the
 * decode thread.
 */
package com.draderix.view.module.qrscan.decode;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.draderix.view.R;
import com.draderix.view.module.qrscan.CaptureActivity;
import com.draderix.view.module.qrscan.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

/**
 * Runs the scan: asks the camera for preview frames, decodes each on a background thread, and
 * hands the first code read to the activity (message R.id.hv). Message R.id.ze starts scanning
 * again.
 */
public final class CaptureActivityHandler extends Handler {
    private static final int DECODE = 1;
    private static final int DECODE_FAILED = 2;
    private static final int QUIT = 3;

    private enum State {
        PREVIEW,
        SUCCESS,
        DONE
    }

    private final CaptureActivity activity;
    private final CameraManager cameraManager;
    private final HandlerThread decodeThread;
    private final Handler decodeHandler;
    private final MultiFormatReader multiFormatReader;
    /**
     * PREVIEW while a frame request or decode is in flight, SUCCESS after a result, DONE after
     * quitSynchronously.
     */
    private State state;

    public CaptureActivityHandler(CaptureActivity activity, Collection<BarcodeFormat> decodeFormats,
                                  Map<DecodeHintType, ?> baseHints, String characterSet, CameraManager cameraManager) {
        super(Looper.getMainLooper());
        this.activity = activity;
        this.cameraManager = cameraManager;
        // Copies into a fresh EnumMap, so the explicit formats and character set replace any
        // entries of the same type from baseHints without touching the caller's map.
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        if (baseHints != null) {
            hints.putAll(baseHints);
        }
        // An empty collection is treated like null: no POSSIBLE_FORMATS hint is set, so the reader
        // tries every format it supports.
        if (decodeFormats != null && !decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        multiFormatReader = new MultiFormatReader();
        multiFormatReader.setHints(hints);

        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        // Runs on the decode thread, so the slow decode never blocks the main thread; arg1 and
        // arg2 carry the frame width and height.
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what == DECODE) {
                    decode((byte[]) message.obj, message.arg1, message.arg2);
                } else if (message.what == QUIT) {
                    // Quitting this looper lets decodeThread finish, which is what the join in
                    // quitSynchronously waits for.
                    Looper looper = Looper.myLooper();
                    if (looper != null) {
                        looper.quit();
                    }
                }
            }
        };
        // Starting in SUCCESS is required, because restartPreviewAndDecode only acts from SUCCESS;
        // this makes the first call request a frame.
        state = State.SUCCESS;

        // Start ourselves capturing previews and decoding.
        cameraManager.startPreview();
        restartPreviewAndDecode();
    }

    private void decode(byte[] data, int width, int height) {
        Result rawResult = null;
        // A null source skips decoding and is reported as a failed frame.
        LuminanceSource source = cameraManager.buildLuminanceSource(data, width, height);
        if (source != null) {
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
            try {
                rawResult = multiFormatReader.decodeWithState(bitmap);
            } catch (ReaderException re) {
                // not found in this frame
            } finally {
                // The reader is reset after every attempt, found or not, so the next frame starts
                // without leftover state.
                multiFormatReader.reset();
            }
        }
        if (rawResult != null) {
            // Both replies target this handler, so handleMessage runs them on the main thread.
            Message.obtain(this, R.id.hv, rawResult).sendToTarget();
        } else {
            Message.obtain(this, DECODE_FAILED).sendToTarget();
        }
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.ze) {
            restartPreviewAndDecode();
        } else if (message.what == R.id.hv) {
            state = State.SUCCESS;
            // The loop now rests in SUCCESS; no new frame is requested until R.id.ze arrives.
            activity.handleDecode((Result) message.obj, null, 1.0f);
        } else if (message.what == DECODE_FAILED) {
            // We're decoding as fast as possible, so when one decode fails, start another.
            state = State.PREVIEW;
            cameraManager.requestPreviewFrame(decodeHandler, DECODE);
        }
    }

    public void quitSynchronously() {
        state = State.DONE;
        // The preview stops before QUIT is queued, so the camera is halted before the decode
        // thread is asked to end.
        cameraManager.stopPreview();
        Message.obtain(decodeHandler, QUIT).sendToTarget();
        try {
            // Wait at most half a second; should be enough time, and onPause() will timeout quickly
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // continue
        }
        // Be absolutely sure we don't send any queued up messages
        removeMessages(R.id.hv);
        // This clears only messages already queued when it runs.
        removeMessages(DECODE_FAILED);
    }

    private void restartPreviewAndDecode() {
        // Calls in PREVIEW are ignored, so a second R.id.ze during an active decode does not
        // request a second frame. For example, the constructor sets SUCCESS and this call moves to
        // PREVIEW and requests a frame. A DECODE_FAILED keeps PREVIEW and requests the next frame.
        // R.id.hv sets SUCCESS, so a later R.id.ze restarts the loop.
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            cameraManager.requestPreviewFrame(decodeHandler, DECODE);
            activity.drawViewfinder();
        }
    }
}
