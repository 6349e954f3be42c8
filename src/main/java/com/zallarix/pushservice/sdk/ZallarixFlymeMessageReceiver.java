/*
 * Handles callbacks from the Flyme push SDK by overriding MzPushMessageReceiver. Most overrides
 * only write a trace line through android Log, slf4j or TraceLog. onRegister, onUnRegister and the
 * Intent form of onMessage also show a long toast. onRegisterStatus is where the device id leaves
 * this class, wrapped in a BoundApplicationInfo for PushProxy.dispatchBindSuccess. onReceive,
 * onHandleIntent and peekService call the superclass and add a trace, so the SDK's own handling of
 * each intent is kept. The class has no fields, so the callbacks share no state.
 */
package com.zallarix.pushservice.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.zallarix.pushservice.sdk.shared.data.BoundApplicationInfo;
import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

import org.slf4j.LoggerFactory;

import unnamed.TraceLog;

/**
 * Flyme推送回调监听
 */

public class ZallarixFlymeMessageReceiver extends MzPushMessageReceiver {

    @Override
    @Deprecated
    public void onRegister(Context context, String pushId) {
        // pushId 由Push平台返回的设备标识
        Log.i("pushtrace", "onRegister pushID " + pushId);
        // The toast goes through showToast rather than Toast directly, so it is shown on the main
        // looper whichever thread delivers this callback.
        showToast(context, "receive pushID " + pushId);
    }

    @Override
    public void onMessage(Context context, String message) {
        Log.i("pushtrace", "onMessage " + message);
    }

    @Override
    public void onMessage(Context context, Intent intent) {
        Log.i("pushtrace", "flyme3 onMessage ");
        // Every extra of the intent is rendered with Bundle.toString into the toast text, while
        // the log line carries no payload.
        showToast(context, "flyme3 onMessage " + intent.getExtras().toString());
    }

    @Deprecated
    @Override
    public void onUnRegister(Context context, boolean success) {
        Log.i("pushtrace", "onUnRegister " + success);
        // The package name leads the text, so the toast names the app this receiver runs in.
        showToast(context, context.getPackageName() + " onUnRegister " + success);
    }

    @Override
    public void onPushStatus(Context context, PushSwitchStatus status) {
        // 通知栏和透传消息开关状态回调
        Log.i("pushtrace", "onPushStatus: " + status.getMessage());

    }

    /**
     * This is the only Flyme callback that passes a device id on to PushProxy. The id carries "_3", for
     * example push id "abc" becomes "abc_3". The Huawei receiver writes "_1" into the same
     * deviceId field, so the suffix tells the two channels apart.
     */
    @Override
    public void onRegisterStatus(Context context, RegisterStatus status) {
        // The whole status, its code and its message go to slf4j first. The code is only logged,
        // and the push id below is dispatched whatever its value.
        LoggerFactory.getLogger(ZallarixFlymeMessageReceiver.class).info(
                "FlymeRegisterStatus:" + status.toString() + "," + status.getCode() + "," + status.getMessage() + ","
                        + context.getPackageName());
        // 设备标识加上Flyme渠道后缀
        Log.d("SUFFIX", "getRegisteredDeviceInfo: set MZ suffix _3");
        BoundApplicationInfo boundApplicationInfo = new BoundApplicationInfo();
        boundApplicationInfo.deviceId = status.getPushId() + "_3";
        // Only deviceId is filled in; every other field of the new BoundApplicationInfo keeps the
        // value its constructor gives it.
        PushProxy.dispatchBindSuccess(boundApplicationInfo, context);

    }

    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus status) {
        Log.i("pushtrace", "onUnRegisterStatus " + status + " " + context.getPackageName());

    }

    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus status) {
        Log.i("pushtrace", "onSubTagsStatus " + status + " " + context.getPackageName());

    }

    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus status) {
        Log.i("pushtrace", "onSubAliasStatus " + status + " " + context.getPackageName());
    }

    /**
     * Applied to every notification builder the Flyme SDK hands in, so both the large icon and the
     * status bar icon come from DrawableIds.
     */
    @Override
    public void onUpdateNotificationBuilder(PushNotificationBuilder pushNotificationBuilder) {
        // The large icon takes the Flyme status icon id and the status bar icon takes the push
        // small icon id; no other builder setting is touched.
        pushNotificationBuilder.setmLargIcon(DrawableIds.flyme_status_ic_notification);
        pushNotificationBuilder.setmStatusbarIcon(DrawableIds.mz_push_notification_small_icon);
    }

    @Override
    public void onNotificationArrived(Context context, String title, String content, String selfDefineContent) {
        // Title, content and the self-defined payload are joined into one trace line; a null
        // argument appears as the text null.
        TraceLog.trace("pushtrace", "onNotificationArrived title " + title + "content " + content + " selfDefineContentString "
                + selfDefineContent);
    }

    @Override
    public void onNotificationClicked(Context context, String title, String content, String selfDefineContent) {
        // 通知栏消息的点击事件回调
        // title 标题
        // content 内容
        // selfDefineContent 用户自定义内容
        TraceLog.trace("pushtrace", "onNotificationClicked title " + title + "content " + content + " selfDefineContentString "
                + selfDefineContent);
    }

    @Override
    public void onNotificationDeleted(Context context, String title, String content, String selfDefineContent) {
        // 通知栏清除事件回调
        // title 标题
        // content 内容
        // selfDefineContent 用户自定义内容
        TraceLog.trace("pushtrace", "onNotificationDeleted title " + title + "content " + content + " selfDefineContentString "
                + selfDefineContent);
    }

    @Override
    public void onNotifyMessageArrived(Context context, String message) {
        // message 消息
        TraceLog.trace("pushtrace", "onNotifyMessageArrived messsage " + message);
    }

    /**
     * Creates a new Handler on the context's main looper for each call and posts the toast to it,
     * because Toast.makeText needs a thread with a Looper. Both parameters are final because the
     * anonymous Runnable captures them.
     */
    private void showToast(final Context context, final String text) {
        new Handler(context.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super.onReceive runs before the trace, so the SDK handles the broadcast first and the
        // log line follows it.
        super.onReceive(context, intent);
        TraceLog.trace("pushtrace", "onReceive " + intent.getAction());
    }

    @Override
    public void onHandleIntent(Context context, Intent intent) {
        super.onHandleIntent(context, intent);
        TraceLog.trace("pushtrace", "onHandleIntent ");
    }

    @Override
    public IBinder peekService(Context context, Intent intent) {
        TraceLog.trace("pushtrace", "peekService ");
        // Returns the superclass result unchanged; the override only adds a trace line before it.
        return super.peekService(context, intent);
    }
}
