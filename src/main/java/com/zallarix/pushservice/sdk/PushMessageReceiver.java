/*
 * Receives pushed messages and handles them by style. Style 1 (common) asks the app's handler for
 * notification options and, only when the mix flag is stored, builds and posts a notification
 * itself. Style 2 (custom) goes straight to the handler, and other styles are dropped. Tapping the
 * posted notification sends a one-shot broadcast back to this package carrying the message and its
 * extras, with the action that ApplicationSideReceiver routes to click handling.
 */
package com.zallarix.pushservice.sdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.os.Build;

import com.zallarix.pushservice.sdk.shared.data.PushMessage;

import java.io.Serializable;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.PushLog;

public class PushMessageReceiver extends BroadcastReceiver {
  PushMessageReceiver() {
  }

  @Override public void onReceive(Context context, Intent intent) {
    final PushMessage pushMessage = (PushMessage) intent.getSerializableExtra("APP_PUSH_MESSAGE");
    if (pushMessage == null) {
      PushLog.error("null push message.");
      return;
    }
    switch (pushMessage.style) {
      case 1: {

        PushLog.debug("PushMessageReceiver(onReceive): PUSH_STYLE_COMMON");

        // The handler is called even when the flag is off, so the app can still react to the
        // message itself.
        NotificationOptions options = PushProxy.dispatchCommonMessage(pushMessage, context);
        SharedPreferences preferences = context.getSharedPreferences("ZALLARIX_PUSH_STORAGE", Context.MODE_MULTI_PROCESS);
        if (preferences.getBoolean("KEY_EVENT_HANDLER_MIX", false)) {
          PushLog.debug("PushMessageReceiver: isMix");
          if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return;
          }
          Notification.Builder builder = new Notification.Builder(context);
          int smallIcon = options.smallIcon;
          // -1 means no icon was chosen, so the app's own icon is used, or 0 if the package info
          // cannot be read.
          if (smallIcon == -1) {
            try {
              smallIcon = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0).icon;
            } catch (PackageManager.NameNotFoundException e) {
              smallIcon = 0;
              PushLog.error("Cannot find the package, may be unistalling itself.");
            }
          }
          builder.setSmallIcon(smallIcon);
          builder.setContentTitle(pushMessage.commonContentMessage.notificationTitle);
          builder.setContentText(pushMessage.commonContentMessage.notificationText);
          builder.setTicker(pushMessage.commonContentMessage.notificationText);
          // 拉取通知管理器
          NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
          // On Android O and later a notification needs a channel. The handler's channel is
          // created if one is given, otherwise a default channel named after the package. Creating
          // a channel whose id already exists does not fail, so this runs on every message.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
              if (options.channel != null) {
                builder.setChannelId(options.channel.getId());
                manager.createNotificationChannel(options.channel);
              } else {
                builder.setChannelId("push_sdk_channel");
                CharSequence name = context.getPackageName();
                manager.createNotificationChannel(new NotificationChannel("push_sdk_channel", name, NotificationManager.IMPORTANCE_DEFAULT));
              }
            } catch (Exception e) {
              PushLog.error("fail to create channel: " + e.getMessage());
            }
          }
          // Non-silent messages get the default notification sound and, from Jelly Bean on, high
          // priority.
          if (!pushMessage.commonContentMessage.silent) {
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
              builder.setPriority(Notification.PRIORITY_HIGH);
            }
          }
          Intent clickIntent = new Intent();
          String commonMessageIntentExtras = pushMessage.commonContentMessage.intentExtras;
          // Each top-level JSON value becomes an extra: strings, numbers and booleans go in as
          // they are, nested objects and arrays as their JSON text, and anything else, such as
          // JSON null, is skipped. For example {"id":5,"tags":[1]} gives id=5 and tags="[1]".
          // Malformed JSON adds no extras at all.
          if (commonMessageIntentExtras != null) {
            try {
              JSONObject object = new JSONObject(commonMessageIntentExtras);
              Iterator<String> keys = object.keys();
              while (keys.hasNext()) {
                String key = keys.next();
                Object value = object.get(key);
                if (value instanceof Serializable) {
                  clickIntent.putExtra(key, (Serializable) value);
                } else if (value instanceof JSONObject || value instanceof JSONArray) {
                  clickIntent.putExtra(key, value.toString());
                  PushLog.warning("IntentExtras does not support nested object, will generate json string for field:" + key);
                } else {
                  PushLog.warning("IntentExtras does not support nested object, will skip field:" + key);
                }
              }
            } catch (JSONException e) {
              PushLog.warning("Malformed JSON data from Push Message Extras, Will skip these data");
            }
          }

          clickIntent.putExtra("APP_PUSH_MESSAGE", pushMessage);
          clickIntent.setAction("com.zallarix.pushservice.sdk.event.ON_PUSH_MESSAGE_CLICK_CALLBACK");
          clickIntent.setPackage(context.getPackageName());
          clickIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
          // A request code from the nano clock keeps each notification's PendingIntent distinct,
          // since intents that differ only in extras would otherwise match and reuse an earlier
          // one.
          builder.setContentIntent(PendingIntent.getBroadcast(context, (int) System.nanoTime(), clickIntent, PendingIntent.FLAG_ONE_SHOT));
          // 默认是点击后通知栏内容不清除
          builder.setAutoCancel(true);
          // 通知栏入口的id是不能重复的，这里是把当前系统时间作为通知栏入口的id，以保证不会重复
          manager.notify((int) (System.currentTimeMillis() % Integer.MAX_VALUE), builder.getNotification());
        }
      }
      break;
      case 2: {
        PushLog.debug("PushMessageReceiver(onReceive): PUSH_STYLE_CUSTOM");
        PushProxy.dispatchCustomMessage(pushMessage, context);
      }
      break;
    }
  }
}
