/*
 * Robolectric tests that drive the address-book screens against a backend that PimRig seeds over
 * HTTP, then check the result both on that backend and in the local database behind DaoManager.
 * Before each test, PimRig.login gives fresh backend state and a logged-in user. Each test then
 * seeds contacts or groups with addContact and addGroup, and builds the host screen with
 * openAddressBook. Network replies arrive on other threads, so the test polls with PimRig.await
 * while the main looper runs. Robolectric records the screens an activity starts but does not
 * launch them, so a test takes the recorded intent, builds that screen with open, and feeds its
 * result back with receiveResult. The dialog helpers read or click whichever dialog was shown
 * last.
 */
package com.draderix.view.module.contacts;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.draderix.view.AppRig;
import com.draderix.view.R;
import com.draderix.view.app.AppContext;
import com.draderix.view.model.dao.Contact;
import com.draderix.view.model.dao.ReceiveGroup;
import com.draderix.view.module.contacts.activity.AddContactActivity;
import com.draderix.view.module.contacts.activity.AddGroupActivity;
import com.draderix.view.module.contacts.activity.ChooseContactActivity;
import com.draderix.view.module.contacts.activity.ContactDetailsActivity;
import com.draderix.view.module.contacts.activity.GroupDetailActivity;
import com.draderix.view.module.main.activity.AppItemContentActivity;
import com.draderix.view.module.mail.send.ContactMailActivity;
import com.draderix.view.module.mail.send.GroupMailActivity;
import com.draderix.view.module.mail.MailRig;
import com.draderix.view.view.SearchLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import java.util.ArrayList;
import java.util.List;

import unnamed.ClientState;
import unnamed.DaoManager;
import com.draderix.view.app.PendingKey;

import static com.draderix.view.module.contacts.PimRig.await;
import static com.draderix.view.module.contacts.PimRig.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs K1-K8: the address book against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class ContactsJobsTest {

    /**
     * Runs once per class, ahead of every activity built in the tests, so that each screen built
     * later already reads the backend addresses that AppRig.start sets.
     */
    @BeforeClass
    public static void standIns() throws Exception {
        PimRig.start();
    }

    /**
     * Runs before each test. It gives the tests a fresh account state and token, so counts such as
     * the two contacts in K1 hold exactly and do not include rows seeded by an earlier test.
     */
    @Before
    public void logIn() throws Exception {
        PimRig.login();
    }

    /**
     * Seeds one contact under the logged-in user's token, with the company, phone and head image
     * fields sent as empty strings. K4 later reads Zoe's empty phone back as the empty first entry
     * in ",13800138000".
     */
    static void addContact(String name, String email) throws Exception {
        PimRig.post("v3/mail/addaddr", "token", PimRig.user.getToken(), "displayName", name,
                "emailAddress", email, "companyName", "", "phone", "", "headImg", "");
    }

    /**
     * Seeds one group whose To addresses are given as one string, with Cc, Bcc and Id left empty
     * and t sent as "0".
     */
    static void addGroup(String name, String to) throws Exception {
        PimRig.post("v3/mail/addreceivegroup", "token", PimRig.user.getToken(), "GroupName", name,
                "ToAddress", to, "CcAddress", "", "BccAddress", "", "t", "0", "Id", "");
    }

    /** The stand-in's list of the account: contacts (addr) or groups. */
    static JsonArray remote(boolean contacts) throws Exception {
        // Both endpoints return the list under message.list, so the same two getters serve either
        // branch. A reply that lacks message makes the chain fail with an exception rather than
        // return an empty array.
        return contacts
                ? PimRig.post("v3/mail/addr", "token", PimRig.user.getToken(), "type", "getbook")
                        .getAsJsonObject("message").getAsJsonArray("list")
                : PimRig.post("v3/mail/getreceivegrouplist", "token", PimRig.user.getToken())
                        .getAsJsonObject("message").getAsJsonArray("list");
    }

    /**
     * Wraps the checked exceptions of remote so that it can be called inside the BooleanSupplier
     * lambdas given to await, which cannot throw checked exceptions.
     */
    static JsonArray remoteQuiet(boolean contacts) {
        try {
            return remote(contacts);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Joins the key's value from each entry with commas, in reply order. For example, contacts Zoe
     * (phone "") and Bob (phone 13800138000) give ",13800138000", and an empty list gives "". An
     * entry that lacks the key fails on get(key).
     */
    static String field(JsonArray list, String key) {
        List<String> values = new ArrayList<String>();
        for (JsonElement e : list) {
            values.add(e.getAsJsonObject().get(key).getAsString());
        }
        return String.join(",", values);
    }

    /**
     * The fragment_id extra picks which fragment the host screen shows. setup runs create, start
     * and resume, but the lists fill only after network replies, so callers await their texts
     * before asserting.
     */
    static Activity openAddressBook() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppItemContentActivity.class);
        intent.putExtra("fragment_id", R.id.aa_);
        return Robolectric.buildActivity(AppItemContentActivity.class, intent).setup().get();
    }

    /**
     * Builds a screen from an intent that a parent recorded as started, standing in for the launch
     * that Robolectric does not perform itself.
     */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The texts of the dialog last shown. */
    static List<String> dialog() {
        // Idles the main looper first so that a dialog posted there has been shown. A missing or
        // dismissed dialog gives an empty list, so a contains check on it is simply false.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? new ArrayList<String>() : texts(d.getWindow().getDecorView());
    }

    /** Clicks the text in the dialog last shown, if one shows it. */
    public static void clickDialogIfShown(String text) {
        // Reads the dialog's texts before clicking, so a call with no such dialog does nothing.
        if (dialog().contains(text)) {
            clickDialog(text);
        }
    }

    static void clickDialog(String text) {
        // Unlike dialog(), this does not check that a dialog exists or is showing; it expects the
        // caller to have just opened one.
        shadowOf(Looper.getMainLooper()).idle();
        PimRig.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /**
     * setText runs the field's text watchers just as typing would; the search in K2 reacts to
     * these calls.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** K1: contacts and groups of the account are listed in pinyin order and cached in the DB. */
    @Test
    public void k1ListsContactsAndGroups() throws Exception {
        // Zoe is seeded before Adam, so the ordered check below can only pass if the screen sorts
        // the list rather than showing insertion order.
        addContact("Zoe", "zoe@mailhost.example");
        addContact("Adam", "adam@mailhost.example");
        // The group's only recipient is Adam, so the group shows up in the group list
        // independently of the contact rows.
        addGroup("Team", "adam@mailhost.example");
        final Activity book = openAddressBook();
        // Waits for a contact's address and the group name together, since the screen fills both
        // only after the backend replies.
        await("the contacts listed", () -> texts(book).contains("zoe@mailhost.example") && texts(book).contains("Team"));
        List<String> texts = texts(book);
        // Expects the section letter to come before each name: A, then Adam, then Z, then Zoe. The
        // joined list goes into the failure message so a wrong order can be seen directly.
        assertTrue(texts.toString(), texts.indexOf("A") < texts.indexOf("Adam")
                && texts.indexOf("Adam") < texts.indexOf("Z") && texts.indexOf("Z") < texts.indexOf("Zoe"));
        // The listed data is also cached locally: exactly two contacts and one group, since login
        // reset the account before this test.
        assertEquals(2, DaoManager.getInstance().loadContacts().size());
        assertEquals(1, DaoManager.getInstance().findReceiveGroups().size());
    }

    /** K2: a keyword finds the matching contact in the local DB, and a hit opens its details. */
    @Test
    public void k2SearchFindsContactAndOpensIt() throws Exception {
        addContact("Zoe", "zoe@mailhost.example");
        addContact("Adam", "adam@mailhost.example");
        final Activity book = openAddressBook();
        // The search reads the local database, so the test first waits until the listing has
        // filled it.
        await("the contacts listed", () -> texts(book).contains("Zoe"));
        // Clicks a0o before any keyword is typed; after that click a0s is expected to show "搜索".
        book.findViewById(R.id.a0o).performClick();
        assertTrue(texts(book.findViewById(R.id.a0s)).contains("搜索"));
        // a keyword without a hit shows the no-result tip
        type(book, R.id.a0o, "qqq");
        // "qqq" matches neither seeded contact, so a11 has to become shown with the tip text
        // below.
        await("the no-result tip", () -> book.findViewById(R.id.a11).isShown());
        assertEquals("暂无数据", ((TextView) book.findViewById(R.id.a11)).getText().toString());
        // "zo" is a prefix of Zoe but not of Adam, so the result list a0t must hold Zoe alone.
        type(book, R.id.a0o, "zo");
        await("the search result", () -> texts(book.findViewById(R.id.a0t)).contains("Zoe"));
        assertFalse(texts(book.findViewById(R.id.a0t)).contains("Adam"));
        PimRig.clickText(book.findViewById(R.id.a0t), "Zoe");
        // The click only records the intent for ContactDetailsActivity, and the chosen contact
        // travels in it as a Serializable under "contact".
        Intent next = shadowOf(book).getNextStartedActivity();
        assertEquals(ContactDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Zoe", ((Contact) next.getSerializableExtra("contact")).getDisplayName());
    }

    /** The shown view of the screen whose text is exactly this, for a finger to tap. */
    static View shown(Activity screen, View root, String text) {
        // Lays the screen out first so that isShown reflects a real layout. Without this, a view
        // hidden behind another tab could still match.
        AppRig.layOut(screen);
        for (View v : MailRig.all(root)) {
            // contentEquals compares the whole text of a CharSequence, which may be styled, so
            // "Zoe" does not match "Zoe Smith". The first match in MailRig.all order wins.
            if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
                return v;
            }
        }
        // The failure message lists every shown text under root, which makes a wrong tab or a
        // stale list visible.
        throw new AssertionError("nothing shows " + text + " in " + texts(root));
    }

    /** K2: a contact search after a group search lists contacts again, and its hit opens the contact. */
    @Test
    public void k2ContactSearchAfterGroupSearchOpensTheContact() throws Exception {
        addContact("Zoe", "zoe@mailhost.example");
        // Zeta's recipient is Zoe, and both names start with "z", so one keyword hits a row in
        // either list.
        addGroup("Zeta", "zoe@mailhost.example");
        final Activity book = openAddressBook();
        await("both lists", () -> texts(book).contains("Zoe") && texts(book).contains("Zeta"));
        final SearchLayout search = book.findViewById(R.id.a0s);
        final View results = book.findViewById(R.id.a0t);
        // Each step pairs a tab label with the hit it must show: contacts, then groups, then
        // contacts again. The last step checks that switching back shows contacts rather than the
        // groups left from step two.
        String[][] steps = {{"联系人", "Zoe"}, {"收件组", "Zeta"}, {"联系人", "Zoe"}};
        for (final String[] step : steps) {
            // The tab label is looked up inside a5l with shown(), so only a label that is actually
            // visible is tapped.
            MailRig.tap(book, shown(book, book.findViewById(R.id.a5l), step[0]));
            // a0o is tapped before typing, as a finger would, and the same single letter "z" is
            // used for every step.
            MailRig.tap(book, book.findViewById(R.id.a0o));
            type(book, R.id.a0o, "z");
            await("the hit " + step[1], () -> texts(results).contains(step[1]));
            // The loop variable is the very array stored in steps, so identity picks the last
            // step. That step stays in the search so its hit can be opened.
            if (step != steps[2]) {
                // the keyword cleared, a tap on the dimmed list leaves the search
                type(book, R.id.a0o, "");
                // Waits until SearchLayout itself reports an empty keyword, not just the field,
                // before the tap that leaves the search.
                await("the keyword cleared", () -> search.getKeyword().isEmpty());
                MailRig.tap(book, results);
                // Runs main-looper tasks posted up to one second ahead, so leaving the search has
                // finished before the next tab is tapped.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            }
        }
        // The hit is tapped after layout, in the results of the third step, which were searched on
        // the contacts tab.
        MailRig.tap(book, shown(book, results, "Zoe"));
        Intent next = shadowOf(book).getNextStartedActivity();
        assertEquals("Zoe", ((Contact) next.getSerializableExtra("contact")).getDisplayName());
    }

    /** K3: a locked address book asks for the lock password, refuses a wrong one, opens on the right one. */
    @Test
    public void k3LockAsksAndChecksPassword() throws Exception {
        // Sets lock password "lockpw" for the account on the backend. The three flags are passed
        // as they stand.
        PimRig.state.setLocks(AppRig.ACCOUNT, "lockpw", true, false, false);
        // The lock was set after the @Before login, so logging in again makes the app receive the
        // account's lock settings.
        PimRig.login2();
        addContact("Zoe", "zoe@mailhost.example");
        // the lock holds 30 minutes after an unlock; the device has been up longer than that
        ShadowSystemClock.advanceBy(Duration.ofMillis(ClientState.unlockTime + 1800001L - SystemClock.uptimeMillis()));
        final Activity book = openAddressBook();
        // j4 must be shown, and the screen must show the lock prompt text.
        await("the lock", () -> book.findViewById(R.id.j4).isShown());
        assertTrue(texts(book).contains("内容已加密，请输入安全锁密码"));
        type(book, R.id.jn, "wrong");
        book.findViewById(R.id.a9c).performClick();
        // The wrong password must draw the refusal dialog while j4 stays shown.
        await("the refusal", () -> dialog().contains("密码不正确"));
        assertTrue(book.findViewById(R.id.j4).isShown());
        type(book, R.id.jn, "lockpw");
        book.findViewById(R.id.a9c).performClick();
        await("the unlock", () -> !book.findViewById(R.id.j4).isShown());
        // Exactly two lockmail requests, one for each attempt, so the wrong password was also
        // checked against the backend.
        assertEquals(2, PimRig.state.requestsTo("v3/mail/lockmail").size());
        // within 30 minutes of the unlock the address book opens without asking
        final Activity later = openAddressBook();
        await("the contacts listed", () -> texts(later).contains("Zoe"));
        assertFalse(later.findViewById(R.id.j4).isShown());
    }

    /** K4: the add screen refuses a bad email and a name already there, then adds the contact. */
    @Test
    public void k4AddContactChecksInput() throws Exception {
        addContact("Zoe", "zoe@mailhost.example");
        final Activity book = openAddressBook();
        await("the contacts listed", () -> texts(book).contains("Zoe"));
        // Clicking zj opens a popup window, whose item is then clicked by its text.
        book.findViewById(R.id.zj).performClick();
        PimRig.clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "添加联系人");
        // The intent is kept with its request so the add screen's result can later be fed back to
        // the book against it.
        ShadowActivity.IntentForResult request = shadowOf(book).getNextStartedActivityForResult();
        assertEquals(AddContactActivity.class.getName(), request.intent.getComponent().getClassName());
        final AddContactActivity add = open(AddContactActivity.class, request.intent);

        type(add, R.id.by, "Bob");
        type(add, R.id.bx, "bob-at-mailhost");
        add.findViewById(R.id.zj).performClick();
        // A name with an address lacking "@mailhost" form must draw the format error, and nothing
        // may be sent.
        assertTrue(dialog().toString(), dialog().contains("邮箱格式错误"));
        // The address is now valid but the name repeats the seeded Zoe, so only the duplicate-name
        // check can trip.
        type(add, R.id.by, "Zoe");
        type(add, R.id.bx, "bob@mailhost.example");
        add.findViewById(R.id.zj).performClick();
        assertTrue(dialog().toString(), dialog().contains("该联系人姓名已存在"));

        // Back to a new name, now with phone bz and company bw filled in, so the save must
        // succeed.
        type(add, R.id.by, "Bob");
        type(add, R.id.bz, "13800138000");
        type(add, R.id.bw, "Acme");
        add.findViewById(R.id.zj).performClick();
        // The add screen signals success only through RESULT_OK, so the test polls for it.
        await("the contact added", () -> shadowOf(add).getResultCode() == Activity.RESULT_OK);
        // The backend lists contacts in the order they were added, so Bob follows the seeded Zoe.
        assertEquals("Zoe,Bob", field(remote(true), "DisplayName"));
        assertEquals(",13800138000", field(remote(true), "Phone"));
        // The saved row also keeps the phone and company typed into the form.
        Contact saved = DaoManager.getInstance().findContactByDisplayName("Bob");
        assertEquals("13800138000", saved.getPhone());
        assertEquals("Acme", saved.getCompanyName());

        // Hands the add screen's result back to the book as the system would on return; the book
        // must then list the new address.
        shadowOf(book).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        await("the new contact listed", () -> texts(book).contains("bob@mailhost.example"));
    }

    /** K5: a contact's details are edited, mailed and deleted. */
    @Test
    public void k5EditWriteToAndDeleteContact() throws Exception {
        addContact("Zoe", "zoe@mailhost.example");
        final Activity book = openAddressBook();
        await("the contacts listed", () -> texts(book).contains("Zoe"));
        // cn holds the listing; clicking Zoe records a request for the details screen.
        PimRig.clickText(book.findViewById(R.id.cn), "Zoe");
        ShadowActivity.IntentForResult request = shadowOf(book).getNextStartedActivityForResult();
        final ContactDetailsActivity details = open(ContactDetailsActivity.class, request.intent);
        assertTrue(texts(details).contains("zoe@mailhost.example"));

        // a9f starts ContactMailActivity, and the contact to write to goes through AppContext
        // under CONTACT_TO_WRITE, not in the intent.
        details.findViewById(R.id.a9f).performClick();
        assertEquals(ContactMailActivity.class.getName(),
                shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Zoe", ((Contact) AppContext.getInstance().takePending(PendingKey.CONTACT_TO_WRITE)).getDisplayName());

        // zj is clicked once before jk is typed into and once after; the second click must send
        // the new phone to the backend.
        details.findViewById(R.id.zj).performClick();
        type(details, R.id.jk, "13900139000");
        details.findViewById(R.id.zj).performClick();
        await("the change saved", () -> "13900139000".equals(field(remoteQuiet(true), "Phone")));
        // The local row is checked on its own, since the backend and the database are updated
        // separately.
        await("the DB row changed", () -> "13900139000".equals(
                DaoManager.getInstance().findContactByDisplayName("Zoe").getPhone()));

        // A fresh details screen is built from the same request intent, so it starts from the
        // contact passed in first.
        final ContactDetailsActivity again = open(ContactDetailsActivity.class, request.intent);
        again.findViewById(R.id.zj).performClick();
        again.findViewById(R.id.a9f).performClick();
        // The confirming button's text comes from the string resource fl, the same one the screen
        // uses for it.
        clickDialog(again.getString(R.string.fl));
        await("the contact deleted", () -> remoteQuiet(true).size() == 0);
        await("the delete result", () -> shadowOf(again).getResultCode() == Activity.RESULT_OK);
        // The default is true, so a result without "update" fails this check; deletion must send
        // it as false.
        assertFalse(shadowOf(again).getResultIntent().getBooleanExtra("update", true));
        // The local cache is emptied along with the backend list.
        assertEquals(0, DaoManager.getInstance().loadContacts().size());
    }

    /** K6 + K8: a new group gets its recipients from the picker and is saved on the server and in the DB. */
    @Test
    public void k6k8CreateGroupWithPickedRecipients() throws Exception {
        addContact("Zoe", "zoe@mailhost.example");
        addContact("Adam", "adam@mailhost.example");
        final Activity book = openAddressBook();
        await("the contacts listed", () -> texts(book).contains("Zoe"));
        book.findViewById(R.id.zj).performClick();
        PimRig.clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "添加收件组");
        ShadowActivity.IntentForResult request = shadowOf(book).getNextStartedActivityForResult();
        final AddGroupActivity add = open(AddGroupActivity.class, request.intent);

        // c6 starts the contact picker for a result, whose intent is kept to route the answer
        // back.
        add.findViewById(R.id.c6).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        final ChooseContactActivity chooser = open(ChooseContactActivity.class, pick.intent);
        await("the picker's contacts", () -> texts(chooser).contains("Adam"));
        // Only Adam is clicked in cn, so Zoe must not appear in the picked list.
        PimRig.clickText(chooser.findViewById(R.id.cn), "Adam");
        chooser.findViewById(R.id.zj).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        Intent picked = shadowOf(chooser).getResultIntent();
        // The picked contacts come back as a Serializable list under "contacts" in the "data"
        // bundle; the cast is unchecked.
        List<Contact> contacts = (List<Contact>) picked.getBundleExtra("data").getSerializable("contacts");
        assertEquals(1, contacts.size());
        assertEquals("adam@mailhost.example", contacts.get(0).getEmailAddress());

        // Feeds the picker's answer to the group screen before c9 is named and zj is clicked.
        shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        type(add, R.id.c9, "Team");
        add.findViewById(R.id.zj).performClick();
        await("the group added", () -> shadowOf(add).getResultCode() == Activity.RESULT_OK);
        assertEquals("Team", field(remote(false), "GroupName"));
        assertTrue(field(remote(false), "ToAddress").contains("adam@mailhost.example"));
        ReceiveGroup group = (ReceiveGroup) shadowOf(add).getResultIntent().getSerializableExtra("group");
        // The group is the only entry in the list, so field yields just its Id, and that Id must
        // match the group handed back in the result intent.
        assertEquals(field(remote(false), "Id"), group.getId());
        assertEquals(1, DaoManager.getInstance().findReceiveGroups().size());
    }

    /** K6: an address typed in full stays a recipient when the next one is picked from the suggestions. */
    @Test
    public void k6TypedAddressStaysWhenASuggestionIsPicked() throws Exception {
        addContact("Adam", "adam@mailhost.example");
        final Activity book = openAddressBook();
        await("the contacts listed", () -> texts(book).contains("Adam"));
        book.findViewById(R.id.zj).performClick();
        PimRig.clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "添加收件组");
        // the screen in front is shown and has the window focus, as the system gives them
        final AddGroupActivity add = Robolectric.buildActivity(AddGroupActivity.class,
                shadowOf(book).getNextStartedActivityForResult().intent).setup().windowFocusChanged(true).get();
        // Calls ViewRootImpl.dispatchAppVisibility(true) by reflection so that the window counts
        // as visible, as it would for a screen in front; the suggestion popup is expected to open
        // in that window.
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.callInstanceMethod(add.getWindow().getDecorView(), "getViewRootImpl"),
                "dispatchAppVisibility", ReflectionHelpers.ClassParameter.from(boolean.class, true));
        // Runs the work that focus and visibility posted, before the field is touched.
        AppRig.settle();

        final AutoCompleteTextView to = add.findViewById(R.id.c5);
        // The field holds a complete address ending in ";" and then "Ad", with the cursor at the
        // end, so "Ad" is the token being completed. "Ad" begins Adam's name and address.
        to.requestFocus();
        to.setText("zoe@mailhost.example;");
        to.setSelection(to.length());
        to.append("Ad");
        await("the suggestions", to::isPopupShowing);
        PopupWindow suggestions = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup is laid out first so its row has a position; text1 of the first row is tapped.
        MailRig.tap(suggestions, MailRig.layOut(suggestions).findViewById(android.R.id.text1));
        // the list clicks the row once its pressed look has shown
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        type(add, R.id.c9, "Team");
        // The save is tapped as a finger would tap it, after c9 has been named.
        MailRig.tap(add, add.findViewById(R.id.zj));
        await("the group added", () -> shadowOf(add).getResultCode() == Activity.RESULT_OK);
        String saved = field(remote(false), "ToAddress");
        // Both the typed Zoe and the picked Adam must end up in ToAddress; the saved value goes
        // into the failure message.
        assertTrue(saved, saved.contains("adam@mailhost.example") && saved.contains("zoe@mailhost.example"));
    }

    /** K7: a group is renamed, copied, mailed and deleted. */
    @Test
    public void k7EditCopyMailAndDeleteGroup() throws Exception {
        addContact("Adam", "adam@mailhost.example");
        // Team's recipient Adam is seeded first, so the group points at an existing contact.
        addGroup("Team", "adam@mailhost.example");
        final Activity book = openAddressBook();
        await("the groups listed", () -> texts(book).contains("Team"));
        // cn lists groups as well; clicking Team records the request for GroupDetailActivity.
        PimRig.clickText(book.findViewById(R.id.cn), "Team");
        ShadowActivity.IntentForResult request = shadowOf(book).getNextStartedActivityForResult();
        assertEquals(GroupDetailActivity.class.getName(), request.intent.getComponent().getClassName());

        GroupDetailActivity detail = open(GroupDetailActivity.class, request.intent);
        // a9f starts GroupMailActivity, and the group goes through AppContext under
        // GROUP_TO_WRITE.
        detail.findViewById(R.id.a9f).performClick();
        assertEquals(GroupMailActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(AppContext.getInstance().takePending(PendingKey.GROUP_TO_WRITE));

        // After zj is clicked and jj holds "Crew", a9f makes a second group, so Team stays and the
        // list reads "Team,Crew".
        detail.findViewById(R.id.zj).performClick();
        type(detail, R.id.jj, "Crew");
        detail.findViewById(R.id.a9f).performClick();
        await("the copy saved", () -> field(remoteQuiet(false), "GroupName").equals("Team,Crew"));

        // The screen still stands for Team, so "Staff" with zj renames the first entry and leaves
        // the copy: "Staff,Crew".
        type(detail, R.id.jj, "Staff");
        detail.findViewById(R.id.zj).performClick();
        await("the rename saved", () -> field(remoteQuiet(false), "GroupName").equals("Staff,Crew"));

        // A fresh screen from the same intent works on the original group passed in.
        final GroupDetailActivity again = open(GroupDetailActivity.class, request.intent);
        again.findViewById(R.id.zj).performClick();
        // a71 and then the fl button confirm the deletion. The test checks only that one of the
        // two groups remains, not which one.
        again.findViewById(R.id.a71).performClick();
        clickDialog(again.getString(R.string.fl));
        await("the group deleted", () -> remoteQuiet(false).size() == 1);
        // the screen's answer (tip, result) is in before the test ends, not in the next test's start
        await("the deletion answered", () -> again.getIntent().hasExtra("groupId"));
        // Runs whatever the screen posted after answering, so none of it spills into the next
        // test.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
