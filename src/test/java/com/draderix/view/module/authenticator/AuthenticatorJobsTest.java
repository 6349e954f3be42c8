/*
 * Drives the authenticator screens end to end under Robolectric, with keys scoped to the logged-in
 * user's id. The first test enters keys by hand, checks the shown code against a local HMAC-SHA1
 * time code, then copies, renames and deletes the key. The second test turns cloud backup on and
 * off from the settings screens and checks both the server's key list and the device's key table.
 * Screens are never started by the framework: each test builds the next screen from the intent the
 * previous one started. The static dialog helpers find and click views inside DialogFragment
 * windows, which the activity's own findViewById cannot reach.
 */
package com.draderix.view.module.authenticator;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.content.Intent;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draderix.view.AppRig;
import com.draderix.view.R;
import com.draderix.view.model.dao.KeyData;
import com.draderix.view.module.authenticator.activity.AuthenticatorDetailActivity;
import com.draderix.view.module.authenticator.activity.AuthenticatorListActivity;
import com.draderix.view.module.authenticator.activity.EnterKeyActivity;
import com.draderix.view.module.main.activity.AppItemContentActivity;
import com.draderix.view.module.mail.MailRig;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.ByteBuffer;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import unnamed.DaoManager;
import unnamed.RecyclerTouchListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A1, A2: keys typed by hand, their live codes, copy, edit and delete. */
@RunWith(RobolectricTestRunner.class)
public class AuthenticatorJobsTest {

    /** "Hello!\xde\xad\xbe\xef" in Base 32 (RFC 4648), 10 bytes. */
    static final String SECRET = "JBFHX9CSUMMI2IFV";

    /**
     * Runs once before all tests in the class, so every test shares the rig started here.
     */
    @BeforeClass
    public static void standIns() throws Exception {
        AppRig.start();
    }

    /** RFC 6238 code of the secret now, computed here as the oracle. */
    static String totp(byte[] key, long millis) throws Exception {
        // The test works out the expected code itself, so it does not depend on the app's own code
        // generator.
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key, "HmacSHA1"));
        // The moving factor is the number of whole 30-second steps since the epoch, written as 8
        // big-endian bytes (ByteBuffer's default order); for example millis 59,999 gives step 1
        // and 60,000 gives step 2.
        byte[] h = mac.doFinal(ByteBuffer.allocate(8).putLong(millis / 1000 / 30).array());
        // The low four bits of the last hash byte pick an offset from 0 to 15; with SHA-1's
        // 20-byte output, o + 3 is at most 18, so the four bytes read below stay in range.
        int o = h[h.length - 1] & 0xF;
        // Masking the first byte with 0x7F drops the sign bit, so the 31-bit value is never
        // negative before the modulo keeps its last six decimal digits.
        int v = ((h[o] & 0x7F) << 24 | (h[o + 1] & 0xFF) << 16 | (h[o + 2] & 0xFF) << 8 | (h[o + 3] & 0xFF)) % 1000000;
        // Zero-pads to six digits, so a value of 42 becomes "000042" and matches a shown code with
        // leading zeros.
        return String.format("%06d", v);
    }

    /**
     * Fills the name field and the key field, then presses save and lets queued work finish; it
     * returns the same screen so a call can be chained.
     */
    static EnterKeyActivity typeKey(EnterKeyActivity enter, String name, String key) {
        ((EditText) enter.findViewById(R.id.ay)).setText(name);
        ((EditText) enter.findViewById(R.id.rd)).setText(key);
        enter.findViewById(R.id.a3_).performClick();
        AppRig.settle();
        return enter;
    }

    @Test
    public void addByHandShowsLiveCodeCopiesEditsAndDeletes() throws Exception {
        // Every key lookup below is by this user id, so keys of other users on the device do not
        // affect the counts.
        String uid = AppRig.loggedIn().getUserid();
        ActivityController<EnterKeyActivity> enterScreen = Robolectric.buildActivity(EnterKeyActivity.class).setup();
        EnterKeyActivity enter = enterScreen.get();
        // A key with a letter outside Base 32 is refused: nothing is stored, no screen opens.
        typeKey(enter, "bob@example.com", "JBSWY3DPEHPK3PX8");
        // A refused save must leave the user's key table empty and start no screen.
        assertTrue(DaoManager.getInstance().findKeyDataByUid(uid).isEmpty());
        assertNull(shadowOf(enter).getNextStartedActivity());
        // Nor is a key shorter than 10 bytes (8 characters, 5 bytes).
        ((EditText) enter.findViewById(R.id.rd)).setText("JBSWY3DP");
        // A second refusal, this time through a simulated finger tap instead of performClick.
        MailRig.tap(enter, enter.findViewById(R.id.a3_));
        assertTrue(DaoManager.getInstance().findKeyDataByUid(uid).isEmpty());

        // The user fetches the right key from another app and comes back (the system restarts
        // the screen): saving now adds it.
        enterScreen.pause().stop();
        enterScreen.restart().start().resume();
        typeKey(enter, "bob@example.com", SECRET);
        AuthenticatorListActivity list = AppRig.next(enter, AuthenticatorListActivity.class);
        AppRig.settle();
        List<KeyData> keys = DaoManager.getInstance().findKeyDataByUid(uid);
        assertEquals(1, keys.size());
        // A key that is only on the device has storage flag 0; the second test checks that it
        // becomes 1 once backup is on.
        assertEquals(0, (int) keys.get(0).getIsStorage());

        RecyclerView rows = list.findViewById(R.id.re);
        // Without an explicit measure and layout, the RecyclerView creates no child views and
        // getChildAt(0) would return null.
        rows.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 720, 1280);
        View row = rows.getChildAt(0);
        // Spaces are removed so the text can be compared with the six-digit oracle.
        String shown = ((TextView) row.findViewById(R.id.a8l)).getText().toString().replace(" ", "");
        byte[] key = new byte[]{'H', 'e', 'l', 'l', 'o', '!', (byte) 0xde, (byte) 0xad, (byte) 0xbe, (byte) 0xef};
        long now = System.currentTimeMillis();
        // The code may have been drawn in the previous 30-second step, so either step's code is
        // accepted; the message argument shows the drawn code on failure.
        assertTrue(shown, shown.equals(totp(key, now)) || shown.equals(totp(key, now - 30000)));
        assertEquals("bob@example.com", ((TextView) row.findViewById(R.id.a8k)).getText().toString());

        // Long press copies the code without its space.
        row.performLongClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard holds the space-free text, so it equals the stripped text taken from the
        // row.
        assertEquals(shown, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // A finger's tap: details; edit there renames the key.
        MailRig.tap(list, row);
        AuthenticatorDetailActivity detail = AppRig.next(list, AuthenticatorDetailActivity.class);
        assertTrue(AppRig.texts(detail).contains(SECRET));
        detail.findViewById(R.id.zj).performClick();
        EnterKeyActivity edit = AppRig.next(detail, EnterKeyActivity.class);
        typeKey(edit, "carol@example.com", SECRET);
        AppRig.next(edit, AuthenticatorListActivity.class);
        // After the edit, the user's only key record holds the new name in this getter.
        assertEquals("carol@example.com", DaoManager.getInstance().findKeyDataByUid(uid).get(0).getSecretKey());

        // The row swiped left shows its delete button; tapped and confirmed: the key is gone.
        list = Robolectric.buildActivity(AuthenticatorListActivity.class).setup().get();
        AppRig.settle();
        rows = list.findViewById(R.id.re);
        rows.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 720, 1280);
        // A 150-pixel drag to the left is expected to leave the row's swipe menu open, as the
        // touch listener's isOpen shows.
        MailRig.swipe(list, rows.getChildAt(0), -150);
        assertTrue(((RecyclerTouchListener) AppRig.field(list, "mRecyclerTouchListener")).isOpen());
        MailRig.tap(list, rows.getChildAt(0).findViewById(R.id.fm));
        AppRig.settle();
        clickText(list, "确认删除");
        AppRig.settle();
        assertTrue(DaoManager.getInstance().findKeyDataByUid(uid).isEmpty());
        // The key is gone both from the table and from the adapter the list shows.
        assertEquals(0, rows.getAdapter().getItemCount());
    }

    @Test
    public void cloudBackupOnSendsLocalKeysOffKeepsThemOnDevice() throws Exception {
        String uid = AppRig.loggedIn().getUserid();
        EnterKeyActivity enter = Robolectric.buildActivity(EnterKeyActivity.class).setup().get();
        typeKey(enter, "dave@example.com", SECRET);
        // The list is built from the intent the key screen started, so it gets that intent's
        // extras.
        ActivityController<AuthenticatorListActivity> listScreen = Robolectric.buildActivity(
                AuthenticatorListActivity.class, shadowOf(enter).getNextStartedActivity()).setup();
        AuthenticatorListActivity list = listScreen.get();
        AppRig.settle();

        // Menu "settings" -> the key storage row -> its switch, confirmed.
        list.findViewById(R.id.zj).performClick();
        ((PopupWindow) AppRig.field(list, "popupWindow")).getContentView().findViewById(R.id.g_).performClick();
        AppItemContentActivity settings = AppRig.next(list, AppItemContentActivity.class);
        // The list is stopped while settings is in front, so its later restart goes through
        // onRestart.
        listScreen.pause().stop();
        settings.findViewById(R.id.abs).performClick();
        ActivityController<AppItemContentActivity> storageScreen = Robolectric.buildActivity(
                AppItemContentActivity.class, shadowOf(settings).getNextStartedActivity()).setup();
        AppItemContentActivity storage = storageScreen.get();
        AppRig.settle();
        // Backup starts off for a fresh user; the switch is read through Checkable and clicked as
        // a View.
        Checkable backup = storage.findViewById(R.id.abt);
        assertFalse(backup.isChecked());
        ((View) backup).performClick();
        AppRig.settle();
        clickText(storage, "确认");
        // Waits until the server holds exactly one key for the account before checking the switch
        // state.
        AppRig.until("the local keys sent", () -> AppRig.state.keys(AppRig.ACCOUNT).size() == 1);
        assertTrue(backup.isChecked());
        assertEquals("dave@example.com", AppRig.state.keys(AppRig.ACCOUNT).get(0).get("secretKey").getAsString());

        // The list in front again (the system restarts it): with backup on, it marks the key as
        // kept on the server.
        // Another account's key on this device stays through that refresh.
        DaoManager.getInstance().saveKeyData(new KeyData("k-erin", "erin-id", "erin@example.com", SECRET, 0L, 0L, 0));
        storageScreen.pause().stop();
        listScreen.restart().start().resume();
        // Waits until the user's single key is flagged as stored on the server.
        AppRig.until("the backed-up key", () -> {
            List<KeyData> k = DaoManager.getInstance().findKeyDataByUid(uid);
            return k.size() == 1 && k.get(0).getIsStorage() == 1;
        });
        assertEquals(1, DaoManager.getInstance().findKeyDataByUid("erin-id").size());

        // The storage screen in front again (restarted), off: the server no longer keeps it, the
        // device still has the key.
        listScreen.pause().stop();
        storageScreen.restart().start().resume();
        ((View) backup).performClick();
        AppRig.settle();
        clickText(storage, "确认");
        AppRig.until("backup off", () -> !backup.isChecked());
        AppRig.until("the server's keys deleted", () -> AppRig.state.keys(AppRig.ACCOUNT).isEmpty());
        // A new storage screen, opened on the same fragment id, shows that the off state was saved
        // and not only drawn on the old switch.
        storage = Robolectric.buildActivity(AppItemContentActivity.class,
                new Intent().putExtra("fragment_id", R.id.abs)).setup().get();
        AppRig.settle();
        assertFalse(((Checkable) storage.findViewById(R.id.abt)).isChecked());
        // Turning backup off empties the server's list but keeps the key on the device.
        assertEquals(1, DaoManager.getInstance().findKeyDataByUid(uid).size());
    }

    /** Clicks the view showing the text in the screen's open dialogs (the last such, the button). */
    public static void clickText(androidx.fragment.app.FragmentActivity activity, String text) {
        // A match in a later dialog replaces one found earlier, so the last open dialog wins.
        View hit = null;
        for (View root : dialogRoots(activity)) {
            View found = find(root, text);
            hit = found != null ? found : hit;
        }
        if (hit == null) {
            // The failure message lists every open dialog's texts, to show what was on screen
            // instead.
            throw new AssertionError("no dialog shows " + text + ": " + dialogTexts(activity));
        }
        hit.performClick();
    }

    /** The views of the screen's open dialogs. */
    static java.util.List<View> dialogRoots(androidx.fragment.app.FragmentActivity activity) {
        // Only DialogFragments whose getDialog() is not null are included; other fragments and
        // DialogFragments without a dialog are skipped.
        java.util.List<View> roots = new java.util.ArrayList<>();
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof androidx.fragment.app.DialogFragment
                    && ((androidx.fragment.app.DialogFragment) f).getDialog() != null) {
                roots.add(((androidx.fragment.app.DialogFragment) f).getDialog().getWindow().getDecorView());
            }
        }
        return roots;
    }

    /** The texts of the screen's open dialogs, for failure messages. */
    public static String dialogTexts(androidx.fragment.app.FragmentActivity activity) {
        StringBuilder sb = new StringBuilder();
        for (View root : dialogRoots(activity)) {
            sb.append(AppRig.texts(root)).append(" |");
        }
        // Robolectric's latest dialog is added as well, if it is showing, so a dialog not held by
        // a fragment still shows up in the message.
        android.app.Dialog last = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (last != null && last.isShowing()) {
            sb.append(" latest:").append(AppRig.texts(last.getWindow().getDecorView()));
        }
        return sb.toString();
    }

    /** Finds the view showing text, last in tree order. */
    public static View find(View v, String text) {
        // Matches only TextViews whose whole text equals the given text, not a part of it.
        View hit = v instanceof TextView && text.equals(((TextView) v).getText().toString()) ? v : null;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View h = find(((android.view.ViewGroup) v).getChildAt(i), text);
                // Later children replace earlier hits, and a hit inside a child replaces the
                // parent's own match, so the last match in depth-first order is returned; with a
                // title and a button both showing "确认", the later button wins.
                hit = h != null ? h : hit;
            }
        }
        return hit;
    }

    /** A view by id in the screen or its open dialogs. */
    public static View findById(androidx.fragment.app.FragmentActivity activity, int id) {
        // The activity's own views are searched first; a dialog is searched only while nothing has
        // been found, so the first dialog holding the id wins.
        View v = activity.findViewById(id);
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (v == null && f instanceof androidx.fragment.app.DialogFragment
                    && ((androidx.fragment.app.DialogFragment) f).getDialog() != null) {
                v = ((androidx.fragment.app.DialogFragment) f).getDialog().getWindow().getDecorView().findViewById(id);
            }
        }
        return v;
    }

}
