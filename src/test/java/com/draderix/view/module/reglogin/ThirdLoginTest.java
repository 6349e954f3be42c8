package com.draderix.view.module.reglogin;

import android.content.Intent;
import android.os.Parcel;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.draderix.view.AppRig;
import com.draderix.view.R;
import com.draderix.view.app.AppContext;
import com.draderix.view.model.dao.User;
import com.draderix.view.module.common.activity.LoginActivity;
import com.draderix.view.module.common.activity.MailServerSettingActivity;
import com.draderix.view.module.main.activity.MainActivity;
import com.draderix.view.module.setting.activity.AccountInfoActivity;
import com.draderix.view.utils.third.MailServerRig;
import com.icegreen.greenmail.util.GreenMail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import unnamed.DaoManager;
import unnamed.IdUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs S4 and S5: a third-party address typed into LoginActivity ("other" provider), its default
 * servers unreachable, so the server-settings screen opens; there the user points both servers at
 * GreenMail (127.0.0.1, SSL off) and logs in. S5 type 2: the profile's server settings, changed
 * and checked there, are kept for the account.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginTest {

    /**
     * A new server per test, so accounts and messages do not carry over between tests.
     */
    private GreenMail greenMail;

    @Before
    public void setUp() throws Exception {
        AppRig.standIns();
        greenMail = MailServerRig.start();
    }

    @After
    public void tearDown() {
        // Stopping the server releases its ports for the next test's server.
        greenMail.stop();
    }

    private MailServerSettingActivity serverSettingsFromLogin(String password) {
        // An empty host and the title "other" select no known provider; from is 0.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        intent.putExtra("host", "");
        intent.putExtra("title", "other");
        intent.putExtra("from", 0);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.aq)).setText(MailServerRig.ACCOUNT);
        ((EditText) login.findViewById(R.id.xr)).setText(password);
        // The login runs in the background; the wait ends once a screen start is queued, which
        // must then be MailServerSettingActivity.
        login.findViewById(R.id.su).performClick();
        AppRig.until("the server settings", () -> shadowOf(login).peekNextStartedActivity() != null);
        return AppRig.next(login, MailServerSettingActivity.class);
    }

    /**
     * Turns both SSL switches off and points both host fields at the loopback address where the
     * plain-protocol server listens, then clicks zj; callers wait for the outcome.
     */
    private static void pointAtLocalServer(MailServerSettingActivity settings) {
        ((SwitchCompat) settings.findViewById(R.id.a1g)).setChecked(false);
        ((SwitchCompat) settings.findViewById(R.id.a1l)).setChecked(false);
        ((TextView) settings.findViewById(R.id.a1f)).setText("127.0.0.1");
        ((TextView) settings.findViewById(R.id.a1k)).setText("127.0.0.1");
        settings.findViewById(R.id.zj).performClick();
    }

    @Test
    public void otherDomainLogsInThroughServerSettings() throws Exception {
        MailServerSettingActivity settings = serverSettingsFromLogin(MailServerRig.PASSWORD);
        // The form arrives with a host under the reserved .invalid domain, which never resolves.
        assertEquals("imap.example.invalid", ((TextView) settings.findViewById(R.id.a1f)).getText().toString());
        pointAtLocalServer(settings);
        AppRig.until("the main screen", () -> shadowOf(settings).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        User user = AppContext.getInstance().getCurrentUser();
        // User ids for these accounts are !2980 followed by IdUtils.hash of the address; the later
        // lookups rebuild the id the same way.
        assertEquals("!2980" + IdUtils.hash(MailServerRig.ACCOUNT), user.getUserid());
        User saved = DaoManager.getInstance().findUserByUserid(user.getUserid());
        // The stored host is the one typed on the settings screen, and getDecodePassword gives
        // back the password typed at login.
        assertEquals("127.0.0.1", saved.getHost());
        assertEquals(MailServerRig.PASSWORD, saved.getDecodePassword());
    }

    @Test
    public void wrongPasswordShowsErrorAndSavesNoUser() throws Exception {
        MailServerSettingActivity settings = serverSettingsFromLogin("wrong");
        // Toasts are cleared after the settings screen opens, so the wait below sees only the
        // login's error.
        ShadowToast.reset();
        pointAtLocalServer(settings);
        // Login.loginOtherMail hands every failure through Http.handleResult, which wraps the
        // AuthenticationFailedException, so the screen shows its general settings error.
        AppRig.until("the error", () -> ShadowToast.getLatestToast() != null);
        assertEquals("登录验证失败，请检查邮箱IMAP/POP3/SMTP设置", ShadowToast.getTextOfLatestToast());
        // No user exists under the id a successful login would have used, and the settings screen
        // stays open for another try.
        assertNull(DaoManager.getInstance().findUserByUserid("!2980" + IdUtils.hash(MailServerRig.ACCOUNT)));
        assertTrue(!settings.isFinishing());
    }

    @Test
    public void changedServersFromTheProfileAreKeptForTheAccount() throws Exception {
        // Logs the account in directly against the local server without any screen; the arguments
        // are the account and password twice, both hosts, then three flags.
        User user = LoginUtil.loginSuccess(AppRig.await(Login.loginOtherMail(MailServerRig.ACCOUNT, MailServerRig.PASSWORD,
                MailServerRig.ACCOUNT, MailServerRig.PASSWORD, "127.0.0.1", "127.0.0.1", false, false, true)));
        // The account was kept with servers its provider no longer has.
        user.setHost("imap.example.invalid");
        user.setSmtpHost("smtp.example.invalid");
        // Unresolvable hosts in the stored row mean the values saved later can only come from the
        // settings screen.
        DaoManager.getInstance().updateUser(user);

        AccountInfoActivity info = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        info.findViewById(R.id.ar).performClick();
        // The info screen starts the settings screen for a result; the settings screen is then
        // built from a parcel copy of that request, as the system would deliver it.
        ShadowActivity.IntentForResult request = shadowOf(info).getNextStartedActivityForResult();
        MailServerSettingActivity settings = Robolectric.buildActivity(MailServerSettingActivity.class, parceled(request.intent)).setup().get();
        assertEquals("imap.example.invalid", ((TextView) settings.findViewById(R.id.a1f)).getText().toString());
        pointAtLocalServer(settings);
        // The wait ends once the screen reports RESULT_OK after its check; the result intent is
        // also parceled before it goes back to the info screen.
        AppRig.until("the check", () -> shadowOf(settings).getResultCode() == android.app.Activity.RESULT_OK);
        shadowOf(info).receiveResult(request.intent, shadowOf(settings).getResultCode(), parceled(shadowOf(settings).getResultIntent()));

        User saved = DaoManager.getInstance().findUserByUserid(user.getUserid());
        assertEquals("127.0.0.1", saved.getHost());
        assertEquals("127.0.0.1", saved.getSmtpHost());
        // The in-memory current user is updated too, not only the stored row.
        assertEquals("127.0.0.1", AppContext.getInstance().getCurrentUser().getSmtpHost());
    }

    /** The intent as the system hands it to the other screen: its extras copied through a parcel. */
    private static Intent parceled(Intent intent) {
        // Writing to a parcel and reading back from position 0 yields a new Intent rebuilt from
        // the written bytes; recycle returns the parcel to the pool.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }
}
