package com.draderix.view.module.mail;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draderix.standin.StandInState;
import com.draderix.view.AppRig;
import com.draderix.view.R;
import com.draderix.view.module.setting.SettingsRig;
import com.draderix.view.api.Http;
import com.draderix.view.model.dao.User;
import com.draderix.view.module.common.model.UserInfo;
import com.draderix.view.module.mail.activity.MailDetailActivity;
import com.draderix.view.module.mail.adapter.MailAdapterNew;
import com.draderix.view.module.mail.send.DraftMailActivity;
import com.draderix.view.module.main.activity.MainActivity;
import com.draderix.view.module.reglogin.LoginUtil;
import com.zallarix.pushservice.sdk.global.PushRig;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;

import rx.Observable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The least the mail tests need until the shared AppRig exists: the stand-ins, an own-domain
 * account seeded there, and that account logged in through the app's own Http.loginByPwd (which
 * stores it as the current user, as LoginPresenter's login does).
 */
public final class MailRig {

    public static final String ACCOUNT = "alice";
    public static final String PASSWORD = "secret1";

    public static StandInState state;

    /** Fresh stand-in state with the account; returns the state to seed. */
    public static StandInState standIns() throws Exception {
        PushRig.start();
        System.setProperty("api.host", PushRig.api.baseUrl());
        System.setProperty("api.public", PushRig.api.hostUrl());
        state = PushRig.api.reset();
        state.addUser(ACCOUNT, PASSWORD);
        return state;
    }

    /** Logs the seeded account in (v3/other/pubkey + v3/user/login) and returns the current user. */
    public static User login() {
        String pubkey = await(Http.build().getPublicKey());
        UserInfo info = await(Http.build().loginByPwd(ACCOUNT, PASSWORD, pubkey));
        return LoginUtil.loginSuccess(info);
    }

    /** The home screen, once its mail tab lists at least n mails. */
    public static MainActivity openInbox(int n) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView list = main.findViewById(R.id.tp);
        until("the inbox rows", () -> list.getAdapter() != null
                && ((MailAdapterNew) list.getAdapter()).getData().size() >= n);
        return main;
    }

    /** Taps row i of the mail tab and opens the detail screen it starts, once its body is shown. */
    public static MailDetailActivity openMail(MainActivity main, int i) {
        ((RecyclerView) main.findViewById(R.id.tp)).getChildAt(i).performClick();
        until("the detail screen", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent open = shadowOf(main).getNextStartedActivity();
        MailDetailActivity detail = Robolectric.buildActivity(MailDetailActivity.class, open).setup().get();
        until("the body", () -> body(detail) != null);
        return detail;
    }

    /**
     * Selects the mail tab's folder of this type, as the folder strip does when its tab is chosen,
     * once the strip holds it (the folders load after the screen opens).
     */
    public static void tab(MainActivity main, int folderType) {
        until("a folder tab of type " + folderType, () -> tabIndex(main, folderType) >= 0);
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.draderix.view.module.mail.activity.MailListFragmentNew) {
                ((com.draderix.view.module.mail.activity.MailListFragmentNew) f).onTabSelected(tabIndex(main, folderType));
                AppRig.settle();
                return;
            }
        }
        fail("no mail tab");
    }

    public static int tabIndex(MainActivity main, int folderType) {
        java.util.List<com.draderix.view.model.dao.Folder> folders = new androidx.lifecycle.ViewModelProvider(main,
                new com.draderix.view.module.main.viewmodel.MainViewModelFactory())
                .get(com.draderix.view.module.main.viewmodel.MainViewModel.class).userRequest.getFolderLiveData().getValue();
        for (int i = 0; folders != null && i < folders.size(); i++) {
            if (folders.get(i).getFolderType() == folderType) {
                return i;
            }
        }
        return -1;
    }

    /** Opens home, chooses its 草稿箱 tab and taps the draft that shows subject; the draft screen it opens. */
    public static DraftMailActivity openDraft(String subject) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tab(main, 1);
        RecyclerView rows = main.findViewById(R.id.tp);
        until("the draft row", () -> row(rows, subject) != null);
        row(rows, subject).performClick();
        return AppRig.next(main, DraftMailActivity.class);
    }

    /** The HTML the detail's web view was last given, or null. */
    public static String body(MailDetailActivity detail) {
        android.webkit.WebView web = detail.findViewById(R.id.a_y);
        return web == null || shadowOf(web).getLastLoadDataWithBaseURL() == null ? null
                : shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    /**
     * Opens the detail's operation sheet (R.id.qb, the first shown: attachment rows below reuse
     * the id) and taps the item of that menu index.
     */
    public static void menu(MailDetailActivity detail, int index) {
        View operate = null;
        for (View v : all(detail.getWindow().getDecorView())) {
            if (v.getId() == R.id.qb && v.isShown() && operate == null) {
                operate = v;
            }
        }
        operate.performClick();
        until("the operation sheet", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        View sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        for (View v : all(sheet)) {
            if (v instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> grid = (android.widget.AdapterView<?>) v;
                for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                    if (((unnamed.BottomMenuItem) grid.getAdapter().getItem(i)).getIndex() == index) {
                        grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                        return;
                    }
                }
            }
        }
        fail("no menu item " + index);
    }

    /** Taps the visible view of a dialog or screen that shows exactly this text (a button before a title). */
    public static void click(View root, String text) {
        View found = null;
        for (View v : all(root)) {
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()
                    && (found == null || v.isClickable())) {
                found = v;
            }
        }
        if (found != null) {
            found.performClick();
            return;
        }
        fail("nothing shows " + text + " in" + AppRig.texts(root));
    }

    /** The row of a list that shows this text, the list laid out tall enough to hold it. */
    public static View row(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppRig.texts(list.getChildAt(i)).contains("[" + text + "]")) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Whether the view shows, with a size, inside the screen laid out at 720x1280. */
    public static boolean onScreen(android.app.Activity screen, View v) {
        AppRig.layOut(screen);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return v.isShown() && v.getWidth() > 0 && v.getHeight() > 0 && at[1] >= 0 && at[1] < 1280;
    }

    /** Lays a popup window's root out as wide as the screens (720), at its own height; the root. */
    public static View layOut(android.widget.PopupWindow popup) {
        shadowOf(Looper.getMainLooper()).idle();   // the window attaches its root
        View root = popup.getContentView().getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), popup.getHeight() > 0
                ? View.MeasureSpec.makeMeasureSpec(popup.getHeight(), View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 720, root.getMeasuredHeight());
        return root;
    }

    /** A finger's tap on the middle of a view of a popup window, laid out as layOut(popup) does. */
    public static void tap(android.widget.PopupWindow popup, View v) {
        press(layOut(popup)::dispatchTouchEvent, v);
    }

    /** A finger's tap on the middle of the view, given to the screen laid out at 720x1280. */
    public static void tap(android.app.Activity screen, View v) {
        AppRig.layOut(screen);
        press(screen::dispatchTouchEvent, v);
    }

    /** The middle of the laid-out view, in its window. */
    static float[] middle(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return new float[] {at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f};
    }

    /** A finger down and up on the middle of the laid-out view, given to its window. */
    private static void press(java.util.function.Consumer<android.view.MotionEvent> window, View v) {
        float[] middle = middle(v);
        float x = middle[0];
        float y = middle[1];
        long now = android.os.SystemClock.uptimeMillis();
        window.accept(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        window.accept(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        AppRig.settle();
    }

    /**
     * A finger's drag from the middle of the view dx pixels sideways, in 5 px moves (a list takes
     * it before a pager would), given to the screen laid out at 720x1280; then the row settles.
     */
    public static void swipe(android.app.Activity screen, View v, int dx) {
        AppRig.layOut(screen);
        float[] middle = middle(v);
        float x = middle[0];
        float y = middle[1];
        long now = android.os.SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 5; i <= Math.abs(dx); i += 5) {
            screen.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + i, android.view.MotionEvent.ACTION_MOVE, x + Math.signum(dx) * i, y, 0));
        }
        screen.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + Math.abs(dx) + 5, android.view.MotionEvent.ACTION_UP, x + dx, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        AppRig.settle();
    }

    /** A finger drags a wheel up by one item from its middle and holds still before lifting, so it is not flung. */
    public static void dragUpOneItem(View root, View wheel) {
        int[] at = new int[2];
        wheel.getLocationInWindow(at);
        float x = at[0] + wheel.getWidth() / 2f;
        float y = at[1] + wheel.getHeight() / 2f;
        int item = (Integer) AppRig.field(wheel, "itemHeight");
        long t = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_MOVE, x, y - item / 2f, 0));
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 200, android.view.MotionEvent.ACTION_MOVE, x, y - item, 0));
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 400, android.view.MotionEvent.ACTION_MOVE, x, y - item, 0));
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 450, android.view.MotionEvent.ACTION_UP, x, y - item, 0));
    }

    /** A finger swipes the home list's first row left and taps its 更多: the row's sheet of actions. */
    public static android.widget.PopupWindow rowSheet(MainActivity main) {
        View row = ((RecyclerView) main.findViewById(R.id.tp)).getChildAt(0);
        swipe(main, row, -200);
        tap(main, row.findViewById(R.id.o7));
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The decor of the dialog shown last. */
    public static View lastDialog() {
        until("a dialog", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        return org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    public static java.util.List<View> all(View root) {
        java.util.List<View> out = new java.util.ArrayList<View>();
        out.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(all(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    /** Subscribes and runs the main looper until the observable gives its first value. */
    public static <T> T await(Observable<T> observable) {
        return SettingsRig.await(observable);
    }

    /** Runs the main looper, its clock going on with the real one, until the condition holds. */
    public static void until(String what, BooleanSupplier condition) {
        SettingsRig.until(what, condition);
    }

    /** A PNG of the QR code of text. */
    public static byte[] qrPng(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                image.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
