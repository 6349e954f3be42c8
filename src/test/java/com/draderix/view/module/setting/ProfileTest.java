package com.draderix.view.module.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.widget.EditText;

import com.draderix.view.AppRig;
import com.draderix.view.R;
import com.draderix.view.module.mail.MailRig;
import com.draderix.view.model.dao.User;
import com.draderix.view.module.common.activity.MailServerSettingActivity;
import com.draderix.view.module.mail.MailRig;
import com.draderix.view.module.setting.activity.AccountInfoActivity;
import com.draderix.view.module.setting.activity.ModifyPasswordActivity;
import com.draderix.view.module.setting.activity.ModifySignActivity;
import com.draderix.view.module.setting.activity.PhoneVerificationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import unnamed.DaoManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** G9, G10, G11: the profile, one field, and the password, changed on the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Sets field text directly, bypassing the keyboard.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void nicknameGoesToServerAndSignatureStaysOnDevice() throws Exception {
        User me = SettingsRig.loggedIn();
        AccountInfoActivity info = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        // The nickname field starts with the account name.
        assertEquals(SettingsRig.ACCOUNT, ((EditText) info.findViewById(R.id.jj)).getText().toString());

        type(info, R.id.jj, "Alicia");
        type(info, R.id.jl, "Sent from my desk");
        info.findViewById(R.id.zl).performClick();
        SettingsRig.until("the screen to close", info::isFinishing);
        assertEquals("Alicia", SettingsRig.state.account(SettingsRig.ACCOUNT).nickname);
        User stored = DaoManager.getInstance().findUserByUserid(me.getUserid());
        assertEquals("Alicia", stored.getNickname());
        assertEquals("Sent from my desk", stored.getMobilesignature());
    }

    /** A third-party account finds its server settings on the profile screen. */
    @Test
    public void thirdPartyAccountOpensItsServerSettings() throws Exception {
        User me = SettingsRig.loggedIn();
        // Giving the user id the third-party prefix is what makes the profile show its server
        // settings entry.
        me.setUserid(User.USER_ID_PREFIX + "alice@other.example");
        AccountInfoActivity info = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        // The assertion message lists the screen's texts, so a missing entry shows what was there.
        assertTrue(AppRig.texts(info), AppRig.texts(info).contains("[服务器设置]"));
        info.findViewById(R.id.ar).performClick();
        SettingsRig.settle();
        assertEquals(MailServerSettingActivity.class.getName(),
                shadowOf(info).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tooLongNicknameIsRefusedOnTheDevice() throws Exception {
        SettingsRig.loggedIn();
        AccountInfoActivity info = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        // "Alexandria" has 10 characters, past the 1-8 range the tip names, so it is refused
        // before any request.
        type(info, R.id.jj, "Alexandria");
        info.findViewById(R.id.zl).performClick();
        SettingsRig.settle();
        assertTrue(SettingsRig.dialogTexts(info).contains("1-8个字符"));
        assertFalse(info.isFinishing());
        assertTrue(SettingsRig.state.requestsTo("v3/user/updateuserinfo").isEmpty());
    }

    @Test
    public void replyTemplateIsReturnedUnlessItIsAlreadyListed() throws Exception {
        SettingsRig.loggedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModifySignActivity.class);
        // wherefrom 4 opens the screen for reply templates; the list passed in is what new text is
        // checked against.
        intent.putExtra("wherefrom", 4);
        intent.putStringArrayListExtra("tempList", new ArrayList<String>(Arrays.asList("收到，谢谢")));
        ModifySignActivity sign = Robolectric.buildActivity(ModifySignActivity.class, intent).setup().get();
        // Text equal to an entry in the list is refused with the already-exists tip and the screen
        // stays open.
        type(sign, R.id.jd, "收到，谢谢");
        sign.findViewById(R.id.zj).performClick();
        SettingsRig.settle();
        assertTrue(SettingsRig.dialogTexts(sign).contains("该回复内容已存在"));
        assertFalse(sign.isFinishing());

        type(sign, R.id.jd, "稍后回复");
        sign.findViewById(R.id.zj).performClick();
        // A new template closes the screen at once, with no backend call, and returns the text
        // under "new".
        assertTrue(sign.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(sign).getResultCode());
        assertEquals("稍后回复", shadowOf(sign).getResultIntent().getStringExtra("new"));
    }

    /** An existing reply template opens with its text in the field; the edit goes back with its position. */
    @Test
    public void replyTemplateEditStartsFromItsText() throws Exception {
        SettingsRig.loggedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModifySignActivity.class);
        // oldname and position mark an edit of an existing template rather than a new one.
        intent.putExtra("oldname", "收到，谢谢");
        intent.putExtra("position", 0);
        intent.putStringArrayListExtra("tempList", new ArrayList<String>(Arrays.asList("收到，谢谢")));
        intent.putExtra("wherefrom", 4);
        ModifySignActivity sign = Robolectric.buildActivity(ModifySignActivity.class, intent).setup().get();
        EditText field = sign.findViewById(R.id.jd);
        // The field is pre-filled with the old text, so appending builds on it.
        assertEquals("收到，谢谢", field.getText().toString());
        field.append("！");
        MailRig.tap(sign, sign.findViewById(R.id.zj));
        assertTrue(sign.isFinishing());
        // The edited text is accepted even though the original is in the list.
        assertEquals("收到，谢谢！", shadowOf(sign).getResultIntent().getStringExtra("new"));
        // The default -1 makes a missing position fail the check.
        assertEquals(0, shadowOf(sign).getResultIntent().getIntExtra("position", -1));
    }

    /** The QQ number screen, opened as the profile opens it, checks the number and hands it to the SMS check. */
    @Test
    public void qqNumberIsCheckedAndHandedToThePhoneCheck() throws Exception {
        User me = SettingsRig.loggedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModifySignActivity.class);
        // wherefrom 3 is the number screen, opened with the user's token as the profile would open
        // it.
        intent.putExtra("wherefrom", 3);
        intent.putExtra("token", me.getToken());
        ModifySignActivity sign = Robolectric.buildActivity(ModifySignActivity.class, intent).setup().get();
        assertTrue(AppRig.texts(sign), AppRig.texts(sign).contains("[完成]"));
        // "0123" is refused with the format tip, while "12345" below passes.
        type(sign, R.id.jd, "0123");
        MailRig.tap(sign, sign.findViewById(R.id.zj));
        assertTrue(SettingsRig.dialogTexts(sign).contains("QQ号码格式不正确"));
        // After a refusal the submit control stays enabled so the user can try again.
        assertTrue(sign.findViewById(R.id.zj).isEnabled());
        type(sign, R.id.jd, "12345");
        MailRig.tap(sign, sign.findViewById(R.id.zj));
        // An accepted number starts the SMS screen with the number and the token as extras.
        Intent check = shadowOf(sign).getNextStartedActivity();
        assertEquals(PhoneVerificationActivity.class.getName(), check.getComponent().getClassName());
        assertEquals("12345", check.getStringExtra("qq"));
        assertEquals(me.getToken(), check.getStringExtra("token"));
    }

    private ModifyPasswordActivity passwordScreen(User me, String old, String fresh, String again) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModifyPasswordActivity.class);
        intent.putExtra("token", me.getToken());
        ModifyPasswordActivity pass = Robolectric.buildActivity(ModifyPasswordActivity.class, intent).setup().get();
        // The public key request must complete before submitting, so the helper waits for it and
        // settles before typing.
        SettingsRig.until("the public key", () -> !SettingsRig.state.requestsTo("v3/other/pubkey").isEmpty());
        SettingsRig.settle();
        // Old, new and repeated password fields are filled in that order, then submitted.
        type(pass, R.id.jr, old);
        type(pass, R.id.jq, fresh);
        type(pass, R.id.jp, again);
        pass.findViewById(R.id.zj).performClick();
        // Returns right after the click; each caller waits for its own outcome.
        return pass;
    }

    @Test
    public void passwordChangeTakesTheNewPasswordAndGivesANewToken() throws Exception {
        User me = SettingsRig.loggedIn();
        String oldToken = me.getToken();
        ModifyPasswordActivity pass = passwordScreen(me, SettingsRig.PASSWORD, "newpass9", "newpass9");
        SettingsRig.until("the success tip", () -> SettingsRig.dialogTexts(pass).contains("密码修改成功"));
        User stored = DaoManager.getInstance().findUserByUserid(me.getUserid());
        assertFalse(oldToken.equals(stored.getToken()));
        assertTrue(SettingsRig.state.account(SettingsRig.ACCOUNT).tokens.contains(stored.getToken()));
        // the server now takes the new password
        assertEquals(me.getUserid(), SettingsRig.login(SettingsRig.ACCOUNT, "newpass9").getUserid());
    }

    @Test
    public void passwordChangeRefusesMismatchAndWrongOldPassword() throws Exception {
        User me = SettingsRig.loggedIn();
        // A new password that does not match its repeat is refused on the device, and no change
        // request is sent.
        ModifyPasswordActivity mismatch = passwordScreen(me, SettingsRig.PASSWORD, "newpass9", "newpass8");
        SettingsRig.settle();
        assertTrue(SettingsRig.dialogTexts(mismatch).contains("两次输入的密码不一致"));
        assertTrue(SettingsRig.state.requestsTo("v3/user/changepwd").isEmpty());

        ModifyPasswordActivity wrong = passwordScreen(me, "wrongpw1", "newpass9", "newpass9");
        SettingsRig.until("the server's refusal", () -> SettingsRig.dialogTexts(wrong).contains("old password wrong"));
        assertEquals(me.getToken(), DaoManager.getInstance().findUserByUserid(me.getUserid()).getToken());
    }

    /** Turned while its message shows, the password screen shows no dialog of the screen it replaced. */
    @Test
    public void messageShownWhileTurningKeepsNoDialogOfTheOldScreen() throws Exception {
        User me = SettingsRig.loggedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModifyPasswordActivity.class);
        intent.putExtra("token", me.getToken());
        ActivityController<ModifyPasswordActivity> screen = Robolectric.buildActivity(ModifyPasswordActivity.class, intent).setup();
        ModifyPasswordActivity pass = screen.get();
        // Submitting with every field empty shows the prompt for the old password.
        MailRig.tap(pass, pass.findViewById(R.id.zj));
        SettingsRig.until("the message", () -> SettingsRig.dialogTexts(pass).contains("请输入旧密码"));
        // Recreating the activity rebuilds it as after a rotation; fragments are restored onto the
        // new instance.
        ModifyPasswordActivity turned = screen.recreate().get();
        SettingsRig.settle();
        for (Fragment f : turned.getSupportFragmentManager().getFragments()) {
            // Fragments with no dialog fall back to the new screen and so always pass.
            Dialog dialog = f instanceof DialogFragment ? ((DialogFragment) f).getDialog() : null;
            Context owner = dialog == null ? turned : dialog.getContext();
            // Unwraps the dialog's context chain down to the first Activity, or stops at a context
            // that wraps nothing.
            while (!(owner instanceof Activity) && owner instanceof ContextWrapper) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            // Each dialog must belong to the rebuilt screen, not to the one it replaced; the
            // fragment tag names any that does not.
            assertTrue(f.getTag(), owner == turned);
        }
    }
}
