package com.draderix.view.module.setting;

import com.draderix.view.R;
import com.draderix.view.module.setting.activity.MailAlertActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.ClientState;
import unnamed.ViewIds;

import static org.junit.Assert.assertEquals;

/** G3: a new-mail alert switch is sent to the backend (updatepush) and kept for the account. */
@RunWith(RobolectricTestRunner.class)
public class MailAlertTest {

    @Test
    public void soundSwitchReachesServerAndIsKeptPerAccount() throws Exception {
        SettingsRig.loggedIn();
        MailAlertActivity alert = Robolectric.buildActivity(MailAlertActivity.class).setup().get();
        // Clicks the switch widget inside row abr; the waits below show it is the sound switch.
        alert.findViewById(R.id.abr).findViewById(ViewIds.widgetSwitch).performClick();
        // Waits for the backend request first, then for the local write, because the two may
        // complete at different times.
        SettingsRig.until("the push settings", () -> SettingsRig.state.account(SettingsRig.ACCOUNT).pushSettings.has("sound"));
        // The default 1 means a key never written reads as on, so only a stored 0 ends this wait.
        SettingsRig.until("the setting to be kept", () -> ClientState.getInt("isSoundAlert", 1, true) == 0);
        assertEquals(0, SettingsRig.state.account(SettingsRig.ACCOUNT).pushSettings.get("sound").getAsInt());
        // Inbox stays 1, showing the request carries the other settings unchanged rather than just
        // the switched one.
        assertEquals(1, SettingsRig.state.account(SettingsRig.ACCOUNT).pushSettings.get("inbox").getAsInt());
        assertEquals(1, ClientState.getInt("isMailAlert", 1, true));
    }
}
