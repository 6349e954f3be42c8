package com.draderix.view.module.authenticator.google;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;

/**
 * One-time passcodes of RFC 4226: the counter is signed as 8 big-endian bytes, the signature is
 * truncated dynamically and the result is cut to the given number of decimal digits, left-padded
 * with zeros.
 */
public class PasscodeGenerator {
    private static final int[] DIGITS_POWER = {1, 10, 100, 1000, 10000, 100000, 1000000, 10000000, 100000000};

    /**
     * Signs data, for example with an HMAC-SHA1 keyed by the secret.
     */
    public interface Signer {
        byte[] sign(byte[] data) throws GeneralSecurityException;
    }

    private final Signer signer;
    private final int codeLength;

    public PasscodeGenerator(Signer signer, int passCodeLength) {
        this.signer = signer;
        this.codeLength = passCodeLength;
    }

    public String generateResponseCode(long state) throws GeneralSecurityException {
        byte[] value = ByteBuffer.allocate(8).putLong(state).array();
        return generateResponseCode(value);
    }

    public String generateResponseCode(byte[] challenge) throws GeneralSecurityException {
        byte[] hash = signer.sign(challenge);
        int offset = hash[hash.length - 1] & 0xF;
        int truncated = ((hash[offset] & 0x7F) << 24)
                | ((hash[offset + 1] & 0xFF) << 16)
                | ((hash[offset + 2] & 0xFF) << 8)
                | (hash[offset + 3] & 0xFF);
        int pinValue = truncated % DIGITS_POWER[codeLength];
        StringBuilder pin = new StringBuilder(Integer.toString(pinValue));
        while (pin.length() < codeLength) {
            pin.insert(0, '0');
        }
        return pin.toString();
    }
}
