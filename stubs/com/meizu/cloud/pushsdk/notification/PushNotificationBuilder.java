// Stand-in for the Meizu (Flyme) push SDK's PushNotificationBuilder (not served here): holds the
// two notification icons the Flyme receivers set.
package com.meizu.cloud.pushsdk.notification;

public class PushNotificationBuilder {

    private int largeIcon;
    private int statusbarIcon;

    public void setmLargIcon(int icon) {
        this.largeIcon = icon;
    }

    public void setmStatusbarIcon(int icon) {
        this.statusbarIcon = icon;
    }

    public int getmLargIcon() {
        return largeIcon;
    }

    public int getmStatusbarIcon() {
        return statusbarIcon;
    }
}
