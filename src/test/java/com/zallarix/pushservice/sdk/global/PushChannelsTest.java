/*
 * Calls each vendor push receiver the way its SDK would and checks what reaches
 * RecordingHandler.bound. A successful token should arrive as a BoundApplicationInfo whose
 * deviceId is the token, an underscore and that channel's number, while failed or unrelated
 * callbacks add nothing. setUp resets and configures PushRig before each test, and boundIds reads
 * the shared list in arrival order.
 */
package com.zallarix.pushservice.sdk.global;

import android.app.Application;
import android.os.Bundle;

import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.zallarix.pushservice.sdk.channel.OppoPushCallback;
import com.zallarix.pushservice.sdk.channel.ZallarixFlymeMessageReceiver;
import com.zallarix.pushservice.sdk.channel.ZallarixHWMessageReceiver;
import com.zallarix.pushservice.sdk.channel.ZallarixVivoMessageReceiver;
import com.zallarix.pushservice.sdk.channel.ZallarixXMMessageReceiver;
import com.zallarix.pushservice.sdk.shared.data.BoundApplicationInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * U7: each vendor channel hands its token to the app's handler with the channel's suffix; the vendor
 * SDKs are stand-ins whose callbacks the tests call as the SDKs would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushChannelsTest {

    /**
     * Set in setUp from PushRig.app() and given as the context to every receiver.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        PushRig.reset();
        PushRig.configure(false);
        app = PushRig.app();
    }

    @Test
    public void eachChannelForwardsItsTokenWithItsSuffix() {
        Bundle extras = new Bundle();
        // This token call carries a belongId bundle, while the failure test's two-argument call
        // has none and must forward nothing.
        extras.putString("belongId", "b1");
        new ZallarixHWMessageReceiver().onToken(app, "hw", extras);
        // Result code 0 with the register command carries the token in the argument list.
        new ZallarixXMMessageReceiver().onReceiveRegisterResult(app, new MiPushCommandMessage("register", 0L, Arrays.asList("xm")));
        new ZallarixFlymeMessageReceiver().onRegisterStatus(app, new RegisterStatus("200", "ok", "mz"));
        new OppoPushCallback(app).b(0, "op");
        new ZallarixVivoMessageReceiver().a(app, "vv");

        // Order and suffix are both checked, so a channel that forwards twice or not at all breaks
        // the match.
        assertEquals(Arrays.asList("hw_1", "xm_2", "mz_3", "op_4", "vv_6"), boundIds());
    }

    /** Failed registrations, other commands and a missing id forward nothing. */
    @Test
    public void failedRegistrationsForwardNothing() {
        // A non-zero code on register and a zero code on another command must both be ignored.
        new ZallarixXMMessageReceiver().onReceiveRegisterResult(app, new MiPushCommandMessage("register", 70000001L, Arrays.asList("xm")));
        new ZallarixXMMessageReceiver().onReceiveRegisterResult(app, new MiPushCommandMessage("set-alias", 0L, Arrays.asList("a")));
        new OppoPushCallback(app).b(-2, "network error");
        new ZallarixVivoMessageReceiver().a(app, null);
        new ZallarixHWMessageReceiver().onToken(app, "hw");

        assertEquals(Collections.emptyList(), boundIds());
    }

    /**
     * Reduces the recorded infos to their deviceId strings so one list equality covers count,
     * order and values.
     */
    private static List<String> boundIds() {
        List<String> ids = new ArrayList<String>();
        for (BoundApplicationInfo info : RecordingHandler.bound) {
            ids.add(info.deviceId);
        }
        return ids;
    }
}
