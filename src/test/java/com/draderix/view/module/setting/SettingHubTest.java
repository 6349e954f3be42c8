/*
 * Checks that the settings hub, once an account is logged in, shows its title and that each row,
 * when clicked, opens the activity paired with it. The rows table pairs a view id with the
 * expected activity class. The loop clicks each row on the same hub, fetches the started screen
 * through AppRig.next, prints its texts and settles the main looper before the next row.
 */
package com.draderix.view.module.setting;

import com.draderix.view.AppRig;
import android.app.Activity;

import com.draderix.view.R;
import com.draderix.view.module.setting.activity.AboutProductActivity;
import com.draderix.view.module.setting.activity.AutoUpdateSettingActivity;
import com.draderix.view.module.setting.activity.CacheTimeSettingActivity;
import com.draderix.view.module.setting.activity.CleanCacheActivity;
import com.draderix.view.module.setting.activity.DisplaySettingActivity;
import com.draderix.view.module.setting.activity.HelpActivity;
import com.draderix.view.module.setting.activity.MailAlertActivity;
import com.draderix.view.module.setting.activity.PatternSettingsActivity;
import com.draderix.view.module.setting.activity.SettingActivity;
import com.draderix.view.module.setting.activity.VersionInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** G1: the settings hub, each row opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingHubTest {

    @Test
    public void eachRowOpensItsScreen() throws Exception {
        // The backend state is reset and the seeded account logged in, so the hub opens with a
        // current user.
        SettingsRig.loggedIn();
        SettingActivity hub = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The message argument is all of the hub's texts, so a failure shows what was on screen.
        assertTrue(AppRig.texts(hub), AppRig.texts(hub).contains("设置"));
        // Only the aaw row's own texts are searched here, not the whole hub.
        assertTrue(AppRig.texts(hub.findViewById(R.id.aaw)).contains("[关闭]"));
        // Each entry is {view id, activity class}; Object[][] holds both kinds, hence the two
        // casts in the loop.
        Object[][] rows = {
                {R.id.aa8, AboutProductActivity.class},
                {R.id.aad, AutoUpdateSettingActivity.class},
                {R.id.aah, CacheTimeSettingActivity.class},
                {R.id.aai, CleanCacheActivity.class},
                {R.id.aao, DisplaySettingActivity.class},
                {R.id.aaw, PatternSettingsActivity.class},
                {R.id.aaz, HelpActivity.class},
                {R.id.abb, MailAlertActivity.class},
                {R.id.abx, VersionInfoActivity.class},
        };
        for (Object[] row : rows) {
            hub.findViewById((Integer) row[0]).performClick();
            // The unchecked cast holds because every second column in rows is an Activity
            // subclass.
            @SuppressWarnings("unchecked") Class<? extends Activity> screen = (Class<? extends Activity>) row[1];
            Activity opened = AppRig.next(hub, screen);
            // The opened screen's texts are only printed, not asserted.
            System.out.println(screen.getSimpleName() + ":" + AppRig.texts(opened));
            // About 300 ms of main-looper time, so work the opened screen started runs out before
            // the next row is clicked.
            SettingsRig.settle();
        }
    }
}
