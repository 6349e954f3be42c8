/*
 * Decodes a QR code from a bitmap or an image file with ZXing, returning the Result or null. Both
 * routes reject an empty path or one ending in .gif (compared in lowercase with Locale.ROOT) and
 * scale the image to 205 px high. They then read its ARGB pixels into an RGBLuminanceSource,
 * binarize it with HybridBinarizer and run QRCodeReader with UTF-8 and try-harder hints. The
 * public decodeImage overloads only gate and delegate to the matching private
 * handleQRCodeFromBitmap overload.
 */
package com.draderix.view.utils.quickRecognize;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Hashtable;
import java.util.Locale;

import unnamed.AppLogger;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

public class QRUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static Result decodeImage(Bitmap bitmap, String path) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{bitmap, path}, null, changeQuickRedirect, true, 5592, new Class[]{Bitmap.class, String.class}, Result.class);
        if (proxy.isSupported) {
            return (Result) proxy.result;
        }
        // path is used only for this check, and the bitmap is what gets decoded. A null bitmap
        // also returns null here.
        if (bitmap == null || TextUtils.isEmpty(path) || path.toLowerCase(Locale.ROOT).endsWith(".gif")) {
            return null;
        }
        return handleQRCodeFromBitmap(bitmap);
    }

    private static Result handleQRCodeFromBitmap(Bitmap bitmap) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{bitmap}, null, changeQuickRedirect, true, 5594, new Class[]{Bitmap.class}, Result.class);
        if (proxy.isSupported) {
            return (Result) proxy.result;
        }
        Result barcodeResult = null;
        Hashtable hints = new Hashtable();
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        hints.put(DecodeHintType.TRY_HARDER, "true");
        AppLogger.trace2("zy_qr_ORIbitmap_", "bitmap_width:" + bitmap.getWidth() + "__bitmap_height:" + bitmap.getHeight());
        // Scale the image to a fixed height of 205 px before decoding.
        float scale = ((float) 205) / ((float) bitmap.getHeight());
        AppLogger.trace2("zy_qr_scale", scale);
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, (int) (((float) bitmap.getWidth()) * scale), (int) (((float) bitmap.getHeight()) * scale), true);
        AppLogger.trace2("zy_qr_bitmap_", "bitmap_width:" + scaled.getWidth() + "__bitmap_height:" + scaled.getHeight());
        try {
            int[] pixels = new int[scaled.getWidth() * scaled.getHeight()];
            scaled.getPixels(pixels, 0, scaled.getWidth(), 0, 0, scaled.getWidth(), scaled.getHeight());
            // Any failure, including ZXing's not-found, checksum and format exceptions, is printed
            // and yields null, because barcodeResult is set only when decode returns.
            barcodeResult = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(scaled.getWidth(), scaled.getHeight(), pixels))), hints);
            return barcodeResult;
        } catch (Exception e) {
            e.printStackTrace();
            return barcodeResult;
        }
    }

    public static Result decodeImage(String path) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{path}, null, changeQuickRedirect, true, 5593, new Class[]{String.class}, Result.class);
        if (proxy.isSupported) {
            return (Result) proxy.result;
        }
        return handleQRCodeFromBitmap(path);
    }

    private static Result handleQRCodeFromBitmap(String path) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{path}, null, changeQuickRedirect, true, 5595, new Class[]{String.class}, Result.class);
        if (proxy.isSupported) {
            return (Result) proxy.result;
        }
        // Same gate as the bitmap overload, applied before the file is read.
        if (TextUtils.isEmpty(path) || path.toLowerCase(Locale.ROOT).endsWith(".gif")) {
            return null;
        }
        Hashtable hints = new Hashtable();
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        hints.put(DecodeHintType.TRY_HARDER, "" + Boolean.TRUE);
        // POSSIBLE_FORMATS is set only in this overload. The bitmap overload omits it.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, "" + BarcodeFormat.QR_CODE);
        // BitmapFactory.decodeFile gives null for a missing or undecodable file, which becomes a
        // null result.
        Bitmap decoded = BitmapFactory.decodeFile(path);
        if (decoded == null) {
            return null;
        }
        // Scale the image to a fixed height of 205 px before decoding.
        float scale = ((float) 205) / ((float) decoded.getHeight());
        AppLogger.trace2("zy_qr_scale", scale);
        Bitmap scaled = Bitmap.createScaledBitmap(decoded, (int) (((float) decoded.getWidth()) * scale), (int) (((float) decoded.getHeight()) * scale), true);
        AppLogger.trace2("zy_qr_bitmap_", "bitmap_width:" + scaled.getWidth() + "__bitmap_height:" + scaled.getHeight());
        Result barcodeResult = null;
        try {
            int[] pixels = new int[scaled.getWidth() * scaled.getHeight()];
            scaled.getPixels(pixels, 0, scaled.getWidth(), 0, 0, scaled.getWidth(), scaled.getHeight());
            barcodeResult = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(scaled.getWidth(), scaled.getHeight(), pixels))), hints);
        } catch (NotFoundException e) {
            AppLogger.trace2("zy_qr_NotFoundException", "zy_qr_NotFoundException");
            e.printStackTrace();
        } catch (ChecksumException e) {
            AppLogger.trace2("zy_qr_ChecksumException", "zy_qr_ChecksumException");
            e.printStackTrace();
        } catch (FormatException e) {
            AppLogger.trace2("zy_qr_FormatException", "zy_qr_FormatException");
            e.printStackTrace();
        }
        return barcodeResult;
    }
}
