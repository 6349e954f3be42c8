/*
 * Declares an empty public class with no fields or methods.
 */
package com.zallarix.pushservice.sdk.global;

public class PlaceholderHolder {
}
