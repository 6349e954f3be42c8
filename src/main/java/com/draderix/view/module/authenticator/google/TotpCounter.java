package com.draderix.view.module.authenticator.google;

/**
 * Counts time steps (30 seconds for the authenticator) since the Unix epoch: the value of the
 * counter at a moment is the number of whole steps elapsed.
 */
public class TotpCounter {
    private final long timeStep;

    public TotpCounter(long timeStep) {
        this.timeStep = timeStep;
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
        if (time >= 0) {
            return time / timeStep;
        }
        return (time - (timeStep - 1)) / timeStep;
    }

    /**
     * The time, in seconds since the epoch, at which the counter takes the given value.
     */
    public long getValueStartTime(long value) {
        return value * timeStep;
    }
}
