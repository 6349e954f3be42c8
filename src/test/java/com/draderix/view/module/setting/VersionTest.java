/*
 * Checks the version screen. It shows "1.0", makes exactly one getappupdate request and shows no
 * dialog while the backend offers no update. Once setAppUpdate offers 1.2.0, a freshly built
 * screen shows the update dialog with its title, notes and update button. Each of the two links
 * then starts AboutProductActivity, and loadedUrl reads that screen's "webview" field reflectively
 * for the URL it last loaded.
 */
package com.draderix.view.module.setting;

import android.webkit.WebView;
import android.widget.TextView;

import com.draderix.view.AppRig;
import com.draderix.view.R;
import com.draderix.view.module.setting.activity.AboutProductActivity;
import com.draderix.view.module.setting.activity.VersionInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** G7: the version screen checks getappupdate and offers a newer version; its links open the web pages. */
@RunWith(RobolectricTestRunner.class)
public class VersionTest {

    private static String loadedUrl(AboutProductActivity page) {
        WebView web = (WebView) AppRig.field(page, "webview");
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void updateIsOfferedOnlyWhenNewerAndLinksOpenPages() throws Exception {
        SettingsRig.loggedIn();
        VersionInfoActivity screen = Robolectric.buildActivity(VersionInfoActivity.class).setup().get();
        assertEquals("1.0", ((TextView) screen.findViewById(R.id.a_e)).getText().toString());
        // Waits until exactly one check has reached the backend.
        SettingsRig.until("the update check", () -> SettingsRig.state.requestsTo("getappupdate").size() == 1);
        // Extra looper time, so a dialog that arrived late would be showing before the empty
        // check.
        SettingsRig.settle();
        // An empty string means no dialog window is showing.
        assertEquals("", SettingsRig.dialogTexts(screen));

        SettingsRig.state.setAppUpdate("1.2.0", "", "发现新版本", "修复了一些问题", "http://download.mailapp.example/app.apk", "0");
        // A new screen is built because the first one has already made its single check.
        VersionInfoActivity again = Robolectric.buildActivity(VersionInfoActivity.class).setup().get();
        SettingsRig.until("the update dialog", () -> SettingsRig.dialogTexts(again).contains("发现新版本"));
        assertTrue(SettingsRig.dialogTexts(again), SettingsRig.dialogTexts(again).contains("修复了一些问题"));
        assertTrue(SettingsRig.dialogTexts(again), SettingsRig.dialogTexts(again).contains("更新"));

        // The a_6 and yr links each start AboutProductActivity, which loads its own page.
        again.findViewById(R.id.a_6).performClick();
        assertEquals("http://www.mailapp.example/server.html", loadedUrl(AppRig.next(again, AboutProductActivity.class)));
        again.findViewById(R.id.yr).performClick();
        assertEquals("http://www.mailapp.example/privacy.html", loadedUrl(AppRig.next(again, AboutProductActivity.class)));
    }
}
