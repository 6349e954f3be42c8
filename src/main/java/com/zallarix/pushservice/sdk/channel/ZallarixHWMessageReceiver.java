/*
 * Extends PushEventReceiver so that each token, message, event and state callback is logged and
 * passed on to the superclass. Only onToken with a Bundle binds a device: it appends "_1" to the
 * token and dispatches it through PushProxy.dispatchBindSuccess.
 */
package com.zallarix.pushservice.sdk.channel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zallarix.pushservice.sdk.PushProxy;
import com.zallarix.pushservice.sdk.shared.data.BoundApplicationInfo;
import com.huawei.android.pushagent.PushReceiver;
import com.huawei.android.pushagent.api.PushEventReceiver;

import java.io.UnsupportedEncodingException;

import unnamed.PushLog;

/**
 * 继承PushEventReceiver，实现自己的推送监听
 */
public class ZallarixHWMessageReceiver extends PushEventReceiver {

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        super.onToken(context, token, extras);
        PushLog.info("hw receiver , token = " + token + ",belongId = " + extras.getString("belongId"));

        PushLog.debug("SUFFIX", "getRegisteredDeviceInfo: set HW suffix _1");

        BoundApplicationInfo info = new BoundApplicationInfo();
        // For token abc the bound device id is abc_1; the two-argument onToken only logs and binds
        // nothing.
        info.deviceId = token + "_1";
        PushProxy.dispatchBindSuccess(info, context);
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle extras) {
        // new String(msg) decodes the payload with the platform default charset before it is
        // logged.
        PushLog.info("onPushMsg, data1=" + new String(msg) + ", bundle=" + extras.getString("pushMsg"));
        return super.onPushMsg(context, msg, extras);
    }

    @Override
    public void onEvent(Context context, PushReceiver.Event event, Bundle extras) {
        // Logs the event name, its hash code and the pushMsg extra, then the whole Bundle, before
        // handing the event to super.
        PushLog.info("onEvent, event=" + event.name() + ", " + event.hashCode() + ", " + event + ", bundle=" + extras.getString("pushMsg"));
        PushLog.info("onEvent, detail bundle=" + extras.toString());
        super.onEvent(context, event, extras);

    }

    @Override
    public void onPushState(Context context, boolean pushState) {
        super.onPushState(context,pushState);
        PushLog.info("onPushState, data=" + pushState);
    }

    @Override
    protected void a(Context context, Intent intent) throws UnsupportedEncodingException {
        // Delegates unchanged, and an UnsupportedEncodingException from super propagates to the
        // caller.
        super.a(context,intent);
    }

    @Override
    public void onToken(Context context, String token) {
        super.onToken(context, token);
        PushLog.info("onToken, data=" + token);
    }

    @Override
    public void onPushMsg(Context context, byte[] msg, String token) {
        PushLog.info("onPushMsg, data2=" + token);
        super.onPushMsg(context,msg, token);
    }

}
