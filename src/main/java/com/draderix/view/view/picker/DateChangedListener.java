/*
 * Reacts to the date wheel settling on a new item. It enlarges the chosen label, stores that label
 * in the popup's date field, works out the year and rewrites the summary text. The year is this
 * year unless the chosen month and day fall before today; in that case it is next year, because
 * the wheel lists dates starting from today.
 */
package com.draderix.view.view.picker;

import com.draderix.view.view.datepicker.views.OnWheelChangedListener;
import com.draderix.view.view.datepicker.views.WheelView;

public class DateChangedListener implements OnWheelChangedListener {
    final TimePickerPopup popup;

    DateChangedListener(TimePickerPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        String currentDate = (String) popup.dateAdapter.getItemText(wheel.getCurrentItem());
        popup.highlightSelected(currentDate, popup.dateAdapter);
        popup.date = currentDate;

        int month = Integer.parseInt(popup.date.substring(0,
                popup.date.indexOf("月")));
        int dayOfMonth = Integer.parseInt(popup.date.substring(
                popup.date.indexOf("月") + 1, popup.date.indexOf("日")));
        if (month < popup.getCurrentMonth()
                || (month == popup.getCurrentMonth() && dayOfMonth < popup
                .getCurrentDay())) {
            // Example: if today is month 12 day 30, choosing 1月2日 gives month 1 < 12, so the year
            // becomes next year.
            popup.year = (popup.getCurrentYear() + 1) + "";
        } else {
            popup.year = (popup.getCurrentYear()) + "";
        }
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
