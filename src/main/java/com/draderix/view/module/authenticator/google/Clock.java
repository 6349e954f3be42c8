/*
 * Supplies the current time in milliseconds through a single method.
 */
package com.draderix.view.module.authenticator.google;

public interface Clock {
    long nowMillis();
}
