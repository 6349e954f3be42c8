/*
 * Draws one calendar day cell: refreshContent sets the date text or a today label, then the
 * selection background and text colour, then a marker, and finally defers to the base cell. The
 * marker shows when ViewUtil.getMarkData() has a key equal to the date's toString(). copy builds a
 * fresh cell from the same context and layout resource. Every method except the constructor and
 * setRenderToday first asks PatchProxy with changeQuickRedirect and returns early when it reports
 * the call as supported.
 */
package com.draderix.view.module.todo.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.draderix.view.R;
import com.draderix.view.view.calendar.ui.CalendarDayView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import unnamed.AppLogger;
import unnamed.CalendarCell;
import unnamed.CalendarDate;
import unnamed.DayState;
import unnamed.ViewUtil;

/**
 *日历样式
 */
public class CustomDayView extends CalendarDayView {
    private static final String TAG = "CustomDayView";
    public static ChangeQuickRedirect changeQuickRedirect;
    private TextView dateTv;
    private ImageView marker;
    private View selectedBackground;
    private View todayBackground;
    /**
     * False by default, so today is drawn as a plain number until setRenderToday(true) is called.
     */
    private boolean renderToday = false;
    /**
     * Captured once when the cell is built; a cell kept past midnight still compares against the
     * day it was created.
     */
    private final CalendarDate today = new CalendarDate();

    public CustomDayView(Context context, int layoutResource) {
        super(context, layoutResource);
        dateTv = findViewById(R.id.hp);
        marker = findViewById(R.id.uj);
        selectedBackground = findViewById(R.id.a1_);
        todayBackground = findViewById(R.id.a5s);
    }

    private void renderDay(CalendarDate date) {
        if (PatchProxy.proxy(new Object[]{date}, this, changeQuickRedirect, false, 5095, new Class[]{CalendarDate.class},
                void.class).isSupported) {
            return;
        }
        // A null date leaves the text and today background as the previous render left them.
        if (null != date) {
            // For example, with renderToday true and date equal to today, the fixed label replaces
            // the number and the today background shows; on any other day, day 7 shows as "7" and
            // the background is hidden.
            if (renderToday && date.isSameDay(today)) {
                dateTv.setText("\u4eca");
                todayBackground.setVisibility(VISIBLE);
            } else {
                dateTv.setText(date.getDay() + "");
                todayBackground.setVisibility(GONE);
            }
        }
    }

    private void renderMarker(CalendarDate date, DayState state) {
        if (PatchProxy.proxy(new Object[]{date, state}, this, changeQuickRedirect, false, 5093,
                new Class[]{CalendarDate.class, DayState.class}, void.class).isSupported) {
            return;
        }
        AppLogger.debug2(TAG, "\u6dfb\u52a0 marker \u7684\u65e5\u671f\uff1a " + ViewUtil.getMarkData().keySet().toString());
        // Lookup uses date.toString(), so keys in the mark map must be written in that same string
        // form.
        if (ViewUtil.getMarkData().containsKey(date.toString())) {
            marker.setVisibility(VISIBLE);
        } else {
            marker.setVisibility(GONE);
        }
    }

    private void renderSelect(DayState state) {
        if (PatchProxy.proxy(new Object[]{state}, this, changeQuickRedirect, false, 5094, new Class[]{DayState.class},
                void.class).isSupported) {
            return;
        }
        // SELECT gives white text on the selected background, days of the next or past month get
        // grey #d5d5d5 text, and every other state gets #111111 text; only SELECT shows the
        // background.
        if (state == DayState.SELECT) {
            selectedBackground.setVisibility(VISIBLE);
            dateTv.setTextColor(0xFFFFFFFF);
        } else if (state == DayState.NEXT_MONTH || state == DayState.PAST_MONTH) {
            selectedBackground.setVisibility(GONE);
            dateTv.setTextColor(Color.parseColor("#d5d5d5"));
        } else {
            selectedBackground.setVisibility(GONE);
            dateTv.setTextColor(Color.parseColor("#111111"));
        }
    }

    @Override
    public CalendarCell copy() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5096, new Class[0],
                CalendarCell.class);
        if (result.isSupported) {
            return (CalendarCell) result.result;
        }
        // The copy starts with renderToday false whatever this cell's setting is.
        return new CustomDayView(context, layoutResource);
    }

    @Override
    public void refreshContent() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5092, new Class[0], void.class).isSupported) {
            return;
        }
        // Order matters: renderDay sets the text, renderSelect then sets its colour and
        // background, and the base refresh runs only after all three renders.
        renderDay(day.getDate());
        renderSelect(day.getState());
        renderMarker(day.getDate(), day.getState());
        super.refreshContent();
    }

    /**
     * Takes effect on the next refreshContent call, not immediately.
     */
    public void setRenderToday(boolean renderToday) {
        this.renderToday = renderToday;
    }
}
