package com.draderix.view.module.authenticator.google;

/**
 * Counts time steps (30 seconds for the authenticator) since the Unix epoch: the value of the
 * counter at a moment is the number of whole steps elapsed.
 */
public class TotpCounter {
    private final long timeStep;
    private final long startTime;

    public TotpCounter(long timeStep) {
        this(timeStep, 0);
    }

    public TotpCounter(long timeStep, long startTime) {
        if (timeStep < 1) {
            throw new IllegalArgumentException("Time step must be positive: " + timeStep);
        }
        this.timeStep = timeStep;
        this.startTime = startTime;
    }

    /**
     * The length of one step, in seconds.
     */
    public long getTimeStep() {
        return timeStep;
    }

    /**
     * The counter value at the given time, in seconds since the epoch.
     */
    public long getValueAtTime(long time) {
        long timeSinceStart = time - startTime;
        if (timeSinceStart >= 0) {
            return timeSinceStart / timeStep;
        }
        return (timeSinceStart - (timeStep - 1)) / timeStep;
    }

    /**
     * The time, in seconds since the epoch, at which the counter takes the given value.
     */
    public long getValueStartTime(long value) {
        return startTime + value * timeStep;
    }
}
