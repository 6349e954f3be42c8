/*
 * Shows a mail-send progress notification under one fixed id. The constructor fetches the
 * NotificationManager and, on API 26 and above, creates a low-importance channel. showProgress
 * treats -1 as failure, 100 as success and any other value as a percentage, then posts the result
 * under the same id, so each call replaces the previous one. A single builder is made on the first
 * call and reused, so settings from earlier calls stay unless a later branch overwrites them.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.draderix.view.R;
import com.draderix.view.module.mail.activity.ToSendActivity;

public class SendNotifier {
    private NotificationManager manager;
    private Notification notification;
    private NotificationCompat.Builder builder;
    private Context context;
    private int notificationId;
    /**
     * Taken once at construction and passed to setWhen on every update, so every version of the
     * notification shows the same time.
     */
    private long startTime = System.currentTimeMillis();
    private PendingIntent contentIntent;

    public SendNotifier(Context context, PendingIntent pendingIntent, int notificationId) {
        this.notificationId = notificationId;
        this.context = context;
        this.contentIntent = pendingIntent;
        manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("2980发信", "2980发信", NotificationManager.IMPORTANCE_LOW);
            manager.createNotificationChannel(channel);
        }
    }

    public void showProgress(int progress) {
        if (builder == null) {
            builder = new NotificationCompat.Builder(context, "2980发信");
        }
        if (contentIntent == null) {
            // With no intent given, a tap opens ToSendActivity. FLAG_UPDATE_CURRENT with request
            // code 0 reuses a matching pending intent on later calls.
            contentIntent = PendingIntent.getActivity(context, 0, new Intent(context, ToSendActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        }
        // Failure and success move the builder to a default-importance channel that is created on
        // each such call on API 26 and above; only failure turns on its red light.
        if (progress == -1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel("默认", "默认", NotificationManager.IMPORTANCE_DEFAULT);
                channel.enableLights(true);
                channel.setLightColor(Color.RED);
                manager.createNotificationChannel(channel);
            }
            builder.setChannelId("默认")
                    .setAutoCancel(true)
                    .setContentTitle("发送失败!")
                    .setContentText("邮件已保存至待发送")
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                    .setContentIntent(contentIntent)
                    .setSmallIcon(R.drawable.pl)
                    .setWhen(startTime)
                    .setTicker("网络错误 发送失败");
            notification = builder.build();
        } else if (progress == 100) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel("默认", "默认", NotificationManager.IMPORTANCE_DEFAULT);
                channel.enableLights(true);
                manager.createNotificationChannel(channel);
            }
            // Success keeps the notification after a tap and fills the bar to 100 of 100. It sets
            // no content intent itself, so only an intent set by an earlier call remains.
            builder.setChannelId("默认")
                    .setAutoCancel(false)
                    .setContentTitle("发送成功")
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                    .setProgress(100, 100, false)
                    .setSmallIcon(R.drawable.pm)
                    .setTicker("发送成功")
                    .setWhen(startTime);
            notification = builder.build();
        } else {
            // Example: progress 42 gives a title ending in "42%" and a bar at 42 of 100; the value
            // is passed on without a range check.
            builder.setContentTitle("正在发送... " + progress + "%")
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                    .setProgress(100, progress, false)
                    .setContentIntent(contentIntent)
                    .setWhen(startTime)
                    .setSmallIcon(android.R.drawable.ic_menu_send);
            notification = builder.build();
        }
        manager.notify(notificationId, notification);
    }

    public void cancel() {
        manager.cancel(notificationId);
    }

}
