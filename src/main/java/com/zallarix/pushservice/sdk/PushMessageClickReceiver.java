/*
 * Handles a notification tap. It pulls the push message out of the extras, hands the remaining
 * extras to the app's handler, then broadcasts a clicked event, including to stopped packages.
 */
package com.zallarix.pushservice.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zallarix.pushservice.sdk.shared.data.PushMessage;

import unnamed.BroadcastHelper;

public class PushMessageClickReceiver extends BroadcastReceiver {
  PushMessageClickReceiver() {
  }

  @Override public void onReceive(Context context, Intent intent) {
    Bundle extras = intent.getExtras();
    PushMessage pushMessage = (PushMessage) extras.getSerializable("APP_PUSH_MESSAGE");
    // Removing the message leaves only the JSON-derived extras for the handler and any activity it
    // starts.
    extras.remove("APP_PUSH_MESSAGE");
    PushProxy.dispatchClickMessage(extras, pushMessage, context);
    Intent anotherBroadcast = new Intent();
    anotherBroadcast.setAction("com.zallarix.pushservice.sdk.event.PUSH_MESSAGE_CLICKED");
    anotherBroadcast.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
    BroadcastHelper.send(context, anotherBroadcast);
  }
}
