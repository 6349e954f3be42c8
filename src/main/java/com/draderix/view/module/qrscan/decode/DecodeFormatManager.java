/*
 * Turns a SCAN intent's extras into the set of barcode formats to decode. An explicit SCAN_FORMATS
 * list wins. Only when that extra is absent or holds no known name does SCAN_MODE pick one of the
 * fixed groups, and any other mode yields null.
 */
package com.draderix.view.module.qrscan.decode;

import android.content.Intent;

import com.google.zxing.BarcodeFormat;

import java.util.Collection;
import java.util.EnumSet;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * The barcode formats a SCAN intent asks for: the comma-separated "SCAN_FORMATS" names, else the
 * group named by "SCAN_MODE". Null when it asks for none, which lets the decoder try them all.
 */
public final class DecodeFormatManager {
    private static final Pattern COMMA_PATTERN = Pattern.compile(",");

    /**
     * Callers receive these shared static sets themselves and must not modify them.
     */
    static final Set<BarcodeFormat> PRODUCT_FORMATS = EnumSet.of(BarcodeFormat.UPC_A, BarcodeFormat.UPC_E,
            BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.RSS_14, BarcodeFormat.RSS_EXPANDED);
    static final Set<BarcodeFormat> INDUSTRIAL_FORMATS = EnumSet.of(BarcodeFormat.CODE_39, BarcodeFormat.CODE_93,
            BarcodeFormat.CODE_128, BarcodeFormat.ITF, BarcodeFormat.CODABAR);
    static final Set<BarcodeFormat> ONE_D_FORMATS;
    static final Set<BarcodeFormat> QR_CODE_FORMATS = EnumSet.of(BarcodeFormat.QR_CODE);
    static final Set<BarcodeFormat> DATA_MATRIX_FORMATS = EnumSet.of(BarcodeFormat.DATA_MATRIX);
    static final Set<BarcodeFormat> AZTEC_FORMATS = EnumSet.of(BarcodeFormat.AZTEC);
    static final Set<BarcodeFormat> PDF417_FORMATS = EnumSet.of(BarcodeFormat.PDF_417);

    static {
        // The union of the product and industrial sets, eleven formats in all. copyOf gives it its
        // own set, so adding to it leaves PRODUCT_FORMATS unchanged.
        ONE_D_FORMATS = EnumSet.copyOf(PRODUCT_FORMATS);
        ONE_D_FORMATS.addAll(INDUSTRIAL_FORMATS);
    }

    private DecodeFormatManager() {
    }

    public static Collection<BarcodeFormat> parseDecodeFormats(Intent intent) {
        String scanFormats = intent.getStringExtra("SCAN_FORMATS");
        Set<BarcodeFormat> formats = null;
        if (scanFormats != null) {
            formats = EnumSet.noneOf(BarcodeFormat.class);
            // For example, "QR_CODE, EAN_13,FOO" splits into three names. trim removes the space,
            // QR_CODE and EAN_13 are added, and FOO is skipped. Names must match the enum
            // constants exactly, case included.
            for (String format : COMMA_PATTERN.split(scanFormats)) {
                try {
                    formats.add(BarcodeFormat.valueOf(format.trim()));
                } catch (IllegalArgumentException iae) {
                    // not a format name
                }
            }
            // A list with no known names falls through to SCAN_MODE instead of returning an empty
            // set.
            if (formats.isEmpty()) {
                formats = null;
            }
        }
        if (formats != null) {
            return formats;
        }
        String decodeMode = intent.getStringExtra("SCAN_MODE");
        if (decodeMode == null) {
            return null;
        }
        // A mode string that matches none of these cases returns null, just like a missing one.
        switch (decodeMode) {
            case "PRODUCT_MODE":
                return PRODUCT_FORMATS;
            case "ONE_D_MODE":
                return ONE_D_FORMATS;
            case "QR_CODE_MODE":
                return QR_CODE_FORMATS;
            case "DATA_MATRIX_MODE":
                return DATA_MATRIX_FORMATS;
            case "AZTEC_MODE":
                return AZTEC_FORMATS;
            case "PDF417_MODE":
                return PDF417_FORMATS;
            default:
                return null;
        }
    }
}
