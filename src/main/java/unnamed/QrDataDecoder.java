/*
 * Turns the data codewords of a QR symbol into text by reading segments, each introduced by a
 * 4-bit mode indicator, until a terminator mode or fewer than 4 bits remain. Every segment's text
 * goes into one StringBuilder, and raw byte-mode bytes are also kept as separate segments. Two
 * settings carry forward to later segments: an ECI fixes the charset of the following byte
 * segments, and an FNC1 indicator turns on % handling in the following alphanumeric segments. Any
 * short read or invalid value ends decoding with BitstreamFormatException, and that includes
 * IllegalArgumentException thrown by readBits.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public final class QrDataDecoder {

    /**
     * The 45-character QR alphanumeric set in code order. Indexes 0 to 9 are the digits, so
     * numeric decoding reuses this table.
     */
    private static final char[] ALPHANUMERIC_CHARS = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', ' ',
            '$', '%', '*', '+', '-', '.', '/', ':'
    };

    static DecodedData decode(byte[] bytes, SymbolVersion version, CorrectionLevel ecLevel, Map<DecodeHint,?> hints)
            throws BitstreamFormatException {

        BitReader bits = new BitReader(bytes);
        StringBuilder result = new StringBuilder(50);
        List<byte[]> byteSegments = new ArrayList<>(1);
        EciCharset currentCharacterSetECI = null;
        boolean fc1InEffect = false;
        DataMode mode;
        // Both stay -1 unless a structured append header is read; then they hold its 8-bit
        // sequence and parity values.
        int symbolSequence = -1;
        int parityData = -1;

        try {
            do {
                // While still another segment to read...
                if (bits.available() < 4) {
                    // Too few bits left for another mode, treat as the end
                    mode = DataMode.TERMINATOR;
                } else {
                    mode = DataMode.forBits(bits.readBits(4)); // mode is encoded by 4 bits
                }
                if (mode != DataMode.TERMINATOR) {
                    if (mode == DataMode.FNC1_FIRST_POSITION || mode == DataMode.FNC1_SECOND_POSITION) {
                        // FNC1 only alters how alphanumeric segments are parsed
                        fc1InEffect = true;
                    } else if (mode == DataMode.STRUCTURED_APPEND) {
                        if (bits.available() < 16) {
                            throw BitstreamFormatException.getInstance();
                        }
                        // Read next 8 bits (symbol sequence #) and 8 bits (parity data), then continue
                        symbolSequence = bits.readBits(8);
                        parityData = bits.readBits(8);
                    } else if (mode == DataMode.ECI) {
                        // Count doesn't apply to ECI
                        int value = parseEci(bits);
                        // An ECI value with no known charset fails the symbol instead of falling
                        // back to guessing.
                        currentCharacterSetECI = EciCharset.forValue(value);
                        if (currentCharacterSetECI == null) {
                            throw BitstreamFormatException.getInstance();
                        }
                    } else if (mode == DataMode.HANZI) {
                        // First handle Hanzi mode which does not start with character count
                        // Chinese mode contains a sub set indicator right after mode indicator
                        int subset = bits.readBits(4);
                        // The count's bit width depends on the version, as in the other modes.
                        // Only subset 1 is decoded, as GB2312.
                        int countHanzi = bits.readBits(mode.getCountBits(version));
                        if (subset == 1) {
                            decodeGB2312(bits, result, countHanzi);
                        }
                    } else {
                        // "Normal" QR code modes:
                        // How many characters will follow, encoded in this mode?
                        int count = bits.readBits(mode.getCountBits(version));
                        if (mode == DataMode.NUMERIC) {
                            decodeNumeric(bits, result, count);
                        } else if (mode == DataMode.ALPHANUMERIC) {
                            decodeAlphanumeric(bits, result, count, fc1InEffect);
                        } else if (mode == DataMode.BYTE) {
                            decodeByte(bits, result, count, currentCharacterSetECI, byteSegments, hints);
                        } else if (mode == DataMode.KANJI) {
                            decodeKanji(bits, result, count);
                        } else {
                            // Any other mode has no decoder here and fails the whole symbol.
                            throw BitstreamFormatException.getInstance();
                        }
                    }
                }
            } while (mode != DataMode.TERMINATOR);
        } catch (IllegalArgumentException iae) {
            // from readBits() calls
            throw BitstreamFormatException.getInstance();
        }
        // Byte segments are passed as null when none were read, and the error correction level is
        // passed as its string form or as null.
        DecodedData decoderResult = new DecodedData(bytes,
                result.toString(),
                byteSegments.isEmpty() ? null : byteSegments,
                ecLevel == null ? null : ecLevel.toString(),
                symbolSequence,
                parityData);
        return decoderResult;
    }

    /**
     * Decodes count characters of 13 bits each into Shift_JIS byte pairs, then appends them all as
     * one string.
     */
    private static void decodeKanji(BitReader bits,
                                    StringBuilder result,
                                    int count) throws BitstreamFormatException {

        // Don't crash trying to read more bits than we have available.
        if (count * 13 > bits.available()) {
            throw BitstreamFormatException.getInstance();
        }

        // Each character will require 2 bytes. Read the characters as 2-byte pairs
        // and decode as Shift_JIS afterwards
        byte[] buffer = new byte[2 * count];
        int offset = 0;
        while (count > 0) {
            // Each 13 bits encodes a 2-byte character
            int twoBytes = bits.readBits(13);
            // The value v splits into v / 0xC0 (high byte) and v % 0xC0 (low byte). 0x8140 is then
            // added if that pair is below 0x1F00, or 0xC140 if not. Example: v = 193 gives 0x0101,
            // and adding 0x8140 gives bytes 0x82 and 0x41.
            int assembledTwoBytes = ((twoBytes / 0x0C0) << 8) | (twoBytes % 0x0C0);
            if (assembledTwoBytes < 0x01F00) {
                assembledTwoBytes += 0x08140;
            } else {
                assembledTwoBytes += 0x0C140;
            }
            // High byte first, the order Shift_JIS reads a double-byte character.
            buffer[offset] = (byte) (assembledTwoBytes >> 8);
            buffer[offset + 1] = (byte) assembledTwoBytes;
            offset += 2;
            count--;
        }
        // Shift_JIS may not be supported in some environments:
        try {
            // A runtime without Shift_JIS fails the whole symbol rather than dropping just this
            // segment.
            result.append(new String(buffer, "SJIS"));
        } catch (UnsupportedEncodingException e) {
            throw BitstreamFormatException.getInstance();
        }
    }

    /**
     * Reads count 8-bit values (count << 3 is their bit total), decodes them with the ECI charset
     * when one is set, and keeps the raw bytes in byteSegments.
     */
    private static void decodeByte(BitReader bits,
                                   StringBuilder result,
                                   int count,
                                   EciCharset currentCharacterSetECI,
                                   Collection<byte[]> byteSegments,
                                   Map<DecodeHint,?> hints) throws BitstreamFormatException {

        // Don't crash trying to read more bits than we have available.
        if (count << 3 > bits.available()) {
            throw BitstreamFormatException.getInstance();
        }

        byte[] readBytes = new byte[count];
        for (int i = 0; i < count; i++) {
            readBytes[i] = (byte) bits.readBits(8);
        }
        String encoding;
        if (currentCharacterSetECI == null) {
            // Without an ECI the encoding is guessed from the bytes and hints
            encoding = CharsetDetector.guessEncoding(readBytes, hints);
        } else {
            // The ECI entry's name() is used directly as the Java charset name, so it must be one
            // Java accepts, or the conversion below fails.
            encoding = currentCharacterSetECI.name();
        }
        try {
            result.append(new String(readBytes, encoding));
        } catch (UnsupportedEncodingException uce) {
            throw BitstreamFormatException.getInstance();
        }
        byteSegments.add(readBytes);
    }

    /**
     * Values of 45 or more come from malformed data and are rejected. For example, the largest
     * 11-bit pair, 2047, gives a first index of 45.
     */
    private static char toAlphaNumericChar(int value) throws BitstreamFormatException {
        if (value >= ALPHANUMERIC_CHARS.length) {
            throw BitstreamFormatException.getInstance();
        }
        return ALPHANUMERIC_CHARS[value];
    }

    private static void decodeAlphanumeric(BitReader bits,
                                           StringBuilder result,
                                           int count,
                                           boolean fc1InEffect) throws BitstreamFormatException {
        // start marks where this segment's text begins, so the FNC1 pass below rewrites only this
        // segment.
        int start = result.length();
        while (count > 1) {
            if (bits.available() < 11) {
                throw BitstreamFormatException.getInstance();
            }
            // A pair is stored as first * 45 + second. Example: 461 gives 461 / 45 = 10 ('A') and
            // 461 % 45 = 11 ('B').
            int nextTwoCharsBits = bits.readBits(11);
            result.append(toAlphaNumericChar(nextTwoCharsBits / 45));
            result.append(toAlphaNumericChar(nextTwoCharsBits % 45));
            count -= 2;
        }
        if (count == 1) {
            // special case: one character left
            if (bits.available() < 6) {
                throw BitstreamFormatException.getInstance();
            }
            result.append(toAlphaNumericChar(bits.readBits(6)));
        }
        if (fc1InEffect) {
            // We need to massage the result a bit if in an FNC1 mode:
            for (int i = start; i < result.length(); i++) {
                if (result.charAt(i) == '%') {
                    // After the second % is deleted, the loop moves past the kept one, so "%%%"
                    // becomes "%" followed by 0x1D.
                    if (i < result.length() - 1 && result.charAt(i + 1) == '%') {
                        // %% is rendered as %
                        result.deleteCharAt(i + 1);
                    } else {
                        // In alpha mode, % should be converted to FNC1 separator 0x1D
                        result.setCharAt(i, (char) 0x1D);
                    }
                }
            }
        }
    }

    /**
     * Reads digits in groups of three (10 bits), then a final two (7 bits) or one (4 bits). Each
     * group's value must stay below 1000, 100 or 10 respectively. Example: a 10-bit value of 123
     * appends '1', '2' and '3'.
     */
    private static void decodeNumeric(BitReader bits,
                                      StringBuilder result,
                                      int count) throws BitstreamFormatException {
        while (count >= 3) {
            // Each 10 bits encodes three digits
            if (bits.available() < 10) {
                throw BitstreamFormatException.getInstance();
            }
            int threeDigitsBits = bits.readBits(10);
            if (threeDigitsBits >= 1000) {
                throw BitstreamFormatException.getInstance();
            }
            result.append(toAlphaNumericChar(threeDigitsBits / 100));
            result.append(toAlphaNumericChar((threeDigitsBits / 10) % 10));
            result.append(toAlphaNumericChar(threeDigitsBits % 10));
            count -= 3;
        }
        if (count == 2) {
            if (bits.available() < 7) {
                throw BitstreamFormatException.getInstance();
            }
            int twoDigitsBits = bits.readBits(7);
            if (twoDigitsBits >= 100) {
                throw BitstreamFormatException.getInstance();
            }
            result.append(toAlphaNumericChar(twoDigitsBits / 10));
            result.append(toAlphaNumericChar(twoDigitsBits % 10));
        } else if (count == 1) {
            if (bits.available() < 4) {
                throw BitstreamFormatException.getInstance();
            }
            int digitBits = bits.readBits(4);
            if (digitBits >= 10) {
                throw BitstreamFormatException.getInstance();
            }
            result.append(toAlphaNumericChar(digitBits));
        }
    }

    /**
     * Uses the same 13-bit packing as Kanji, but with base 0x60 and offsets 0xA1A1 or 0xA6A1.
     */
    private static void decodeGB2312(BitReader bits,
                                     StringBuilder result,
                                     int count) throws BitstreamFormatException {

        // Don't crash trying to read more bits than we have available.
        if (count * 13 > bits.available()) {
            throw BitstreamFormatException.getInstance();
        }
        byte[] buffer = new byte[2 * count];
        int offset = 0;
        while (count > 0) {
            // One Chinese character should be encoded with 2 bytes
            int twoBytes = bits.readBits(13);
            // Example: 13 bits of 97 gives 97 / 96 = 1 and 97 % 96 = 1, so 0x0101. That is below
            // 0xA00, so adding 0xA1A1 gives bytes 0xA2 and 0xA2.
            int assembledTwoBytes = ((twoBytes / 0x060) << 8) | (twoBytes % 0x060);
            if (assembledTwoBytes < 0x00A00) {
                assembledTwoBytes += 0x0A1A1;
            } else {
                assembledTwoBytes += 0x0A6A1;
            }
            buffer[offset] = (byte) ((assembledTwoBytes >> 8) & 0xFF);
            buffer[offset + 1] = (byte) (assembledTwoBytes & 0xFF);
            offset += 2;
            count--;
        }
        try {
            result.append(new String(buffer, "GB2312"));
        } catch (UnsupportedEncodingException ue) {
            throw BitstreamFormatException.getInstance();
        }
    }

    /**
     * The leading bits set the length. A leading 0 means a 7-bit value in one byte, 10 a 14-bit
     * value in two bytes, and 110 a 21-bit value in three; any other prefix fails. Example: 0x81
     * then 0x02 gives (0x01 << 8) | 0x02 = 258.
     */
    private static int parseEci(BitReader bits) throws BitstreamFormatException {
        int firstByte = bits.readBits(8);
        if ((firstByte & 0x80) == 0) {
            // just one byte
            return firstByte & 0x7F;
        }
        if ((firstByte & 0xC0) == 0x80) {
            // two bytes
            int secondByte = bits.readBits(8);
            return ((firstByte & 0x3F) << 8) | secondByte;
        }
        if ((firstByte & 0xE0) == 0xC0) {
            // three bytes
            int secondThirdBytes = bits.readBits(16);
            return ((firstByte & 0x1F) << 16) | secondThirdBytes;
        }
        throw BitstreamFormatException.getInstance();
    }
}
