/*
 * When the minute wheel stops scrolling, re-applies the enlarged text size to the label matching
 * the wheel's current item and shrinks the others; the start of a scroll is ignored.
 */
package com.draderix.view.view.picker;

import com.draderix.view.view.datepicker.views.OnWheelScrollListener;
import com.draderix.view.view.datepicker.views.WheelView;

public class MinuteScrollListener implements OnWheelScrollListener {
    final TimePickerPopup popup;

    MinuteScrollListener(TimePickerPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        String currentMinute = (String) popup.minuteAdapter.getItemText(wheel.getCurrentItem());
        popup.highlightSelected(currentMinute, popup.minuteAdapter);
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {
    }
}
