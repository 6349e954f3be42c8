package com.draderix.view.module.authenticator.google;

/**
 * Time unit conversions and the display form of a passcode.
 */
public class Utilities {
    public static final long SECOND_IN_MILLIS = 1000;

    private Utilities() {
    }

    public static long millisToSeconds(long timeMillis) {
        return timeMillis / SECOND_IN_MILLIS;
    }

    public static long secondsToMillis(long timeSeconds) {
        return timeSeconds * SECOND_IN_MILLIS;
    }

    /**
     * Splits a six-digit code into two groups of three ("123456" to "123 456"); other lengths
     * are shown as they are, and null stays null.
     */
    public static String getStyledPincode(String pincode) {
        if (pincode == null) {
            return null;
        }
        if (pincode.length() == 6) {
            return pincode.substring(0, 3) + " " + pincode.substring(3);
        }
        return pincode;
    }
}
