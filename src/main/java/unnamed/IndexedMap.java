package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * A map that keeps its keys in the order they were put and reads them by position.
 */
public class IndexedMap<K, V> extends LinkedHashMap<K, V> {

    public K keyAt(int index) {
        return new ArrayList<K>(keySet()).get(index);
    }

    public V valueAt(int index) {
        return get(keyAt(index));
    }
}
