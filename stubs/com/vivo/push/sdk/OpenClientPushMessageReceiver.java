// Stand-in for the Vivo push SDK's OpenClientPushMessageReceiver (not served here): a plain
// BroadcastReceiver with a(Context, String) for a new registration id and b(Context, xw) for a
// clicked notification (unnamed.xw is the SDK's notification message as the code names it).
// Nothing registers with Vivo; a test calls the callbacks directly.
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.xw;

public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public abstract void a(Context context, String regId);

    public abstract void b(Context context, xw msg);
}
