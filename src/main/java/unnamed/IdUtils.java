package unnamed;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Keys and names made from text: each is the MD5 of the text in lower-case hex, so the same text
 * always gives the same key (the account gives the key of its stored password, an attachment id
 * the name of its cache file).
 */
public class IdUtils {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /** MD5 of text, 32 lower-case hex digits; "" for null. */
    public static String hash(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            char[] chars = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                chars[i * 2] = HEX[(digest[i] >> 4) & 0xF];
                chars[i * 2 + 1] = HEX[digest[i] & 0xF];
            }
            return new String(chars);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The digest of a password as the server takes it. */
    public static String digest(String password) {
        return hash(password);
    }

    /** The stored form of a lock pattern. */
    public static String encode(String pattern) {
        return hash(pattern);
    }

    /** The key of an account's stored password. */
    public static String deriveKey(String account) {
        return hash(account);
    }

    public static String getKey(String account) {
        return hash(account);
    }

    /** The cache file name of an attachment. */
    public static String toFileKey(String attachmentId) {
        return hash(attachmentId);
    }

    public static String toFileName(String text) {
        return hash(text);
    }
}
