/*
 * Robolectric tests for exchanging points for a game item and for managing the account's game
 * roles. Backend state is seeded through SettingsRig.state or through the app's own Http calls
 * (storeRole), and each test builds its first screen directly. pickFirst takes a list screen the
 * parent started, picks the first row and feeds the result back with receiveResult, because
 * Robolectric routes neither launches nor results. Assertions look at the screens, at the
 * backend's points, exchanges and requests, and at a fresh role list. The last test swaps RxJava's
 * IO scheduler for a TestScheduler and restores it in finally.
 */
package com.draderix.view.module.exchange;

import com.draderix.view.AppRig;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.draderix.view.R;
import com.draderix.view.api.Http;
import com.draderix.view.app.AppContext;
import com.draderix.view.app.PendingKey;
import com.draderix.view.model.dao.User;
import com.draderix.view.module.exchange.activity.GameServerActivity;
import com.draderix.view.module.exchange.activity.GoodsListActivity;
import com.draderix.view.module.exchange.activity.NewRoleActivity;
import com.draderix.view.module.exchange.activity.RoleBookletActivity;
import com.draderix.view.module.exchange.activity.SelectGoodsActivity;
import com.draderix.view.module.exchange.model.Role;
import com.draderix.view.module.mail.MailRig;
import com.draderix.view.module.setting.SettingsRig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** P3: exchange points for an item of a game on one of its servers; the balance drops. */
@RunWith(RobolectricTestRunner.class)
public class ExchangeTest {

    /** Picks the first row of the list screen opened from parent and hands its result back. */
    private static void pickFirst(Activity parent) {
        // AppRig.next builds the screen the parent recorded as started, in the type given.
        GoodsListActivity list = AppRig.next(parent, GoodsListActivity.class);
        ListView lv = list.findViewById(R.id.m7);
        // The rows arrive asynchronously, so the test waits until the adapter exists and has at
        // least one row.
        SettingsRig.until("the list", () -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
        // Header views come first in ListView positions, so getHeaderViewsCount is the first data
        // row; with one header that is position 1.
        shadowOf(lv).performItemClick(lv.getHeaderViewsCount());
        SettingsRig.settle();
        // Some list screens finish on the row click itself. Only when this one hasn't is zj
        // clicked to end it.
        if (!list.isFinishing()) {
            list.findViewById(R.id.zj).performClick();
        }
        // Hands back whatever code and intent the list set, against the list's own intent, as the
        // system would.
        shadowOf(parent).receiveResult(list.getIntent(), shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        SettingsRig.settle();
    }

    /** Lays the screen out as it shows: each of these views has a size and lies inside the window. */
    private static void seesControls(Activity screen, int... ids) {
        // Lays the screen out so the size and location read below are real.
        AppRig.layOut(screen);
        for (int id : ids) {
            View v = screen.findViewById(id);
            int[] at = new int[2];
            v.getLocationInWindow(at);
            // Each view must be shown, have a non-zero width and height, and have its bottom edge
            // at[1] + height no lower than 1280 px. A view at y 1200 with height 100 reaches 1300
            // and fails. The message names the resource entry.
            assertTrue(screen.getResources().getResourceEntryName(id) + " shows",
                    v.isShown() && v.getWidth() > 0 && v.getHeight() > 0 && at[1] + v.getHeight() <= 1280);
        }
    }

    @Test
    public void exchangePointsForAnItem() throws Exception {
        SettingsRig.loggedIn();
        // Game One gets server 7 "S7", item it1 "Sword" at 100, and 500 points.
        SettingsRig.state.addGame("g1", "Game One", "第一款游戏", "");
        SettingsRig.state.addGameServer("Game One", 7, "S7");
        SettingsRig.state.addGoods("Game One", "it1", "Sword", "", 100);
        SettingsRig.state.addPoints(SettingsRig.ACCOUNT, 500, "sign");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectGoodsActivity.class);
        intent.putExtra("gamedesc", "第一款游戏");
        intent.putExtra("gamename", "Game One");
        SelectGoodsActivity goods = Robolectric.buildActivity(SelectGoodsActivity.class, intent).setup().get();
        // The balance is fetched, so the test waits for the label "当前积分：500".
        SettingsRig.until("the balance", () -> AppRig.texts(goods).contains("当前积分：500"));

        seesControls(goods, R.id.a7f, R.id.fp, R.id.a84, R.id.jf, R.id.a7k, R.id.a82);
        SettingsRig.click(goods, "物品");
        // "物品" opens the goods list, and pickFirst brings "Sword" back onto this screen.
        pickFirst(goods);
        assertTrue(AppRig.texts(goods), AppRig.texts(goods).contains("Sword"));
        ((EditText) goods.findViewById(R.id.jf)).setText("2");
        SettingsRig.click(goods, "下一步");
        // The next screen starts only after an asynchronous check, so the test waits for the
        // recorded launch.
        SettingsRig.until("the limit check", () -> shadowOf(goods).peekNextStartedActivity() != null);
        GameServerActivity server = AppRig.next(goods, GameServerActivity.class);

        seesControls(server, R.id.a79, R.id.a7f, R.id.a7h, R.id.a84, R.id.jf, R.id.po, R.id.a7k, R.id.a82);
        SettingsRig.click(server, "服务器");
        // "服务器" opens the server list, and pickFirst fills in S7.
        pickFirst(server);
        ((EditText) server.findViewById(R.id.jf)).setText("12345");
        SettingsRig.click(server, "兑换");
        SettingsRig.until("the exchange", () -> !SettingsRig.state.exchanges.isEmpty());
        // Two items at 100 each cost 200 points: 500 - 200 = 300.
        assertEquals(300, SettingsRig.state.points(SettingsRig.ACCOUNT));
        String made = SettingsRig.state.exchanges.get(0).toString();
        // The recorded exchange must carry role ID 12345 and item it1; its text goes into the
        // failure message.
        assertTrue(made, made.contains("12345") && made.contains("it1"));
    }

    /** A new role, as the role book's add opens it: a finger picks the server, the ID takes digits only, 保存 sends it. */
    @Test
    public void newRoleTakesItsServerAndANumberByTouch() throws Exception {
        SettingsRig.loggedIn();
        SettingsRig.state.addGameServer("Game One", 7, "S7");
        // The role screen reads its game from the game_name extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewRoleActivity.class).putExtra("game_name", "Game One");
        NewRoleActivity role = Robolectric.buildActivity(NewRoleActivity.class, intent).setup().get();
        assertTrue(AppRig.texts(role), AppRig.texts(role).contains("[服务器]") && AppRig.texts(role).contains("[角色ID]"));
        // Tapping g9 opens the server list, and pickFirst returns S7 into a8r.
        MailRig.tap(role, role.findViewById(R.id.g9));
        pickFirst(role);
        assertEquals("S7", ((TextView) role.findViewById(R.id.a8r)).getText().toString());

        EditText id = role.findViewById(R.id.je);
        MailRig.tap(role, id);
        // Sends the key events the virtual keyboard produces for "48a13". The field keeps digits
        // only, so "a" is dropped and "4813" remains.
        for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents("48a13".toCharArray())) {
            role.dispatchKeyEvent(key);
        }
        assertEquals("4813", id.getText().toString());
        MailRig.tap(role, role.findViewById(R.id.zj));
        // Tapping zj sends the role; the screen finishes once the backend answers.
        SettingsRig.until("the role made", role::isFinishing);
        // The new role comes back as a Parcelable under "new_role", with the typed ID as an int.
        assertEquals(4813, ((Role) shadowOf(role).getResultIntent().getParcelableExtra("new_role")).getRoleId());
    }

    /** A role ID too long for a number is refused with an alert when 保存 is tapped; the screen stays. */
    @Test
    public void newRoleRefusesAnIdTooLongForANumber() throws Exception {
        SettingsRig.loggedIn();
        SettingsRig.state.addGameServer("Game One", 7, "S7");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewRoleActivity.class).putExtra("game_name", "Game One");
        NewRoleActivity role = Robolectric.buildActivity(NewRoleActivity.class, intent).setup().get();
        MailRig.tap(role, role.findViewById(R.id.g9));
        pickFirst(role);
        ((EditText) role.findViewById(R.id.je)).setText("12345678901");
        MailRig.tap(role, role.findViewById(R.id.zj));
        // "12345678901" has 11 digits and exceeds 2,147,483,647, the largest int. Tapping zj must
        // draw the alert and send nothing.
        assertTrue(SettingsRig.dialogTexts(role), SettingsRig.dialogTexts(role).contains("请填写角色ID"));
        assertFalse(role.isFinishing());
    }

    /** Stores a role of the account in Game One, as NewRoleActivity does. */
    private static void storeRole(User me, String serverName, int serverId, int roleId, boolean isDefault) {
        Role role = new Role();
        role.setGame("Game One");
        role.setServerName(serverName);
        role.setServerId(serverId);
        role.setRoleId(roleId);
        role.setIsDefault(isDefault);
        // Stores the role through the app's own Http call with the user's token and 0.
        // SettingsRig.await blocks until the call completes.
        SettingsRig.await(Http.build().operateRole(me.getToken(), role, 0));
    }

    /** A finger put on the window at (x, y), moved by dx, and lifted. */
    private static void drag(Activity screen, float x, float y, float dx) {
        View root = screen.getWindow().getDecorView();
        // All four events share this down time; each event's own time steps by 20 ms: +0, +20,
        // +40, +60.
        long down = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // The x values run from start to halfway to end, then the lift at the end. For x = 100 and
        // dx = -300 they are 100, -50, -200, -200; y stays fixed.
        float[] xs = {x, x + dx / 2, x + dx, x + dx};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent e = MotionEvent.obtain(down, down + 20 * i, actions[i], xs[i], y, 0);
            root.dispatchTouchEvent(e);
            // recycle hands each MotionEvent back to its pool once the event has been dispatched.
            e.recycle();
        }
        SettingsRig.settle();
    }

    /** The role book, opened from the server screen: a swipe and a tap delete a role, 确定 picks the default one. */
    @Test
    public void roleBookDeletesARoleAndHandsBackTheDefault() throws Exception {
        User me = SettingsRig.loggedIn();
        // S7 with role 111 is the default; S8 with role 222 is not.
        storeRole(me, "S7", 7, 111, true);
        storeRole(me, "S8", 8, 222, false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameServerActivity.class);
        intent.putExtra("gamedesc", "第一款游戏");
        intent.putExtra("gamename", "Game One");
        GameServerActivity server = Robolectric.buildActivity(GameServerActivity.class, intent).setup().get();
        EditText roleId = server.findViewById(R.id.jf);
        // The server screen fills jf with the default role's ID once the role list arrives.
        SettingsRig.until("the default role", () -> "111".equals(roleId.getText().toString()));
        // po must clear jf, so the role book's answer is what fills it again later.
        server.findViewById(R.id.po).performClick();
        assertEquals("", roleId.getText().toString());
        SettingsRig.settle();

        server.findViewById(R.id.a79).performClick();
        RoleBookletActivity book = AppRig.next(server, RoleBookletActivity.class);
        SettingsRig.settle();
        // Roles appear with their server name in brackets, such as "[S8]".
        assertTrue(AppRig.texts(book), AppRig.texts(book).contains("[S8]"));
        View row = null;
        // Keeps the last TextView whose text is exactly "S8" among the views of role_list.
        for (View v : MailRig.all(book.findViewById(R.id.role_list))) {
            if (v instanceof TextView && "S8".contentEquals(((TextView) v).getText())) {
                row = v;
            }
        }
        int[] at = new int[2];
        row.getLocationInWindow(at);
        // Starts 100 px in from the row's left edge, at half its height, and drags 300 px to the
        // left.
        drag(book, at[0] + 100, at[1] + row.getHeight() / 2f, -300);
        View rowRoot = row;
        // Walks up from the text to the first ancestor that holds role_delete_btn, which is that
        // row's own button.
        while (rowRoot.findViewById(R.id.role_delete_btn) == null) {
            rowRoot = (View) rowRoot.getParent();
        }
        View delete = rowRoot.findViewById(R.id.role_delete_btn);
        delete.getLocationInWindow(at);
        // After the swipe, the button's right edge must lie within the window width, so a finger
        // can reach it.
        assertTrue("the delete button shows", at[0] + delete.getWidth() <= book.getWindow().getDecorView().getWidth());
        MailRig.tap(book, delete);
        // The deletion must reach the backend as a deluseraddress request, and the row must then
        // leave the screen.
        SettingsRig.until("the deletion", () -> !SettingsRig.state.requestsTo("v3/game/deluseraddress").isEmpty());
        SettingsRig.until("the row to go", () -> !AppRig.texts(book).contains("[S8]"));
        // A fresh list from the backend holds only S7.
        List<Role> left = SettingsRig.await(Http.build().getRoleList(me.getToken(), "Game One", 0, 25));
        assertEquals(1, left.size());
        assertEquals("S7", left.get(0).getServerName());

        book.findViewById(R.id.zj).performClick();
        assertTrue(book.isFinishing());
        // zj closes the book with its answer, which is fed back so the server screen restores role
        // 111 on S7.
        shadowOf(server).receiveResult(book.getIntent(), shadowOf(book).getResultCode(), shadowOf(book).getResultIntent());
        assertEquals("111", roleId.getText().toString());
        assertEquals("S7", ((TextView) server.findViewById(R.id.a7h)).getText().toString());
    }

    /** A new default picked in the role book reaches the server though the book closes, and is destroyed, at once. */
    @Test
    public void roleBookSendsTheNewDefaultThoughItClosesAtOnce() throws Exception {
        User me = SettingsRig.loggedIn();
        storeRole(me, "S7", 7, 111, true);
        storeRole(me, "S8", 8, 222, false);
        List<Role> roles = SettingsRig.await(Http.build().getRoleList(me.getToken(), "Game One", 0, 25));
        // The book takes its list through AppContext under ROLE_LIST, so the list is put there
        // before the book is built.
        AppContext.getInstance().putPending(PendingKey.ROLE_LIST, roles);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoleBookletActivity.class).putExtra("gameName", "Game One");
        ActivityController<RoleBookletActivity> controller = Robolectric.buildActivity(RoleBookletActivity.class, intent).setup();
        RoleBookletActivity book = controller.get();
        // S8 is the flagged role of the list the server screen handed over
        for (Role r : roles) {
            // Flags 222 on the very Role objects put pending, after the book was built; the
            // backend still records S7 as the default.
            r.setIsDefault(r.getRoleId() == 222);
        }
        // the network is slow: the request leaves only after the book is destroyed
        TestScheduler io = new TestScheduler();
        // Work scheduled on RxJava's IO scheduler is queued on io and runs only when
        // triggerActions is called.
        RxJavaHooks.setOnIOScheduler(s -> io);
        try {
            MailRig.tap(book, book.findViewById(R.id.zj));
            // The book finishes on the tap itself, before any request has run.
            assertTrue(book.isFinishing());
            // The book goes through pause, stop and destroy before the queued request runs, so the
            // request must not depend on the live screen.
            controller.pause().stop().destroy();
            io.triggerActions();
        } finally {
            // Resets the hooks even if an assertion failed, so later tests get the normal IO
            // scheduler.
            RxJavaHooks.reset();
        }
        List<Role> after = SettingsRig.await(Http.build().getRoleList(me.getToken(), "Game One", 0, 25));
        // The backend now has role 222 as a default.
        assertTrue(after.stream().anyMatch(r -> r.isDefault() && r.getRoleId() == 222));
    }
}
