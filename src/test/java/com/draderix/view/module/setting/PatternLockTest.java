/*
 * Drives the gesture lock screens end to end: setting a pattern, the check on return from the
 * background, counting wrong tries, removal, changing the pattern, the forgotten-pattern path and
 * the fingerprint switch. The helpers draw on the 3x3 grid with touch events, read the tip text,
 * hand a finished child's result back to the screen that started it, and open the screen an
 * activity started last. Each test seeds the stored pattern and the enabled flag in both
 * ClientState and AppContext, which the app code reads. Tests also read the try counter
 * "pattern_check_time", which starts at 5.
 */
package com.draderix.view.module.setting;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draderix.base.widget.SettingView;
import com.draderix.view.AppRig;
import com.draderix.view.R;
import com.draderix.view.app.AppContext;
import com.draderix.view.module.mail.MailRig;
import com.draderix.view.module.setting.activity.ForgetPatternActivity;
import com.draderix.view.module.setting.activity.PatternCheckActivity;
import com.draderix.view.module.setting.activity.PatternLockActivity;
import com.draderix.view.module.setting.activity.PatternSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import unnamed.ClientState;
import unnamed.IdUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** G2: the pattern lock is set, asked for on return from the background, a wrong pattern refused, removed; forgotten. */
@RunWith(RobolectricTestRunner.class)
public class PatternLockTest {

    /** Draws a pattern on the screen's 3x3 grid (digits 1-9) with the finger. */
    static void draw(Activity screen, String pattern) {
        // Each character is a digit 1-9 mapped to a child index 0-8, row by row; for "1236" the
        // touches land on children 0, 1, 2 and 5. Any other character indexes outside the nine
        // children.
        ViewGroup grid = screen.findViewById(R.id.sq);
        // All events share one timestamp; only the order of down, move and up matters to the grid.
        long t = SystemClock.uptimeMillis();
        float x = 0, y = 0;
        for (int i = 0; i < pattern.length(); i++) {
            View node = grid.getChildAt(pattern.charAt(i) - '1');
            // Touches land on the centre of each node, so a node of left 0 and right 100 gives x =
            // 50.
            x = (node.getLeft() + node.getRight()) / 2f;
            y = (node.getTop() + node.getBottom()) / 2f;
            // The first point is a press and every later point a move, so the whole string is one
            // continuous stroke.
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // Lifting at the last point ends the stroke, which is when the pattern is judged.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        // Lets the screen post its tip or start the next screen before the caller asserts.
        SettingsRig.settle();
    }

    static String tip(Activity screen) {
        // Reads view y0, whose text the tests compare with the messages the lock screens show.
        return ((TextView) screen.findViewById(R.id.y0)).getText().toString();
    }

    /** Finishes a child screen and hands its result to the screen that opened it. */
    static void back(Activity parent, Activity child) {
        // The child's own intent is the one the parent started, which is what receiveResult
        // matches the request against.
        Intent started = child.getIntent();
        // A screen that has already finished itself is not finished twice.
        if (!child.isFinishing()) {
            child.finish();
        }
        // Delivers the child's result code and data to the parent as onActivityResult would
        // receive them.
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        SettingsRig.settle();
    }

    /** Opens the screen the activity started last, as the system would; returns its controller. */
    static <A extends Activity> ActivityController<A> open(Activity from, Class<A> screen) {
        // Takes the next started intent off the parent's queue, so each call consumes one start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // A missing start compares null with the class name and fails the assertion with a message
        // instead of throwing.
        assertEquals(screen.getName(), intent == null ? null : intent.getComponent().getClassName());
        // Building with the started intent keeps the extras the parent put on it.
        return Robolectric.buildActivity(screen, intent).setup();
    }

    @Test
    public void patternIsSetAskedForOnReturnAndRemoved() throws Exception {
        SettingsRig.loggedIn();
        ActivityController<PatternSettingsActivity> controller = Robolectric.buildActivity(PatternSettingsActivity.class).setup();
        PatternSettingsActivity settings = controller.get();

        // with the lock off the screen goes straight to drawing a new pattern
        ActivityController<PatternLockActivity> lockScreen = open(settings, PatternLockActivity.class);
        PatternLockActivity lock = lockScreen.get();
        // Two points and then three points are both refused, so four is the smallest pattern
        // accepted.
        draw(lock, "12");
        draw(lock, "123");
        assertEquals("请至少连接四个点", tip(lock));
        // The first good drawing is kept and the second must match it; "1478" differs, so the
        // mismatch tip shows and the user has to start over.
        draw(lock, "1236");
        draw(lock, "1478");
        assertEquals("与上次绘制不一致，请重新绘制", tip(lock));
        // Two matching drawings store the pattern in encoded form, not the plain digits.
        draw(lock, "1236");
        draw(lock, "1236");
        assertEquals(IdUtils.encode("1236"), ClientState.getString("pattern_code", "", false));
        SettingsRig.until("the drawing screen to close", lock::isFinishing);
        // The settings screen learns of the new pattern through the result, which turns the lock
        // on.
        back(settings, lock);
        lockScreen.pause().stop().destroy();
        assertTrue(AppContext.getInstance().patternLockEnabled);
        assertTrue(ClientState.getBoolean("pattern_lock_enable", false, false));

        // the app goes to the background and comes back: the lock screen asks for the pattern
        controller.pause().stop();
        controller.restart().resume();
        // A check started this way has isOpen set, unlike the check used to switch the lock off
        // below.
        PatternCheckActivity check = AppRig.next(settings, PatternCheckActivity.class);
        assertTrue(check.isOpen);
        draw(check, "1478");
        // One wrong pattern takes the counter from 5 to 4 and the screen stays open.
        assertEquals("密码错误，还可以尝试4次", tip(check));
        assertEquals(4, ClientState.getInt("pattern_check_time", 5, false));
        assertFalse(check.isFinishing());
        draw(check, "1236");
        // A correct pattern closes the check and sets the counter back to 5.
        assertTrue(check.isFinishing());
        assertEquals(5, ClientState.getInt("pattern_check_time", 5, false));

        // switching the lock off asks for the pattern first
        ((SettingView) settings.findViewById(R.id.abe)).getSwitch().performClick();
        PatternCheckActivity confirm = AppRig.next(settings, PatternCheckActivity.class);
        assertFalse(confirm.isOpen);
        draw(confirm, "1236");
        back(settings, confirm);
        assertFalse(AppContext.getInstance().patternLockEnabled);
        assertFalse(ClientState.getBoolean("pattern_lock_enable", true, false));
        // Removing the lock also closes the settings screen.
        assertTrue(settings.isFinishing());
    }

    @Test
    public void fiveWrongPatternsLeadToTheMailboxPasswordWhichRemovesTheLock() throws Exception {
        SettingsRig.loggedIn();
        // The stored pattern is "2589", and "7415" below never matches it.
        ClientState.putString("pattern_code", IdUtils.encode("2589"), false);
        ClientState.putBoolean("pattern_lock_enable", true, false);
        AppContext.getInstance().patternLockEnabled = true;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PatternCheckActivity.class);
        intent.putExtra("isOpen", true);
        PatternCheckActivity check = Robolectric.buildActivity(PatternCheckActivity.class, intent).setup().get();
        // Each wrong drawing lowers the counter by one: 5, 4, 3, 2, 1, 0. The fifth one closes the
        // check.
        for (int i = 0; i < 5; i++) {
            draw(check, "7415");
        }
        assertTrue(check.isFinishing());
        assertEquals(0, ClientState.getInt("pattern_check_time", 5, false));
        // With no tries left, the check opens the mailbox password screen, marked as coming from
        // the open check.
        ForgetPatternActivity forget = AppRig.next(check, ForgetPatternActivity.class);
        assertTrue(forget.fromOpen);
        // The account is shown with the test mail domain added.
        assertEquals(SettingsRig.ACCOUNT + "@mail.example", ((TextView) forget.findViewById(R.id.as)).getText().toString());

        // a wrong mailbox password is refused
        ((TextView) forget.findViewById(R.id.xs)).setText("wrong");
        forget.findViewById(R.id.zj).performClick();
        // A wrong mailbox password only shows a dialog; the lock and the screen remain.
        SettingsRig.until("the refusal", () -> !SettingsRig.dialogTexts(forget).isEmpty());
        assertTrue(AppContext.getInstance().patternLockEnabled);
        assertFalse(forget.isFinishing());

        ((TextView) forget.findViewById(R.id.xs)).setText(SettingsRig.PASSWORD);
        forget.findViewById(R.id.zj).performClick();
        SettingsRig.until("the lock to be removed", forget::isFinishing);
        assertFalse(AppContext.getInstance().patternLockEnabled);
        assertFalse(ClientState.getBoolean("pattern_lock_enable", true, false));
        // The default here is 0, so reading 5 proves the counter was written back, not just read
        // as missing.
        assertEquals(5, ClientState.getInt("pattern_check_time", 0, false));
    }

    /** A drawing the system cancels halfway is forgotten: the next drawing counts on its own. */
    @Test
    public void cancelledDrawingIsForgotten() throws Exception {
        SettingsRig.loggedIn();
        ClientState.putString("pattern_code", IdUtils.encode("1236"), false);
        ClientState.putBoolean("pattern_lock_enable", true, false);
        AppContext.getInstance().patternLockEnabled = true;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PatternCheckActivity.class);
        intent.putExtra("isOpen", true);
        PatternCheckActivity check = Robolectric.buildActivity(PatternCheckActivity.class, intent).setup().get();
        ViewGroup grid = check.findViewById(R.id.sq);
        // Child 6 is the node for digit 7, which is not part of the stored "1236".
        View node = grid.getChildAt(6);
        float x = (node.getLeft() + node.getRight()) / 2f, y = (node.getTop() + node.getBottom()) / 2f;
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The system cancels the stroke after one point; if that point were kept, the next stroke
        // would read as "71236" and be refused.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_CANCEL, x, y, 0));
        draw(check, "1236");
        // The tip is the assertion message, so a refusal shows which message the screen gave.
        assertTrue(tip(check), check.isFinishing());
        // The counter is still 5, so the cancelled stroke did not count as a wrong try.
        assertEquals(5, ClientState.getInt("pattern_check_time", 5, false));
    }

    @Test
    public void patternIsModifiedAfterTheOldOne() throws Exception {
        SettingsRig.loggedIn();
        ClientState.putString("pattern_code", IdUtils.encode("1236"), false);
        AppContext.getInstance().patternLockEnabled = true;
        PatternSettingsActivity settings = Robolectric.buildActivity(PatternSettingsActivity.class).setup().get();
        // Changing the pattern first starts a check that asks for the old pattern.
        settings.findViewById(R.id.ab9).performClick();
        PatternCheckActivity check = AppRig.next(settings, PatternCheckActivity.class);
        assertEquals("请使用原始手势密码验证", tip(check));
        draw(check, "1478");
        // A wrong old pattern gives a retry tip and keeps the same check screen open.
        assertEquals("密码错误，请重新输入", tip(check));
        draw(check, "1236");
        // Only after the old pattern matches does the check start the drawing screen.
        PatternLockActivity lock = AppRig.next(check, PatternLockActivity.class);
        draw(lock, "9874");
        draw(lock, "9874");
        // The new pattern replaces the old one and the lock stays on.
        assertEquals(IdUtils.encode("9874"), ClientState.getString("pattern_code", "", false));
        assertTrue(AppContext.getInstance().patternLockEnabled);
    }

    /** Switching the lock off, then leaving the pattern check: lock, track setting and screen stay. */
    @Test
    public void leftCheckKeepsTheLockAndTheScreen() throws Exception {
        SettingsRig.loggedIn();
        ClientState.putString("pattern_code", IdUtils.encode("1236"), false);
        // The track setting is stored as false with a default of true when read, so a rewrite to
        // the default would show.
        ClientState.putBoolean("pattern_lock_show_track", false, false);
        AppContext.getInstance().patternLockEnabled = true;
        PatternSettingsActivity settings = Robolectric.buildActivity(PatternSettingsActivity.class).setup().get();
        SettingView lockRow = settings.findViewById(R.id.abe);
        MailRig.tap(settings, lockRow.getSwitch());
        PatternCheckActivity check = AppRig.next(settings, PatternCheckActivity.class);
        // Tapping rt on the check leaves it without drawing a pattern.
        MailRig.tap(check, check.findViewById(R.id.rt));
        back(settings, check);
        assertFalse(settings.isFinishing());
        // Leaving the check undoes the switch tap: the row stays checked and the lock stays
        // enabled.
        assertTrue(lockRow.isChecked());
        assertTrue(AppContext.getInstance().patternLockEnabled);
        assertFalse(ClientState.getBoolean("pattern_lock_show_track", true, false));
    }

    /** The fingerprint switch on a device with an enrolled finger (the sensor is Robolectric's). */
    @Test
    public void fingerprintSwitchIsKeptAndOfferedByTheLock() throws Exception {
        SettingsRig.loggedIn();
        ClientState.putString("pattern_code", IdUtils.encode("1236"), false);
        AppContext.getInstance().patternLockEnabled = true;
        // Robolectric reports fingerprint hardware with one enrolled print, so the app treats the
        // device as supported.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager sensor = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);

        PatternSettingsActivity settings = Robolectric.buildActivity(PatternSettingsActivity.class).setup().get();
        SettingView finger = settings.findViewById(R.id.aau);
        assertEquals(View.VISIBLE, finger.getVisibility());
        // Opening settings stores the support flag as 1 as well as showing the row.
        assertEquals(1, ClientState.getInt("finger_print_support", 0, false));
        // Turning fingerprint on needs no check; the flag is stored at once.
        finger.getSwitch().performClick();
        assertTrue(ClientState.getBoolean("finger_print_enable", false, false));

        // the lock screen offers the finger instead of the pattern
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PatternCheckActivity.class);
        intent.putExtra("isOpen", true);
        PatternCheckActivity check = Robolectric.buildActivity(PatternCheckActivity.class, intent).setup().get();
        // INVISIBLE rather than GONE hides the grid while it keeps its place in the layout.
        assertEquals(View.INVISIBLE, check.findViewById(R.id.sq).getVisibility());
        assertNotNull(check.getSupportFragmentManager().findFragmentByTag("fingerprint"));
        // A matched finger closes the check just as a correct pattern would.
        sensor.authenticationSucceeds();
        SettingsRig.settle();
        assertTrue(check.isFinishing());

        // switching it off asks for the finger first; the switch stays on until it matched
        finger.getSwitch().performClick();
        // Right after the click the switch and the stored flag are still on; only a matched finger
        // below turns them off.
        assertTrue(finger.isChecked());
        assertTrue(ClientState.getBoolean("finger_print_enable", false, false));
        sensor.authenticationSucceeds();
        SettingsRig.settle();
        assertFalse(finger.isChecked());
        assertFalse(ClientState.getBoolean("finger_print_enable", true, false));
    }
}
