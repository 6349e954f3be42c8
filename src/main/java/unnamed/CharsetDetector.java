/*
 * Guesses a text encoding name for a byte array, returning a caller-supplied CHARACTER_SET hint
 * unchanged when present. Otherwise one pass tests each byte against UTF-8, ISO-8859-1 and
 * Shift_JIS rules at once, dropping a candidate when a byte breaks its rules and counting evidence
 * for the others. Fixed priorities then pick UTF8, SJIS, ISO8859_1 or the platform default.
 */
package unnamed;

import java.nio.charset.Charset;
import java.util.Map;

public final class CharsetDetector {
	private static final String defaultCharset = Charset.defaultCharset().name();
	/**
	 * A Japanese platform default makes any input still valid as Shift_JIS come out as SJIS.
	 */
	private static final boolean assumeShiftJis = "SJIS".equalsIgnoreCase(defaultCharset) ||
			"EUC_JP".equalsIgnoreCase(defaultCharset);


	public static String guessEncoding(byte[] bytes, Map<ol,?> hints) {
		if (hints != null) {
			String characterSet = (String) hints.get(ol.CHARACTER_SET);
			if (characterSet != null) {
				return characterSet;
			}
		}
		int length = bytes.length;
		boolean canBeISO88591 = true;
		boolean canBeShiftJIS = true;
		boolean canBeUTF8 = true;
		int utf8BytesLeft = 0;
		int utf8LowChars = 0;
		int utf2MultiSum = 0;
		int utf3MultiSum = 0;
		int utf4MultiSum = 0;
		int doubleByteLength = 0;
		int maxDoubleByteLength = 0;
		int curDoubleByteLength = 0;
		int kanaChars = 0;
		int maxKanaLength = 0;
		int curKanaLength = 0;
		// The byte order mark check needs length above 3, so input holding only the three mark
		// bytes does not set this.
		boolean shouldBeUTF = length > 3 && bytes[0] == (byte) 0xEF && bytes[1] == (byte) 0xBB && bytes[2] == (byte) 0xBF;
		// Rule out candidate encodings byte by byte while collecting evidence for each
		for (int i = 0; i < length && (canBeISO88591 || canBeShiftJIS || canBeUTF8); i++) {

			// Mask to 0-255 because Java bytes are signed.
			int value = bytes[i] & 0xFF;

			if (canBeUTF8) {
				if (utf8BytesLeft > 0) {
					if ((value & 0x80) == 0) {
						canBeUTF8 = false;
					}else {
						utf8BytesLeft--;
					}
				} else if ((value & 0x80) != 0) {
					if ((value & 0x40) == 0) {
						canBeUTF8 = false;
					} else {
						// Each leading 1 bit after the first adds one expected continuation byte;
						// a lead byte with five leading 1 bits, such as 0xF8, rules UTF-8 out.
						utf8BytesLeft++;
						if ((value & 0x20) == 0) {
							utf2MultiSum++;
						} else {
							utf8BytesLeft++;
							if ((value & 0x10) == 0) {
								utf3MultiSum++;
							} else {
								utf8BytesLeft++;
								if ((value & 0x08) == 0) {
									utf4MultiSum++;
								} else {
									canBeUTF8 = false;
								}
							}
						}
					}
				}
			}
			if (canBeISO88591) {

				if (value > 0x7F && value < 0xA0) {
					canBeISO88591 = false;
				} else if (value > 0x9F) {
					if (value < 0xC0 || value == 0xD7 || value == 0xF7) {
						utf8LowChars++;
					}
				}
			}

			if (canBeShiftJIS) {
				if (doubleByteLength > 0) {
					if (value < 0x40 || value == 0x7F || value > 0xFC) {
						canBeShiftJIS = false;
					} else {
						doubleByteLength--;
					}
				} else if (value == 0x80 || value == 0xA0 || value > 0xEF) {
					canBeShiftJIS = false;
				} else if (value > 0xA0 && value < 0xE0) {
					kanaChars++;
					curKanaLength++;
					if (curKanaLength > maxKanaLength)
						maxKanaLength = curKanaLength;
					curDoubleByteLength = 0;
				} else if (value > 0x7F) {
					doubleByteLength++;
					curDoubleByteLength++;
					if (curDoubleByteLength > maxDoubleByteLength)
						maxDoubleByteLength = curDoubleByteLength;
					curKanaLength = 0;
				} else {
					curDoubleByteLength = 0;
					curKanaLength = 0;
				}
			}
		}
		// A multi-byte sequence left unfinished at the end rules out UTF-8, and a lead byte
		// without its trail rules out Shift_JIS.
		if (canBeUTF8 && utf8BytesLeft > 0) {
			canBeUTF8 = false;
		}
		if (canBeShiftJIS && doubleByteLength > 0) {
			canBeShiftJIS = false;
		}
		if (canBeUTF8 && (shouldBeUTF || utf2MultiSum + utf3MultiSum + utf4MultiSum > 0)) {
			return "UTF8";
		}
		if (canBeShiftJIS && (assumeShiftJis || maxKanaLength >= 3 || maxDoubleByteLength >= 3)) {
			return "SJIS";
		}
		if (canBeISO88591 && canBeShiftJIS) {
			// Both still possible: for 20 bytes with 2 in 0xA0-0xBF, 2*10 >= 20, so SJIS wins.
			return maxKanaLength == 2 && kanaChars == 2 || utf8LowChars * 10 >= length ? "SJIS" : "ISO8859_1";
		}
		if (canBeISO88591) {
			return "ISO8859_1";
		}
		if (canBeShiftJIS) {
			return "SJIS";
		}
		if (canBeUTF8) {
			return "UTF8";
		}

		// Reached when every candidate was ruled out.
		return defaultCharset;
	}

	public CharsetDetector() {

	}
}
