/*
 * Acts as one broadcast entry point for the app side, routing by action to the click, message and
 * bind-success receivers it creates once per instance; actions other than those three are ignored.
 */
package com.zallarix.pushservice.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.PushLog;

public class ApplicationSideReceiver extends BroadcastReceiver {

  private PushMessageClickReceiver clickReceiver;
  private PushMessageReceiver messageReceiver;
  private ApplicationBindSuccessReceiver bindSuccessReceiver;


  /**
   * The inner receivers are used as plain objects, called directly from onReceive with this
   * receiver's context and intent.
   */
  public ApplicationSideReceiver() {
    clickReceiver = new PushMessageClickReceiver();
    messageReceiver = new PushMessageReceiver();
    bindSuccessReceiver = new ApplicationBindSuccessReceiver();
  }


  @Override public void onReceive(Context context, Intent intent) {
    PushLog.debug("ApplicationSideReceiver", "onReceive: " + intent.getAction());
    switch (intent.getAction()) {
      case "com.zallarix.pushservice.sdk.event.ON_PUSH_MESSAGE_CLICK_CALLBACK":
        clickReceiver.onReceive(context, intent);
        break;
      case "com.zallarix.pushservice.sdk.event.RECEIVE_PUSH_MESSAGE":
        messageReceiver.onReceive(context, intent);
        break;
      case "com.zallarix.pushservice.sdk.event.BIND_APPLICATION_SUCCESS":
        bindSuccessReceiver.onReceive(context, intent);
        break;
    }
  }

}
