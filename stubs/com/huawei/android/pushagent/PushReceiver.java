// Stand-in for the Huawei push agent SDK's PushReceiver (not served here): a plain
// BroadcastReceiver with the callbacks the Zallarix HW receivers override; they do nothing.
// Nothing registers with Huawei; a test calls the callbacks directly.
package com.huawei.android.pushagent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.UnsupportedEncodingException;

public abstract class PushReceiver extends BroadcastReceiver {

    /**
     * Kind of event handed to onEvent.
     */
    public enum Event {
        OPENED, CLICKED
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            a(context, intent);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles an intent delivered to the receiver; the stand-in has none to handle.
     */
    protected void a(Context context, Intent intent) throws UnsupportedEncodingException {
    }

    public void onToken(Context context, String token, Bundle extras) {
    }

    public void onToken(Context context, String token) {
    }

    public boolean onPushMsg(Context context, byte[] msg, Bundle extras) {
        return false;
    }

    public void onPushMsg(Context context, byte[] msg, String token) {
    }

    public void onEvent(Context context, Event event, Bundle extras) {
    }

    public void onPushState(Context context, boolean pushState) {
    }
}
