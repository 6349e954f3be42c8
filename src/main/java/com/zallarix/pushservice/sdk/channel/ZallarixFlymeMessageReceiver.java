/*
 * Handles callbacks from MzPushMessageReceiver, and most of them are only logged. Only
 * onRegisterStatus acts on a result: it appends "_3" to the push id and hands it to
 * PushProxy.dispatchBindSuccess with the callback's context. The deprecated onRegister and
 * onUnRegister, and onMessage with an Intent, go through showToast, which picks between a
 * main-thread Toast and a debug log line. onUpdateNotificationBuilder sets the two icons on the
 * SDK's notification builder.
 */
package com.zallarix.pushservice.sdk.channel;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.zallarix.pushservice.sdk.DrawableIds;
import com.zallarix.pushservice.sdk.PushProxy;
import com.zallarix.pushservice.sdk.global.PushConfig;
import com.zallarix.pushservice.sdk.shared.data.BoundApplicationInfo;
import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

import unnamed.PushLog;
import unnamed.TraceLog;

/**
 * 魅族(Flyme)推送的消息接收器
 */
public class ZallarixFlymeMessageReceiver extends MzPushMessageReceiver {

    @Override
    @Deprecated
    public void onRegister(Context context, String pushId) {
        // This deprecated path only logs and shows the push id and never binds it; binding happens
        // in onRegisterStatus.
        PushLog.info("pushdev", "onRegister pushID " + pushId);
        showToast(context, "receive pushID " + pushId);
    }

    @Override
    @Deprecated
    public void onUnRegister(Context context, boolean code) {
        PushLog.info("pushdev", "onUnRegister " + code);
        showToast(context, context.getPackageName() + " onUnRegister " + code);
    }

    @Override
    public void onNotificationArrived(Context context, String title, String content, String selfDefineString) {
        TraceLog.trace("pushdev", "onNotificationArrived title " + title + "content " + content + " selfDefineContentString " + selfDefineString);
    }

    @Override
    public void onNotificationClicked(Context context, String title, String content, String selfDefineString) {
        TraceLog.trace("pushdev", "onNotificationClicked title " + title + "content " + content + " selfDefineContentString " + selfDefineString);
        // The click is written both to TraceLog and, at debug level, to PushLog.
        PushLog.debug("pushdev", "onNotificationClicked title " + title + "content " + content + " selfDefineContentString " + selfDefineString);
    }

    @Override
    public void onNotificationDeleted(Context context, String title, String content, String selfDefineString) {
        TraceLog.trace("pushdev", "onNotificationDeleted title " + title + "content " + content + " selfDefineContentString " + selfDefineString);
    }

    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {
        PushLog.info("pushdev", "onPushStatus: " + pushSwitchStatus.getMessage());
    }

    @Override
    public void onMessage(Context context, String message) {
        PushLog.info("pushdev", "onMessage " + message);
    }

    @Override
    public void onMessage(Context context, Intent intent) {
        PushLog.info("pushdev", "flyme3 onMessage ");
        // Unlike onMessage(String), this variant also reaches showToast, with the intent's extras
        // as text.
        showToast(context, "flyme3 onMessage " + intent.getExtras().toString());
    }

    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
        PushLog.info("FlymeRegisterStatus",
                registerStatus.toString() + "," + registerStatus.getCode() + "," + registerStatus.getMessage() + "," + context.getPackageName());

        PushLog.debug("SUFFIX", "getRegisteredDeviceInfo: set MZ suffix _3 " + registerStatus.getCode());

        // 魅族通道的设备 id 以 "_3" 结尾
        BoundApplicationInfo boundApplicationInfo = new BoundApplicationInfo();
        // Every status that reaches this method is dispatched whatever its code; for push id abc
        // the bound device id is abc_3.
        boundApplicationInfo.deviceId = registerStatus.getPushId() + "_3";
        // Each channel receiver in this package hands PushProxy the same kind of
        // BoundApplicationInfo, and only the suffix differs.
        PushProxy.dispatchBindSuccess(boundApplicationInfo, context);
    }

    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {
        PushLog.info("pushdev", "onUnRegisterStatus " + unRegisterStatus + " " + context.getPackageName());
    }

    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {
        PushLog.info("pushdev", "onSubTagsStatus " + subTagsStatus + " " + context.getPackageName());
    }

    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {
        PushLog.info("pushdev", "onSubAliasStatus " + subAliasStatus + " " + context.getPackageName());
    }

    @Override
    public void onUpdateNotificationBuilder(PushNotificationBuilder builder) {
        // Resource ids come from DrawableIds, and the large icon and status-bar icon are set
        // separately, so each can be changed on its own.
        builder.setmLargIcon(DrawableIds.flyme_status_ic_notification);
        builder.setmStatusbarIcon(DrawableIds.mz_push_notification_small_icon);
    }

    @Override
    public IBinder peekService(Context myContext, Intent service) {
        TraceLog.trace("pushdev", "peekService ");
        // Only adds a trace line and leaves the service lookup to the superclass.
        return super.peekService(myContext, service);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super.onReceive runs before the trace line, so the trace is written after the superclass
        // has processed the intent.
        super.onReceive(context, intent);
        TraceLog.trace("pushdev", "onReceive " + intent.getAction());
    }

    @Override
    public void onHandleIntent(Context context, Intent intent) {
        super.onHandleIntent(context, intent);
        TraceLog.trace("pushdev", "onHandleIntent ");
    }

    @Override
    public void onNotifyMessageArrived(Context context, String message) {
        // 通知消息到达
        TraceLog.trace("pushdev", "onNotifyMessageArrived messsage " + message);
    }

    // 开启配置时在主线程弹出 Toast，否则只写日志
    private void showToast(final Context context, final String msg) {
        // The flag is read on every call, so changing PushConfig.useTestServers at runtime affects
        // the next message.
        if (PushConfig.useTestServers) {
            // A Handler on the context's main looper lets the Toast be shown whichever thread
            // invoked the callback.
            Handler uiThreadExecutor = new Handler(context.getMainLooper());
            // ToastRunnable keeps the context and message and calls Toast.makeText when the main
            // thread runs it.
            uiThreadExecutor.post(new ToastRunnable(this, context, msg));
        } else {
            PushLog.debug(msg);
        }
    }
}
