/*
 * Runs the sign-in flows from the launcher and the provider picker under Robolectric: accepting or
 * refusing the agreement, the routes from the provider grid, own-domain login, and the error and
 * follow-up codes. Each test builds the next screen from the intent the previous screen started
 * and checks where the extras lead. Outcomes are read from the in-memory current user, the stored
 * user, recorded server requests and the latest dialog's texts. Each test except the stored-user
 * one starts by calling AppRig.standIns(), and the stored-user one begins from AppRig.loggedIn().
 */
package com.draderix.view.module.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.draderix.view.AppRig;
import com.draderix.view.R;
import com.draderix.view.app.AppContext;
import com.draderix.view.model.dao.User;
import com.draderix.view.module.common.activity.GmailLoginActivity;
import com.draderix.view.module.common.activity.LoginActivity;
import com.draderix.view.module.common.activity.SelectMailActivity;
import com.draderix.view.module.common.activity.SplashActivity;
import com.draderix.view.module.main.activity.MainActivity;
import com.draderix.view.module.setting.activity.PhoneVerificationActivity;
import com.draderix.view.module.setting.activity.SupplementAccountActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AddTimeStore;
import unnamed.DaoManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs S2 (pick a provider) and S3 (own-domain login), from the launcher against the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * Runs once for the class, before any test.
     */
    @BeforeClass
    public static void standIns() throws Exception {
        AppRig.start();
    }

    /**
     * Opens the splash screen with the package's launch intent, the intent a tap on the launcher
     * icon would send.
     */
    private static Activity launch() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.draderix.view");
        return Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
    }

    /** S2 + S3: a new user accepts the agreement, picks the own domain, logs in, reaches home. */
    @Test
    public void newUserPicksOwnDomainLogsInAndReachesHome() throws Exception {
        AppRig.standIns();
        Activity splash = launch();
        splash.findViewById(R.id.a92).performClick();
        SelectMailActivity picker = AppRig.next(splash, SelectMailActivity.class);

        // The agreement dialog appears on first use; pressing its accept button stores
        // accept_the_agreement as true in the "user" store.
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertNotNull("agreement prompt on first use", agreement);
        agreement.findViewById(R.id.a_l).performClick();
        assertTrue(new AddTimeStore(AppContext.getInstance(), "user").getBoolean("accept_the_agreement", false));

        assertTrue(AppRig.texts(picker).contains("[选择邮箱]"));
        // Grid entry 0 is expected to open the login screen with the test host as its host extra.
        AppRig.item(picker, 0).performClick();
        Intent toLogin = shadowOf(picker).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        assertEquals(AppRig.HOST, toLogin.getStringExtra("host"));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        assertTrue(AppRig.texts(login).contains("[取消]"));

        // The keyboard's Done in the password field logs in, as the login button does.
        AppRig.until("the public key", () -> AppRig.field(AppRig.field(login, "mPresenter"), "pubkey") != null);
        ((EditText) login.findViewById(R.id.aq)).setText(AppRig.ACCOUNT);
        EditText password = login.findViewById(R.id.xr);
        password.setText(AppRig.PASSWORD);
        // Sends the keyboard's Done action to the password field directly; no login button is
        // pressed.
        password.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // peekNextStartedActivity does not consume the intent, so AppRig.next below can still open
        // the home screen from it.
        AppRig.until("the home screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        User user = AppContext.getInstance().getCurrentUser();
        assertNotNull(user);
        assertEquals(AppRig.ACCOUNT, user.getAccount());
        // The in-memory current user and the stored current user must be the same account.
        assertEquals(user.getUserid(), DaoManager.getInstance().findCurrentUser().getUserid());
        assertEquals(1, AppRig.state.requestsTo("v3/user/login").size());

        MainActivity main = AppRig.next(login, MainActivity.class);
        assertFalse(main.isFinishing());
        // The home pager is expected to hold three pages.
        assertEquals(3, ((androidx.viewpager.widget.ViewPager) main.findViewById(R.id.uc)).getAdapter().getCount());
    }

    /** S2: the other grid entries and "other mailbox" pass their hosts; refusing the agreement closes. */
    @Test
    public void pickerRoutesGmailAndOtherAndRefusalCloses() throws Exception {
        AppRig.standIns();
        SelectMailActivity picker = Robolectric.buildActivity(SelectMailActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.a_l).performClick();

        // getNextStartedActivity consumes each intent, so each check sees only the screen started
        // by the click just before it.
        AppRig.item(picker, 4).performClick();
        assertEquals(GmailLoginActivity.class.getName(),
                shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
        AppRig.item(picker, 1).performClick();
        assertEquals("qq.com", shadowOf(picker).getNextStartedActivity().getStringExtra("host"));
        picker.findViewById(R.id.a85).performClick();
        // The "other mailbox" button passes an empty host.
        assertEquals("", shadowOf(picker).getNextStartedActivity().getStringExtra("host"));

        // The agreement, once accepted, is not asked again; a fresh install that refuses leaves.
        Robolectric.buildActivity(SelectMailActivity.class).setup();
        // Resets the stored flag so the next picker behaves as on a new install and asks again.
        new AddTimeStore(AppContext.getInstance(), "user").putBoolean("accept_the_agreement", false);
        SelectMailActivity second = Robolectric.buildActivity(SelectMailActivity.class).setup().get();
        // Pressing the refuse button closes the picker.
        ShadowDialog.getLatestDialog().findViewById(R.id.a_m).performClick();
        assertTrue(second.isFinishing());
    }

    /** S3: a stored user goes from the launcher straight home. */
    @Test
    public void storedUserGoesStraightHome() throws Exception {
        User stored = AppRig.loggedIn();
        // Clearing the in-memory user means the splash screen must find the stored user itself.
        AppContext.getInstance().setCurrentUser(null);
        Activity splash = launch();
        splash.findViewById(R.id.a92).performClick();
        AppRig.next(splash, MainActivity.class);
        assertEquals(stored.getUserid(), AppContext.getInstance().getCurrentUser().getUserid());
    }

    /** S3 errors: wrong password shows the server's message; bad input is refused before the server. */
    @Test
    public void wrongPasswordAndBadInputShowMessages() throws Exception {
        AppRig.standIns();
        LoginActivity login = AppRig.openLogin();
        AppRig.typeLogin(login, AppRig.ACCOUNT, "wrong");
        // After a refused login, no user is set and no screen is started.
        assertNull(AppContext.getInstance().getCurrentUser());
        assertTrue(AppRig.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("wrong account or password"));
        assertNull(shadowOf(login).getNextStartedActivity());

        ((EditText) login.findViewById(R.id.aq)).setText("a b@@x");
        login.findViewById(R.id.su).performClick();
        AppRig.settle();
        assertTrue(AppRig.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("请输入正确格式的邮箱帐号"));

        // Logging in to an account that is already logged in is refused with a dialog.
        AppRig.loggedIn();
        LoginActivity again = AppRig.openLogin();
        ((EditText) again.findViewById(R.id.aq)).setText(AppRig.ACCOUNT);
        ((EditText) again.findViewById(R.id.xr)).setText(AppRig.PASSWORD);
        again.findViewById(R.id.su).performClick();
        AppRig.settle();
        assertTrue(AppRig.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("帐号已存在"));
        // Only the wrong-password attempt reaches v3/user/login; the malformed and the repeated
        // account are both stopped before any request.
        assertEquals(1, AppRig.state.requestsTo("v3/user/login").size());
    }

    /** S3: code 645 opens SMS verification; 642 asks, then opens the supplement screen with the token. */
    @Test
    public void loginVerifyAndSupplementCodes() throws Exception {
        AppRig.standIns();
        // The token returned here must come back in the SMS screen's token extra.
        String phoneToken = AppRig.state.requireLoginVerify(AppRig.ACCOUNT);
        LoginActivity login = AppRig.openLogin();
        AppRig.typeLogin(login, AppRig.ACCOUNT, AppRig.PASSWORD);
        Intent sms = shadowOf(login).getNextStartedActivity();
        assertEquals(PhoneVerificationActivity.class.getName(), sms.getComponent().getClassName());
        assertEquals(phoneToken, sms.getStringExtra("token"));
        assertEquals(AppRig.ACCOUNT, sms.getStringExtra("mailbox"));

        // Resets the rig before the second case, so the supplement requirement is checked on its
        // own.
        AppRig.standIns();
        String token = AppRig.state.requireSupplement(AppRig.ACCOUNT);
        LoginActivity second = AppRig.openLogin();
        AppRig.typeLogin(second, AppRig.ACCOUNT, AppRig.PASSWORD);
        assertNull(AppContext.getInstance().getCurrentUser());
        // Until the dialog's button is pressed, no user is set and no screen is started; pressing
        // it opens the supplement screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.a_m).performClick();
        Intent supplement = shadowOf(second).getNextStartedActivity();
        assertEquals(SupplementAccountActivity.class.getName(), supplement.getComponent().getClassName());
        // Only checks that the token appears somewhere in the extras, whatever key holds it.
        assertTrue(supplement.getExtras().toString().contains(token));
    }
}
