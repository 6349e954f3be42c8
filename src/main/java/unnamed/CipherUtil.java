package unnamed;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encryption of the passwords kept on the device (AES under a key from IdUtils) and of the
 * passwords sent to the server (RSA under the server's public key). Results are Base64 text.
 */
public class CipherUtil {

    private static final String TAG = "CipherUtil";

    private static SecretKeySpec aesKey(String key) {
        byte[] bytes = new byte[16];
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(keyBytes, 0, bytes, 0, Math.min(keyBytes.length, bytes.length));
        return new SecretKeySpec(bytes, "AES");
    }

    /** text encrypted under key; null when it cannot be. */
    public static String encrypt(String text, String key) {
        if (text == null || key == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, aesKey(key));
            byte[] result = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(result, Base64.NO_WRAP);
        } catch (Exception e) {
            AppLogger.warn(TAG, "encrypt failed", e);
            return null;
        }
    }

    /** The text that encrypt(text, key) gave; null when it cannot be read back. */
    public static String decrypt(String encrypted, String key) {
        if (encrypted == null || key == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, aesKey(key));
            byte[] result = cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP));
            return new String(result, StandardCharsets.UTF_8);
        } catch (Exception e) {
            AppLogger.warn(TAG, "decrypt failed", e);
            return null;
        }
    }

    /**
     * text encrypted with RSA (PKCS#1 padding) under publicKey, a PEM or bare Base64 X.509 key.
     */
    public static String encryptByPublicKey(String text, String publicKey) throws Exception {
        String base64 = publicKey
                .replace("-----BEGIN PUBLIC KEY-----", "")
                .replace("-----END PUBLIC KEY-----", "")
                .replaceAll("\\s", "");
        PublicKey key = KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.decode(base64, Base64.DEFAULT)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] result = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(result, Base64.NO_WRAP);
    }
}
