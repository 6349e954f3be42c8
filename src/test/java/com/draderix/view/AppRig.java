package com.draderix.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.draderix.standin.StandInState;
import com.draderix.view.api.Http;
import com.draderix.view.app.AppContext;
import com.draderix.view.model.dao.Mail;
import com.draderix.view.model.dao.User;
import com.draderix.view.module.common.activity.LoginActivity;
import com.draderix.view.module.common.model.UserInfo;
import com.draderix.view.module.reglogin.LoginUtil;
import com.zallarix.pushservice.sdk.global.PushRig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import rx.Observable;
import unnamed.DaoManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shared fixture of the job tests: the stand-ins (backend + MQTT broker, PushRig) with the app
 * pointed at them, an own-domain account seeded there, and a logged-in state, either typed into
 * the app's own LoginActivity (job S3) or stored the way the login stores a returning user.
 * Call start() in @BeforeClass, before the app's classes read api.host / api.public.
 */
public final class AppRig {

    /** The own domain, as the provider picker passes it to LoginActivity. */
    public static final String HOST = "mailapp.example";
    public static final String ACCOUNT = "alice";
    public static final String PASSWORD = "secret1";

    public static StandInState state;

    private AppRig() {
    }

    /** Starts the stand-ins once and points the app at them. */
    public static void start() throws Exception {
        PushRig.start();
        System.setProperty("api.host", PushRig.api.baseUrl());
        System.setProperty("api.public", PushRig.api.hostUrl());
    }

    /** Fresh stand-in state holding the account; returns it to seed more. */
    public static StandInState standIns() throws Exception {
        start();
        state = PushRig.reset();
        state.addUser(ACCOUNT, PASSWORD);
        return state;
    }

    /**
     * A returning user: fresh stand-ins, the account logged in by the app's own Http.loginByPwd
     * (v3/other/pubkey + v3/user/login; it saves the user and its lock in the database and marks it
     * the stored user) and made current as LoginPresenter's success does. Returns the user.
     */
    public static User loggedIn() throws Exception {
        standIns();
        return login();
    }

    /** Logs the account in again through Http.loginByPwd, on the stand-ins as they are; returns the user. */
    public static User login() {
        String pubkey = await(Http.build().getPublicKey());
        UserInfo info = await(Http.build().loginByPwd(ACCOUNT, PASSWORD, pubkey));
        return LoginUtil.loginSuccess(info);
    }

    /** The login screen as the picker opens it for the own domain. */
    public static LoginActivity openLogin() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        intent.putExtra("host", HOST);
        intent.putExtra("title", "mail");
        intent.putExtra("from", 0);
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /**
     * Types account and password into the login screen and taps login, once the screen holds the
     * public key it fetched on start; runs the looper until the login has answered (a user is
     * current, or the screen shows an error or moves on).
     */
    public static void typeLogin(final LoginActivity login, String account, String password) {
        until("the public key", () -> field(field(login, "mPresenter"), "pubkey") != null);
        ((EditText) login.findViewById(R.id.aq)).setText(account);
        ((EditText) login.findViewById(R.id.xr)).setText(password);
        login.findViewById(R.id.su).performClick();
        // The "logging in" tip shows until the answer came back (onLoginCompleted dismisses it).
        until("the login answer", () -> {
            Object tip = field(login, "mDialogFragment");
            return tip != null && !((DialogFragment) tip).isAdded();
        });
        settle();
    }

    /** Lays out the screen's list (R.id.za: the provider grid, the account list); a row's view. */
    public static View item(Activity screen, int position) {
        RecyclerView grid = screen.findViewById(R.id.za);
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 1280);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A new user logs in through LoginActivity (job S3); returns the current user. */
    public static User loginThroughScreen() throws Exception {
        standIns();
        LoginActivity login = openLogin();
        typeLogin(login, ACCOUNT, PASSWORD);
        until("the current user", () -> AppContext.getInstance().getCurrentUser() != null);
        return AppContext.getInstance().getCurrentUser();
    }

    /** A mail of the user as the list stores it in the database (folder "Inbox" is the inbox). */
    public static Mail localMail(User user, String mailId, String folder, String subject, String from) {
        Mail mail = new Mail();
        mail.setMailId(mailId);
        mail.setUserId(user.getUserid());
        mail.setFolder(folder);
        mail.setMailSubject(subject);
        mail.setMailFromName(from);
        mail.setMailFromAddr(from.toLowerCase() + "@" + HOST);
        mail.setMailToName(user.getAccount());
        mail.setMailToAddr(user.getAccount() + "@" + HOST);
        mail.setSendDate(String.valueOf(System.currentTimeMillis() - 60000));
        mail.setUnread(false);
        mail.setIsStar(false);
        DaoManager.getInstance().saveMails(Collections.singletonList(mail));
        return mail;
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

    /** Runs the main looper until the condition holds (network calls run on their own threads). */
    public static void until(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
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
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Opens the screen the activity started last, as the system would, with its intent. */
    public static <A extends Activity> A next(Activity from, Class<A> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen opened from " + from.getClass().getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Lays the whole screen out at 720x1280 and draws it, as AppStartTest.show does. */
    public static void layOut(Activity screen) {
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        root.draw(new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)));
    }

    /** The texts the visible views under root show, in order. */
    public static String texts(View root) {
        StringBuilder sb = new StringBuilder();
        collect(root, sb);
        return sb.toString();
    }

    public static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** A private field of an object, read by name (the screens keep their state private). */
    public static Object field(Object target, String name) {
        if (target == null) {
            return null;
        }
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        throw new IllegalArgumentException(name);
    }
}
