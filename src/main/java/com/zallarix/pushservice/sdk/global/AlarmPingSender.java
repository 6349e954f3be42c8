/*
 * Sends the MQTT client's keep-alive pings through AlarmManager wake-up alarms. init creates an
 * AlarmReceiver bound to the client's comms and hands it to the service's side receiver, which
 * forwards each ping-wake broadcast to it. start builds the broadcast PendingIntent and schedules
 * the first alarm one keep-alive interval ahead, schedule re-arms the alarm, and stop cancels it.
 * start must run after init, because it reads the keep-alive from comms, and before schedule,
 * which uses the stored PendingIntent.
 */
package com.zallarix.pushservice.sdk.global;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import org.eclipse.paho.client.mqttv3.MqttPingSender;
import org.eclipse.paho.client.mqttv3.internal.ClientComms;

import unnamed.PushLog;

public class AlarmPingSender implements MqttPingSender {

    private ClientComms comms;
    private AlarmReceiver receiver;
    private ZallarixPushService service;

    private PendingIntent pendingIntent;

    public AlarmPingSender(ZallarixPushService service) {
        this.service = service;
    }

    @Override
    public void init(ClientComms comms) {
        this.comms = comms;
        this.receiver = new AlarmReceiver(service, this.comms);
        service.sideReceiver.setAlarmReceiver(receiver);
    }

    @Override
    public void schedule(long delayInMilliseconds) {
        long nextAlarmInMilliseconds = System.currentTimeMillis() + delayInMilliseconds;
        AlarmManager alarmManager = (AlarmManager) service.getSystemService(Context.ALARM_SERVICE);
        // set fires only once, so a further alarm comes only from another call to schedule.
        alarmManager.set(AlarmManager.RTC_WAKEUP, nextAlarmInMilliseconds, pendingIntent);
    }

    @Override
    public void start() {
        Intent intent = new Intent("com.zallarix.pushservice.sdk.action.ACTION_PING_WAKE");
        intent.setPackage(service.getPackageName());
        pendingIntent = PendingIntent.getBroadcast(service, 0x0ABC, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        schedule(comms.getKeepAlive());
    }

    @Override
    public void stop() {
        AlarmManager alarmManager = null;
        try {
            alarmManager = (AlarmManager) service.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
        } catch (Exception e) {
            PushLog.error("AlarmPingSender stop exception :" + e.getMessage());
        }
    }

}
