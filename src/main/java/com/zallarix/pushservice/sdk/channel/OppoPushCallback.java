/*
 * Receives callback results through overrides of ri's a and b methods, logging each; when b(int,
 * String) reports code 0, its data becomes a device id sent to PushProxy.dispatchBindSuccess with
 * the context kept from construction.
 */
package com.zallarix.pushservice.sdk.channel;

import android.content.Context;

import com.zallarix.pushservice.sdk.PushProxy;
import com.zallarix.pushservice.sdk.shared.data.BoundApplicationInfo;

import unnamed.PushLog;
import unnamed.ri;

public class OppoPushCallback extends ri {
    private Context context = null;

    public OppoPushCallback(Context context){
        this.context = context;
    }

    @Override
    public void a(int code) {
        log("on unregister.");
    }

    /**
     * @param code 返回码, 0代表注册成功
     * @param data 成功时为token, 失败时为失败信息
     */
    @Override
    public void b(int code, String data) {
        if (code == 0) {
            log("register success, token: " + data);

            BoundApplicationInfo boundApplicationinfo = new BoundApplicationInfo();
            // The "_4" suffix marks ids from this channel, while the other receivers append "_1",
            // "_2", "_3" or "_6"; for token abc the bound id is abc_4.
            boundApplicationinfo.deviceId = data + "_4";
            PushProxy.dispatchBindSuccess(boundApplicationinfo, this.context);
        } else {
            log("register fail, code: " + code + ", msg: " + data);
        }
    }

    @Override
    public void a(int code, int status) {
        log("notification status is got, code: " + code + ", status: " + status);
    }

    @Override
    public void b(int code, int status) {
        log("push status is got, code: " + code + ", status: " + status);
    }

    private static void log(String message) {
        PushLog.info("OppoPush", message);
    }
}
