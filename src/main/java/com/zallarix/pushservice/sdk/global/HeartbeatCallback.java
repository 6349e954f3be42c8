/*
 * Listens for the result of one keep-alive ping and releases the AlarmReceiver's wake lock for
 * each of its three outcomes: success, failure, or not sent. Each instance is created for one
 * receiver during one onReceive call.
 */
package com.zallarix.pushservice.sdk.global;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;

import unnamed.PushLog;

public class HeartbeatCallback implements IMqttActionListener {

    final AlarmReceiver receiver;

    HeartbeatCallback(AlarmReceiver receiver) {
        this.receiver = receiver;
    }


    @Override
    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
        receiver.releaseWakeLock();
        PushLog.info("Heartbeat sent but failed.");
    }

    public void onNotExecuted(IMqttToken asyncActionToken) {
        receiver.releaseWakeLock();
        PushLog.info("Heartbeat intended to be sent but scheduled send time hasn't come.");
    }


    @Override
    public void onSuccess(IMqttToken asyncActionToken) {
        receiver.releaseWakeLock();
        PushLog.info("Heartbeat sent and received.");
    }


}
