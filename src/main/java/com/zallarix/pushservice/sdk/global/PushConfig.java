/*
 * Holds process-wide, mutable static settings for the push SDK: server endpoints, each overridable
 * through a JVM system property read once at class load, MQTT connection options, the retry
 * backoff counter and the rule for picking the MQTT URL. Other classes read and write these fields
 * directly. A change made here, such as updateBaseUrls or setting mqttServerOverride, is therefore
 * seen by every later reader in the process.
 */
package com.zallarix.pushservice.sdk.global;

import android.text.TextUtils;

public class PushConfig {
    public static String pushServerUrl = System.getProperty("zallarix.push.pushServerUrl", "https://alpha.example:48089");
    public static String pushServerTestUrl = System.getProperty("zallarix.push.pushServerTestUrl", "https://alpha.example:38082");
    public static String apsServerUrl = System.getProperty("zallarix.push.apsServerUrl", "https://beta.example:48082");
    public static String apsServerTestUrl = System.getProperty("zallarix.push.apsServerTestUrl", "https://beta.example:38084");
    public static String aps4ServerTestUrl = System.getProperty("zallarix.push.aps4ServerTestUrl", "https://gamma.example:38084");
    public static String aps4ServerUrl = System.getProperty("zallarix.push.aps4ServerUrl", "https://gamma.example:48082");
    public static String registerPath = "/api/register";
    public static String joinGroupPath = "/api/joinGroup";
    public static String quitGroupPath = "/api/quitGroup";
    public static String dnsPath = "/dns?id=";
    public static boolean debugFlag = false;
    public static boolean useTestServers = false;
    public static String mqttServerUrl = System.getProperty("zallarix.push.mqttServerUrl", "tcp://beta.example:2883");
    public static String mqttPushServerUrl = System.getProperty("zallarix.push.mqttPushServerUrl", "tcp://alpha.example:2883");
    public static String mqttServerOverride = null;
    // Held only by apps signed with the same key: the SDK's broadcasts between its apps require it.
    public static final String servicePermission = "com.zallarix.pushservice.sdk.permission.PUSH_SERVICE";

    public static int connectionTimeout = 30;
    public static int sendTimeout = 30;
    public static int receiveTimeout = 30;
    public static int keepAliveInterval = 240;
    public static boolean cleanSession = false;  // by default persist subscription
    public static int disconnectTimeoutSeconds = 1;

    /**
     * Besides swapping the two base URLs, this turns the three API paths into absolute URLs under
     * the new apsServerUrl. Each one is rebuilt from its literal path, so repeated calls do not
     * stack prefixes.
     */
    public static void updateBaseUrls(String apsServerUrl, String apsServerTestUrl){
        PushConfig.apsServerUrl = apsServerUrl;
        PushConfig.apsServerTestUrl = apsServerTestUrl;

        registerPath = PushConfig.apsServerUrl + "/api/register";
        joinGroupPath = PushConfig.apsServerUrl + "/api/joinGroup";
        quitGroupPath = PushConfig.apsServerUrl + "/api/quitGroup";
    }

    private static int retryDelaySeconds = 15;

    /**
     * Exponential backoff: returns the stored delay and doubles it, giving 15, 30, 60, 120, 240,
     * 480 and 960. After 960 the stored value is 1920, which the guard clamps back to 960, so
     * every later call returns 960 seconds.
     */
    public static int nextRetryDelay() {
        if (retryDelaySeconds > 15 * 64) {
            retryDelaySeconds = 15 * 64;
            return retryDelaySeconds;
        }

        int retry = retryDelaySeconds;
        retryDelaySeconds *= 2;
        return retry;
    }

    public static void resetRetryDelay() {
        retryDelaySeconds = 15;
    }

    /**
     * The override wins only when it is non-empty, so a null or empty DNS answer falls back to the
     * configured URLs. With useTestServers set this returns mqttPushServerUrl, otherwise
     * mqttServerUrl.
     */
    public static String getMqttServerUrl() {
        if (!TextUtils.isEmpty(mqttServerOverride)) {
            return mqttServerOverride;
        } else if (useTestServers) {
            return mqttPushServerUrl;
        } else {
            return mqttServerUrl;
        }
    }
}
