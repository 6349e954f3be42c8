/*
 * Mutable state for one day label: its text and three display flags.
 */
package com.draderix.view.view.picker;

public class DayItem {
    public boolean enabled, marked, selected;
    public String text;
}
