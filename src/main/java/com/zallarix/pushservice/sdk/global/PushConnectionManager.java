/*
 * Keeps the push service's MQTT connection up and turns incoming MQTT messages into broadcasts to
 * the target apps. connect() is the entry point: while the registry is unbound it runs InfoThread,
 * which binds the registry, copies the device id and session key, and starts ConnectThread.
 * ConnectThread asks each server in the rotator for an MQTT address, then creates or replaces the
 * Paho client and connects asynchronously. Failures along that path go to connectionLost, which
 * arms a wake-up alarm using the backoff delay from PushConfig. The threads share clientId,
 * sessionKey, mqttClient and connectToken through the enclosing instance.
 */
package com.zallarix.pushservice.sdk.global;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.zallarix.androiddns.ZallarixDNSClient;
import com.zallarix.androiddns.ZallarixDNSOptions;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import com.zallarix.pushservice.sdk.StringRotator;
import com.zallarix.pushservice.sdk.shared.data.CommonContentMessage;
import com.zallarix.pushservice.sdk.shared.data.PushMessage;

import java.io.IOException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import unnamed.BroadcastHelper;
import unnamed.DeviceIdHelper;
import okhttp3.OkHttpClient;
import unnamed.JsonParser;
import unnamed.PushLog;
import okhttp3.Request;
import okhttp3.Response;

public class PushConnectionManager implements MqttCallback {

    ZallarixPushService service;
    MqttAsyncClient mqttClient;
    /**
     * Set by InfoThread from the registry's device id. It is used both as the MQTT client id and
     * as the id appended to the DNS query.
     */
    String clientId;
    private MqttConnectOptions connectOptions;
    private IMqttToken connectToken;
    /**
     * Base64 AES key for non-group messages, copied from the registry by InfoThread.
     */
    private String sessionKey;
    /**
     * Rotating list of HTTP servers queried for the MQTT address. ConnectThread walks it once per
     * run and resets it afterwards.
     */
    private StringRotator serverList;

    private InfoThread infoThread = null;

    class InfoThread extends Thread {
        @Override
        public void run() {
            // Binding happens only while the registry is unbound. If it is already bound, the
            // thread ends without starting a ConnectThread.
            if (!service.registry.bound) {
                try {
                    service.registry.bind();

                    // bind() may return without binding. In that case nothing is started here, and
                    // a later connect() starts a fresh InfoThread.
                    if (service.registry.bound) {
                        clientId = service.registry.deviceId;
                        sessionKey = service.registry.encryptionKey;
                        connectThread = new ConnectThread();
                        connectThread.start();
                    }
                } catch (Exception e) {
                    PushLog.debug("Cannot retrieve basic information from network. " +
                            "Push service will not start working until network is available and " +
                            "relevant meta data are downloaded.");
                    // Reuses the connection-loss path, so a failed bind arms the retry alarm with
                    // the current backoff delay.
                    connectionLost(e);
                }
            }
        }
    }

    public PushConnectionManager(ZallarixPushService service) {
        this.service = service;
        connectOptions = new MqttConnectOptions();
        connectOptions.setMqttVersion(MqttConnectOptions.MQTT_VERSION_3_1_1);
        connectOptions.setConnectionTimeout(PushConfig.connectionTimeout);
        connectOptions.setKeepAliveInterval(PushConfig.keepAliveInterval);
        connectOptions.setCleanSession(PushConfig.cleanSession);  // by default persist subscription
        // The user name packs a leading 0, the device id and the platform API level, separated by
        // '|'; on API level 33 it ends in "|33".
        connectOptions.setUserName("0|" + DeviceIdHelper.getDeviceId() + "|" + Build.VERSION.SDK_INT);
        PushLog.info("PushConnectionManager " + connectOptions.getUserName());

        Intent retryIntent = new Intent();
        retryIntent.setAction("com.zallarix.pushservice.sdk.action.RETRY_NETWORK");
        retryIntent.setPackage(service.getPackageName());
        // Request code 1911 with FLAG_UPDATE_CURRENT yields the same PendingIntent each time. That
        // lets connectionLost cancel an earlier alarm before arming a new one. The broadcast is
        // limited to the service's own package.
        this.retryIntent = PendingIntent.getBroadcast(service, 1911, retryIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        dnsClient = new ZallarixDNSClient(new ZallarixDNSOptions(), service);

        serverList = new StringRotator(0);
        // With the test setting, only pushServerTestUrl is queried. Otherwise the rotator holds
        // apsServerTestUrl and then aps4ServerTestUrl, tried in that order.
        if (PushConfig.useTestServers) {
            serverList.setItems(new String[]{ PushConfig.pushServerTestUrl });
        } else {
            serverList.setItems(new String[]{
                    PushConfig.apsServerTestUrl,
                    PushConfig.aps4ServerTestUrl
            });
        }
    }

    /**
     * Assigned in the constructor. Field initializers run before the constructor body, so this
     * null does not overwrite that assignment.
     */
    PendingIntent retryIntent = null;
    private ZallarixDNSClient dnsClient = null;

    @Override
    public void connectionLost(Throwable throwable) {
        throwable.printStackTrace();
        PushLog.error("Connection Lost " + throwable.getMessage());
        AlarmManager am = (AlarmManager) service.getSystemService(Context.ALARM_SERVICE);
        // Cancelling first keeps a single pending retry: repeated losses replace the alarm instead
        // of stacking alarms.
        am.cancel(retryIntent);
        // wait for a while before retrying
        int delaySeconds = PushConfig.nextRetryDelay();
        // With the backoff in PushConfig, the first loss retries after 15 s (15000 ms) and the
        // next after 30 s, capping at 960 s. RTC_WAKEUP wakes the device for the retry.
        long retryAt = System.currentTimeMillis() + delaySeconds * 1000;
        PushLog.info("Connection Lost, will retry in " + delaySeconds + " seconds.");
        am.set(AlarmManager.RTC_WAKEUP, retryAt, retryIntent);
    }

    @Override
    public void messageArrived(String topic, MqttMessage mqttMessage) throws Exception {
        // The payload is JSON. A message that fails to parse is logged, and returning normally
        // lets Paho treat it as handled.
        PushMessage msg = JsonParser.parse(mqttMessage.getPayload(), PushMessage.class);

        if (msg == null) {
            PushLog.error("PushConnectionManager messageArrived parse msg ERROR");
            return;
        }

        PushLog.debug("Push Message received. PID:" + android.os.Process.myPid() + ", isGroup:" + msg.isGroup + ", targetId:" + msg.targetId + ", type:" + msg.type + ", package:" + msg.packageName);

        // decrypt push message content and prepare broadcast
        if (msg.type == 1) {
            String key = null;

            // Group messages use that group's key from the registry. A group not yet known locally
            // leaves key null, and the message is only logged.
            if (msg.isGroup) {
                if (service.registry.groups.containsKey(msg.targetId))
                    key = service.registry.groups.get(msg.targetId).encryptionKey;
            } else {
                key = sessionKey;
            }

            if (key == null) {
                PushLog.warning("A new message received but the corresponding key to descrpyt is not found, " +
                        "this is probably due to a delayed sync of group subscription. GroupId: " + msg.targetId);
            } else {
                // The key and the IV both arrive as Base64 text. The IV travels with each message;
                // the key comes from the registry or the session.
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE,
                        new SecretKeySpec(Base64.decode(key, Base64.DEFAULT), "AES"),
                        new IvParameterSpec(Base64.decode(msg.iv, Base64.DEFAULT)));
                try {
                    msg.payload = cipher.doFinal(msg.payload);
                } catch (java.security.GeneralSecurityException e) {
                    // Thrown out of the callback it would drop the connection and bring the
                    // unacknowledged message back after every reconnect.
                    PushLog.warning("A message that cannot be decrypted is dropped: " + e.getMessage());
                    return;
                }

                // Style 1 payloads are also parsed into a CommonContentMessage, carried alongside
                // the raw decrypted bytes.
                if (msg.style == 1) {
                    msg.commonContentMessage = JsonParser.parse(msg.payload, CommonContentMessage.class);
                }

                Intent intent = new Intent();
                intent.setAction("com.zallarix.pushservice.sdk.event.RECEIVE_PUSH_MESSAGE");
                // Targeting msg.packageName with FLAG_INCLUDE_STOPPED_PACKAGES delivers the
                // message even to an app in the stopped state.
                intent.setPackage(msg.packageName);
                intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                intent.putExtra("APP_PUSH_MESSAGE", msg);

                BroadcastHelper.sendBroadcast(service, intent);
                PushLog.debug("Send broadcast " + msg.style + ", " + msg.packageName);
            }
        } else if (msg.type == 2) {
            // Type 2 with action 3 is a sync request. The registry is told to force a sync, then
            // connect() decides through its own checks whether a new thread starts.
            if (msg.action == 3) {
                PushLog.debug("SYNC action received. Will disconnect and load data from internet.");
                service.registry.requestForceSync();
                connect();
            }
        }
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken iMqttDeliveryToken) {

    }

    private ConnectThread connectThread = null;
    class ConnectThread extends Thread {
        final PushConnectionManager manager = PushConnectionManager.this;

        @Override
        public void run() {
            try {
                // 尝试动态获取服务器地址
                String url = null;
                OkHttpClient httpClient = HttpClientHolder.getHttpClient();
                // At most one pass over the rotator, with size() attempts; each attempt advances
                // to the next server unless its answer was usable. For example, with two servers
                // where the first fails, the second is queried and its body is used.
                for (int i = 0; i < serverList.size(); i++) {
                    String urlRequest = serverList.current() + PushConfig.dnsPath + clientId;
                    Request.Builder requestBuilder = new Request.Builder();
                    requestBuilder.url(urlRequest);
                    Request request = requestBuilder.build();
                    PushLog.info("query mqtt server from : " + serverList.current());
                    try {
                        Response response = httpClient.newCall(request).execute();
                        // an unsuccessful response moves on to the next server
                        if (response == null || !response.isSuccessful()) {
                            if (response != null) {
                                response.close();
                            }
                            serverList.advance();
                            continue;
                        }
                        // ResponseBody.string() reads the whole body and closes it.
                        url = response.body().string();
                    } catch (Exception ex) {
                        // a failed query falls through to the server switch below
                    }
                    if (!TextUtils.isEmpty(url)) {
                        break;
                    }
                    serverList.advance();
                }

                //reset url list
                serverList.reset();
                // Stored globally, so getMqttServerUrl prefers this DNS answer over the configured
                // URLs.
                PushConfig.mqttServerOverride = url;

                String mqttServerUrl = PushConfig.getMqttServerUrl();

                // The client is built once, from the URL resolved at that moment. Later runs reuse
                // it unless it is connected or connecting.
                if (mqttClient == null) {
                    PushLog.error(mqttServerUrl + " mMqttClientId:" + clientId);
                    PushLog.info("server url " + mqttServerUrl);
                    mqttClient = new MqttAsyncClient(dnsClient.resolveURLString(mqttServerUrl),
                            clientId,
                            null,
                            new AlarmPingSender(service));
                }

                // A live or pending session is torn down and replaced, so the new client uses the
                // freshly chosen URL. disconnect waits up to disconnectTimeoutSeconds*1000 ms,
                // which is 1000 ms by default.
                if (mqttClient.isConnected() || isConnecting()) {
                    PushLog.info("Actively disconnecting from MQTT server.");
                    mqttClient.disconnect(PushConfig.disconnectTimeoutSeconds * 1000);
                    mqttClient.close();
                    mqttClient = new MqttAsyncClient(dnsClient.resolveURLString(mqttServerUrl),
                            clientId,
                            null,
                            new AlarmPingSender(service));
                }

                // The callback is set on every run because a replacement client starts without
                // one.
                mqttClient.setCallback(PushConnectionManager.this);
                // The connect is asynchronous. The returned token is kept for isConnecting, and
                // the outcome goes to SubscriptionListener.
                connectToken = mqttClient.connect(connectOptions, null, new SubscriptionListener(this));
            } catch (MqttException ex) {
                PushLog.info("MQTT Network Error " + ex.getMessage());
                PushLog.error("MqttException:" + ex.getMessage());
                connectionLost(ex);
            } catch (IOException ex) {
                PushLog.info("IOException " + ex.getMessage());
                PushLog.error("IOException:" + ex.getMessage());
                connectionLost(ex);
            } catch (Exception ex) {
                PushLog.info("Exception " + ex.getMessage());
                PushLog.error("Exception:" + ex.getMessage());
                connectionLost(ex);
            }
        }
    }

    public void connect() {
        // connect to push service
        if (service.registry.bound || (infoThread != null && infoThread.isAlive())) {
            // A new ConnectThread needs an earlier one that exists and has finished, plus a client
            // that is absent or idle. The first ConnectThread therefore always comes from
            // InfoThread.
            if (service.registry.bound && connectThread != null && !connectThread.isAlive() && (mqttClient == null || !(mqttClient.isConnected() || isConnecting()))) {
                connectThread = new ConnectThread();
                connectThread.start();
            } else {
                PushLog.info("Will not retry connection as connection is either established or undergo.");
            }
        } else {
            infoThread = new InfoThread();
            infoThread.start();
        }
    }

    /**
     * Stock paho keeps isConnecting inside ClientComms: a connect is under way while its token is
     * neither complete nor failed (a failed connect token never completes).
     */
    private boolean isConnecting() {
        return connectToken != null && !connectToken.isComplete() && connectToken.getException() == null;
    }

    public void startInfoThread() {
        // Starts unconditionally, unlike connect(). InfoThread still returns at once if the
        // registry is already bound.
        infoThread = new InfoThread();
        infoThread.start();
    }

    public void reloadGroupInfo() {
        PushLog.info("Reloading GroupInfo to sync with server.");
        // Marking the registry unbound routes connect() to a new InfoThread, unless one is already
        // running. That thread rebinds and starts a ConnectThread, which replaces any live client.
        service.registry.markUnbound();
        connect();
    }

    public void forceClose() {
        try {
            if (mqttClient != null && (mqttClient.isConnected() || isConnecting())) {
                // Waits at most 1 ms for the disconnect to be sent. A client that is neither
                // connected nor connecting is not closed here.
                mqttClient.disconnectForcibly(1);
                mqttClient.close();
                PushLog.info("Forcing Client to close.");
            }
        } catch (MqttException ex) {
            PushLog.warning("Cannot force client to close onDestroy()");
        }
    }
}
