package unnamed;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Checks of what users type: mail addresses, and names made of digits, letters and Chinese
 * characters only.
 */
public class InputValidator {

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    private static final Pattern NAME = Pattern.compile("^[A-Za-z0-9\\u4e00-\\u9fa5]+$");

    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && EMAIL.matcher(email.trim()).matches();
    }

    /** Not empty, and only digits, letters or Chinese characters. */
    public static boolean isValidName(String name) {
        return !TextUtils.isEmpty(name) && NAME.matcher(name).matches();
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean isValidPhone(String phone) {
        return !TextUtils.isEmpty(phone) && PHONE.matcher(phone.trim()).matches();
    }
}
