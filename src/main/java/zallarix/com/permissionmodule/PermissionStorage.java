/*
 * Stores per-key "asked" flags in a private SharedPreferences file, either through one lazily
 * created shared instance or through a separately named store. A key that was never written reads
 * as not asked, and each write is committed synchronously.
 */
package zallarix.com.permissionmodule;

import android.content.Context;
import android.content.SharedPreferences;

public class PermissionStorage {

    SharedPreferences preferences;
    private volatile static PermissionStorage instance = null;

    /**
     * The shared instance always uses this fixed preferences file name.
     */
    private PermissionStorage(Context context) {
        this(context, "game_sdk_permission");
    }

    public static PermissionStorage getInstance(Context context) {

        // Double-checked locking on the volatile field. Only the first caller's context is used;
        // later calls return the same instance whatever context they pass.
        if (instance == null) {

            synchronized (PermissionStorage.class) {

                if (instance == null) {

                    instance = new PermissionStorage(context);

                }

            }

        }

        return instance;

    }

    public PermissionStorage(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public boolean wasAsked(String permission) {
        return preferences.getBoolean(permission, false);
    }

    ;

    public void setAsked(String permission, boolean asked) {
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(permission, asked);
        edit.commit();
    }
}
