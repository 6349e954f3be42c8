/*
 * Defines the callbacks the app implements to receive push events. PushProxy instantiates a
 * subclass by class name and forwards bind, custom-message, common-message and click events to it.
 * Subclasses must handle bind and custom messages, while common messages and clicks have defaults
 * that can be overridden.
 */
package com.zallarix.pushservice.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.zallarix.pushservice.sdk.shared.data.BoundApplicationInfo;
import com.zallarix.pushservice.sdk.shared.data.PushMessage;

import unnamed.PushLog;

/**
 * pushservice app的所有回调事件的处理者
 */
public abstract class PushEventHandler {

  /**
   * 承接自Application的onBind回调event
   */
  public abstract void onBindSuccessEvent(BoundApplicationInfo info, Context context);

  /**
   * 承接自application的自定义消息回调
   */
  public abstract void onReceiveCustomMessageEvent(PushMessage pushMessage, Context context);


  /**
   * Picks one target in order: a named activity class, then a URL opened with ACTION_VIEW, then
   * the app's launcher activity. NEW_TASK is set because the context comes from a receiver rather
   * than an activity, and an unknown class name is logged instead of thrown.
   */
  public void onClickCommonMessageEvent(Bundle extras, PushMessage pushMessage, Context context) {
    if (pushMessage == null) {
      return;
    }
    try {
      if (!TextUtils.isEmpty(pushMessage.commonContentMessage.intent)) {
        PushLog.info("onClick:" + pushMessage.commonContentMessage.intent);
        Intent intent = new Intent(context, Class.forName(pushMessage.commonContentMessage.intent));
        intent.putExtras(extras);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
      } else if (!TextUtils.isEmpty(pushMessage.commonContentMessage.url)) {
        PushLog.info("onClick:" + pushMessage.commonContentMessage.url);
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(pushMessage.commonContentMessage.url));
        context.startActivity(intent);
      } else {
        PushLog.info("onClick: start default");
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        launchIntent.putExtras(extras);
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(launchIntent);
      }
    } catch (Exception e) {
      PushLog.warning("No activity definition found for " + pushMessage.commonContentMessage.intent + ", will not start activity.");
    }
  }

  /**
   * The default returns disabled options with icon -1 and no channel, which PushMessageReceiver
   * turns into the app icon and its own default channel.
   */
  public NotificationOptions onReceiveCommonMessageEvent(PushMessage pushMessage, Context context) {
    return new NotificationOptions();
  }

}
