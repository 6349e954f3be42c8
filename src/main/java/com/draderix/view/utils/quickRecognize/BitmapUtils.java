/*
 * Turns drawables into bitmaps and bitmaps into NV21 byte buffers. getYUV420sp reads a bitmap's
 * ARGB pixels, hands them to encodeYUV420SP to fill a buffer of width*height*3/2 bytes, and then
 * recycles the bitmap. drawableToBitmap can supply such a bitmap for drawables that are not
 * bitmap-backed. Each method first asks PatchProxy, and if it reports the call as supported, its
 * result is returned instead of running the body.
 */
package com.draderix.view.utils.quickRecognize;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class BitmapUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static Bitmap drawableToBitmap(Drawable drawable) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{drawable}, null, changeQuickRedirect, true, 5589, new Class[]{Drawable.class}, Bitmap.class);
        if (proxy.isSupported) {
            return (Bitmap) proxy.result;
        }
        // A bitmap-backed drawable returns its own bitmap directly, so the white fill below is
        // never applied to it.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        // Needs a positive intrinsic width and height, because the new bitmap is sized to exactly
        // the drawable's natural size.
        Bitmap bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        // Opaque white, so transparent areas of the drawable come out white.
        paint.setColor(Color.WHITE);
        canvas.drawRect(0, 0, intrinsicWidth, intrinsicHeight, paint);
        // Bounds are set before drawing so the drawable fills the whole new bitmap rather than
        // whatever bounds it last had.
        drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
        drawable.draw(canvas);
        return bitmap;
    }

    // Converts ARGB pixels to NV21: a full Y plane followed by interleaved V/U samples at half resolution.
    private static void encodeYUV420SP(byte[] yuv420sp, int[] argb, int width, int height) {
        Object[] args = {yuv420sp, argb, new Integer(width), new Integer(height)};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        Class[] paramTypes = new Class[4];
        paramTypes[0] = byte[].class;
        paramTypes[1] = int[].class;
        Class intType = Integer.TYPE;
        paramTypes[2] = intType;
        paramTypes[3] = intType;
        if (PatchProxy.proxy(args, null, redirect, true, 5591, paramTypes, Void.TYPE).isSupported) {
            return;
        }
        // Y takes bytes 0..frameSize-1, and uvOffset counts from frameSize into the chroma area.
        // For a 4x2 image, frameSize is 8 and Y fills 0..7. Row 0 writes V/U pairs at 8-9 (col 0)
        // and 10-11 (col 2), and row 1 is odd and writes none, so all 12 bytes are filled.
        int frameSize = width * height;
        int yIndex = 0;
        int argbIndex = 0;
        int uvOffset = 0;
        for (int row = 0; row < height; row++) {
            int col = 0;
            while (col < width) {
                int red = (argb[argbIndex] & 16711680) >> 16;
                int green = (argb[argbIndex] & 65280) >> 8;
                int blue = argb[argbIndex] & 255;
                argbIndex++;
                // For a white pixel, luma is (220*255+128)>>8 = 219, plus 16 = 235, and the chroma
                // terms cancel to 0, giving 128. A black pixel gives luma 16.
                int luma = Math.min(((((red * 66) + (green * 129)) + (blue * 25)) + 128 >> 8) + 16, 255);
                int chromaU = Math.min(((((red * -38) - (green * 74)) + (blue * 112)) + 128 >> 8) + 128, 255);
                int chromaV = Math.min(((((112 * red) - (green * 94)) - (blue * 18)) + 128 >> 8) + 128, 255);
                int nextYIndex = yIndex + 1;
                yuv420sp[yIndex] = (byte) Math.max(0, luma);
                if (row % 2 == 0 && col % 2 == 0) {
                    int nextUvOffset = uvOffset + 1;
                    yuv420sp[uvOffset + frameSize] = (byte) Math.max(0, chromaV);
                    uvOffset = nextUvOffset + 1;
                    yuv420sp[frameSize + nextUvOffset] = (byte) Math.max(0, chromaU);
                }
                col++;
                yIndex = nextYIndex;
            }
        }
    }

    public static byte[] getYUV420sp(int width, int height, Bitmap bitmap) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(width), new Integer(height), bitmap}, null, changeQuickRedirect, true, 5590, new Class[]{Integer.TYPE, Integer.TYPE, Bitmap.class}, byte[].class);
        if (proxy.isSupported) {
            return (byte[]) proxy.result;
        }
        // width and height come from the caller, not the bitmap, so the bitmap must be at least
        // that large for getPixels. The bitmap is recycled after encoding, so callers must not use
        // it again.
        int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        byte[] yuv = new byte[((width * height) * 3) / 2];
        encodeYUV420SP(yuv, argb, width, height);
        bitmap.recycle();
        return yuv;
    }
}
