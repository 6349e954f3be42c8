/*
 * Drives the weekly sign-in screen under Robolectric. open() builds AppItemContentActivity the way
 * the apps tab does, waits for the button and history ids, and settles pending work. The test
 * signs in once and checks the points, the button label and the counters. It then reopens the
 * screen, expects a second attempt to be refused, and checks that the stored points and signs did
 * not change.
 */
package com.draderix.view.module.signin;

import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.draderix.standin.SignArea;
import com.draderix.view.R;
import com.draderix.view.module.main.activity.AppItemContentActivity;
import com.draderix.view.module.setting.SettingsRig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** P2: weekly sign-in from the apps tab; points and history; a second sign-in the same week is refused. */
@RunWith(RobolectricTestRunner.class)
public class SigninTest {

    /** The sign-in screen as the apps tab opens it (AppItemContentActivity with the tile's id). */
    private static AppItemContentActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppItemContentActivity.class);
        // The "fragment_id" extra, set to R.id.abp, is how the apps tab selects the sign-in
        // content inside this activity.
        intent.putExtra("fragment_id", R.id.abp);
        AppItemContentActivity screen = Robolectric.buildActivity(AppItemContentActivity.class, intent).setup().get();
        // Both ids must resolve before the screen is returned, because callers read the button
        // (a28) and the history list (a27) straight away.
        SettingsRig.until("the sign-in page", () -> screen.findViewById(R.id.a28) != null
                && screen.findViewById(R.id.a27) != null);
        SettingsRig.settle();
        return screen;
    }

    @Test
    public void signOnceAWeekForPointsAndHistory() throws Exception {
        SettingsRig.loggedIn();
        AppItemContentActivity screen = open();
        Button sign = screen.findViewById(R.id.a28);
        // Before any sign-in this week, the button must start enabled.
        assertTrue(sign.isEnabled());

        sign.performClick();
        SettingsRig.until("the sign-in", () -> SettingsRig.dialogTexts(screen).contains("签到成功"));
        // The expected total adds the bonus to the base points. For example, SIGN_POINTS of 10 and
        // PUSH_BONUS of 5 would leave the account holding 15.
        int points = SignArea.SIGN_POINTS + SignArea.PUSH_BONUS;   // the mail reminder is on by default
        assertEquals(points, SettingsRig.state.points(SettingsRig.ACCOUNT));
        assertEquals("本周已签到", sign.getText().toString());
        assertFalse(sign.isEnabled());
        // The month's count (a2_) must read 1, and the points field (a29) must show the same total
        // as the account holds.
        SettingsRig.until("the month's count", () ->
                "1".equals(((TextView) screen.findViewById(R.id.a2_)).getText().toString())
                && String.valueOf(points).equals(((TextView) screen.findViewById(R.id.a29)).getText().toString()));

        // opened again the same week: the button is off, and the server refuses a sign-in anyway
        AppItemContentActivity again = open();
        Button signAgain = again.findViewById(R.id.a28);
        // The reopened screen learns of this week's sign-in after setup, so the disabled state is
        // awaited before the label is read.
        SettingsRig.until("the week's sign-in to show", () -> !signAgain.isEnabled());
        assertEquals("本周已签到", signAgain.getText().toString());
        assertTrue(((ListView) again.findViewById(R.id.a27)).getAdapter().getCount() >= 1);
        // performClick runs the listener even on a disabled button, which lets the request reach
        // the server and draw its refusal.
        signAgain.performClick();
        SettingsRig.until("the refusal", () -> SettingsRig.dialogTexts(again).contains("signed in this week already"));
        // After the refusal, the total is unchanged and the account still holds exactly one sign.
        assertEquals(points, SettingsRig.state.points(SettingsRig.ACCOUNT));
        assertEquals(1, SettingsRig.state.account(SettingsRig.ACCOUNT).signs.size());
    }
}
