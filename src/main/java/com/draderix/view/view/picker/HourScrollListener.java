/*
 * When the hour wheel stops scrolling, re-applies the enlarged text size to the label matching the
 * wheel's current item and shrinks the others; the start of a scroll is ignored.
 */
package com.draderix.view.view.picker;

import com.draderix.view.view.datepicker.views.OnWheelScrollListener;
import com.draderix.view.view.datepicker.views.WheelView;

public class HourScrollListener implements OnWheelScrollListener {
    final TimePickerPopup popup;

    HourScrollListener(TimePickerPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        String currentHour = (String) popup.hourAdapter.getItemText(wheel.getCurrentItem());
        popup.highlightSelected(currentHour, popup.hourAdapter);
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {
    }
}
