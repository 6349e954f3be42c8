/*
 * Tests the account management screen under Robolectric with two accounts logged in through
 * SettingsRig. Rows are found by their "[account]" text and operated with touch events from
 * MailRig. Outcomes are checked in three places: the recorded server requests, the users stored
 * through DaoManager, and the intents and results passed between screens. Robolectric does not
 * hand results between activities, so the add-account test passes each result code back by hand,
 * login to picker and then picker to list.
 */
package com.draderix.view.module.mine;

import com.draderix.view.AppRig;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.draderix.view.R;
import com.draderix.view.app.AppContext;
import com.draderix.view.module.main.activity.MainActivity;
import com.draderix.view.model.dao.User;
import com.draderix.view.module.common.activity.LoginActivity;
import com.draderix.view.module.common.activity.SelectMailActivity;
import com.draderix.view.module.mail.MailRig;
import com.draderix.view.module.mine.activity.ManageAccountActivity;
import com.draderix.view.module.setting.SettingsRig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import unnamed.DaoManager;
import unnamed.RecyclerTouchListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** P5: manage accounts: switch between two accounts, add one, remove one, exit all (G15: adding). */
@RunWith(RobolectricTestRunner.class)
public class ManageAccountTest {

    /**
     * Builds the screen and waits until bob is listed; on timeout it fails again with the screen's
     * texts and the stored user count, so a failure shows what was loaded.
     */
    private static ManageAccountActivity open() {
        ManageAccountActivity screen = Robolectric.buildActivity(ManageAccountActivity.class).setup().get();
        try {
            SettingsRig.until("the accounts", () -> AppRig.texts(screen).contains("bob"));
        } catch (AssertionError e) {
            throw new AssertionError(AppRig.texts(screen) + " users " + DaoManager.getInstance().loadUsersSorted().size(), e);
        }
        return screen;
    }

    /** The row of the list showing this account. */
    private static View row(ManageAccountActivity screen, String account) {
        RecyclerView list = screen.findViewById(R.id.za);
        // Only rows attached to the RecyclerView are searched, so a row scrolled out of view is
        // not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            // Matching the bracketed account name keeps "bob" from matching any other text in the
            // row.
            if (AppRig.texts(list.getChildAt(i)).contains("[" + account + "]")) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row for " + account + ":" + AppRig.texts(screen));
    }

    @Test
    public void switchRemoveAndExitAll() throws Exception {
        SettingsRig.standIns();
        SettingsRig.state.addUser("bob", "secret2");
        User alice = SettingsRig.login(SettingsRig.ACCOUNT, SettingsRig.PASSWORD);
        // Bob logs in last; the tap on alice's row below must then make her the current user.
        SettingsRig.login("bob", "secret2");

        // a finger's tap switches to alice: her token logs in again, she becomes current, the home screen opens
        ManageAccountActivity screen = open();
        // The rows respond through a touch listener, so a tap built from touch events is used
        // instead of performClick.
        MailRig.tap(screen, row(screen, "alice"));
        SettingsRig.until("the switch", () -> screen.isFinishing());
        assertEquals(alice.getUserid(), AppContext.getInstance().getCurrentUser().getUserid());
        // A recorded token request shows that alice was logged in again by token, not by password.
        assertFalse(SettingsRig.state.requestsTo("v3/user/token").isEmpty());
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // bob's row swiped left shows 删除; tapped: the server forgets the device for him, the device forgets him
        ManageAccountActivity again = open();
        // A swipe of 150 pixels to the left; the listener's isOpen check confirms the row opened
        // before its hidden button is tapped.
        MailRig.swipe(again, row(again, "bob"), -150);
        assertTrue(((RecyclerTouchListener) AppRig.field(again, "mItemTouchListener")).isOpen());
        MailRig.tap(again, row(again, "bob").findViewById(R.id.fm));
        SettingsRig.click(again, again.getString(R.string.fl));
        // Waits for both effects, since the server request and the local deletion may land at
        // different times.
        SettingsRig.until("the removal", () -> !SettingsRig.state.requestsTo("v3/setting/removedevice").isEmpty()
                && DaoManager.getInstance().findUserByAccount("bob") == null);
        assertTrue(SettingsRig.state.requestsTo("v3/setting/removedevice").get(0).contains("bob"));
        // After bob is removed, only alice's stored user is left.
        assertEquals(1, DaoManager.getInstance().loadUsersSorted().size());

        // exit all: back to the provider picker
        ManageAccountActivity last = Robolectric.buildActivity(ManageAccountActivity.class).setup().get();
        SettingsRig.settle();
        last.findViewById(R.id.ff).performClick();
        SettingsRig.click(last, last.getString(R.string.fl));
        SettingsRig.until("the picker", () -> last.isFinishing());
        Intent next = shadowOf(last).getNextStartedActivity();
        assertEquals(SelectMailActivity.class.getName(), next.getComponent().getClassName());
        // The clear-task flag means the picker starts a fresh task, so back cannot return to
        // screens of the logged-out accounts.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(AppContext.getInstance().isLoggedIn);
    }

    /** Adding an account from the list: the picker and the login hand RESULT_OK back, the list shows it. */
    @Test
    public void addAccountThroughPickerAndLogin() throws Exception {
        SettingsRig.standIns();
        SettingsRig.state.addUser("bob", "secret2");
        SettingsRig.login(SettingsRig.ACCOUNT, SettingsRig.PASSWORD);
        ManageAccountActivity screen = Robolectric.buildActivity(ManageAccountActivity.class).setup().get();
        SettingsRig.settle();
        // the header row (add account) sits in the adapter's header layout
        ((ViewGroup) AppRig.item(screen, 0)).getChildAt(0).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        SelectMailActivity picker = Robolectric.buildActivity(SelectMailActivity.class, pick.intent).setup().get();
        Dialog agreement = ShadowDialog.getLatestDialog();
        // If the picker is showing a dialog, it is answered first so that the list can be tapped.
        if (agreement != null && agreement.isShowing()) {
            agreement.findViewById(R.id.a_l).performClick();
        }
        AppRig.item(picker, 0).performClick();
        ShadowActivity.IntentForResult toLogin = shadowOf(picker).getNextStartedActivityForResult();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin.intent).setup().get();
        AppRig.typeLogin(login, "bob", "secret2");

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // Results are handed back by hand, first from login to the picker, which then finishes,
        // then from the picker to the account list.
        shadowOf(picker).receiveResult(toLogin.intent, shadowOf(login).getResultCode(), null);
        assertTrue(picker.isFinishing());
        shadowOf(screen).receiveResult(pick.intent, shadowOf(picker).getResultCode(), null);
        SettingsRig.settle();
        row(screen, "bob");
        // Two users are stored: the account logged in at the start and bob.
        assertEquals(2, DaoManager.getInstance().loadUsersSorted().size());
    }
}
