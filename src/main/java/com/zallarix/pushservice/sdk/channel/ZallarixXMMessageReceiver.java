/*
 * Receives PushMessageReceiver callbacks, logs them and passes each one to the superclass.
 * onReceiveRegisterResult is the only one that binds: for a successful register command it takes
 * the first command argument, adds "_2", and sends it to PushProxy.dispatchBindSuccess. The click
 * handler logs the content, one of topic, alias or user account, and every extra entry.
 */
package com.zallarix.pushservice.sdk.channel;

import android.content.Context;
import android.text.TextUtils;

import com.zallarix.pushservice.sdk.PushProxy;
import com.zallarix.pushservice.sdk.shared.data.BoundApplicationInfo;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.PushLog;

/**
 * 小米推送自定义的消息接收器
 */

public class ZallarixXMMessageReceiver extends PushMessageReceiver {

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        PushLog.info("onReceiveRegisterResult is called. " + message.toString());
        // super runs before the command is checked, so the superclass sees every result, including
        // failed and non-register ones.
        super.onReceiveRegisterResult(context, message);
        String command = message.getCommand();
        if ("register".equals(command)) {
            // Result code 0 counts as success here; any other code, or any command other than
            // register, leaves nothing bound.
            if (message.getResultCode() == 0L) {
               List<String> deviceIdList = message.getCommandArguments();


                PushLog.debug("SUFFIX", "getRegisteredDeviceInfo: set XM suffix _2");

                BoundApplicationInfo boundApplicationinfo = new BoundApplicationInfo();
                // Only the first argument is read, so the list is expected to hold at least one
                // entry; for arguments [abc] the bound id is abc_2.
                boundApplicationinfo.deviceId = deviceIdList.get(0) + "_2";
                PushProxy.dispatchBindSuccess(boundApplicationinfo, context);

            }
        }
    }


    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        PushLog.info("ZallarixXMMessageReceiver(onCommandResult):" + message.toString());
        super.onCommandResult(context, message);
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        PushLog.info("ZallarixXMMessageReceiver(onReceivePassThroughMessage):" + message.toString());
        super.onReceivePassThroughMessage(context, message);
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        super.onNotificationMessageClicked(context, message);
        String logStr = message.getContent();
        String alias = null;
        String topic = null;
        String userAccount = null;
        // The checks are ordered, so only the first non-empty of topic, alias and user account is
        // kept and the other two stay null; a message with both topic and alias logs the topic and
        // null for alias.
        if (!TextUtils.isEmpty(message.getTopic())) {
            topic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            alias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            userAccount = message.getUserAccount();
        }

        PushLog.info("ZallarixXMMessageReceiver(onNotificationMessageClicked):" + logStr + ";" + topic + ";" + alias + ";" + userAccount);

        Map<String, String> extraMap = message.getExtra();
        // A null extras map skips the loop.
        if (extraMap != null) {
            Set<Map.Entry<String, String>> set = extraMap.entrySet();
            for (Map.Entry<String, String> entry : set) {
                PushLog.debug("onNotificationMessageArrived," + entry.getKey() + " "+entry.getValue());
            }
        }

    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        super.onNotificationMessageArrived(context, message);
        PushLog.info("onNotificationMessageArrived is called. " + message.getContent()+","+message.getExtra().size());
    }

    @Override
    public void onReceiveMessage(Context context, MiPushMessage message) {
        PushLog.info("ZallarixXMMessageReceiver(onReceiveMessage):" + message.toString());
        super.onReceiveMessage(context, message);
    }
}
