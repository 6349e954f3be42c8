package com.draderix.view.module.setting;

import android.app.Activity;
import android.content.Intent;
import android.widget.Switch;
import android.widget.TextView;

import com.draderix.standin.StandInState;
import com.draderix.view.AppRig;
import com.draderix.view.R;
import com.draderix.view.app.AppContext;
import com.draderix.view.model.dao.User;
import com.draderix.view.module.common.activity.LoginActivity;
import com.draderix.view.module.main.activity.MainActivity;
import com.draderix.view.module.setting.activity.LoginVerifyActivity;
import com.draderix.view.module.setting.activity.PhoneVerificationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.ClientState;
import unnamed.DaoManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** G13: SMS verification (bizno, sms code, sloginsms, setlock) against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PhoneVerificationTest {

    private static final String PHONE = "13800138000";

    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Types the phone, asks for the SMS code and types the code the stand-in sent. */
    private static void smsCode(PhoneVerificationActivity screen) {
        // The business number must be loaded before a code is requested, so the helper waits for
        // it.
        SettingsRig.until("the business number", () -> AppRig.field(screen, "bizNo") != null);
        type(screen, R.id.y3, PHONE);
        screen.findViewById(R.id.m2).performClick();
        SettingsRig.until("the SMS code", () -> SettingsRig.state.smsCode(PHONE) != null);
        SettingsRig.until("the sent tip", () -> SettingsRig.dialogTexts(screen).contains("短信验证码已成功发送"));
        type(screen, R.id.a_b, SettingsRig.state.smsCode(PHONE));
    }

    @Test
    public void loginVerificationIsTurnedOnBySms() throws Exception {
        User me = SettingsRig.loggedIn();
        StandInState.Account a = SettingsRig.state.account(SettingsRig.ACCOUNT);
        a.phone = PHONE;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginVerifyActivity.class);
        intent.putExtra("token", me.getToken());
        intent.putExtra("account", me.getAccount());
        LoginVerifyActivity verify = Robolectric.buildActivity(LoginVerifyActivity.class, intent).setup().get();
        // Waiting for exactly one device-list request, then settling, lets the screen apply its
        // initial switch state before the click.
        SettingsRig.until("the devices", () -> SettingsRig.state.requestsTo("v3/setting/getslogininfo").size() == 1);
        SettingsRig.settle();
        // Clicking abt does not turn verification on; it starts the SMS screen.
        verify.findViewById(R.id.abt).performClick();
        SettingsRig.settle();

        PhoneVerificationActivity sms = AppRig.next(verify, PhoneVerificationActivity.class);
        // The account is shown with the test mail domain added.
        assertEquals(SettingsRig.ACCOUNT + "@mail.example", ((TextView) sms.findViewById(R.id.b1)).getText().toString());
        smsCode(sms);
        // a wrong code is refused by the backend and the switch is not turned on
        String code = SettingsRig.state.smsCode(PHONE);
        // Picks a code that always differs from the real one: "000000" is sent unless the real
        // code is "000000", in which case "111111" is sent.
        type(sms, R.id.a_b, code.equals("000000") ? "111111" : "000000");
        sms.findViewById(R.id.h0).performClick();
        // The submit button becomes enabled again once the refused reply is handled, which is how
        // the test knows the reply came back.
        SettingsRig.until("the refusal", () -> sms.findViewById(R.id.h0).isEnabled());
        assertFalse(a.loginVerify);
        assertFalse(sms.isFinishing());

        type(sms, R.id.a_b, code);
        sms.findViewById(R.id.h0).performClick();
        SettingsRig.until("the verification on the backend", () -> a.loginVerify);
        SettingsRig.until("the screen to close", sms::isFinishing);
        // Hands the SMS screen's result back to the verification screen, which then stores the
        // flag and checks its switch.
        PatternLockTest.back(verify, sms);
        assertEquals(1, ClientState.getInt("is_login_verify", 0, true));
        assertTrue(((Switch) verify.findViewById(R.id.abt)).isChecked());
    }

    @Test
    public void safetyLockPasswordIsSetAfterTheSmsCheck() throws Exception {
        User me = SettingsRig.loggedIn();
        StandInState.Account a = SettingsRig.state.account(SettingsRig.ACCOUNT);
        a.phone = PHONE;
        // as the mail list's lock tip opens it
        Intent intent = PhoneVerificationActivity.getStartIntent(RuntimeEnvironment.getApplication(), me.getToken(), true,
                PhoneVerificationActivity.SET_UP_SECURITY_LOCK, me.getAccount());
        PhoneVerificationActivity sms = Robolectric.buildActivity(PhoneVerificationActivity.class, intent).setup().get();
        smsCode(sms);
        type(sms, R.id.jt, "abc");
        sms.findViewById(R.id.h0).performClick();
        SettingsRig.until("the length rule", () -> SettingsRig.dialogTexts(sms).contains("安全锁密码的长度最少为4"));
        assertEquals("", a.lockKey);

        // Four characters, the shortest allowed, are accepted.
        type(sms, R.id.jt, "abcd");
        sms.findViewById(R.id.h0).performClick();
        SettingsRig.until("the screen to close", sms::isFinishing);
        assertNotEquals("", a.lockKey);
        assertEquals(Activity.RESULT_OK, shadowOf(sms).getResultCode());
        // the user was refreshed through v3/user/token
        assertEquals(1, SettingsRig.state.requestsTo("v3/user/token").size());
        assertEquals(SettingsRig.ACCOUNT, AppContext.getInstance().getCurrentUser().getAccount());
    }

    /** A login refused with 645 goes on by SMS (authslogin) and reaches the home screen. */
    @Test
    public void loginRefusedFor645GoesOnBySms() throws Exception {
        AppRig.standIns();
        SettingsRig.state = AppRig.state;
        AppRig.state.setProfile(AppRig.ACCOUNT, null, PHONE, null, null);
        AppRig.state.requireLoginVerify(AppRig.ACCOUNT);
        LoginActivity login = AppRig.openLogin();
        AppRig.typeLogin(login, AppRig.ACCOUNT, AppRig.PASSWORD);
        PhoneVerificationActivity sms = AppRig.next(login, PhoneVerificationActivity.class);
        smsCode(sms);
        sms.findViewById(R.id.h0).performClick();
        SettingsRig.until("the screen to close", sms::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(sms).getResultCode());
        assertEquals(1, AppRig.state.account(AppRig.ACCOUNT).loginDevices.size());
        // Returning the result to the login screen is what moves it on to the home screen.
        PatternLockTest.back(login, sms);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // the user the SMS login gave is kept for the home screen
        assertEquals(AppRig.ACCOUNT, DaoManager.getInstance().loadUsersSorted().get(0).getAccount());
    }

    /** While a screen for a login refused with 645 (from 5) is open, each further one closes at once. */
    @Test
    public void secondAndThirdScreenForARefusedLoginClose() throws Exception {
        User me = SettingsRig.loggedIn();
        // Request type 5 is the refused-login case; all three screens get the same intent.
        Intent intent = PhoneVerificationActivity.getStartIntent(RuntimeEnvironment.getApplication(), me.getToken(), true, 5, me.getAccount());
        PhoneVerificationActivity first = Robolectric.buildActivity(PhoneVerificationActivity.class, intent).setup().get();
        ActivityController<PhoneVerificationActivity> second = Robolectric.buildActivity(PhoneVerificationActivity.class, intent).setup();
        assertTrue(second.get().isFinishing());
        // The second screen is destroyed before the third opens; the third still closes, so the
        // block rests on the first screen still being open.
        second.pause().stop().destroy();
        PhoneVerificationActivity third = Robolectric.buildActivity(PhoneVerificationActivity.class, intent).setup().get();
        assertTrue(third.isFinishing());
        assertFalse(first.isFinishing());
    }
}
