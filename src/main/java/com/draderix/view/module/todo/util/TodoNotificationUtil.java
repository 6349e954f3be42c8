package com.draderix.view.module.todo.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.draderix.view.R;
import com.draderix.view.app.AppContext;
import com.draderix.view.model.dao.TodoBean;
import com.draderix.view.module.todo.activity.TodoActivity;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 日程notify提醒帮助类
 *
 */
public class TodoNotificationUtil {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Serves as both the channel id and the channel's visible name.
     */
    private static final String CHANNEL = "2980提醒";

    /**
     * 日程提醒的通知
     */
    public static void alertTodoNotify(TodoBean todo) {
        if (PatchProxy.proxy(new Object[]{todo}, null, changeQuickRedirect, true, 5190, new Class[]{TodoBean.class}, Void.TYPE).isSupported) {
            return;
        }
        AppContext context = AppContext.getInstance();
        Intent intent = new Intent(context, TodoActivity.class);
        intent.putExtra("alertTodo", todo);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        // 标题
        String content = todo.getContent();
        // Content longer than five characters is cut to five plus an ellipsis: "Project review"
        // becomes "Proje...", while "Lunch" or an empty string stays as it is.
        String title = content.length() > 5 ? content.substring(0, 5) + "..." : content;
        String text = context.getString(R.string.ov) + "【" + title + "】" + context.getString(R.string.o9);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL);
        builder.setAutoCancel(true);
        builder.setContentText((CharSequence) text);
        builder.setContentTitle((CharSequence) context.getString(R.string.fh));
        builder.setTicker(text);
        builder.setOnlyAlertOnce(true);
        // -1 sets every default bit, so sound, vibration and lights all follow the system
        // defaults.
        builder.setDefaults(-1);
        builder.setSmallIcon(R.drawable.pz);
        builder.setShowWhen(true);
        builder.setColor(context.getResources().getColor(R.color.b0));
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.base_white_2980));
        //整个pendingintent做为notify的intent
        PendingIntent pendingIntent = PendingIntent.getActivity(context, todo.getId().hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(pendingIntent);
        // 发送通知
        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
            // The same PendingIntent doubles as a full-screen intent, which the system may launch
            // directly for this high-priority alert.
            builder.setFullScreenIntent(pendingIntent, true);
        }
        notification = builder.build();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // IMPORTANCE_HIGH lets the alert appear as a heads-up; the channel must exist before
            // notify, since on O and later a notification for an unknown channel is not shown.
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.enableVibration(true);
            notificationChannel.setShowBadge(true);
            manager.createNotificationChannel(notificationChannel);
        } else {
            // Without channels, sound, vibration and lights are requested per notification through
            // the defaults bitmask.
            notification.defaults |= Notification.DEFAULT_SOUND;
            notification.defaults |= Notification.DEFAULT_VIBRATE;
            notification.defaults |= Notification.DEFAULT_LIGHTS;
        }
        manager.notify(todo.getId().hashCode(), notification);
    }
}
