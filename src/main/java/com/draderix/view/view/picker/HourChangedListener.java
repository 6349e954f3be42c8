/*
 * Reacts to the hour wheel changing. It enlarges the chosen hour label, stores it in the popup's
 * hour field and rebuilds the summary from year, month-day, weekday and time, for example the year
 * digits followed by "年 3月5日 周三 09:05".
 */
package com.draderix.view.view.picker;

import com.draderix.view.view.datepicker.views.OnWheelChangedListener;
import com.draderix.view.view.datepicker.views.WheelView;

public class HourChangedListener implements OnWheelChangedListener {
    final TimePickerPopup popup;

    HourChangedListener(TimePickerPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        String currentHour = (String) popup.hourAdapter.getItemText(wheel.getCurrentItem());
        popup.highlightSelected(currentHour, popup.hourAdapter);
        popup.hour = currentHour;
        popup.summaryView.setText(popup.year
                + "年 "
                + popup.date.substring(0,
                popup.date.indexOf("日") + 1)
                + " "
                + popup.date.substring(
                popup.date.indexOf("周"),
                popup.date.indexOf("周") + 2)
                + " " + popup.hour + ":" + popup.minute);
    }
}
