/*
 * Handles a tap on a marked day in a WeekdayView. It reports the day to the view's listener,
 * clears the one previously selected day and shows this day as selected. Taps are ignored when no
 * listener is set or the day is already selected.
 */
package com.draderix.view.view.picker;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draderix.view.R;

public class WeekdayClickListener implements View.OnClickListener {
    final WeekdayView weekdayView;
    final DayItem day;
    final TextView dayView;

    WeekdayClickListener(WeekdayView weekdayView, DayItem day, TextView dayView) {
        this.weekdayView = weekdayView;
        this.day = day;
        this.dayView = dayView;
    }

    @Override
    public void onClick(View v) {
        if (weekdayView.dayClickListener != null && !day.selected) {
            weekdayView.dayClickListener.onDayClicked(day);

            // Frame j of the view belongs to days[j], because setDates adds one frame per array
            // entry, including empty ones. The loop stops after the first selected day it clears.
            for (int j = 0; j < weekdayView.days.length; j++) {
                if (weekdayView.days[j] != null && weekdayView.days[j].text.length() != 0 && weekdayView.days[j].selected) {
                    weekdayView.days[j].selected = false;
                    TextView itemTextView = (TextView) ((ViewGroup) weekdayView.getChildAt(j)).getChildAt(0);
                    itemTextView.setTextColor(Color.BLACK);
                    itemTextView.setBackgroundColor(Color.TRANSPARENT);
                    break;
                }
            }

            day.selected = true;
            dayView.setBackgroundResource(R.drawable.f4);
            dayView.setTextColor(Color.WHITE);
        }
    }
}
