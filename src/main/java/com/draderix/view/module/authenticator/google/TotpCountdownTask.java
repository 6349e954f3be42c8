/*
 * Drives a time-based passcode display from the main thread through a Runnable that reposts itself
 * on a main-looper Handler. On each run it reads the clock, turns the time into a counter value
 * through TotpCounter (using seconds), and reports a counter change at most once per new value. It
 * then always reports the milliseconds left until the next value. Call startAndNotifyListener once
 * to begin; stop ends the task for good.
 */
package com.draderix.view.module.authenticator.google;

import android.os.Handler;
import android.os.Looper;

/**
 * Ticks on the main thread every refresh period, telling its listener how many milliseconds are
 * left until the counter takes its next value, and when the counter value changes.
 */
public class TotpCountdownTask implements Runnable {
    private final TotpCounter counter;
    private final Clock clock;
    private final long remainingTimeNotificationPeriod;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Long.MIN_VALUE is a sentinel that no real counter value equals in practice, so the first run
     * always reports a counter change.
     */
    private long lastSeenCounterValue = Long.MIN_VALUE;
    private boolean shouldStop;
    private Listener listener;

    public interface Listener {
        void onTotpCountdown(long millisRemaining);

        void onTotpCounterValueChanged();
    }

    public TotpCountdownTask(TotpCounter counter, Clock clock, long remainingTimeNotificationPeriod) {
        this.counter = counter;
        this.clock = clock;
        this.remainingTimeNotificationPeriod = remainingTimeNotificationPeriod;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Starts ticking, and tells the listener the current state at once.
     */
    public void startAndNotifyListener() {
        if (shouldStop) {
            // shouldStop is never cleared after stop(), so a stopped task cannot be reused and a
            // new instance is needed.
            throw new IllegalStateException("Task already stopped and cannot be restarted.");
        }
        run();
    }

    public void stop() {
        shouldStop = true;
        // Removes any run already queued on the handler; the shouldStop check in run covers a run
        // that is already executing.
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        // Returning here without reposting is what breaks the self-scheduling chain.
        if (shouldStop) {
            return;
        }
        long now = clock.nowMillis();
        long counterValue = getCounterValue(now);
        // The listener hears of a change only when the value differs from the last one seen,
        // however many ticks fall inside one time step.
        if (lastSeenCounterValue != counterValue) {
            lastSeenCounterValue = counterValue;
            if (listener != null) {
                listener.onTotpCounterValueChanged();
            }
        }
        if (listener != null) {
            listener.onTotpCountdown(getTimeTillNextCounterValue(now));
        }
        // Aligns the next tick to the next multiple of the period rather than adding a fixed
        // delay, so drift does not build up. For example, with a period of 100 and now equal to
        // 12345, the delay is 55 and the next tick lands at 12400.
        long delay = remainingTimeNotificationPeriod - (now % remainingTimeNotificationPeriod);
        handler.postDelayed(this, delay);
    }

    private long getCounterValue(long timeMillis) {
        return counter.getValueAtTime(Utilities.millisToSeconds(timeMillis));
    }

    private long getTimeTillNextCounterValue(long timeMillis) {
        // For example, with a 30-second step and now at 65,500 ms: 65 s gives counter 2, counter 3
        // starts at 90 s (90,000 ms), and the result is 24,500 ms remaining.
        long nextValueStart = Utilities.secondsToMillis(counter.getValueStartTime(getCounterValue(timeMillis) + 1));
        return nextValueStart - timeMillis;
    }
}
