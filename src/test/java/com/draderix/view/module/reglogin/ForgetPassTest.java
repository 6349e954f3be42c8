/*
 * Walks the forgotten-password flow against a server whose state the test reads back through
 * SettingsRig.state: picture codes by business number, SMS codes by phone, and requests by path.
 * Each test starts with open, which writes a profile, clears the static ForgetPassActivity.bizNo
 * and waits until the picture code is known and its image is shown. checkUser passes the account
 * check to reach the verification-way chooser. From there the tests follow the phone route through
 * a reset and login, and the QQ route. The remaining test covers a refused picture code and the
 * account-tips screen.
 */
package com.draderix.view.module.reglogin;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.draderix.standin.StandInState;
import com.draderix.view.AppRig;
import com.draderix.view.R;
import com.draderix.view.app.AppContext;
import com.draderix.view.module.main.activity.MainActivity;
import com.draderix.view.module.reglogin.activity.ForgetPassActivity;
import com.draderix.view.module.reglogin.activity.ForgetPcActivity;
import com.draderix.view.module.reglogin.activity.VerifyViaPhoneActivity;
import com.draderix.view.module.reglogin.activity.VerifyWayActivity;
import com.draderix.view.module.setting.SettingsRig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * G17: the forgotten password. Only the left-out AddAccountActivity opens ForgetPassActivity
 * (ForgetPassActivity.startToMe), so the flow starts from the intent that sends.
 */
@RunWith(RobolectricTestRunner.class)
public class ForgetPassTest {

    /**
     * The phone and QQ number written to the profile; the phone and QQ routes compare what is
     * typed against these.
     */
    private static final String PHONE = "13900139000";
    private static final String QQ = "123456789";

    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** The forgot-password screen as ForgetPassActivity.startToMe opens it, with its picture code loaded. */
    private static ForgetPassActivity open() throws Exception {
        // The profile is written before the screen is built, so the account check and the tips
        // lookup find these values.
        StandInState state = SettingsRig.standIns();
        state.setProfile(SettingsRig.ACCOUNT, "Alice", PHONE, QQ, null);
        // bizNo is static, so a value left over from an earlier test would satisfy pictureCode
        // before this screen's own request sets it.
        ForgetPassActivity.bizNo = null;
        ForgetPassActivity forget = Robolectric.buildActivity(ForgetPassActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ForgetPassActivity.class)).setup().get();
        // Waits first for the code and then for the image, so the returned screen has finished its
        // picture load.
        pictureCode();
        // the picture's load has ended: Glide starts no second load into the view while one runs
        ImageView picture = forget.findViewById(R.id.forget_pass_code_iv);
        // The wait ends on either outcome: a drawable set on the view, or the failure toast.
        SettingsRig.until("the picture shown", () -> picture.getDrawable() != null
                || "获取验证码失败".equals(ShadowToast.getTextOfLatestToast()));
        return forget;
    }

    /** The code of the picture the screen loaded for its business number. */
    private static String pictureCode() {
        // Both conditions must hold: the screen has set bizNo, and the server has issued a code
        // for that number. The code is then read from server state, not from the picture.
        SettingsRig.until("the picture code", () -> ForgetPassActivity.bizNo != null
                && SettingsRig.state.imageCode(ForgetPassActivity.bizNo) != null);
        return SettingsRig.state.imageCode(ForgetPassActivity.bizNo);
    }

    /** Account and picture code pass v3/user/checkuser; returns the way chooser that opens. */
    private static VerifyWayActivity checkUser() throws Exception {
        ForgetPassActivity forget = open();
        // The account is typed as the profile's account name with a mail domain appended.
        type(forget, R.id.forget_pass_account_et, SettingsRig.ACCOUNT + "@mail.example");
        type(forget, R.id.forget_pass_code_et, pictureCode());
        forget.findViewById(R.id.forget_pass_next_tv).performClick();
        // Clicking only starts the check; the next screen is known once an activity start is
        // queued.
        SettingsRig.until("the account check", () -> shadowOf(forget).peekNextStartedActivity() != null);
        return AppRig.next(forget, VerifyWayActivity.class);
    }

    @Test
    public void passwordIsResetByPhoneAndTheUserLoggedIn() throws Exception {
        VerifyWayActivity way = checkUser();

        way.findViewById(R.id.verify_way_phone_tv).performClick();
        VerifyViaPhoneActivity phone = AppRig.next(way, VerifyViaPhoneActivity.class);
        type(phone, R.id.phone_et, PHONE);
        phone.findViewById(R.id.get_verify_tv).performClick();
        SettingsRig.until("the SMS code", () -> SettingsRig.state.smsCode(PHONE) != null);
        type(phone, R.id.verify_et, SettingsRig.state.smsCode(PHONE));
        phone.findViewById(R.id.confirm_btn).performClick();
        SettingsRig.until("the phone check", () -> shadowOf(phone).peekNextStartedActivity() != null);
        ForgetPcActivity reset = AppRig.next(phone, ForgetPcActivity.class);
        // The phone route opens ForgetPcActivity with extra type 3; the QQ route and the tips open
        // the same class.
        assertEquals(3, reset.getIntent().getIntExtra("type", 0));

        // the back button of the phone screen closes it
        phone.findViewById(R.id.left_rl).performClick();
        assertTrue(phone.isFinishing());

        // On this screen the name and phone field ids take the new password and its repeat;
        // differing values must raise the mismatch dialog.
        type(reset, R.id.account_tip_name_et, "newpass1");
        type(reset, R.id.account_tip_phone_et, "newpass2");
        reset.findViewById(R.id.account_tip_submit_tv).performClick();
        SettingsRig.until("the mismatch", () -> SettingsRig.dialogTexts(reset).contains("两次输入的密码不一致"));

        // With matching values the submit goes through: the password is reset, then a login
        // follows.
        type(reset, R.id.account_tip_phone_et, "newpass1");
        reset.findViewById(R.id.account_tip_submit_tv).performClick();
        SettingsRig.until("the login with the new password", () -> AppContext.getInstance().getCurrentUser() != null);
        // the login the screen made took the new password (v3/user/login after v3/user/resetpwd)
        assertEquals(1, SettingsRig.state.requestsTo("v3/user/resetpwd").size());
        assertEquals(SettingsRig.ACCOUNT, AppContext.getInstance().getCurrentUser().getAccount());
        // the home screen opens over the login screen
        Intent home = shadowOf(reset).getNextStartedActivity();
        assertNotNull(home);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void wrongPictureCodeIsRefusedAndAccountTipsNameTheAccount() throws Exception {
        ForgetPassActivity forget = open();
        // The wrong code is whichever of 0000 and 1111 differs from the real one: 0000, or 1111
        // when the real code is 0000.
        String first = pictureCode();
        type(forget, R.id.forget_pass_account_et, SettingsRig.ACCOUNT);
        type(forget, R.id.forget_pass_code_et, first.equals("0000") ? "1111" : "0000");
        forget.findViewById(R.id.forget_pass_next_tv).performClick();
        SettingsRig.until("the refusal", () -> !SettingsRig.dialogTexts(forget).isEmpty());
        // A refused code opens no screen.
        assertEquals(null, shadowOf(forget).peekNextStartedActivity());
        // the picture is fetched again and the typed code cleared
        assertEquals("", ((TextView) forget.findViewById(R.id.forget_pass_code_et)).getText().toString());
        // Two requests: the first picture from open, plus the refetch after the refusal.
        SettingsRig.until("a new picture", () -> SettingsRig.state.requestsTo("v3/other/getimgcode").size() == 2);

        // forgotten account: name, phone and picture code give the account names
        forget.findViewById(R.id.forget_pass_tip_tv).performClick();
        ForgetPcActivity tips = AppRig.next(forget, ForgetPcActivity.class);
        // Three requests: the tips screen loads its own picture. The code typed next is read
        // through the static ForgetPassActivity.bizNo, which this picture must therefore share.
        SettingsRig.until("the tips picture", () -> SettingsRig.state.requestsTo("v3/other/getimgcode").size() == 3);
        type(tips, R.id.account_tip_name_et, "Alice");
        type(tips, R.id.account_tip_phone_et, PHONE);
        type(tips, R.id.account_tip_code_et, pictureCode());
        tips.findViewById(R.id.account_tip_submit_tv).performClick();
        // When name, phone and picture code match the profile, the tip dialog names the account.
        SettingsRig.until("the tip", () -> SettingsRig.dialogTexts(tips).contains(SettingsRig.ACCOUNT));
        assertFalse(SettingsRig.dialogTexts(tips).contains("picture code wrong"));
        // 取消 at the left of the title closes the tips, then the forgotten-password screen
        tips.findViewById(R.id.left_rl).performClick();
        assertTrue(tips.isFinishing());
        forget.findViewById(R.id.left_rl).performClick();
        assertTrue(forget.isFinishing());
    }

    @Test
    public void qqRouteChecksTheBoundQq() throws Exception {
        VerifyWayActivity way = checkUser();
        way.findViewById(R.id.verify_way_qq_tv).performClick();
        ForgetPcActivity qq = AppRig.next(way, ForgetPcActivity.class);
        // A QQ number not on the profile is refused first; the bound number then triggers the mail
        // note.
        type(qq, R.id.account_tip_name_et, "987654321");
        qq.findViewById(R.id.account_tip_submit_tv).performClick();
        SettingsRig.until("the refusal", () -> SettingsRig.dialogTexts(qq).contains("QQ not the account's"));
        type(qq, R.id.account_tip_name_et, QQ);
        qq.findViewById(R.id.account_tip_submit_tv).performClick();
        SettingsRig.until("the mail note", () -> SettingsRig.dialogTexts(qq).contains("邮件已发送，请前往QQ邮箱查收邮件并重置密码"));
        // the back buttons close the QQ screen and the way chooser
        qq.findViewById(R.id.left_rl).performClick();
        assertTrue(qq.isFinishing());
        way.findViewById(R.id.left_rl).performClick();
        assertTrue(way.isFinishing());
    }
}
