package com.draderix.view.view;

/**
 * Told when the user switches a SwitchButton on or off.
 */
public interface SwitchListener {

    void onSwitched(SwitchButton switchButton, boolean checked);
}
