package unnamed;

import androidx.collection.ArrayMap;

/**
 * A small map kept in insertion-sorted arrays, read by index (keyAt, valueAt) as well as by key.
 * Gson fills it through the no-arg constructor.
 */
public class StringMap<K, V> extends ArrayMap<K, V> {

    public StringMap() {
        super();
    }

    public StringMap(int capacity) {
        super(capacity);
    }
}
