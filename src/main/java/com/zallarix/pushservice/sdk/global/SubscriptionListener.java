/*
 * Handles the outcome of an MQTT connect. A failure, or any MqttException while subscribing, goes
 * to the manager's connectionLost. On success it resets the retry delay and cancels the alarm
 * armed with the manager's retryIntent. It then subscribes with QoS 1 to the personal_ topic for
 * the client id and to a group_ topic for each joined (4) group, unsubscribes each quit (5) group,
 * and has the registry drop its quit groups.
 */
package com.zallarix.pushservice.sdk.global;

import android.app.AlarmManager;
import android.content.Context;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttException;
import com.zallarix.pushservice.sdk.shared.data.GroupInfo;

import java.util.Map;

import unnamed.PushLog;

public class SubscriptionListener implements IMqttActionListener {
    final PushConnectionManager.ConnectThread connectThread;

    SubscriptionListener(final PushConnectionManager.ConnectThread connectThread) {
        this.connectThread = connectThread;
    }

    @Override
    public void onFailure(final IMqttToken asyncActionToken,
            final java.lang.Throwable exception) {
        PushLog.debug("Failed on Connection." + exception.getMessage());
        this.connectThread.manager.connectionLost(exception);
    }

    @Override
    public void onSuccess(final IMqttToken asyncActionToken) {

        PushLog.info("MQTT Connection established.");

        try {
            PushConfig.resetRetryDelay();
            ((AlarmManager) this.connectThread.manager.service
                    .getSystemService(Context.ALARM_SERVICE))
                    .cancel(this.connectThread.manager.retryIntent);
            this.connectThread.manager.mqttClient.subscribe("personal_"
                    + this.connectThread.manager.clientId, 1);
            // Groups still pending join (1) or quit (2) are skipped here; syncGroups settles them
            // first.
            for (final Map.Entry<String, GroupInfo> entry : this.connectThread.manager.service.registry.groups
                    .entrySet()) {
                if (entry.getValue().status == 4) {
                    this.connectThread.manager.mqttClient.subscribe("group_"
                            + entry.getValue().id, 1);
                    PushLog.debug("Subscribed to group_"
                            + entry.getValue().id);
                } else if (entry.getValue().status == 5) {
                    this.connectThread.manager.mqttClient.unsubscribe("group_"
                            + entry.getValue().id);
                    PushLog.debug("Unsubscribed to group_"
                            + entry.getValue().id);
                }
            }

            // Reached only when every subscribe and unsubscribe call returned without throwing;
            // otherwise quit groups stay at 5 and are unsubscribed again at the next connection.
            this.connectThread.manager.service.registry.clearQuitGroups();
        } catch (final MqttException e) {
            PushLog.debug("Failed on Subscription.");
            e.printStackTrace();
            this.connectThread.manager.connectionLost(e);
        }
    }

    public void onNotExecuted(IMqttToken asyncActionToken) {

    }
}
