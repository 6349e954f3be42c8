package com.draderix.view.module.setting;

import com.draderix.view.AppRig;
import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.draderix.view.R;
import com.draderix.view.model.dao.User;
import com.draderix.view.module.contacts.PimRig;
import com.draderix.view.module.mail.MailRig;
import com.draderix.view.module.setting.activity.AddSpamRuleActivity;
import com.draderix.view.module.setting.activity.DelSpamRuleActivity;
import com.draderix.view.module.setting.activity.SpamContactChooseActivity;
import com.draderix.view.module.setting.activity.SpamRecentContactChooseActivity;
import com.draderix.view.module.setting.activity.SpamRefuseActivity;
import com.draderix.view.module.setting.activity.SpamRuleActivity;
import com.draderix.view.module.setting.activity.SpamTypeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * G16: a blacklist address picked among the recent senders is added on the backend, listed, and a
 * second add of it, picked among the contacts, is refused; the older rule list deletes it.
 */
@RunWith(RobolectricTestRunner.class)
public class SpamRuleTest {

    @Test
    public void blacklistAddressIsAddedListedAndNotTwice() throws Exception {
        User me = SettingsRig.loggedIn();
        SettingsRig.state.addMail(SettingsRig.ACCOUNT, "Inbox", "Spammer", "spam@bad.example", "Offer", "Buy now");
        // the address is picked among the recent senders
        Intent adding = new Intent(RuntimeEnvironment.getApplication(), AddSpamRuleActivity.class);
        adding.putExtra("type", 1);
        AddSpamRuleActivity first = Robolectric.buildActivity(AddSpamRuleActivity.class, adding).setup().get();
        first.findViewById(R.id.abf).performClick();
        Intent pick = shadowOf(first).getNextStartedActivityForResult().intent;
        SpamRecentContactChooseActivity recent = Robolectric.buildActivity(SpamRecentContactChooseActivity.class, pick).setup().get();
        RecyclerView senders = recent.findViewById(R.id.f7);
        SettingsRig.until("the recent senders", () -> senders.getAdapter() != null);
        AppRig.layOut(recent);
        assertFalse(recent.findViewById(R.id.ws).isShown());
        assertTrue(senders.getChildAt(0).getHeight() < 1280 / 8);
        senders.getChildAt(0).performClick();
        shadowOf(first).receiveResult(pick, Activity.RESULT_OK, shadowOf(recent).getResultIntent());
        first.findViewById(R.id.zl).performClick();
        SettingsRig.until("the rule to be added", () -> SettingsRig.dialogTexts(first).contains("添加成功"));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpamRefuseActivity.class);
        intent.putExtra("spamType", 1);
        SpamRefuseActivity list = Robolectric.buildActivity(SpamRefuseActivity.class, intent).setup().get();
        SettingsRig.until("the rule in the list", () -> AppRig.texts(list).contains("spam@bad.example"));
        // the domain page has no rule and says so, once its own load is back
        SettingsRig.until("the domain page's 没有数据", () -> AppRig.texts(list).contains("[没有数据]"));
        assertFalse(AppRig.texts(list), AppRig.texts(list).contains("PtrFrameLayout"));

        // the second add picks the same address among the contacts
        PimRig.post("v3/mail/addaddr", "token", me.getToken(), "displayName", "Spammer",
                "emailAddress", "spam@bad.example", "companyName", "", "phone", "", "headImg", "");
        AddSpamRuleActivity again = Robolectric.buildActivity(AddSpamRuleActivity.class, adding).setup().get();
        SettingsRig.click(again, "从联系人选择");
        Intent choose = shadowOf(again).getNextStartedActivityForResult().intent;
        SpamContactChooseActivity contacts = Robolectric.buildActivity(SpamContactChooseActivity.class, choose).setup().get();
        RecyclerView book = contacts.findViewById(R.id.ha);
        SettingsRig.until("the contacts", () -> book.getAdapter().getItemCount() > 0);
        AppRig.layOut(contacts);
        // neither the lock nor the search results cover the list
        assertFalse(contacts.findViewById(R.id.j4).isShown());
        assertFalse(contacts.findViewById(R.id.a0u).isShown());
        SettingsRig.click(contacts, "Spammer");
        shadowOf(again).receiveResult(choose, shadowOf(contacts).getResultCode(), shadowOf(contacts).getResultIntent());
        again.findViewById(R.id.zl).performClick();
        SettingsRig.until("the refusal", () -> SettingsRig.dialogTexts(again).contains("已存在邮箱地址黑名单中"));
        assertEquals(2, SettingsRig.state.requestsTo("v3/user/addspamrule").size());
        assertTrue(!again.isFinishing());

        // the older flow: the menu of rule lists opens the blacklist of addresses
        SpamTypeActivity types = Robolectric.buildActivity(SpamTypeActivity.class).setup().get();
        SettingsRig.click(types, types.getString(R.string.eu));
        Intent rules = shadowOf(types).getNextStartedActivity();
        assertEquals(SpamRuleActivity.class.getName(), rules.getComponent().getClassName());
        assertEquals(SpamRuleActivity.TYPE_BLACK_LIST, rules.getIntExtra("type", 0));
        // it lists the rule under its header row, and a tap on the row opens the rule to delete it
        SpamRuleActivity ruleList = Robolectric.buildActivity(SpamRuleActivity.class, rules).setup().get();
        SettingsRig.until("the rule in the older list", () -> AppRig.texts(ruleList).contains("[spam@bad.example]"));
        RecyclerView ruleRv = ruleList.findViewById(R.id.a2n);
        AppRig.layOut(ruleList);
        MailRig.tap(ruleList, ruleRv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.zw));
        Intent opening = shadowOf(ruleList).getNextStartedActivityForResult().intent;
        DelSpamRuleActivity del = Robolectric.buildActivity(DelSpamRuleActivity.class, opening).setup().get();
        assertTrue(AppRig.texts(del), AppRig.texts(del).contains("[spam@bad.example]"));
        // a tap on the word 移出黑名单 removes it; the tip closes the screen once the backend did
        MailRig.tap(del, del.findViewById(R.id.a8d));
        SettingsRig.until("the rule deleted", del::isFinishing);
        assertEquals(0, PimRig.post("v3/user/getspamrules", "token", me.getToken(), "type", "1")
                .getAsJsonObject("message").getAsJsonArray("rules").size());
        shadowOf(ruleList).receiveResult(opening, Activity.RESULT_OK, shadowOf(del).getResultIntent());
        AppRig.layOut(ruleList);
        assertFalse(AppRig.texts(ruleList), AppRig.texts(ruleList).contains("spam@bad.example"));
    }
}
