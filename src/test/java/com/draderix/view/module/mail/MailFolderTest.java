/*
 * Robolectric tests of MailListActivity for one folder (type -1), of its search box and of
 * deleting by swipe or by long press. They also cover the starred list (type 8) reached past the
 * mail tab's lock, and the screens that create and set tags. setUp adds a Work folder holding the
 * report mail plus one Inbox mail, then logs in. Each test opens its screen and polls
 * MailRig.until for a server-side effect, such as a mail's folder or a recorded v3/mail/tag
 * request. openFolder waits until the adapter holds at least n mails. shownRow lays the activity
 * out and returns the row showing a text only if it is on screen.
 */
package com.draderix.view.module.mail;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.draderix.standin.StandInState;
import com.draderix.view.AppRig;
import com.draderix.view.R;
import com.draderix.view.api.Http;
import com.draderix.view.app.AppContext;
import com.draderix.view.model.dao.Mail;
import com.draderix.view.model.dao.Tag;
import com.draderix.view.module.mail.activity.CreateTagActivity;
import com.draderix.view.module.mail.activity.MailDetailActivity;
import com.draderix.view.module.mail.activity.MailListActivity;
import com.draderix.view.module.mail.activity.MarkActivity;
import com.draderix.view.module.mail.adapter.MailAdapterNew;
import com.draderix.view.module.main.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

import unnamed.ClientState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs M2 (one folder's list and its search, the starred list) and M8 (tagging a mail). */
@RunWith(RobolectricTestRunner.class)
public class MailFolderTest {

    /**
     * Server state; tests read a mail's folder and recorded requests from it and add folders and
     * mails to it.
     */
    private StandInState state;
    /**
     * Id of the only mail seeded into Work.
     */
    private String report;

    @Before
    public void setUp() throws Exception {
        state = MailRig.standIns();
        state.addFolder(MailRig.ACCOUNT, "Work");
        state.addMail(MailRig.ACCOUNT, "Inbox", "Bob", "bob@mail.example", "Lunch on friday", "See you at noon");
        report = state.addMail(MailRig.ACCOUNT, "Work", "Carol", "carol@mail.example", "Quarterly report", "Numbers attached");
        MailRig.login();
    }

    @Test
    public void personalFolderListsOnlyItsMails() {
        // The extras the mail tab's folder list passes for a personal folder.
        MailListActivity list = openFolder("Work", 1);
        // tp is the folder's list; exactly one mail, the report, proves the Inbox mail is left
        // out.
        RecyclerView rows = list.findViewById(R.id.tp);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rows.getAdapter();
        assertEquals(1, adapter.getData().size());
        assertEquals(report, ((Mail) adapter.getData().get(0)).getMailId());
        // Adapter data alone is not enough: shownRow also needs the row laid out on screen.
        assertTrue(AppRig.texts(list), shownRow(list, rows, "Quarterly report") != null);
        // A finger's tap opens the mail; the row swiped left shows 删除, which moves it to Deleted.
        MailRig.tap(list, shownRow(list, rows, "Quarterly report"));
        // The detail is started for a result, so the for-result queue is checked.
        assertEquals(MailDetailActivity.class.getName(),
                shadowOf(list).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // Moving the row left by 200 px exposes its button oe; the following tap lands on that
        // button, not on the row.
        MailRig.swipe(list, shownRow(list, rows, "Quarterly report"), -200);
        MailRig.tap(list, shownRow(list, rows, "Quarterly report").findViewById(R.id.oe));
        // Deleting only moves the mail: its folder on the server becomes Deleted, polled since it
        // changes after the tap returns.
        MailRig.until("the mail in Deleted", () -> "Deleted".equals(state.mail(report).folder));
    }

    /** M2: a long press selects a mail and opens the editing tab, whose 删除 moves the mail to Deleted. */
    @Test
    public void editingTabDeletesTheSelectedMail() {
        // A second Work mail shows the deletion takes only the selected row; openFolder waits for
        // both.
        state.addMail(MailRig.ACCOUNT, "Work", "Dan", "dan@mail.example", "Budget", "Please check");
        MailListActivity list = openFolder("Work", 2);
        RecyclerView rows = list.findViewById(R.id.tp);
        shownRow(list, rows, "Quarterly report").performLongClick();
        // s5 is the editing tab's delete button; it is awaited until on screen, since finding it
        // does not mean it is shown.
        View delete = list.findViewById(R.id.s5);
        MailRig.until("the editing tab", () -> MailRig.onScreen(list, delete));
        assertTrue(AppRig.texts(list), AppRig.texts(list).contains("[已选择 1 封]"));
        MailRig.tap(list, delete);
        MailRig.until("the mail in Deleted", () -> "Deleted".equals(state.mail(report).folder));
        MailRig.until("its row gone", () -> shownRow(list, rows, "Quarterly report") == null);
        assertTrue(shownRow(list, rows, "Budget") != null);
        // One mail, Budget, remains in Work on the server.
        assertEquals(1, state.mails(MailRig.ACCOUNT, "Work").size());
    }

    /** The lock keeps a finger off 收藏; past it, a finger on the 收藏 entry under 加密邮件, above 旧邮件, opens the list of starred mails (type 8). */
    @Test
    public void collectEntryListsTheStarredMails() {
        // Starred directly in the server state so the starred list has exactly one entry.
        state.mail(report).star = true;
        state.setLocks(MailRig.ACCOUNT, "lockpw", false, false, false);
        // Logging in again follows the new lock settings; ClientState.locked then makes the mail
        // tab show the lock overlay j4.
        MailRig.login();
        ClientState.locked = true;
        MainActivity main = MailRig.openInbox(1);
        MailRig.tab(main, -6);
        MailRig.until("the lock", () -> main.findViewById(R.id.j4).isShown());
        // the lock takes a finger on 收藏 under it
        MailRig.tap(main, main.findViewById(R.id.aak));
        // No activity starts: the tap on the 收藏 entry aak under the lock does nothing.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        ((EditText) main.findViewById(R.id.jn)).setText("lockpw");
        // a9c submits the password in jn; the wait needs both the entry on screen and the overlay
        // gone.
        MailRig.tap(main, main.findViewById(R.id.a9c));
        MailRig.until("the 收藏 entry", () -> MailRig.onScreen(main, main.findViewById(R.id.aak)) && !main.findViewById(R.id.j4).isShown());
        assertTrue(AppRig.texts(main), AppRig.texts(main).contains("[收藏]") && AppRig.texts(main).contains("[旧邮件]"));
        MailRig.tap(main, main.findViewById(R.id.aak));
        MailListActivity list = AppRig.next(main, MailListActivity.class);
        // The entry passes type 8, the same extra the empty-starred test builds by hand.
        assertEquals(8, list.getIntent().getIntExtra("type", 0));
        RecyclerView rows = list.findViewById(R.id.tp);
        // The list fills after setup, so the wait is for a non-empty adapter before the single
        // starred mail is checked.
        MailRig.until("the starred mails", () -> rows.getAdapter() != null
                && !((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().isEmpty());
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rows.getAdapter();
        assertEquals(1, adapter.getData().size());
        assertEquals(report, ((Mail) adapter.getData().get(0)).getMailId());
    }

    @Test
    public void starredListWithoutStarredMailsSaysSo() {
        // The extras the mail tab's starred entry passes.
        Intent intent = new Intent(AppContext.getInstance(), MailListActivity.class)
                .putExtra("type", 8).putExtra("folder", "收藏");
        // No mail is starred here, so the list is expected to end empty.
        MailListActivity list = Robolectric.buildActivity(MailListActivity.class, intent).setup().get();
        MailRig.until("the empty list's text", () -> AppRig.texts(list).contains("[暂无邮件]"));
        // The string PtrFrameLayout must not occur in the activity's collected texts.
        assertFalse(AppRig.texts(list), AppRig.texts(list).contains("PtrFrameLayout"));
        View empty = null;
        // Walks every view under the decor view and keeps the last TextView reading 暂无邮件; if none
        // does, empty stays null.
        for (View v : MailRig.all(list.getWindow().getDecorView())) {
            if (v instanceof TextView && "暂无邮件".contentEquals(((TextView) v).getText())) {
                empty = v;
            }
        }
        assertTrue(MailRig.onScreen(list, empty));
    }

    @Test
    public void markScreenSetsTheChosenTagOnTheMail() {
        // Created through the app's own Http client and awaited, so the tag exists before
        // MarkActivity loads its tags.
        Tag urgent = MailRig.await(Http.build().newTag(AppContext.getInstance().getCurrentUser().getToken(), "Urgent"));
        state.addMail(MailRig.ACCOUNT, "Inbox", "Dan", "dan@mail.example", "Budget", "Please check");
        MainActivity main = MailRig.openInbox(2);
        // Row 0 of the inbox is the newest mail, Budget.
        Mail mail = ((MailAdapterNew) ((RecyclerView) main.findViewById(R.id.tp)).getAdapter()).getData().get(0);
        // Built from MarkActivity's own toStartMe intent for that single mail.
        MarkActivity mark = Robolectric.buildActivity(MarkActivity.class,
                MarkActivity.toStartMe(main, Collections.singletonList(mail))).setup().get();
        RecyclerView tags = mark.findViewById(R.id.za);
        MailRig.until("the tags", () -> tags.getAdapter() != null && MailRig.row(tags, "Urgent") != null);
        // Laid out before checking, since a RecyclerView's first child is on screen only after
        // layout.
        AppRig.layOut(mark);
        assertTrue(AppRig.texts(mark), tags.getChildCount() > 0 && MailRig.onScreen(mark, tags.getChildAt(0))
                && AppRig.texts(tags).contains("[Urgent]"));
        MailRig.row(tags, "Urgent").performClick();
        mark.findViewById(R.id.zj).performClick();
        MailRig.until("the tag set", () -> state.requestsTo("v3/mail/tag").stream().anyMatch(r -> r.contains("setmailtag")));
        // The setmailtag call must name both the mail id and the tag's value.
        String call = state.requestsTo("v3/mail/tag").stream().filter(r -> r.contains("setmailtag")).findFirst().get();
        assertTrue(call, call.contains(mail.getMailId()) && call.contains(String.valueOf(urgent.getTagValue())));
    }

    /** M8: a name typed on the new-tag screen and a finger on its 完成 create the tag. */
    @Test
    public void newTagScreenCreatesTheTypedTag() {
        // Starts with an empty list of existing tags.
        CreateTagActivity create = Robolectric.buildActivity(CreateTagActivity.class,
                CreateTagActivity.toStartMe(AppContext.getInstance(), new ArrayList<Tag>())).setup().get();
        ((EditText) create.findViewById(R.id.jc)).setText("Urgent");
        MailRig.tap(create, create.findViewById(R.id.zj));
        // Finishing is the sign of creation; the result must be RESULT_OK and an addtag request
        // must carry Urgent.
        MailRig.until("the tag created", create::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        assertTrue(state.requestsTo("v3/mail/tag").toString(), state.requestsTo("v3/mail/tag").stream()
                .anyMatch(r -> r.contains("addtag") && r.contains("Urgent")));
    }

    /** A folder's list as the mail tab's folder list opens it (type -1), once it holds n mails. */
    private static MailListActivity openFolder(String folder, int n) {
        // Sets the activity up fully, then polls until the adapter exists and holds n or more
        // mails.
        Intent intent = new Intent(AppContext.getInstance(), MailListActivity.class)
                .putExtra("type", -1).putExtra("folder", folder);
        MailListActivity list = Robolectric.buildActivity(MailListActivity.class, intent).setup().get();
        RecyclerView rows = list.findViewById(R.id.tp);
        MailRig.until("the folder's mails", () -> rows.getAdapter() != null
                && ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().size() >= n);
        return list;
    }

    /** The row of the list that shows this text, lying on the screen; null when none does. */
    private static View shownRow(MailListActivity list, RecyclerView rows, String text) {
        // Lays out first so the children match the adapter's current data; a row that is not laid
        // out or is off screen gives null.
        AppRig.layOut(list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // The other checks here read each text bracketed in AppRig.texts; by the same form,
            // [Budget] cannot match a row reading [Budget draft].
            if (AppRig.texts(row).contains("[" + text + "]") && MailRig.onScreen(list, row)) {
                return row;
            }
        }
        return null;
    }

    /** M2: a tap on the folder's search box, then a keyword, lists the folder's matching mails. */
    @Test
    public void searchBoxFindsTheFoldersMailsByKeyword() {
        // A new folder with two mails, only one of them matching Kickoff.
        state.addFolder(MailRig.ACCOUNT, "Projects");
        String kickoff = state.addMail(MailRig.ACCOUNT, "Projects", "Erin", "erin@mail.example", "Kickoff notes", "Agenda");
        state.addMail(MailRig.ACCOUNT, "Projects", "Frank", "frank@mail.example", "Budget draft", "Figures");
        MailListActivity list = openFolder("Projects", 2);
        RecyclerView rows = list.findViewById(R.id.tp);

        // The screen as shown: a tap where the search box is, then the keyword typed into the box.
        View box = list.findViewById(R.id.a0o);
        // The box a0o must be on screen and gain focus from the tap before the keyword goes in.
        assertTrue(MailRig.onScreen(list, box));
        MailRig.tap(list, box);
        assertTrue(box.isFocused());
        ((EditText) box).setText("Kickoff");

        // Results go to a separate list, ty, not to the folder's list tp.
        RecyclerView found = list.findViewById(R.id.ty);
        MailRig.until("the search results", () -> found.getAdapter() != null
                && !((BaseQuickAdapter<?, ?>) found.getAdapter()).getData().isEmpty());
        BaseQuickAdapter<?, ?> results = (BaseQuickAdapter<?, ?>) found.getAdapter();
        // Exactly one result, the kickoff mail; Budget draft does not match.
        assertEquals(1, results.getData().size());
        assertEquals(kickoff, ((Mail) results.getData().get(0)).getMailId());
    }
}
