package com.zallarix.pushservice.sdk.channel;

import android.content.Context;
import android.widget.Toast;

/**
 * 在主线程显示 Toast
 */
public class ToastRunnable implements Runnable {
    final ZallarixFlymeMessageReceiver receiver;
    final Context context;
    final String message;

    /**
     * Package-private, so it can only be created from this package.
     */
    ToastRunnable(ZallarixFlymeMessageReceiver receiver, Context context, String message) {
        this.receiver = receiver;
        this.context = context;
        this.message = message;
    }

    @Override
    public void run() {
        // Runs on the thread of the Handler that posted it, which is the main thread in
        // ZallarixFlymeMessageReceiver.
        Toast.makeText(this.context, this.message, Toast.LENGTH_LONG).show();
    }
}
