package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;
import com.draderix.view.app.AppContext;
import com.draderix.view.model.dao.User;

/**
 * The app's settings in SharedPreferences, plus flags the running app keeps in memory (lock and
 * quit state). The last argument of each get/put picks the scope: true keeps the value per signed-in
 * user (the key gets the user id in front), false keeps one value for the app.
 */
public class ClientState {

    private static final String PREFS_NAME = "client_state";

    public static final String SHOW_USER_HEAD = "show_user_head";
    public static final String KEY_SHOW_USER_HEAD = SHOW_USER_HEAD;
    public static final String KEY_MAIL_LIST_AVATAR = SHOW_USER_HEAD;
    public static String userHeadKey = SHOW_USER_HEAD;

    /** Uptime of the last user action; 0 asks for the lock check again. */
    public static long lastActiveTime;
    public static long unlockTime;
    public static long lockTime;
    /** Uptime at which the mail lock was last opened. */
    public static long decryptedAt;
    /** The mail lock: true until the lock password is given (DecryptionSubscriber clears it). */
    public static boolean locked = true;
    public static boolean hasQuit;
    public static boolean quitting;

    private static SharedPreferences prefs() {
        return Utils.getApp().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static String key(String key, boolean perUser) {
        if (!perUser) {
            return key;
        }
        User user = AppContext.getInstance().getCurrentUser();
        return (user == null ? "" : user.getUserid()) + "_" + key;
    }

    public static int getInt(String key, int defValue, boolean perUser) {
        return prefs().getInt(key(key, perUser), defValue);
    }

    public static void putInt(String key, int value, boolean perUser) {
        prefs().edit().putInt(key(key, perUser), value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue, boolean perUser) {
        return prefs().getBoolean(key(key, perUser), defValue);
    }

    public static void putBoolean(String key, boolean value, boolean perUser) {
        prefs().edit().putBoolean(key(key, perUser), value).apply();
    }

    public static boolean getFlag(String key, boolean defValue, boolean perUser) {
        return getBoolean(key, defValue, perUser);
    }

    public static String getString(String key, String defValue, boolean perUser) {
        return prefs().getString(key(key, perUser), defValue);
    }

    public static void putString(String key, String value, boolean perUser) {
        prefs().edit().putString(key(key, perUser), value).apply();
    }

    public static int get(String key, int defValue, boolean perUser) {
        return getInt(key, defValue, perUser);
    }

    public static String get(String key, String defValue, boolean perUser) {
        return getString(key, defValue, perUser);
    }

    public static boolean get(String key, boolean defValue, boolean perUser) {
        return getBoolean(key, defValue, perUser);
    }

    public static void put(String key, int value, boolean perUser) {
        putInt(key, value, perUser);
    }

    public static void put(String key, String value, boolean perUser) {
        putString(key, value, perUser);
    }

    public static void put(String key, boolean value, boolean perUser) {
        putBoolean(key, value, perUser);
    }
}
