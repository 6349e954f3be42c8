// Stand-in for the Oppo (ColorOS) push SDK's PushService (not served here): a plain Service with
// the three message callbacks channel.ZallarixOppoMessageService overrides; the SDK's message
// classes appear in this code as unnamed.ti, unnamed.ui and unnamed.wi.
package com.coloros.mcssdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import unnamed.ti;
import unnamed.ui;
import unnamed.wi;

public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void a(Context context, ui message) {
    }

    public void a(Context context, wi message) {
    }

    public void a(Context context, ti message) {
    }
}
