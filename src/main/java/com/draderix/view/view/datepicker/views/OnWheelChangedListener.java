package com.draderix.view.view.datepicker.views;

/**
 * Told when the current item of a WheelView changes, during scrolling too.
 */
public interface OnWheelChangedListener {

    void onChanged(WheelView wheel, int oldValue, int newValue);
}
