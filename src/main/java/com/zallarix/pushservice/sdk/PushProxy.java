/*
 * Forwards SDK events to the app's PushEventHandler. It creates the handler lazily by reflection
 * from a class name stored in shared preferences and caches it in static fields for the life of
 * the process. Every dispatch calls ensureHandler first and is skipped when no handler is
 * available, and dispatchCommonMessage then falls back to default options.
 */
package com.zallarix.pushservice.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.zallarix.pushservice.sdk.shared.data.BoundApplicationInfo;
import com.zallarix.pushservice.sdk.shared.data.PushMessage;

import unnamed.PushLog;

/**
 * 承接BroadcastReceiver中的回调事件，分发给用户
 */
public class PushProxy {

  private static PushEventHandler handler = null;
  /**
   * Set once reflection fails, so later dispatches stop retrying. A missing class name does not
   * set it, so lookups repeat until a name is stored.
   */
  private static boolean handlerUnavailable = false;

  public static void dispatchBindSuccess(BoundApplicationInfo info, Context context) {
    PushLog.info("ZallarixPushProxy", "onBindApplicationSuccess, info: " + info.deviceId);
    if (ensureHandler(context)) {
      handler.onBindSuccessEvent(info, context);
    }
  }

  public static void dispatchCustomMessage(PushMessage pushMessage, Context context) {
    if (ensureHandler(context)) {
      handler.onReceiveCustomMessageEvent(pushMessage, context);
    }
  }

  static void dispatchClickMessage(Bundle extras, PushMessage pushMessage, Context context) {
    PushLog.info("ZallarixPushProxy", "onClickCommonMessageEvent");
    if (ensureHandler(context)) {
      handler.onClickCommonMessageEvent(extras, pushMessage, context);
    }
  }

  public static NotificationOptions dispatchCommonMessage(PushMessage pushMessage, Context context) {
    if (ensureHandler(context)) {
      return handler.onReceiveCommonMessageEvent(pushMessage, context);
    }
    return new NotificationOptions();
  }

  /**
   * Returns true with a cached handler; otherwise it reads the stored name, instantiates that
   * class through its public no-argument constructor and caches the result. MODE_MULTI_PROCESS
   * makes a value written by another process of the app get reloaded.
   */
  private static boolean ensureHandler(Context context) {
    if (handler != null) {
      return true;
    }
    if (handlerUnavailable) {
      return false;
    }
    SharedPreferences preferences = context.getSharedPreferences("ZALLARIX_PUSH_STORAGE", Context.MODE_MULTI_PROCESS);
    String value = preferences.getString("KEY_EVENT_HANDLER_CLASS_NAME", null);
    if (value == null) {
      PushLog.error("Client not registered yet. Please bind application before sending push messages.");
      return false;
    }
    try {
      handler = (PushEventHandler) Class.forName(value).newInstance();
      return true;
    } catch (InstantiationException e) {
      handlerUnavailable = true;
      PushLog.error("Your PushEventHandler should have a public constructor with no parameters");
    } catch (IllegalAccessException e) {
      handlerUnavailable = true;
      PushLog.error("Your PushEventHandler should have a public constructor with no parameters");
    } catch (ClassNotFoundException e) {
      handlerUnavailable = true;
      PushLog.error("PushEventHandler not found. This is probably due to a change in the name of your PushEventHandler. Never change the class name or obscure this class in production!");
    }
    return false;
  }

}
