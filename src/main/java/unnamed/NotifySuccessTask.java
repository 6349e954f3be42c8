/*
 * Posts the owner's finished notification under its notificationId, creating the channel first on
 * Android 8 and later.
 */
package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

/**
 * Posts the finished-download notification, on the "默认" channel.
 */
public class NotifySuccessTask implements Action {

    final DialogUtils.DownloadNotifier owner;

    NotifySuccessTask(DialogUtils.DownloadNotifier owner) {
        this.owner = owner;
    }

    @Override
    public void call() {
        // Channels exist only from API 26, where a notification on a channel never created is not
        // shown; creating it again keeps the user's settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("默认", "默认", NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableLights(true);
            owner.notificationManager.createNotificationChannel(channel);
        }
        owner.notificationManager.notify(owner.notificationId, owner.notification);
    }
}
