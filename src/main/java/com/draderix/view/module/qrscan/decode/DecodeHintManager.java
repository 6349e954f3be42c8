/*
 * Collects decode hints from a SCAN intent's extras, one for each DecodeHintType whose name is an
 * extra key. Each value is converted to the type that hint expects. Three hint types are never
 * read here, and the result is null rather than an empty map.
 */
package com.draderix.view.module.qrscan.decode;

import android.content.Intent;
import android.os.Bundle;

import com.google.zxing.DecodeHintType;

import java.util.EnumMap;
import java.util.Map;

/**
 * Decode hints a SCAN intent carries as extras named after the hint (TRY_HARDER,
 * CHARACTER_SET...). Null when there are none.
 */
public final class DecodeHintManager {

    private DecodeHintManager() {
    }

    public static Map<DecodeHintType, ?> parseDecodeHints(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null || extras.isEmpty()) {
            return null;
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        for (DecodeHintType hintType : DecodeHintType.values()) {
            if (hintType == DecodeHintType.CHARACTER_SET
                    || hintType == DecodeHintType.NEED_RESULT_POINT_CALLBACK
                    || hintType == DecodeHintType.POSSIBLE_FORMATS) {
                // set from other extras or by the decoder itself
                continue;
            }
            String name = hintType.name();
            if (!extras.containsKey(name)) {
                continue;
            }
            Class<?> type = hintType.getValueType();
            Object value = extras.get(name);
            // Void-typed hints are flags: the key's presence alone sets them, whatever value it
            // holds.
            if (type.equals(Void.class)) {
                hints.put(hintType, Boolean.TRUE);
            } else if (type.equals(Boolean.class) && value instanceof Boolean) {
                hints.put(hintType, value);
            } else if (type.equals(Object.class) || type.isInstance(value)) {
                hints.put(hintType, value);
            } else if (value instanceof String && type.equals(Boolean.class)) {
                hints.put(hintType, Boolean.valueOf((String) value));
            }
        }
        // Null when no extra matched.
        return hints.isEmpty() ? null : hints;
    }
}
