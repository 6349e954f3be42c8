package com.draderix.view.module.authenticator.google;

import java.util.Locale;

/**
 * Base 32 of RFC 4648 (letters A-Z and digits 2-7), as the keys are typed or scanned.
 * Decoding ignores case, spaces and dashes, and trailing '=' padding; any other character
 * that is not in the alphabet is refused with {@link DecodingException}.
 */
public class Base32String {
    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";
    private static final int SHIFT = 5;
    private static final int MASK = 31;

    private Base32String() {
    }

    public static byte[] decode(String encoded) throws DecodingException {
        if (encoded == null) {
            throw new DecodingException("Null key");
        }
        String text = encoded.trim().replace(" ", "").replace("-", "").toUpperCase(Locale.US);
        int end = text.length();
        while (end > 0 && text.charAt(end - 1) == '=') {
            end--;
        }
        text = text.substring(0, end);
        if (text.length() == 0) {
            return new byte[0];
        }
        byte[] result = new byte[text.length() * SHIFT / 8];
        int buffer = 0;
        int next = 0;
        int bitsLeft = 0;
        for (int i = 0; i < text.length(); i++) {
            int value = ALPHABET.indexOf(text.charAt(i));
            if (value < 0) {
                throw new DecodingException("Illegal character: " + text.charAt(i));
            }
            buffer = (buffer << SHIFT) | (value & MASK);
            bitsLeft += SHIFT;
            if (bitsLeft >= 8) {
                result[next++] = (byte) (buffer >> (bitsLeft - 8));
                bitsLeft -= 8;
            }
        }
        return result;
    }

    public static class DecodingException extends Exception {
        public DecodingException(String message) {
            super(message);
        }
    }
}
