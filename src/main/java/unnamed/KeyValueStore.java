/*
 * String key-value storage with a check of availability for a given Context.
 */
package unnamed;

import android.content.Context;

public interface KeyValueStore {

  String getString(String key, String defaultValue);

  void putString(String key, String value);

  boolean isAvailable(Context context);
}
