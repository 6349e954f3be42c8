package com.draderix.view.module.setting;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draderix.standin.StandInState;
import com.draderix.view.AppRig;
import com.draderix.view.api.Http;
import com.draderix.view.model.dao.User;
import com.draderix.view.module.common.model.UserInfo;
import com.draderix.view.module.reglogin.LoginUtil;
import com.zallarix.pushservice.sdk.global.PushRig;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import rx.Observable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The least the settings, profile and points tests need until the shared AppRig exists: the
 * stand-ins, an own-domain account seeded there and logged in through the app's own
 * Http.loginByPwd (which stores it, as LoginPresenter's login does), and a way to wait for the
 * app's background work.
 */
public final class SettingsRig {

    public static final String ACCOUNT = "alice";
    public static final String PASSWORD = "secret1";

    public static StandInState state;

    /** Fresh stand-in state with the account; returns the state to seed. */
    public static StandInState standIns() throws Exception {
        PushRig.start();
        System.setProperty("api.host", PushRig.api.baseUrl());
        System.setProperty("api.public", PushRig.api.hostUrl());
        state = PushRig.api.reset();
        // utilcode keeps the first test's application; the app's settings are read through it
        com.blankj.utilcode.util.Utils.init(org.robolectric.RuntimeEnvironment.getApplication());
        state.addUser(ACCOUNT, PASSWORD);
        return state;
    }

    /** Fresh stand-ins and the seeded account logged in; returns the current user. */
    public static User loggedIn() throws Exception {
        standIns();
        return login(ACCOUNT, PASSWORD);
    }

    /** Logs an account in (v3/other/pubkey + v3/user/login) and returns the current user. */
    public static User login(String account, String password) {
        String pubkey = await(Http.build().getPublicKey());
        UserInfo info = await(Http.build().loginByPwd(account, password, pubkey));
        return LoginUtil.loginSuccess(info);
    }

    /** Subscribes and runs the main looper until the observable gives its first value. */
    public static <T> T await(Observable<T> observable) {
        final Object[] out = new Object[2];
        observable.first().subscribe(v -> out[0] = v, e -> out[1] = e);
        until("a result", () -> out[0] != null || out[1] != null);
        if (out[1] != null) {
            throw new AssertionError((Throwable) out[1]);
        }
        @SuppressWarnings("unchecked") T t = (T) out[0];
        return t;
    }

    /** Runs the main looper until the condition holds. */
    public static void until(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            // the main looper's clock moves on too, for the app's delayed work (timers)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Runs the main looper a while, for background work that leaves no mark to wait for. */
    public static void settle() {
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
        }
    }

    /** The windows of the activity: its dialog fragments' first, then its own. */
    static List<View> windows(Activity activity) {
        List<View> roots = new ArrayList<View>();
        if (activity instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                        && ((DialogFragment) f).getDialog().isShowing()) {
                    roots.add(((DialogFragment) f).getDialog().getWindow().getDecorView());
                }
            }
        }
        roots.add(activity.getWindow().getDecorView());
        return roots;
    }

    /** The texts of the dialogs the activity shows. */
    public static String dialogTexts(Activity activity) {
        StringBuilder sb = new StringBuilder();
        List<View> roots = windows(activity);
        for (View root : roots.subList(0, roots.size() - 1)) {
            sb.append(AppRig.texts(root));
        }
        return sb.toString();
    }

    /** Clicks the view showing exactly this text (or its clickable parent), dialogs first. */
    public static void click(Activity activity, String text) {
        settle();
        for (View root : windows(activity)) {
            View v = find(root, text);
            while (v != null && !v.isClickable() && v.getParent() instanceof View) {
                v = (View) v.getParent();
            }
            if (v != null) {
                v.performClick();
                settle();
                return;
            }
        }
        fail("no \"" + text + "\" on " + activity.getClass().getSimpleName() + ":" + dialogTexts(activity) + AppRig.texts(activity));
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
