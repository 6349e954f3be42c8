/*
 * Posts a status-bar reminder for a stored mail. doNotify looks the mail up by id, builds a
 * broadcast intent carrying the id and notice type 10000, and passes it to notificationDefault,
 * which wraps it in a PendingIntent and posts the notification. Both methods first ask the Robust
 * PatchProxy whether a hot patch handles the call, and return at once if it does. On Android 8 and
 * later a notification channel is created before posting; on older versions sound, vibration and
 * lights are set on the notification itself.
 */
package com.draderix.view.module.mail;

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
import com.draderix.view.app.NoticeClickReceiver;
import com.draderix.view.model.dao.Mail;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import unnamed.DaoManager;

public class MailAlarmHandle {
    /**
     * Used both as the channel id given to the builder and as the channel's user-visible name, so
     * the two must stay the same string.
     */
    private static final String CHANNEL = "2980提醒";
    /**
     * Handed to PatchProxy at the start of each method together with that method's index (2062,
     * 2063); when a patch is installed, isSupported is true and the original body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 发送通知
     *
     * @param mailId 邮件id
     */
    public static void doNotify(String mailId) {
        if(PatchProxy.proxy(new Object[]{mailId}, null, MailAlarmHandle.changeQuickRedirect, true, 2062, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        Mail loadMail = DaoManager.getInstance().loadMail(mailId);
        // A mail id that is not found locally produces no notification.
        if(loadMail == null) {
            return;
        }
        Intent intent = new Intent("com.draderix.view.broadcast.ACTION_NOTICE_CLICKED");
        intent.putExtra("mailId", mailId);
        intent.putExtra("notice_type", 10000);
        // From Android 8, most implicit broadcasts no longer reach manifest-declared receivers, so
        // the intent is made explicit by naming NoticeClickReceiver.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            intent.setClassName("com.draderix.view", NoticeClickReceiver.class.getName());
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // mailId.hashCode() serves as both the notification id and the PendingIntent request code,
        // so a second reminder for the same mail replaces the first one instead of stacking.
        notificationDefault(AppContext.getInstance(), R.drawable.pz, mailId.hashCode(),
                "您有一封邮件“ " + loadMail.getMailSubject() + "”待处理，点击前往阅读",
                "2980邮箱", intent, mailId.hashCode());
    }

    /**
     * 发送通知
     */
    public static void notificationDefault(Context context, int icoId, int notifyId, String notifyMsg, String getuiTitle, final Intent intent, int requestCodeFor) {
        if (PatchProxy.proxy(new Object[]{context, new Integer(icoId), new Integer(notifyId), notifyMsg, getuiTitle, intent, new Integer(requestCodeFor)}, null, changeQuickRedirect, true, 2063, new Class[]{Context.class, Integer.TYPE, Integer.TYPE, String.class, String.class, Intent.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) return;
        long when = System.currentTimeMillis();

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL);
        builder.setAutoCancel(true);//点击通知消失
        builder.setContentTitle(getuiTitle);//**设置通知栏消息标题的内容**/
        builder.setContentText(notifyMsg);//**/通知栏消息的内容。**/
        builder.setTicker(notifyMsg);
        builder.setWhen(when); //**/通知产生的时间，会在通知信息里显示  设置通知发出的时间**/
        builder.setSmallIcon(icoId); //**/设置通知的图标 **/
        builder.setColor(context.getResources().getColor(R.color.b0));
        builder.setShowWhen(true);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.base_white_2980));

        // FLAG_UPDATE_CURRENT reuses an existing PendingIntent with the same request code and
        // matching intent, but swaps in this intent's extras.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCodeFor, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        Notification notification = builder.build();

        // Creating a channel whose id already exists does not reset settings the user has changed,
        // such as importance, so repeating this on every notification only takes full effect the
        // first time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { //8.0添加通道，设置重要程度
            // The user-visible name of the channel.
            CharSequence name = CHANNEL;
            int importance = NotificationManager.IMPORTANCE_HIGH;
            //创建不同的通道
            NotificationChannel mChannel = new NotificationChannel(CHANNEL, name, importance);
            // Configure the notification channel.
            mChannel.enableLights(true);
            mChannel.enableVibration(true);
            mChannel.setShowBadge(true);//设置长按角标消息
            notificationManager.createNotificationChannel(mChannel);
        } else {
            // Without channels, the defaults bit flags on the notification itself request sound,
            // vibration and lights.
            notification.defaults |= Notification.DEFAULT_SOUND;
            notification.defaults |= Notification.DEFAULT_VIBRATE;
            notification.defaults |= Notification.DEFAULT_LIGHTS;
        }
        notificationManager.notify(notifyId, notification);
    }
}
