/*
 * Checks settings kept on the device. Each test taps rows on a settings screen and asserts both
 * the value written to ClientState and the summary shown once the child screen returns. back plays
 * the system's part on return: it finishes the child and hands the child's result to the parent.
 * The cache tests write a 4096-byte file into the cache directory and wait for it to vanish after
 * the confirmation. The last test also has MainDataHandler act on the stored cache time and update
 * choice.
 */
package com.draderix.view.module.setting;

import com.draderix.view.AppRig;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.draderix.base.widget.SettingView;
import com.draderix.view.R;
import com.draderix.view.module.common.model.MainDataHandler;
import com.draderix.view.module.mail.MailRig;
import com.draderix.view.module.setting.activity.CacheTimeSettingActivity;
import com.draderix.view.module.setting.activity.CleanCacheActivity;
import com.draderix.view.module.setting.activity.DisplaySettingActivity;
import com.draderix.view.module.setting.activity.ImgLoadSettingActivity;
import com.draderix.view.module.setting.activity.AutoUpdateSettingActivity;
import com.draderix.view.module.setting.activity.SettingActivity;
import com.draderix.view.module.setting.activity.TextSizeSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import unnamed.ClientState;
import unnamed.ViewIds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** G4, G5, G6: settings kept on this device, and read back where the app reads them. */
@RunWith(RobolectricTestRunner.class)
public class LocalSettingsTest {

    /** Finishes a child screen and hands its result to the screen that opened it. */
    private static void back(Activity parent, Activity child) {
        // The child's own intent is passed as the request that the result answers.
        Intent started = child.getIntent();
        child.finish();
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        // The parent refreshes its row summaries from the result, which the next asserts read.
        SettingsRig.settle();
    }

    private static String desc(Activity a, int row) {
        // Each setting row holds a ViewIds.tvDesc view with its current choice; row is the id of
        // the whole row.
        return ((TextView) a.findViewById(row).findViewById(ViewIds.tvDesc)).getText().toString();
    }

    @Test
    public void displaySettingsAreKeptAndShown() throws Exception {
        SettingsRig.loggedIn();
        DisplaySettingActivity display = Robolectric.buildActivity(DisplaySettingActivity.class).setup().get();
        assertEquals(display.getString(R.string.ih), desc(display, R.id.ab2));

        display.findViewById(R.id.ab2).performClick();
        ImgLoadSettingActivity img = AppRig.next(display, ImgLoadSettingActivity.class);
        img.findViewById(R.id.ab3).performClick();
        // The choice is written as soon as it is tapped, before the screen is left; 0 is only the
        // default for a missing value.
        assertEquals(ImgLoadSettingActivity.LOAD_NEVER, ClientState.getInt("img_load_type", 0, false));
        back(display, img);
        assertEquals(display.getString(R.string.ip), desc(display, R.id.ab2));

        display.findViewById(R.id.abk).performClick();
        TextSizeSettingActivity size = AppRig.next(display, TextSizeSettingActivity.class);
        assertTrue(size.findViewById(R.id.a4y).isShown());
        SettingsRig.click(size, size.getString(R.string.mail_text_size_3));
        // The mail_text_size_3 choice is stored as 1; -2 is only the default for a missing value.
        assertEquals(1, ClientState.getInt("mail_text_size", -2, false));
        // the check mark moves from the system row to the tapped one
        assertTrue(size.findViewById(R.id.a4m).isShown());
        assertFalse(size.findViewById(R.id.a4y).isShown());
        back(display, size);
        assertEquals(display.getString(R.string.mail_text_size_3), desc(display, R.id.abk));

        // the mail-list avatar switch, read by the mail list under ClientState.SHOW_USER_HEAD
        display.findViewById(R.id.abj).findViewById(ViewIds.widgetSwitch).performClick();
        // One click turns the switch off; true is just the default passed to the read.
        assertFalse(ClientState.getBoolean(ClientState.SHOW_USER_HEAD, true, false));

        // a new screen reads back what was kept
        DisplaySettingActivity again = Robolectric.buildActivity(DisplaySettingActivity.class).setup().get();
        assertEquals(again.getString(R.string.ip), desc(again, R.id.ab2));
        assertFalse(((SettingView) again.findViewById(R.id.abj)).isChecked());
    }

    @Test
    public void cleanCacheEmptiesTheCacheDirsAfterConfirming() throws Exception {
        SettingsRig.loggedIn();
        // get() without setup only creates the activity, giving a context for the cache directory
        // before the real screen measures the cache.
        Activity app = Robolectric.buildActivity(CleanCacheActivity.class).get();
        File cached = new File(app.getApplicationContext().getCacheDir(), "picture.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[4096]);
        }
        CleanCacheActivity clean = Robolectric.buildActivity(CleanCacheActivity.class).setup().get();
        // With 4096 bytes cached, the summary carries a K unit.
        assertTrue(desc(clean, R.id.aai), desc(clean, R.id.aai).contains("K"));

        clean.findViewById(R.id.aai).performClick();
        SettingsRig.settle();
        assertTrue(SettingsRig.dialogTexts(clean), SettingsRig.dialogTexts(clean).contains("确定清除"));
        SettingsRig.click(clean, clean.getString(R.string.fl));
        // Cleaning runs asynchronously, so the wait needs both the file gone and the summary
        // reading 无.
        SettingsRig.until("the cache to be cleaned", () -> !cached.exists() && desc(clean, R.id.aai).equals("无"));
    }

    @Test
    public void cleanCacheSaysItIsDoneAndShowsTheNewSize() throws Exception {
        SettingsRig.loggedIn();
        Activity app = Robolectric.buildActivity(CleanCacheActivity.class).get();
        File cached = new File(app.getApplicationContext().getCacheDir(), "mail.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[4096]);
        }
        CleanCacheActivity clean = Robolectric.buildActivity(CleanCacheActivity.class).setup().get();
        // Unlike the test above, the row and the dialog button are reached through touch events
        // rather than performClick.
        MailRig.tap(clean, clean.findViewById(R.id.aai));
        SettingsRig.until("the question", () -> SettingsRig.dialogTexts(clean).contains("确定清除"));
        tapInDialog(clean, clean.getString(R.string.fl));
        // the tip goes away after a second, so the looper is not run ahead while it is awaited
        SettingsRig.until("the done tip", () -> SettingsRig.dialogTexts(clean).contains("清理成功"));
        assertFalse(cached.exists());
        assertEquals("无", desc(clean, R.id.aai));
        // the new size is laid out on the screen, not left waiting for a layout pass
        SettingsRig.settle();
        // isLayoutRequested false means the summary view has been laid out since its text changed.
        assertFalse(clean.findViewById(R.id.aai).findViewById(ViewIds.tvDesc).isLayoutRequested());
    }

    /** A finger's tap on the dialog's view that shows exactly this text, given to the dialog's window. */
    private static void tapInDialog(Activity activity, String text) {
        // The first window listed for the activity is taken as the dialog's.
        View window = SettingsRig.windows(activity).get(0);
        // The window is measured at 720 wide and up to 1280 high, then laid out, so the button has
        // a position and size for the touch.
        window.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        window.layout(0, 0, 720, window.getMeasuredHeight());
        View button = MailRig.all(window).stream().filter(v -> v instanceof TextView && v.isShown()
                && text.contentEquals(((TextView) v).getText())).findFirst().get();
        int[] at = new int[2];
        button.getLocationInWindow(at);
        // The touch aims at the button's centre: a 200 by 80 button at (100, 600) is tapped at
        // (200, 640).
        float x = at[0] + button.getWidth() / 2f;
        float y = at[1] + button.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A DOWN and then an UP 50 ms later at the same point make a tap; both go through the
        // window's dispatch, which hit-tests down to the button.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void cacheTimeAndAutoUpdateReachTheHubAndTheHomeScreen() throws Exception {
        SettingsRig.loggedIn();
        SettingActivity hub = Robolectric.buildActivity(SettingActivity.class).setup().get();
        hub.findViewById(R.id.aah).performClick();
        CacheTimeSettingActivity time = AppRig.next(hub, CacheTimeSettingActivity.class);
        // After aa5 is clicked and the screen returns, the hub row reads 10天前; the cache clearing
        // at the end relies on this choice.
        time.findViewById(R.id.aa5).performClick();
        back(hub, time);
        assertEquals("10天前", desc(hub, R.id.aah));

        // each auto-update choice, tapped, is said on its screen and on the hub; a fresh install is WiFi only
        assertEquals("仅WiFi", desc(hub, R.id.aad));
        // Each pair is an option's label and the note shown for it; the loop ends on the last
        // option, which the handler below reads.
        for (String[] choice : new String[][]{{"从不", "从不自动下载新版本"}, {"仅WiFi", "仅在WiFi下自动下载新版本"},
                {"总是", "在任何网络下都自动下载新版本"}}) {
            MailRig.tap(hub, hub.findViewById(R.id.aad));
            AutoUpdateSettingActivity update = AppRig.next(hub, AutoUpdateSettingActivity.class);
            // The option is found by its visible label among all views in the screen's window,
            // then tapped.
            MailRig.tap(update, MailRig.all(update.getWindow().getDecorView()).stream().filter(v -> v instanceof TextView
                    && choice[0].contentEquals(((TextView) v).getText())).findFirst().get());
            assertEquals(choice[1], ((TextView) update.findViewById(R.id.a7i)).getText().toString());
            back(hub, update);
            assertEquals(choice[0], desc(hub, R.id.aad));
        }

        // the home screen's handler reads both: it always downloads, and clears files older than 10 days
        MainDataHandler home = new MainDataHandler();
        assertTrue(home.checkAutoUpdate());
        File old = new File(hub.getCacheDir(), "old.bin");
        File fresh = new File(hub.getCacheDir(), "fresh.bin");
        assertTrue(old.createNewFile() && fresh.createNewFile());
        // 11 days back is 11*24*3600*1000 = 950,400,000 ms, past the 10-day setting.
        old.setLastModified(System.currentTimeMillis() - 11 * 24 * 3600 * 1000L);
        home.clearCache();
        // The wait ends once the old file is gone; the fresh file, just made, must remain.
        SettingsRig.until("the old file to go", () -> !old.exists());
        assertTrue(fresh.exists());
    }
}
