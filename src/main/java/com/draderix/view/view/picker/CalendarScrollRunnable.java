/*
 * Advances one frame of the calendar's fling. While the shared scroller still reports motion, it
 * moves the calendar vertically and re-posts the behavior's runnable; once motion ends, it clears
 * the flinging flag.
 */
package com.draderix.view.view.picker;

public class CalendarScrollRunnable implements Runnable {

    final CalendarScrollingBehavior behavior;

    CalendarScrollRunnable(CalendarScrollingBehavior behavior) {
        this.behavior = behavior;
    }

    @Override
    public void run() {
        if (behavior.scroller.computeScrollOffset()) {
            MarkCalendar calendar = behavior.calendarRef.get();
            if (calendar == null) {
                return;
            }
            calendar.setTranslationY(behavior.scroller.getCurrY());

            behavior.handler.post(behavior.scrollRunnable);
        } else {
            behavior.flinging = false;
        }
    }
}
