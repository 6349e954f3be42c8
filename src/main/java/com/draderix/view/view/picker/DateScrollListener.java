/*
 * When the date wheel stops scrolling, re-applies the enlarged text size to the label matching the
 * wheel's current item and shrinks the others; the start of a scroll is ignored.
 */
package com.draderix.view.view.picker;

import com.draderix.view.view.datepicker.views.OnWheelScrollListener;
import com.draderix.view.view.datepicker.views.WheelView;

public class DateScrollListener implements OnWheelScrollListener {
    final TimePickerPopup popup;

    DateScrollListener(TimePickerPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        String currentDate = (String) popup.dateAdapter.getItemText(wheel.getCurrentItem());
        popup.highlightSelected(currentDate, popup.dateAdapter);
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {
    }
}
