/*
 * Receives events from the push SDK. The UTF-8 payload of a custom message becomes a PushNews
 * addressed to the current account and goes through handleMessage. There, type 0 leads to
 * handleNewMail, which always sends the new-mail broadcast and posts a system notification when
 * the app is not on top. A successful bind stores the device id in AppContext and broadcasts it
 * within this package. Common messages are logged and left to the base handler.
 */
package com.draderix.view.push;

import android.content.Context;
import android.content.Intent;

import com.zallarix.pushservice.sdk.NotificationOptions;
import com.zallarix.pushservice.sdk.PushEventHandler;
import com.zallarix.pushservice.sdk.shared.data.BoundApplicationInfo;
import com.zallarix.pushservice.sdk.shared.data.CommonContentMessage;
import com.zallarix.pushservice.sdk.shared.data.PushMessage;
import com.draderix.view.app.AppContext;
import com.draderix.view.app.AppHelper;
import com.draderix.view.module.main.activity.MainActivity;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import unnamed.AppLogger;
import unnamed.BroadcastUtils;

public class PushEventHandler2980 extends PushEventHandler {

    /**
     * Serves as the log tag and also as the action of the device-id broadcast.
     */
    private static final String TAG = "PushEventHandler2980";
    private static final String PUBLIC_SERVICE = "public_service";
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void onReceiveCustomMessageEvent(PushMessage pushMessage, Context context) {
        if (PatchProxy.proxy(new Object[]{pushMessage, context}, this, changeQuickRedirect, false, 5247, new Class[]{PushMessage.class, Context.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            // The whole payload becomes the notification text, while the sender and the mail id
            // are left as empty strings.
            String message = new String(pushMessage.payload, "UTF-8");
            AppLogger.warn2(TAG, "APP1 Custom Message: " + message);
            // Without a current account the message is dropped; the account is the recipient and
            // keys the per-account notification.
            if (AppHelper.getCurrentUser().getAccount() == null) {
                return;
            }
            PushNews news = new PushNews(message, "", AppHelper.getCurrentUser().getAccount(), "");
            // Type 0 selects the new-mail case in handleMessage.
            news.type = 0;
            if (PUBLIC_SERVICE.equals(news.from)) {
                NotificationHelper.notifyNotice(news);
            } else {
                handleMessage(news);
            }
        } catch (Exception ex) {
            // Any exception while decoding or handling the message is logged, and the message is
            // dropped.
            AppLogger.warn2(TAG, "APP1 Custom Message: error ");
            ex.printStackTrace();
        }
    }

    public void handleMessage(PushNews news) {
        if (PatchProxy.proxy(new Object[]{news}, this, changeQuickRedirect, false, 5249, new Class[]{PushNews.class}, Void.TYPE).isSupported) {
            return;
        }
        Intent intent = new Intent(AppContext.getInstance(), MainActivity.class);
        // Read once before the switch. Only type 3 uses it: ADActivity is chosen as the intent's
        // class when the app is in the foreground, and the main screen index 0 otherwise.
        boolean isInForeground = AppContext.isAppInForeground();
        switch (news.type) {
            case 0:
                handleNewMail(news);
                break;
            case 1:
                intent.putExtra("index", 5);
                break;
            case 2:
                intent.putExtra("index", 0);
                break;
            case 3:
                if (!isInForeground) {
                    intent.putExtra("index", 0);
                } else {
                    intent.setClass(AppContext.getInstance(), ADActivity.class);
                }
                break;
            case 4:
                intent.putExtra("index", 0);
                break;
            case 5:
                intent.putExtra("index", 0);
                break;
            default:
                intent.putExtra("index", 0);
        }
    }

    @Override
    public void onBindSuccessEvent(BoundApplicationInfo boundApplicationInfo, Context context) {
        if (PatchProxy.proxy(new Object[]{boundApplicationInfo, context}, this, changeQuickRedirect, false, 5246, new Class[]{BoundApplicationInfo.class, Context.class}, Void.TYPE).isSupported) {
            return;
        }
        if (boundApplicationInfo != null) {
            AppLogger.error2(TAG, "onBindSuccessEvent: DeviceId Bound: " + boundApplicationInfo.deviceId);
            AppContext.getInstance().setDeviceId(boundApplicationInfo.deviceId);
            // The action string is TAG. The broadcast is limited to this package; a receiver
            // registered later can read the device id from AppContext.
            Intent intent = new Intent(TAG);
            intent.setPackage(context.getPackageName());
            intent.putExtra("device_token", boundApplicationInfo.deviceId);
            context.sendBroadcast(intent);
        }
    }

    @Override
    public NotificationOptions onReceiveCommonMessageEvent(PushMessage pushMessage, Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{pushMessage, context}, this, changeQuickRedirect, false, 5248, new Class[]{PushMessage.class, Context.class}, NotificationOptions.class);
        if (result.isSupported) {
            return (NotificationOptions) result.result;
        }

        final CommonContentMessage ccm = pushMessage.commonContentMessage;
        // Logs the title, text and extras, then leaves the choice of NotificationOptions to the
        // base class.
        AppLogger.debug2(TAG, ccm.notificationTitle + " :" + ccm.notificationText + " ; " + ccm.intentExtras);
        return super.onReceiveCommonMessageEvent(pushMessage, context);
    }

    /**
     * ACTION_NEW_MAIL_ARRIVE is always sent. The newMail extra is attached only when isAppOnTop()
     * is true (the mail list decides on a notification); otherwise a system notification is posted
     * instead, so receivers must accept the broadcast without the extra.
     */
    public static void handleNewMail(PushNews news) {
        if (PatchProxy.proxy(new Object[]{news}, null, changeQuickRedirect, true, 5250, new Class[]{PushNews.class}, Void.TYPE).isSupported) {
            return;
        }

        Intent intent = new Intent("com.draderix.view.broadcast.ACTION_NEW_MAIL_ARRIVE");
        // isAppOnTop, not isAppInForeground, decides whether the mail list or a system
        // notification handles the mail.
        if (!AppContext.isAppOnTop()) {
            AppLogger.debug2("newMail", "Application is dead");
            NotificationHelper.notifyNewMail(news);
        } else {
            intent.putExtra("newMail", news);
        }
        BroadcastUtils.sendBroadcast(intent);
    }
}
