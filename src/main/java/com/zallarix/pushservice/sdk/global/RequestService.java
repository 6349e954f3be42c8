/*
 * Relays a start request as a broadcast within this package and then stops itself.
 */
package com.zallarix.pushservice.sdk.global;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import unnamed.BroadcastHelper;

public class RequestService extends Service {

    public RequestService() {
    }

    // Re-sends the received extras as a broadcast to this package, using the action given in "BROADCAST_ACTION"
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // A null intent sends nothing, and the service still stops itself.
        if (intent != null) {
            Intent newIntent = new Intent();
            newIntent.putExtras(intent.getExtras());
            newIntent.setAction(intent.getStringExtra("BROADCAST_ACTION"));
            newIntent.setPackage(getPackageName());
            // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach this package even while it is
            // in the stopped state.
            newIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            BroadcastHelper.send(RequestService.this, newIntent);
        }
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
