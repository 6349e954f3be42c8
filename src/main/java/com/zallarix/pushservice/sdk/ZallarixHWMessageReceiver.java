/*
 * Handles callbacks from the Huawei push SDK by overriding PushEventReceiver. Every override calls
 * the superclass, keeping the SDK's own handling, and logs through one slf4j logger per receiver
 * instance. Only the three-argument onToken reports a device id: it tags the token with the "_1"
 * channel suffix and passes it to PushProxy.dispatchBindSuccess, the same path the Flyme receiver
 * uses with "_3".
 */
package com.zallarix.pushservice.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zallarix.pushservice.sdk.shared.data.BoundApplicationInfo;
import com.huawei.android.pushagent.PushReceiver;
import com.huawei.android.pushagent.api.PushEventReceiver;

import java.io.UnsupportedEncodingException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 华为推送回调监听
 */

public class ZallarixHWMessageReceiver extends PushEventReceiver {
    private Logger logger = LoggerFactory.getLogger(ZallarixHWMessageReceiver.class);


    @Override
    public void onToken(Context context, String token, Bundle bundle) {
        super.onToken(context, token, bundle);
        // belongId is read from the bundle only for the log line; it is not passed on.
        String belongId = bundle.getString("belongId");
        String content = "hw receiver , token = " + token + ",belongId = " + belongId;
        logger.info(content);
        // 设备标识加上华为渠道后缀
        Log.d("SUFFIX", "getRegisteredDeviceInfo: set HW suffix _1");
        BoundApplicationInfo boundApplicationInfo = new BoundApplicationInfo();
        // For example, token "t9" becomes device id "t9_1".
        boundApplicationInfo.deviceId = token + "_1";
        PushProxy.dispatchBindSuccess(boundApplicationInfo, context);

    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        // new String(byte[]) decodes with the platform default charset; the text is only logged.
        String data = new String(msg);
        logger.info("onPushMsg, data1=" + data + ", bundle=" + bundle.getString("pushMsg"));
        // Returns whatever the superclass returns, so this override does not change how the
        // message is treated.
        return super.onPushMsg(context, msg, bundle);
    }

    @Override
    public void onEvent(Context context, PushReceiver.Event event, Bundle bundle) {
        logger.info("onEvent, event=" + event.name() + ", " + event.hashCode() + ", " + event + ", bundle=" + bundle.getString("pushMsg"));
        super.onEvent(context, event, bundle);
    }

    @Override
    public void onPushMsg(Context context, byte[] msg, String token) {
        logger.info("onPushMsg, data2=" + token);
        super.onPushMsg(context, msg, token);
    }

    @Override
    public void onPushState(Context context, boolean pushState) {
        super.onPushState(context, pushState);
        logger.info("onPushState, data=" + pushState);
    }

    @Override
    public void onToken(Context context, String token) {
        super.onToken(context, token);
        logger.info("onToken, data=" + token);
    }

    @Override
    protected void a(Context context, Intent intent) throws UnsupportedEncodingException {
        super.a(context, intent);
    }
}
