/*
 * Overrides three a callbacks of PushService and passes each message to super. After super
 * returns, the wi and ti variants call e() on the message, and the wi variant gives super the
 * application context.
 */
package com.zallarix.pushservice.sdk.channel;

import android.content.Context;

import com.coloros.mcssdk.PushService;

import unnamed.ti;
import unnamed.ui;
import unnamed.wi;

public class ZallarixOppoMessageService extends PushService {

    @Override
    public void a(Context context, ui message) {
        super.a(context, message);
    }

    @Override
    public void a(Context context, wi message) {
        super.a(context.getApplicationContext(), message);
        message.e();
    }

    @Override
    public void a(Context context, ti message) {
        super.a(context, message);
        message.e();
    }
}
