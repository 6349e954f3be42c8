/*
 * Reacts to the minute wheel changing. It enlarges the chosen minute label, stores it in the
 * popup's minute field and rebuilds the summary text from year, date, hour and minute.
 */
package com.draderix.view.view.picker;

import com.draderix.view.view.datepicker.views.OnWheelChangedListener;
import com.draderix.view.view.datepicker.views.WheelView;

public class MinuteChangedListener implements OnWheelChangedListener {
    final TimePickerPopup popup;

    MinuteChangedListener(TimePickerPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        String currentMinute = (String) popup.minuteAdapter.getItemText(wheel.getCurrentItem());
        popup.highlightSelected(currentMinute, popup.minuteAdapter);
        popup.minute = currentMinute;
        // Here the weekday part runs from 周 to the end of the date string, so any text after the
        // two weekday characters is kept as well.
        popup.summaryView.setText(popup.year
                + "年 "
                + popup.date.substring(0,
                popup.date.indexOf("日") + 1)
                + " "
                + popup.date.substring(popup.date.indexOf("周"),
                popup.date.length())
                + " " + popup.hour + ":" + popup.minute);
    }
}
