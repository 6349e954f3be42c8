package com.draderix.view.module.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.draderix.view.AppRig;
import com.draderix.view.R;
import com.draderix.view.app.AppContext;
import com.draderix.view.model.dao.User;
import com.draderix.view.module.main.activity.MainActivity;
import com.draderix.view.module.mail.MailRig;
import com.draderix.view.module.mail.send.FeedbackMailActivity;
import com.draderix.view.module.mine.activity.HonoraryProductManagerActivity;
import com.draderix.view.module.mine.activity.MessageCenterActivity;
import com.draderix.view.module.mine.activity.TransitionActivity;
import com.draderix.view.module.setting.SettingsRig;
import com.draderix.view.module.setting.activity.LoginVerifyActivity;
import com.draderix.view.module.setting.activity.SpamRefuseActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.lang.reflect.Field;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.RecyclerTouchListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** P1 profile tab (anti-spam, security, feedback) and P6 message centre / product manager list. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

    @BeforeClass
    public static void standIns() throws Exception {
        AppRig.start();
    }

    /** Home with the profile tab selected, nothing left in its queue of started screens. */
    private static MainActivity profileTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.dq)).setSelectedItemId(R.id.uz);
        AppRig.settle();
        while (shadowOf(main).getNextStartedActivity() != null) {
            // drop what home opened on its own
        }
        return main;
    }

    /** Taps a view and opens the screen it started, as the system would. */
    private static <A extends Activity> A tap(Activity from, int id, Class<A> expected) {
        click(from, id);
        return AppRig.next(from, expected);
    }

    private static void click(Activity screen, int id) {
        AppRig.settle();
        nextFrame();
        screen.findViewById(id).performClick();
    }

    /** A finger put down and lifted on the middle of the view, once the screen shows it. */
    private static void touch(Activity screen, int id) {
        AppRig.settle();
        nextFrame();
        View view = screen.findViewById(id);
        View window = screen.getWindow().getDecorView();
        int[] at = new int[2];
        int[] before = {Integer.MIN_VALUE};
        Canvas frame = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        SettingsRig.until("the view to stand on the screen", () -> {
            // the home pager scrolls on as the screen draws its frames
            window.draw(frame);
            view.getLocationInWindow(at);
            boolean still = at[0] == before[0];
            before[0] = at[0];
            return still && view.isShown() && view.getWidth() > 0 && view.getHeight() > 0
                    && at[0] >= 0 && at[0] + view.getWidth() <= window.getWidth();
        });
        long down = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(down, down + 50, action,
                    at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0);
            window.dispatchTouchEvent(e);
            e.recycle();
        }
        AppRig.settle();
    }

    /**
     * ButterKnife's bound listeners take one click until a flag is reset on the main looper; the
     * flag is static and its handler keeps the looper of the first test, so set it as a frame would.
     */
    private static void nextFrame() {
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.set(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void profileShowsUserAndItsRowsOpenTheirScreens() throws Exception {
        User me = AppRig.loggedIn();
        MainActivity main = profileTab();
        assertEquals(me.getAccount(), AppRig.texts(main.findViewById(R.id.a76)).replaceAll("[\\[\\] ]", ""));

        // anti-spam: two rows, the black list and the white list
        TransitionActivity spam = tap(main, R.id.aaa, TransitionActivity.class);
        assertTrue(AppRig.texts(spam).contains(spam.getString(R.string.bt)));
        SpamRefuseActivity black = tap(spam, R.id.aav, SpamRefuseActivity.class);
        assertEquals(1, black.getIntent().getIntExtra("spamType", 0));
        click(spam, R.id.abi);
        assertEquals(2, shadowOf(spam).getNextStartedActivity().getIntExtra("spamType", 0));

        // security: one row, login verification for the current user
        TransitionActivity security = tap(main, R.id.abh, TransitionActivity.class);
        assertEquals(View.GONE, security.findViewById(R.id.abi).getVisibility());
        click(security, R.id.aav);
        Intent verify = shadowOf(security).getNextStartedActivity();
        assertEquals(LoginVerifyActivity.class.getName(), verify.getComponent().getClassName());

        // feedback: one row, the feedback mail
        TransitionActivity feedback = tap(main, R.id.aas, TransitionActivity.class);
        assertEquals(View.GONE, feedback.findViewById(R.id.abi).getVisibility());
        click(feedback, R.id.aav);
        assertEquals(FeedbackMailActivity.class.getName(),
                shadowOf(feedback).getNextStartedActivity().getComponent().getClassName());
    }

    /** Anti-spam is for own-domain accounts: a third-party account gets an alert and no screen. */
    @Test
    public void thirdPartyAccountIsRefusedAntiSpam() throws Exception {
        AppRig.loggedIn();
        MainActivity main = profileTab();
        AppContext.getInstance().getCurrentUser().setUserid(User.USER_ID_PREFIX + "alice@other.example");
        click(main, R.id.aaa);
        AppRig.settle();
        assertTrue(SettingsRig.dialogTexts(main).contains("第三方邮箱暂不支持该功能"));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** P6: a touch on the message icon opens the message centre with its notices; feedback's list of product managers. */
    @Test
    public void messageCentreAndProductManagers() throws Exception {
        AppRig.loggedIn();
        MainActivity main = profileTab();
        touch(main, R.id.q7);
        MessageCenterActivity messages = AppRig.next(main, MessageCenterActivity.class);
        RecyclerView list = messages.findViewById(R.id.za);
        assertEquals(6, list.getAdapter().getItemCount());
        assertTrue(AppRig.texts(list.getChildAt(0)).contains("活动通知消息"));
        // a finger's tap on a notice, and its 删除 shown by a swipe left, each answer as the screen does
        MailRig.tap(messages, list.getChildAt(0));
        assertTrue(AppRig.texts(ShadowToast.getLatestToast().getView()).contains("click item !!!!!"));
        MailRig.swipe(messages, list.getChildAt(0), -150);
        assertTrue(((RecyclerTouchListener) AppRig.field(messages, "mRecyclerTouchListener")).isOpen());
        MailRig.tap(messages, list.getChildAt(0).findViewById(R.id.fm));
        assertTrue(AppRig.texts(ShadowToast.getLatestToast().getView()).contains("delete !!!!!"));

        // the feedback screen hides its second row; a tap on it opens the (empty) list
        TransitionActivity feedback = tap(main, R.id.aas, TransitionActivity.class);
        HonoraryProductManagerActivity managers = tap(feedback, R.id.abi, HonoraryProductManagerActivity.class);
        assertTrue(AppRig.texts(managers).contains(managers.getString(R.string.ct)));
        assertEquals(0, ((RecyclerView) managers.findViewById(R.id.za)).getAdapter().getItemCount());
    }
}
