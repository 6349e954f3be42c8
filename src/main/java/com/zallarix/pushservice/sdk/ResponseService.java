/*
 * Turns a start request into a broadcast. It copies the extras, uses the BROADCAST_ACTION extra as
 * the action, sends the broadcast explicitly to ApplicationSideReceiver in this package, then
 * stops itself.
 */
package com.zallarix.pushservice.sdk;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import unnamed.BroadcastHelper;

public class ResponseService extends Service {
  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    super.onStartCommand(intent, flags, startId);
    Intent fwd  = new Intent();
    fwd.putExtras(intent.getExtras());
    fwd.setAction(intent.getStringExtra("BROADCAST_ACTION"));
    fwd.setPackage(getPackageName());
    fwd.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
    fwd.setComponent(new ComponentName(getPackageName(), ApplicationSideReceiver.class.getName()));
    BroadcastHelper.send(this, fwd);
    stopSelf();
    // Not sticky, so the system will not restart the service with a null intent.
    return START_NOT_STICKY;
  }

  @Override public IBinder onBind(Intent intent) {
    return null;
  }
}
