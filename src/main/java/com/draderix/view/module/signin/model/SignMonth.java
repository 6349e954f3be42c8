package com.draderix.view.module.signin.model;

/**
 * This month's sign-in statistics (v3/user/getmonthsigns): days signed and points earned.
 */
public class SignMonth {

    private int counts;
    private int points;

    public int getCounts() {
        return counts;
    }

    public void setCounts(int counts) {
        this.counts = counts;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }
}
