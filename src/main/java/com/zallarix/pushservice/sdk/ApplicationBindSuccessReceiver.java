/*
 * Handles the bind-success broadcast. It takes the bound application info from the intent and
 * appends a suffix to its device id when the mix flag is stored. If a sending package name came
 * along, it wraps the info with that name. It then passes the result to PushProxy, which forwards
 * it to the app's handler.
 */
package com.zallarix.pushservice.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zallarix.pushservice.sdk.shared.data.BoundApplicationInfo;
import com.zallarix.pushservice.sdk.shared.data.ExtendedBoundApplicationInfo;

import unnamed.PushLog;

public class ApplicationBindSuccessReceiver extends BroadcastReceiver {
  ApplicationBindSuccessReceiver() {
  }

  @Override public void onReceive(Context context, Intent intent) {
    BoundApplicationInfo info = (BoundApplicationInfo) intent.getSerializableExtra("BOUNDED_APPLICATION_INFO");
    String from = intent.getStringExtra("BOUNDED_APPLICATION_PACKAGE_NAME");
    SharedPreferences preferences = context.getSharedPreferences("ZALLARIX_PUSH_STORAGE", Context.MODE_MULTI_PROCESS);
    boolean mix = preferences.getBoolean("KEY_EVENT_HANDLER_MIX", false);
    // With the flag set, an id "abc" becomes "abc_0"; without it the id stays unchanged.
    info.deviceId = info.deviceId + (mix ? "_0" : "");
    PushLog.debug("SUFFIX", "getRegisteredDeviceInfo: set DY suffix _0 " + mix + " id:" + info.deviceId);
    if (!TextUtils.isEmpty(from)) {
      ExtendedBoundApplicationInfo extendedBoundInfo = new ExtendedBoundApplicationInfo(info);
      extendedBoundInfo.from = from;
      info = extendedBoundInfo;
    }
    PushProxy.dispatchBindSuccess(info, context);
  }
}
