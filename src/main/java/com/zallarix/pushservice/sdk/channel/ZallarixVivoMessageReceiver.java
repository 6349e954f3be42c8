/*
 * Turns a registration id from OpenClientPushMessageReceiver into a bound device id with suffix
 * "_6", and logs values read from click messages.
 */
package com.zallarix.pushservice.sdk.channel;

import android.content.Context;

import com.zallarix.pushservice.sdk.PushProxy;
import com.zallarix.pushservice.sdk.shared.data.BoundApplicationInfo;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import unnamed.PushLog;
import unnamed.xw;

public class ZallarixVivoMessageReceiver extends OpenClientPushMessageReceiver {

    @Override
    public void a(Context context, String regId) {
        if (regId == null){
            return;
        }
        // A null id has already returned, and an id equal to PushTags.tag is skipped. While tag is
        // null, equals is false, so every non-null id is bound; for example, abc becomes abc_6.
        if(regId.equals(PushTags.tag)){
            return;
        }

        PushLog.debug("SUFFIX", "getRegisteredDeviceInfo: set VV suffix _6");

        BoundApplicationInfo boundApplicationInfo = new BoundApplicationInfo();
        boundApplicationInfo.deviceId = regId + "_6";
        PushProxy.dispatchBindSuccess(boundApplicationInfo, context);
    }

    @Override
    public void b(Context context, xw msg) {
        String content = msg.j();
        PushLog.debug("ZallarixVivoMsgReceiver", "vivo push click message msgId is " + msg.f() +" msg content is " +content );
    }
}
