package com.draderix.view.module.qrscan.common;

/**
 * Where the scan request came from: another app's SCAN intent, a link, or the app itself.
 */
public enum IntentSource {
    NATIVE_APP_INTENT,
    PRODUCT_SEARCH_LINK,
    ZXING_LINK,
    NONE
}
