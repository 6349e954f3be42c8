/*
 * Tests the screen that adds a letter account after a login refused with code 642. The state gets
 * the seeded account plus a second user "taken", and requireSupplement gives the phone token the
 * screen starts with. tip returns the a3c text only while it is visible, so an empty string means
 * no tip. submit types a name, settles and presses a3e. Three names go in order: digits only is
 * stopped before any request, "taken" is refused before the set call, and a free name closes the
 * screen with the new account.
 */
package com.draderix.view.module.setting;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.draderix.view.R;
import com.draderix.view.module.setting.activity.SupplementAccountActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** G14: a login refused with 642 adds a letter account (v7/isexistAcct, v7/setAcct2980). */
@RunWith(RobolectricTestRunner.class)
public class SupplementAccountTest {

    /**
     * Reading the text while the view is hidden would return a leftover message; the visibility
     * check makes that case "".
     */
    private static String tip(Activity screen) {
        TextView tip = screen.findViewById(R.id.a3c);
        return tip.getVisibility() == View.VISIBLE ? tip.getText().toString() : "";
    }

    private static void submit(SupplementAccountActivity screen, String name) {
        ((TextView) screen.findViewById(R.id.a3a)).setText(name);
        // Settling lets the screen handle the text change before the click reads it.
        SettingsRig.settle();
        screen.findViewById(R.id.a3e).performClick();
    }

    @Test
    public void letterAccountIsCheckedAndAdded() throws Exception {
        // Only the state is reset; nothing is logged in, since the screen works from the phone
        // token.
        SettingsRig.standIns();
        SettingsRig.state.addUser("taken", "secret2");
        String phoneToken = SettingsRig.state.requireSupplement(SettingsRig.ACCOUNT);
        // as the login screen opens it for the code 642
        SupplementAccountActivity screen = Robolectric.buildActivity(SupplementAccountActivity.class,
                SupplementAccountActivity.getStartIntent(RuntimeEnvironment.getApplication(), phoneToken)).setup().get();

        // a name of digits only never reaches the backend
        submit(screen, "12345");
        SettingsRig.until("the name rule", () -> tip(screen).equals(screen.getString(R.string.ab)));
        // Zero isexistAcct requests proves the digits-only rule is checked on the client.
        assertEquals(0, SettingsRig.state.requestsTo("v7/isexistAcct").size());

        // a name in use is refused by the backend
        submit(screen, "taken");
        SettingsRig.until("the name in use", () -> tip(screen).equals(screen.getString(R.string.nz)));
        // The refused name stops before setAcct2980 is called.
        assertEquals(0, SettingsRig.state.requestsTo("v7/setAcct2980").size());

        submit(screen, "alice2026");
        SettingsRig.until("the screen to close", screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The result carries the typed name followed by the j1 string, e.g. "alice2026" plus that
        // suffix.
        assertEquals("alice2026" + screen.getString(R.string.j1), shadowOf(screen).getResultIntent().getStringExtra("acct"));
        // the account is known by the new name and logs in again
        assertNotNull(SettingsRig.state.account("alice2026"));
        // The original account and password must still log in after the change.
        assertTrue(SettingsRig.login(SettingsRig.ACCOUNT, SettingsRig.PASSWORD) != null);
    }
}
