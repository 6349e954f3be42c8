package com.draderix.view.view.calendar.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import unnamed.CalendarCell;

/**
 * A day cell drawn from the layout layoutResource. Subclasses fill the layout's views from day in
 * refreshContent, then call super, which lays the cell out at its size.
 */
public class CalendarDayView extends RelativeLayout implements CalendarCell {

    protected CalendarDay day;
    protected Context context;
    protected int layoutResource;

    public CalendarDayView(Context context, int layoutResource) {
        super(context);
        this.context = context;
        this.layoutResource = layoutResource;
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    @Override
    public void setDay(CalendarDay day) {
        this.day = day;
    }

    @Override
    public CalendarDay getDay() {
        return day;
    }

    @Override
    public void refreshContent() {
        measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    public CalendarCell copy() {
        return new CalendarDayView(context, layoutResource);
    }
}
