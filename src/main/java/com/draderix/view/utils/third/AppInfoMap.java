/*
 * Map holding two fixed app entries, name and version, set at construction.
 */
package com.draderix.view.utils.third;

import java.util.HashMap;

/**
 * NOTE:-提供应用信息
 */
public final class AppInfoMap extends HashMap<String, String> {

    AppInfoMap() {
        put("name", "ExampleMailAndroid");
        put("version", "1.0");
    }

}
