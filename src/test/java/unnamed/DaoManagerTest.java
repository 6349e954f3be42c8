/*
 * Exercises DaoManager on the app's database under Robolectric, with two saved users and alice as
 * the current user before each test. Each test writes rows for both users through DaoManager, then
 * reads them back and compares the ids or names in list order, so any assertion checks both which
 * rows come back and their order. Every time value is an offset from one fixed NOW, which makes
 * the expected order follow from the offsets alone.
 */
package unnamed;

import com.draderix.view.AppRig;
import com.draderix.view.app.AppContext;
import com.draderix.view.model.dao.Contact;
import com.draderix.view.model.dao.DaoMaster;
import com.draderix.view.model.dao.DisplayMail;
import com.draderix.view.model.dao.Folder;
import com.draderix.view.model.dao.KeyData;
import com.draderix.view.model.dao.Mail;
import com.draderix.view.model.dao.MailDetail;
import com.draderix.view.model.dao.NewMail;
import com.draderix.view.model.dao.ReceiveGroup;
import com.draderix.view.model.dao.TodoBean;
import com.draderix.view.model.dao.User;
import com.draderix.view.module.fileStorage.bean.FileStorageBean;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The queries of DaoManager the jobs rest on, on the app's own database: one logged-in user never
 * gets another's rows, the local searches match the field they name, lists come newest first, and
 * queued mails, keys and stored files read back what was written.
 */
@RunWith(RobolectricTestRunner.class)
public class DaoManagerTest {

    private static final long NOW = System.currentTimeMillis();

    private DaoManager dao;
    private User alice;
    private User bob;

    /**
     * Runs AppRig.start once, before twoUsers first calls DaoManager.getInstance.
     */
    @BeforeClass
    public static void standIns() throws Exception {
        AppRig.start();
    }

    /**
     * Calls that take no user id (loadContacts, searchContacts, findReceiveGroups, searchTodos,
     * deleteCurrentUserKeyData) act for alice unless a test switches the current user.
     */
    @Before
    public void twoUsers() {
        dao = DaoManager.getInstance();
        alice = user("u-alice", "alice");
        bob = user("u-bob", "bob");
        AppContext.getInstance().setCurrentUser(alice);
    }

    /**
     * Returns the same instance it saved, so a test can save it again later.
     */
    private User user(String id, String account) {
        User user = new User();
        user.setUserid(id);
        user.setAccount(account);
        dao.saveUser(user);
        return user;
    }

    /**
     * Every mail starts unread and unstarred; a negative minutesAgo dates it in the future, as -60
     * gives NOW + 3,600,000.
     */
    private Mail mail(User user, String id, String folder, long minutesAgo, String subject,
                      String from, String to, String body) {
        Mail mail = new Mail();
        mail.setMailId(id);
        mail.setUserId(user.getUserid());
        mail.setFolder(folder);
        // sendDate is stored as a decimal string of epoch milliseconds, not as a date column.
        mail.setSendDate(String.valueOf(NOW - minutesAgo * 60000));
        mail.setMailSubject(subject);
        mail.setMailFromName(from);
        mail.setMailFromAddr(from.toLowerCase().replace(' ', '.') + "@mailapp.example");
        mail.setMailToName(to);
        mail.setMailToAddr(to.toLowerCase().replace(' ', '.') + "@mailapp.example");
        mail.setBodyText(body);
        mail.setUnread(true);
        mail.setIsStar(false);
        dao.saveMail(mail);
        return mail;
    }

    /**
     * Keeps the query's order, so comparing against Arrays.asList also checks the sort.
     */
    private static List<String> ids(List<Mail> mails) {
        List<String> ids = new ArrayList<>();
        for (Mail mail : mails) {
            ids.add(mail.getMailId());
        }
        return ids;
    }

    /** M1: a folder lists the user's own mails newest first, pages by date, starred leaves bin and trash out. */
    @Test
    public void mailListsAreTheUsersOwnNewestFirst() {
        // Dates 30, 10 and 20 minutes ago: newest first gives a2, a3, a1, while a4 (Sent) and b1
        // (bob's) stay out of alice's Inbox.
        mail(alice, "a1", "Inbox", 30, "One", "Carol", "Alice", "");
        Mail a2 = mail(alice, "a2", "Inbox", 10, "Two", "Carol", "Alice", "");
        mail(alice, "a3", "Inbox", 20, "Three", "Carol", "Alice", "");
        mail(alice, "a4", "Sent", 5, "Sent one", "Alice", "Carol", "");
        Mail b1 = mail(bob, "b1", "Inbox", 1, "Bob's", "Carol", "Bob", "");

        assertEquals(Arrays.asList("a2", "a3", "a1"), ids(dao.findMailsByFolder("u-alice", "Inbox")));
        // The bound equals a2's exact sendDate and a2 is left out, so the cut is strict: only a3
        // and a1 remain.
        assertEquals(Arrays.asList("a3", "a1"),
                ids(dao.findMailsByFolderBefore("u-alice", "Inbox", "" + (NOW - 10 * 60000))));

        // setIsStar changes only the objects; updateMails writes all three in one call.
        a2.setIsStar(true);
        b1.setIsStar(true);
        Mail deleted = mail(alice, "a5", "已删除", 2, "Gone", "Carol", "Alice", "");
        deleted.setIsStar(true);
        dao.updateMails(Arrays.asList(a2, b1, deleted));
        // b1 is bob's and a5 lies in the 已删除 folder, so alice's starred list holds only a2.
        assertEquals(Arrays.asList("a2"), ids(dao.findStarredMails("u-alice")));

        // Removing an account takes its mails along, and only its own; a user stored again at a
        // later login (after a delete switched foreign keys on) keeps them.
        dao.deleteUserByUserid("u-bob");
        // Deleting bob leaves no rows for his id.
        assertTrue(dao.findMailsByFolder("u-bob", "Inbox").isEmpty());
        dao.saveUser(alice);
        // Saving alice again keeps her three Inbox mails and her star.
        assertEquals(3, dao.findMailsByFolder("u-alice", "Inbox").size());
        assertEquals(Arrays.asList("a2"), ids(dao.findStarredMails("u-alice")));
    }

    /** S9: the local search by subject (1), sender (2), recipient (3) and all (0), of the user's folder only. */
    @Test
    public void localMailSearchMatchesTheFieldItNames() {
        // Each alice mail matches "budget" in one field only: subject, sender, recipient, body.
        // "other" holds 500 to test % and _, "sent" sits in another folder, and bob's mail matches
        // in every field.
        mail(alice, "sub", "Inbox", 40, "Budget 50% plan", "Carol", "Alice", "");
        mail(alice, "from", "Inbox", 30, "Lunch", "Budget Team", "Alice", "");
        mail(alice, "to", "Inbox", 20, "Hello", "Dave", "Budget List", "");
        mail(alice, "body", "Inbox", 10, "Notes", "Erin", "Alice", "the budget is attached");
        mail(alice, "other", "Inbox", 5, "500 apples", "Frank", "Alice", "");
        Mail sent = mail(alice, "sent", "Sent", 3, "Budget copy", "Alice", "Carol", "");
        mail(alice, "later", "Inbox", -60, "Budget later", "Carol", "Alice", "");
        mail(bob, "bobs", "Inbox", 1, "Budget", "Budget Team", "Budget List", "budget");

        // Types 1, 2 and 3 each return the one mail with the word in that field. "later" matches
        // by subject yet is not returned.
        assertEquals(Arrays.asList("sub"), ids(dao.searchMails("Inbox", 1, "budget", "u-alice")));
        assertEquals(Arrays.asList("from"), ids(dao.searchMails("Inbox", 2, "budget", "u-alice")));
        assertEquals(Arrays.asList("to"), ids(dao.searchMails("Inbox", 3, "budget", "u-alice")));
        // Type 0 adds the body match and sorts newest first: body (10 min), to (20), from (30),
        // sub (40).
        assertEquals(Arrays.asList("body", "to", "from", "sub"),
                ids(dao.searchMails("Inbox", 0, "budget", "u-alice")));
        // % and _ in the typed text match themselves.
        assertEquals(Arrays.asList("sub"), ids(dao.searchMails("Inbox", 1, "50%", "u-alice")));
        // As a wildcard, "50%" or "5_0" would also match "500 apples"; results of sub only and
        // nothing show both are literal.
        assertTrue(dao.searchMails("Inbox", 1, "5_0", "u-alice").isEmpty());
        // The unread tab searches the user's unread mails across folders.
        sent.setUnread(false);
        // Marking sent read and saving it removes it from the unread search.
        dao.updateMail(sent);
        // Searches unread subjects in any folder, newest first: later (an hour ahead) before sub;
        // sent is read now and bob's mail is excluded.
        assertEquals(Arrays.asList("later", "sub"), ids(dao.findUnreadMailsBySearch(1, "budget", "u-alice")));
    }

    /** K1, K2: contacts and groups list and search the current user's own, in pinyin order. */
    @Test
    public void contactsAndGroupsAreSearchedPerUser() {
        // Saved in non-alphabetic order, with c4 belonging to bob.
        dao.saveContacts(Arrays.asList(
                contact("c1", alice, "zoe@mailapp.example", "Zoe"),
                contact("c2", alice, "axb@mailapp.example", "Axel"),
                contact("c3", alice, "a_b@mailapp.example", "Anna"),
                contact("c4", bob, "zed@mailapp.example", "Zed")));
        List<String> names = new ArrayList<>();
        for (Contact c : dao.loadContacts()) {
            names.add(c.getDisplayName());
        }
        // Alice's three only, sorted by the pinyin the contact helper stored, not by save order.
        assertEquals(Arrays.asList("Anna", "Axel", "Zoe"), names);
        // "z" would also match Zed, but Zed is bob's.
        List<Contact> found = dao.searchContacts("z");
        assertEquals(1, found.size());
        assertEquals("Zoe", found.get(0).getDisplayName());
        // "_" is a plain character: Axel's axb@ does not match.
        assertEquals(Arrays.asList("c3"), Arrays.asList(dao.searchContacts("a_b").get(0).getAddrId()));
        assertEquals(1, dao.searchContacts("a_b").size());
        // An exact address of another user's contact gives null.
        assertNull(dao.findContactByEmail("zed@mailapp.example"));
        // Both deletes run as alice; after switching to bob his one contact remains, so neither
        // delete reached his rows.
        dao.deleteContactByAddrId("c4");
        dao.deleteContacts();
        AppContext.getInstance().setCurrentUser(bob);
        assertEquals(1, dao.loadContacts().size());

        // The current user is now bob, so the group queries below run for him.
        dao.saveReceiveGroups(Arrays.asList(
                new ReceiveGroup("g1", "u-alice", "alice", "Team", "zoe@mailapp.example", "", "", "", "", "team", "t"),
                new ReceiveGroup("g2", "u-bob", "bob", "Team B", "zed@mailapp.example", "", "", "", "", "teamb", "tb")));
        assertEquals(1, dao.findReceiveGroups().size());
        assertEquals("g2", dao.searchReceiveGroups("team").get(0).getId());
        // "team" is in both groups' fields, but only bob's g2 comes back.
        assertEquals(1, dao.searchReceiveGroups("team").size());
    }

    /**
     * toPinyin returns the full pinyin and fills the builder with the abbreviation; both go into
     * the Contact for sorting and search.
     */
    private static Contact contact(String id, User user, String email, String name) {
        StringBuilder abbreviation = new StringBuilder();
        String pinyin = PinyinUtil2.toPinyin(name, abbreviation);
        return new Contact(id, user.getUserid(), email, name, "", "", "", pinyin, 0, abbreviation.toString());
    }

    /** T1, folders, keys: each list is the current user's own; todos run by reminder time. */
    @Test
    public void todosFoldersAndKeysStayWithTheirUser() {
        // Reminder times are NOW + 3000, + 1000, - 1000 and + 2000; t3 is built with both flags
        // true.
        dao.saveTodo(new TodoBean("t1", "u-alice", "pay the rent", NOW + 3000, false, false));
        dao.saveTodo(new TodoBean("t2", "u-alice", "pay the bill", NOW + 1000, false, false));
        dao.saveTodo(new TodoBean("t3", "u-alice", "paid the tax", NOW - 1000, true, true));
        dao.saveTodo(new TodoBean("t4", "u-bob", "pay bob's rent", NOW + 2000, false, false));
        List<String> todos = new ArrayList<>();
        for (TodoBean todo : dao.findUndoneTodos("u-alice")) {
            todos.add(todo.getId());
        }
        assertEquals(Arrays.asList("t2", "t1"), todos);
        todos.clear();
        // No user id is passed, yet bob's "pay bob's rent" is not returned; "paid" does not
        // contain "pay".
        for (TodoBean todo : dao.searchTodos("pay", false)) {
            todos.add(todo.getId());
        }
        assertEquals(Arrays.asList("t2", "t1"), todos);

        dao.saveFolders(Arrays.asList(
                new Folder("u-aliceWork", "Work", "Work", 0, 0, "u-alice"),
                new Folder("u-aliceDrafts", "草稿箱", "草稿箱", 1, 0, "u-alice"),
                new Folder("u-bobWork", "Work", "Work", 0, 0, "u-bob")));
        // Alice's two folders, not bob's Work.
        assertEquals(2, dao.findFolders("u-alice", true).size());
        // The second argument picks the folder whose fourth constructor value matches: 1 finds
        // Drafts, 0 finds Work.
        assertEquals("u-aliceDrafts", dao.findFolder("u-alice", 1).getFolderId());
        assertEquals("u-bobWork", dao.findFolder("u-bob", 0).getFolderId());
        dao.deleteFoldersByUserId("u-bob");
        // Once a user has no folders the query returns null, not an empty list.
        assertNull(dao.findFolders("u-bob", true));
        assertEquals(2, dao.findFolders("u-alice", true).size());

        dao.saveKeyData(new KeyData("k1", "u-alice", "GitLab", "JBSWY3DPEHPK3PXP", NOW, NOW, 1));
        dao.saveKeyData(new KeyData("k2", "u-alice", "Local", "KRSXG5A", NOW, NOW, 0));
        dao.saveKeyData(new KeyData("k3", "u-bob", "Bob's", "MFRGG", NOW, NOW, 1));
        // Removes only alice's key with last value 1 (k1), keeping k2 and bob's k3.
        dao.deleteKeyDataByUid("u-alice", 1);
        List<KeyData> keys = dao.findKeyDataByUid("u-alice");
        assertEquals(1, keys.size());
        assertEquals("KRSXG5A", keys.get(0).getSecretValue());
        // Clears the current user's remaining key and leaves bob's.
        dao.deleteCurrentUserKeyData();
        assertTrue(dao.findKeyDataByUid("u-alice").isEmpty());
        assertEquals(1, dao.findKeyDataByUid("u-bob").size());
    }

    /** C1 queue, files: a queued mail and a stored file read back field by field; queues are per user. */
    @Test
    public void queuedMailsAndStoredFilesReadBackWhatWasWritten() {
        // The first argument is the time the queue is keyed by: NOW, NOW + 1, NOW + 2.
        NewMail queued = new NewMail(NOW, "u-alice", "guid-1", "m-9", "m-8", "Alice", "alice@mailapp.example",
                "bob@mailapp.example", "carol@mailapp.example", "dave@mailapp.example", "Report",
                "contents", "<p>mail</p>", "<html>x</html>", "Inbox", "text", "#ff0000", "1",
                "[{\"name\":\"a.pdf\"}]", "0", "2", "1", NOW + 5000, 40);
        dao.saveNewMail(queued);
        dao.saveNewMail(new NewMail(NOW + 1, "u-alice", "guid-2", null, null, null, null, "x@mailapp.example",
                null, null, "Second", null, null, null, null, null, null, null, null, null, null, null, null, null));
        dao.saveNewMail(new NewMail(NOW + 2, "u-bob", "guid-3", null, null, null, null, "y@mailapp.example",
                null, null, "Bob's", null, null, null, null, null, null, null, null, null, null, null, null, null));

        List<NewMail> list = dao.findNewMails("u-alice");
        assertEquals(2, list.size());
        // The later-keyed "Second" comes first; bob's queued mail is not counted.
        assertEquals("Second", list.get(0).getSubject());
        assertEquals(2, dao.countNewMails("u-alice"));
        // Clearing the session's cached entities makes the next read come from the stored columns.
        dao.getDaoSession().clear();
        NewMail back = dao.findNewMailByTime(NOW);
        // Comparing two lists of all getters reports every differing field at once.
        assertEquals(Arrays.asList(queued.getUserId(), queued.getGuid(), queued.getMailID(), queued.getMailIdReply(),
                queued.getEmailNickName(), queued.getEmailAddress(), queued.getMailTo(), queued.getMailCc(),
                queued.getMailBcc(), queued.getSubject(), queued.getContents(), queued.getMailContent(),
                queued.getHtmlContent(), queued.getFolder(), queued.getText(), queued.getTitleColor(),
                queued.getDraftFlag(), queued.getAttachList(), queued.getMultiple(), queued.getOperateType(),
                queued.getUrgentMail(), queued.getSendTime(), queued.getPercent()),
                Arrays.asList(back.getUserId(), back.getGuid(), back.getMailID(), back.getMailIdReply(),
                back.getEmailNickName(), back.getEmailAddress(), back.getMailTo(), back.getMailCc(),
                back.getMailBcc(), back.getSubject(), back.getContents(), back.getMailContent(),
                back.getHtmlContent(), back.getFolder(), back.getText(), back.getTitleColor(),
                back.getDraftFlag(), back.getAttachList(), back.getMultiple(), back.getOperateType(),
                back.getUrgentMail(), back.getSendTime(), back.getPercent()));
        dao.deleteNewMailByTime(NOW);
        assertNull(dao.findNewMailByTime(NOW));
        // Deleting by time removes one row; "Second" is left.
        assertEquals(1, dao.countNewMails("u-alice"));

        File dir = new File("/storage/files");
        dao.insertFileStorage(new FileStorageBean("/storage/files/b.txt", dir.getAbsolutePath(), 3, NOW - 1000, false, "b.txt", "b.txt"));
        dao.insertFileStorage(new FileStorageBean("/storage/files/a.txt", dir.getAbsolutePath(), 3, NOW - 3000, false, "a.txt", "a.txt"));
        dao.insertFileStorage(new FileStorageBean("/storage/files/zz", dir.getAbsolutePath(), 0, NOW - 2000, true, "zz", "zz"));
        List<String> byName = new ArrayList<>();
        // Mode 0 puts the folder zz before files, then files by name: zz, a.txt, b.txt.
        for (FileStorageBean f : dao.findFileStorageFiles(dir, 0, null, 0)) {
            byName.add(f.getFileName());
        }
        assertEquals(Arrays.asList("zz", "a.txt", "b.txt"), byName);
        List<String> byTime = new ArrayList<>();
        for (FileStorageBean f : dao.findFileStorageFiles(dir, 1, null, NOW)) {
            // Mode 1 sorts by last time, newest first, folders mixed in: b.txt (-1000), zz
            // (-2000), a.txt (-3000).
            byTime.add(f.getFileName() + (f.getIsFolder() ? "/" : "") + f.getLastTime());
        }
        assertEquals(Arrays.asList("b.txt" + (NOW - 1000), "zz/" + (NOW - 2000), "a.txt" + (NOW - 3000)), byTime);
        assertTrue(dao.hasFileStorage("/storage/files/a.txt"));
    }

    /** Files in pinyin order: a page that ends on a folder goes on with the files, one on a file with later files. */
    @Test
    public void filePagesGoOnPastTheLastFolder() {
        // One folder and two files share this parent; /storage/other/a.txt is a folder of the same
        // name elsewhere.
        File dir = new File("/storage/paged");
        dao.insertFileStorage(new FileStorageBean("/storage/paged/zz", dir.getAbsolutePath(), 0, NOW, true, "zz", "zz"));
        dao.insertFileStorage(new FileStorageBean("/storage/paged/a.txt", dir.getAbsolutePath(), 3, NOW, false, "a.txt", "a.txt"));
        dao.insertFileStorage(new FileStorageBean("/storage/paged/b.txt", dir.getAbsolutePath(), 3, NOW, false, "b.txt", "b.txt"));
        // A folder of the same name in another folder does not make a.txt count as a folder.
        dao.insertFileStorage(new FileStorageBean("/storage/other/a.txt", "/storage/other", 0, NOW, true, "a.txt", "a.txt"));
        // Anchored on the folder zz with flag false, the page goes on with both files.
        assertEquals(Arrays.asList("a.txt", "b.txt"), fileNames(dao.findFileStoragePage(dir, 0, "zz", 0, false)));
        // Anchored on the file a.txt with flag true, only the later file b.txt follows.
        assertEquals(Arrays.asList("b.txt"), fileNames(dao.findFileStoragePage(dir, 0, "a.txt", 0, true)));
        // Empty search text after zz returns this folder's two files, not the other folder's
        // a.txt.
        assertEquals(Arrays.asList("a.txt", "b.txt"), fileNames(dao.searchFileStorage(dir.getAbsolutePath(), "", "zz")));
    }

    private static List<String> fileNames(List<FileStorageBean> files) {
        List<String> names = new ArrayList<>();
        for (FileStorageBean f : files) {
            names.add(f.getFileName());
        }
        return names;
    }

    /** A stored mail detail reads its recipients back as parseJson wrote them, a "last, first" name too. */
    @Test
    public void storedDetailReadsItsRecipientsBack() throws Exception {
        // org.json accepts the unquoted keys and single quotes; the comma inside "Smith, John"
        // must survive the round trip.
        dao.saveMailDetail(new MailDetail(new JSONObject("{mailId:'d1',mailSubject:'Plan',"
                + "mailFrom:{emailAddress:'carol@mailapp.example',displayName:'Carol'},"
                + "mailTo:[{emailAddress:'john@mailapp.example',displayName:'Smith, John'},"
                + "{emailAddress:'eve@mailapp.example',displayName:'Eve'}],mailCc:[],mailBcc:[],attachments:[],"
                + "bodyHtmlText:'',bodyText:'',mailidEncode:'d1',sendDate:'0'}")));
        dao.getDaoSession().clear();
        List<String> to = new ArrayList<>();
        for (DisplayMail m : dao.findMailDetailByMailId("d1").getDisplayTO()) {
            to.add(m.getDisplayName() + " <" + m.getEmailAddress() + ">");
        }
        // Both recipients come back in order, the comma name kept as one entry.
        assertEquals(Arrays.asList("Smith, John <john@mailapp.example>", "Eve <eve@mailapp.example>"), to);
    }

    /** The app's schema upgrade (AppContext's onUpgrade) runs over the tables it finds and keeps their rows. */
    @Test
    public void schemaUpgradeOverExistingTablesKeepsTheMails() {
        mail(alice, "a1", "Inbox", 1, "Kept", "Carol", "Alice", "");
        // The true flag lets createAllTables run over tables that already exist without dropping
        // them; a1 is still listed afterwards.
        DaoMaster.createAllTables(dao.getDaoSession().getDatabase(), true);
        assertEquals(Arrays.asList("a1"), ids(dao.findMailsByFolder("u-alice", "Inbox")));
    }
}
