/*
 * Builds and posts system notifications for push messages. notifyNewMail and notifyNotice wrap a
 * PushNews in a click broadcast for NoticeClickReceiver and hand it to postNotification.
 * postNotification builds the notification, stacks new-mail notifications per account through
 * pendingNotices, applies the user's sound, vibration, light and quiet-hour settings, and posts
 * the result. New mail reuses one id per account, so each new mail replaces the previous
 * notification and shows the growing list; notices share one fixed id. cancelNotification removes
 * a posted notification by its id.
 */
package com.draderix.view.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.text.format.Time;

import androidx.core.app.NotificationCompat;

import com.draderix.view.R;
import com.draderix.view.app.AppContext;
import com.draderix.view.app.NoticeClickReceiver;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

import unnamed.ClientState;
import unnamed.DaoManager;
import unnamed.StringMap;

public class NotificationHelper {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Maps each recipient account to the PushNews items already posted as stacked new-mail
     * notifications, oldest first. postNotification appends to it, and the size of the list is the
     * earlier-unread count. Nothing in this file removes entries.
     */
    public static StringMap<String, List<PushNews>> pendingNotices = new StringMap<>();

    public static void notifyNewMail(PushNews news) {
        if (PatchProxy.proxy(new Object[]{news}, null, changeQuickRedirect, true, 5259, new Class[]{PushNews.class}, Void.TYPE).isSupported) {
            return;
        }

        // One id per account, used both as the notification id and as the PendingIntent request
        // code, so a new mail for the same account replaces its notification. Example: a hashCode
        // of -41 gives id 42. For Integer.MIN_VALUE, Math.abs stays negative and the id is
        // -2147483647.
        int id = Math.abs(news.toAccount.hashCode()) + 1;
        Intent intent = new Intent("com.draderix.view.broadcast.ACTION_NOTICE_CLICKED");
        if (Build.VERSION.SDK_INT >= 26) {
            // From Android 8, implicit broadcasts do not reach manifest-declared receivers, so the
            // receiver class is named explicitly.
            intent.setClassName("com.draderix.view", NoticeClickReceiver.class.getName());
        }
        intent.putExtra("newMail", news);
        intent.putExtra("notice_type", 10002);
        // title receives the mail text and text receives the fixed label; postNotification shows
        // text as the heading and title as the body.
        postNotification(true, news, AppContext.getInstance(), R.drawable.pz, id, news.text, "2980", intent, id);
    }

    public static void notifyNotice(PushNews news) {
        if (PatchProxy.proxy(new Object[]{news}, null, changeQuickRedirect, true, 5258, new Class[]{PushNews.class}, Void.TYPE).isSupported) {
            return;
        }
        if (news == null) {
            return;
        }
        Intent intent = new Intent("com.draderix.view.broadcast.ACTION_NOTICE_CLICKED");
        if (Build.VERSION.SDK_INT >= 26) {
            intent.setClassName("com.draderix.view", NoticeClickReceiver.class.getName());
        }
        intent.putExtra("news", news);
        intent.putExtra("notice_type", 10001);
        // cancelable is false and extras are null, so the per-account stacking is skipped. The
        // fixed id 100008 means each notice replaces the previous one.
        postNotification(false, null, AppContext.getInstance(), R.drawable.pz, 100008, news.text, "2980邮箱", intent, 100008);
    }

    public static void postNotification(boolean cancelable, PushNews extras, Context context, int iconResId, int notificationId, String title, String text, Intent intent, int requestCode) {
        if (PatchProxy.proxy(new Object[]{new Byte(cancelable ? (byte) 1 : (byte) 0), extras, context, new Integer(iconResId), new Integer(notificationId), title, text, intent, new Integer(requestCode)}, null, changeQuickRedirect, true, 5260, new Class[]{Boolean.TYPE, PushNews.class, Context.class, Integer.TYPE, Integer.TYPE, String.class, String.class, Intent.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        // Without a notification manager nothing is posted and pendingNotices is left unchanged.
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        NotificationChannel channel = null;
        // channel is null below Android 8, and every use of it sits behind the same version
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android 8+ this channel id must match the one given to the builder below; the
            // channel itself is registered just before notify.
            channel = new NotificationChannel("2980最新通知", "2980最新通知", NotificationManager.IMPORTANCE_HIGH);
            channel.setShowBadge(true);
        }

        long when = System.currentTimeMillis();

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "2980最新通知");
        builder.setAutoCancel(true);
        // text is shown as the heading, while title is used as the body and the ticker.
        builder.setContentTitle((CharSequence) text);
        builder.setContentText((CharSequence) title);
        builder.setTicker(title);
        builder.setWhen(when);
        builder.setSmallIcon(iconResId);

        int color = Color.parseColor("#379EFF");
        builder.setColor(color);

        builder.setShowWhen(true);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.base_white_2980));


        if (intent != null) {
            // FLAG_UPDATE_CURRENT makes a PendingIntent with the same request code and an equal
            // intent carry the newest extras, so tapping a replaced notification delivers the
            // latest PushNews.
            PendingIntent pending = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pending);

            if (cancelable) {
                // A cancelable call requires non-null extras with a toAccount, because they are
                // read here.
                List<PushNews> extraList = pendingNotices.get(extras.toAccount);
                if (extraList == null) {
                    extraList = new ArrayList();
                }
                // unread is the number of earlier notifications for this account, counted before
                // the current one is added.
                int unread = extraList.size();
                if (unread > 0) {
                    if (DaoManager.getInstance().findUserByAccount(extras.toAccount) == null) {
                        // When earlier mail is stacked but no stored user exists for the account,
                        // nothing is posted and the list is left as it was.
                        return;
                    }
                    NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
                    inboxStyle.setSummaryText("2980");
                    // The header counts the earlier items plus this one, and the loop lists the
                    // rest newest first. Example: stacked [A, B] plus a new C gives a count of 3
                    // and the lines C, B, A.
                    inboxStyle.setBigContentTitle((unread + 1) + "封新邮件");
                    inboxStyle.addLine("  " + title);
                    for (int i = unread - 1; i >= 0; i--) {
                        inboxStyle.addLine("  " + extraList.get(i).text);
                    }
                    builder.setStyle(inboxStyle);
                } else {
                    Intent i1 = new Intent(intent);
                    i1.putExtra("notice_type", 10003);
                    Intent i2 = new Intent(intent);
                    i2.putExtra("notice_type", 10004);
                    NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
                    style.bigText(title);
                    builder.setStyle(style);
                    // A first mail shows its full text expanded and is raised to high priority;
                    // stacked updates keep the default priority.
                    builder.setPriority(NotificationCompat.PRIORITY_HIGH);
                }
                extraList.add(extras);
                // The list is stored back so that a list newly created for a first mail is kept.
                pendingNotices.put(extras.toAccount, extraList);

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    // Below Android 8 this notification is marked as the summary of the "new_mail"
                    // group.
                    builder.setGroupSummary(true);
                }

                // The badge number is the total for this account, for example 3 when two earlier
                // mails are stacked.
                builder.setNumber(unread + 1);
                builder.setGroup("new_mail");
                builder.setCategory("email");
            }
        }

        Notification notice = builder.build();

        // The alert settings are applied only while a current user exists; otherwise the channel
        // and builder keep their defaults.
        if (AppContext.getInstance().getCurrentUser() != null) {
            // Defaults when unset: sound and vibration on, quiet hours off.
            boolean isSoundOn = ClientState.getInt("isSoundAlert", 1, true) == 1;
            boolean isShakeOn = ClientState.getInt("isVibrateAlert", 1, true) == 1;
            boolean isLightOn = false;
            boolean isSilence = ClientState.getInt("isSilenceAlert", 0, true) == 1;
            // Quiet hours run from 22:00 to 08:00
            if (isShakeOn && isSilence) {
                Time time = new Time();
                time.setToNow();
                int currentHour = time.hour;
                // Example: with quiet hours on, vibration is turned off at 23:00 or 07:00, but
                // stays as set at 08:00.
                if (currentHour < 8 || currentHour >= 22) {
                    isShakeOn = false;
                }
            }
            if (isSoundOn && isSilence) {
                Time time = new Time();
                time.setToNow();
                int currentHour = time.hour;
                if (currentHour < 8 || currentHour >= 22) {
                    isSoundOn = false;
                }
            }
            if (isSilence) {
                Time time = new Time();
                time.setToNow();
                int currentHour = time.hour;
                // Lights are on outside quiet hours, or at any time when quiet hours are off. With
                // quiet hours on, between 22:00 and 07:59 all three alerts end up off.
                if (currentHour >= 8 && currentHour < 22) {
                    isLightOn = true;
                }
            } else {
                isLightOn = true;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                channel.enableVibration(isShakeOn);
                channel.enableLights(isLightOn);
                if (!isSoundOn) {
                    // On Android 8+ sound is a property of the channel, so turning it off lowers
                    // the channel to IMPORTANCE_LOW, which makes no sound.
                    channel.setImportance(NotificationManager.IMPORTANCE_LOW);
                }
            } else {
                if (isShakeOn) {
                    // Below Android 8 the alerts are added as default flags on the built
                    // notification.
                    notice.defaults |= Notification.DEFAULT_VIBRATE;
                }
                if (isSoundOn) {
                    notice.defaults |= Notification.DEFAULT_SOUND;
                }
                if (isLightOn) {
                    notice.defaults |= Notification.DEFAULT_LIGHTS;
                }
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android 8+ the channel must be registered before notify, or the notification is
            // not shown.
            manager.createNotificationChannel(channel);
        }

        manager.notify(notificationId, notice);
    }

    /**
     * 取消一条通知，id 与发出时的 notificationId 相同（提醒邮件用 mailId.hashCode()）
     */
    public static void cancelNotification(int notificationId) {
        NotificationManager manager = (NotificationManager) AppContext.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling an id that has no posted notification has no effect.
        manager.cancel(notificationId);
    }
}
