package com.draderix.view.module.setting;

import com.draderix.view.AppRig;
import android.content.Intent;
import android.view.View;


import com.draderix.standin.StandInState;
import com.draderix.view.R;
import com.draderix.view.app.AppContext;
import com.draderix.view.model.dao.User;
import com.draderix.view.module.setting.activity.LoginVerifyActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** G12: the devices that passed login verification are listed, and one is removed on the backend. */
@RunWith(RobolectricTestRunner.class)
public class LoginVerifyTest {

    private static void device(StandInState.Account a, String id, String name) {
        JsonObject d = new JsonObject();
        d.addProperty("DeviceId", id);
        d.addProperty("DeviceType", 1);
        d.addProperty("DeviceName", name);
        d.addProperty("DeviceModel", "model-" + id);
        d.addProperty("ModifyTime", "2026-12-01 10:00:00");
        a.loginDevices.add(d);
    }

    @Test
    public void devicesAreListedAndOneIsRemoved() throws Exception {
        User me = SettingsRig.loggedIn();
        StandInState.Account a = SettingsRig.state.account(SettingsRig.ACCOUNT);
        a.loginVerify = true;
        // this device is known by the id the push service bound it with
        AppContext.getInstance().setDeviceId("d1");
        // The id "d1" matches the device id set just above, so "Phone" is the device in use and
        // "Tablet" is the one the test expects to be removed.
        device(a, "d1", "Phone");
        device(a, "d2", "Tablet");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginVerifyActivity.class);
        intent.putExtra("token", me.getToken());
        intent.putExtra("account", me.getAccount());
        LoginVerifyActivity screen = Robolectric.buildActivity(LoginVerifyActivity.class, intent).setup().get();
        // Waiting for "Tablet", the second record, means the whole list has loaded before anything
        // is clicked.
        SettingsRig.until("the devices", () -> AppRig.texts(screen).contains("Tablet"));

        // Clicks the first shown touchable with id pu whose parent differs from that of view abt;
        // views with that id inside abt's row are skipped.
        for (View v : screen.getWindow().getDecorView().getTouchables()) {
            if (v.getId() == R.id.pu && v.isShown() && v.getParent() != screen.findViewById(R.id.abt).getParent()) {
                v.performClick();
                break;
            }
        }
        // Runs the posted work the click started, so a dialog it opens is visible to the check
        // below.
        SettingsRig.settle();
        // The dialog step is optional: if one shows, clicking the view with the fl string lets the
        // test go on, and if none shows the request is expected to go out directly.
        if (!SettingsRig.dialogTexts(screen).isEmpty()) {
            SettingsRig.click(screen, screen.getString(R.string.fl));
        }
        SettingsRig.until("the removal", () -> a.loginDevices.size() == 1);
        assertEquals("d1", a.loginDevices.get(0).get("DeviceId").getAsString());
        // The screen must also reflect the removal, not just the backend.
        SettingsRig.until("the list to drop it", () -> !AppRig.texts(screen).contains("Tablet"));
    }
}
