package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.draderix.view.app.AppContext;
import com.draderix.view.model.dao.BillData;
import com.draderix.view.model.dao.BillDataDao;
import com.draderix.view.model.dao.Contact;
import com.draderix.view.model.dao.ContactDao;
import com.draderix.view.model.dao.DaoSession;
import com.draderix.view.model.dao.DownloadAttachFileModel;
import com.draderix.view.model.dao.DownloadAttachFileModelDao;
import com.draderix.view.model.dao.FileStorageBeanDao;
import com.draderix.view.model.dao.Folder;
import com.draderix.view.model.dao.FolderDao;
import com.draderix.view.model.dao.KeyData;
import com.draderix.view.model.dao.KeyDataDao;
import com.draderix.view.model.dao.Lock;
import com.draderix.view.model.dao.LockDao;
import com.draderix.view.model.dao.Mail;
import com.draderix.view.model.dao.MailDao;
import com.draderix.view.model.dao.MailDetail;
import com.draderix.view.model.dao.MailDetailDao;
import com.draderix.view.model.dao.NewMail;
import com.draderix.view.model.dao.NewMailDao;
import com.draderix.view.model.dao.ReceiveGroup;
import com.draderix.view.model.dao.ReceiveGroupDao;
import com.draderix.view.model.dao.Tag;
import com.draderix.view.model.dao.TagDao;
import com.draderix.view.model.dao.TodoBean;
import com.draderix.view.model.dao.TodoBeanDao;
import com.draderix.view.model.dao.User;
import com.draderix.view.model.dao.UserDao;
import com.draderix.view.module.fileStorage.bean.FileStorageBean;
import com.draderix.view.module.fileStorage.bean.FileType;
import com.draderix.view.module.fileStorage.util.FileStorageManager;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;

public class DaoManager {

    /**
     * The shared manager, created by init; getInstance creates it on first use, and it is replaced
     * whenever init runs again.
     */
    private static DaoManager instance;

    /**
     * Session taken from AppContext at init time; every DAO field below comes from it, and
     * getDaoSession hands it out.
     */
    private DaoSession daoSession;

    /**
     * One DAO per entity table, all assigned in init; getInstance makes sure init has run before
     * any of them is read.
     */
    private MailDao mailDao;
    private UserDao userDao;
    private TagDao tagDao;
    private DownloadAttachFileModelDao downloadAttachDao;
    private ContactDao contactDao;
    private ReceiveGroupDao receiveGroupDao;
    private LockDao lockDao;
    private MailDetailDao mailDetailDao;
    private NewMailDao newMailDao;
    private FolderDao folderDao;
    private BillDataDao billDataDao;
    private KeyDataDao keyDataDao;
    private TodoBeanDao todoBeanDao;
    private FileStorageBeanDao fileStorageBeanDao;


    /**
     * Creates the manager on first use; later calls return the same object until init is called
     * again.
     */
    public static DaoManager getInstance() {
        if (instance == null) {
            DaoManager.init();
        }
        return instance;
    }

    /**
     * Builds a fresh manager bound to the session AppContext holds now and caches its fourteen
     * DAOs. Calling it again replaces the previous instance, so code still holding the old object
     * keeps using the old session's DAOs.
     */
    public static void init() {
        instance = new DaoManager();
        instance.daoSession = AppContext.getInstance().getDaoSession();
        instance.userDao = instance.daoSession.getUserDao();
        instance.mailDao = instance.daoSession.getMailDao();
        instance.tagDao = instance.daoSession.getTagDao();
        instance.downloadAttachDao = instance.daoSession.getDownloadAttachFileModelDao();
        instance.contactDao = instance.daoSession.getContactDao();
        instance.receiveGroupDao = instance.daoSession.getReceiveGroupDao();
        instance.lockDao = instance.daoSession.getLockDao();
        instance.mailDetailDao = instance.daoSession.getMailDetailDao();
        instance.newMailDao = instance.daoSession.getNewMailDao();
        instance.folderDao = instance.daoSession.getFolderDao();
        instance.billDataDao = instance.daoSession.getBillDataDao();
        instance.keyDataDao = instance.daoSession.getKeyDataDao();
        instance.todoBeanDao = instance.daoSession.getTodoBeanDao();
        instance.fileStorageBeanDao = instance.daoSession.getFileStorageBeanDao();
    }

    /**
     * All tags whose MailID matches, with no ordering applied; the mail list methods call this
     * once per returned mail to fill Mail.setTags, so a page of 25 costs 25 extra queries.
     */
    public List<Tag> findTagsByMailId(String mailId) {
        QueryBuilder<Tag> qb = tagDao.queryBuilder();
        qb.where(TagDao.Properties.MailID.eq(mailId));
        return qb.list();
    }

    /**
     * Attachment rows of one mail, latest download first.
     */
    public List<DownloadAttachFileModel> findAttachmentsByMailId(String mailId) {
        QueryBuilder<DownloadAttachFileModel> qb = downloadAttachDao.queryBuilder();
        qb.where(DownloadAttachFileModelDao.Properties.MailId.eq(mailId));
        qb.orderDesc(DownloadAttachFileModelDao.Properties.DownloadTime);
        return qb.list();
    }

    /**
     * First contact of the current user with exactly this address, or null when there is none. A
     * current user must be set in AppContext, because getUserid is called on it directly;
     * buildContactsFromAddresses relies on the null result to create a new contact.
     */
    public Contact findContactByEmail(String emailAddress) {
        QueryBuilder<Contact> qb = contactDao.queryBuilder();
        User currentUser = AppContext.getInstance().getCurrentUser();
        qb.where(ContactDao.Properties.UserId.eq(currentUser.getUserid()),
                ContactDao.Properties.EmailAddress.eq(emailAddress));
        List<Contact> contacts = qb.list();
        return contacts != null && contacts.size() > 0 ? contacts.get(0) : null;
    }

    /**
     * The two where calls are ANDed by the query builder, so the display-name match is also
     * limited to the current user; the first match or null is returned.
     */
    public Contact findContactByDisplayName(String displayName) {
        QueryBuilder<Contact> qb = contactDao.queryBuilder();
        User currentUser = AppContext.getInstance().getCurrentUser();
        qb.where(ContactDao.Properties.UserId.eq(currentUser.getUserid()));
        qb.where(ContactDao.Properties.DisplayName.eq(displayName));
        List<Contact> contacts = qb.list();
        return contacts != null && !contacts.isEmpty() ? contacts.get(0) : null;
    }

    public List<Contact> searchContacts(String key) {
        // LIKE escaping with a backtick as the escape character: backticks are doubled first so
        // the escapes added for _ and % are not doubled again. Example: 50%_a` becomes 50`%`_a``
        // and the bound pattern %50`%`_a``% then matches that literal text anywhere in a field.
        key = key.replace("`", "``").replace("_", "`_").replace("%", "`%");
        User currentUser = AppContext.getInstance().getCurrentUser();
        // Substring match of the escaped key on display name, address, pinyin or abbreviation of
        // the current user's contacts, sorted by pinyin; the pattern is passed once for each of
        // the four LIKE placeholders, after the user id.
        return contactDao.queryRaw(
                "where USER_ID=?" +
                        " and (DISPLAY_NAME like ? escape '`'" +
                        " or EMAIL_ADDRESS like ? escape '`'" +
                        " or PINYIN like ? escape '`'" +
                        " or ABBREVIATION like ? escape '`')" +
                        " order by PINYIN asc",
                currentUser.getUserid(),
                "%" + key + "%",
                "%" + key + "%",
                "%" + key + "%",
                "%" + key + "%");
    }


    /**
     * Substring search over name or subject of attachments flagged as downloaded, across all
     * users, latest download first; the key is escaped exactly as in searchContacts.
     */
    public List<DownloadAttachFileModel> searchDownloadedAttachments(String key) {
        key = key.replace("`", "``").replace("_", "`_").replace("%", "`%");
        return downloadAttachDao
                .queryRaw("where IS_DOWNLOAD=1 and (NAME like ? escape '`' or SUBJECT like ? escape '`') order by DOWNLOAD_TIME desc",
                        "%" + key + "%",
                        "%" + key + "%");
    }

    /**
     * greenDAO's unique returns null when no row has this id and throws when several do.
     */
    public DownloadAttachFileModel findAttachmentByAttachmentId(String attachmentId) {
        QueryBuilder<DownloadAttachFileModel> qb = downloadAttachDao.queryBuilder();
        qb.where(DownloadAttachFileModelDao.Properties.AttachmentId.eq(attachmentId));
        return qb.unique();
    }

    /**
     * First group of the current user with exactly this name, or null.
     */
    public ReceiveGroup findReceiveGroupByName(String receiveGroupName) {
        QueryBuilder<ReceiveGroup> qb = receiveGroupDao.queryBuilder();
        User currentUser = AppContext.getInstance().getCurrentUser();
        qb.where(ReceiveGroupDao.Properties.UserId.eq(currentUser.getUserid()));
        qb.where(ReceiveGroupDao.Properties.GroupName.eq(receiveGroupName));
        List<ReceiveGroup> receiveGroups = qb.list();
        return receiveGroups != null && !receiveGroups.isEmpty() ? receiveGroups.get(0) : null;
    }

    /**
     * Escaped substring search over group name, pinyin and abbreviation for the current user,
     * ordered by pinyin; escaping and parameter order work as in searchContacts.
     */
    public List<ReceiveGroup> searchReceiveGroups(String key) {
        key = key.replace("`", "``").replace("_", "`_").replace("%", "`%");
        User currentUser = AppContext.getInstance().getCurrentUser();
        return receiveGroupDao.queryRaw(
                "where USER_ID=?" +
                        " and (GROUP_NAME like ? escape '`'" +
                        " or PINYIN like ? escape '`'" +
                        " or ABBREVIATION like ? escape '`')" +
                        " order by PINYIN asc",
                currentUser.getUserid(),
                "%" + key + "%",
                "%" + key + "%",
                "%" + key + "%");
    }

    /**
     * Unique lookup on MailId: null when absent, an exception if several rows share the id.
     */
    public Mail findMailByMailId(String mailId) {
        QueryBuilder<Mail> qb = mailDao.queryBuilder();
        qb.where(MailDao.Properties.MailId.eq(mailId));
        return qb.unique();
    }

    /**
     * Detail row of one mail, found the same unique way as the mail itself.
     */
    public MailDetail findMailDetailByMailId(String mailId) {
        QueryBuilder<MailDetail> qb = mailDetailDao.queryBuilder();
        qb.where(MailDetailDao.Properties.MailId.eq(mailId));
        return qb.unique();
    }

    /**
     * Filters on Id but returns a list, so no match gives an empty list rather than null.
     */
    public List<KeyData> findKeyDataById(String id) {
        QueryBuilder<KeyData> qb = keyDataDao.queryBuilder();
        qb.where(KeyDataDao.Properties.Id.eq(id));
        return qb.list();
    }

    /**
     * All key data rows of one Uid; deleteCurrentUserKeyData uses it with the current user's id.
     */
    public List<KeyData> findKeyDataByUid(String uid) {
        QueryBuilder<KeyData> qb = keyDataDao.queryBuilder();
        qb.where(KeyDataDao.Properties.Uid.eq(uid));
        return qb.list();
    }


    /**
     * The user lookups by account, user id or token each expect at most one matching row and
     * return null when none exists.
     */
    public User findUserByAccount(String account) {
        QueryBuilder<User> qb = userDao.queryBuilder();
        qb.where(UserDao.Properties.Account.eq(account));
        return qb.unique();
    }

    public User findUserByUserid(String userId) {
        QueryBuilder<User> qb = userDao.queryBuilder();
        qb.where(UserDao.Properties.Userid.eq(userId));
        return qb.unique();
    }

    public User findUserByToken(String token) {
        QueryBuilder<User> qb = userDao.queryBuilder();
        qb.where(UserDao.Properties.Token.eq(token));
        return qb.unique();
    }

    public Long saveUser(User user) {
        // The replace deletes the old row first: with the deletes' foreign-key switch still on, that
        // would cascade to the user's mails, so it is switched off for this statement.
        userDao.getDatabase().execSQL("PRAGMA foreign_keys=OFF");
        return userDao.insertOrReplace(user);
    }

    public void deleteAll() {
        AppLogger.debug2("清除数据", "deleteAll: ");
        userDao.deleteAll();
        mailDao.deleteAll();
        tagDao.deleteAll();
        downloadAttachDao.deleteAll();
        contactDao.deleteAll();
        receiveGroupDao.deleteAll();
        folderDao.deleteAll();
        billDataDao.deleteAll();
        keyDataDao.deleteAll();
        todoBeanDao.deleteAll();
    }

    /**
     * Writes an existing user row by primary key; it does not insert, so new users go through
     * saveUser.
     */
    public void updateUser(User user) {
        userDao.update(user);
    }

    /**
     * Starred mails of a user whose Uid lies from endUid up to startUid, both inclusive, outside
     * the deleted and trash folders (已删除, 垃圾箱), newest send date first, with no row limit.
     * startUid is used as given, and tags are not filled in.
     */
    public List<Mail> findStarredMailsByUidRange(String userId, int startUid, int endUid) {
        QueryBuilder<Mail> query = mailDao.queryBuilder();
        query.where(MailDao.Properties.UserId.eq(userId),
                MailDao.Properties.IsStar.eq(true),
                MailDao.Properties.Uid.le(startUid),
                MailDao.Properties.Uid.ge(endUid),
                query.and(MailDao.Properties.Folder.notEq("已删除"),
                        MailDao.Properties.Folder.notEq("垃圾箱")));
        query.orderDesc(MailDao.Properties.SendDate);
        return query.list();
    }

    /**
     * One page of up to 25 starred mails sent strictly before beforeTime, with the same folder
     * exclusions, newest first; tags are then attached mail by mail.
     */
    public List<Mail> findStarredMailsBefore(String userId, String beforeTime) {
        QueryBuilder<Mail> query = mailDao.queryBuilder();
        query.where(MailDao.Properties.UserId.eq(userId),
                MailDao.Properties.IsStar.eq(true),
                MailDao.Properties.SendDate.lt(beforeTime),
                query.and(MailDao.Properties.Folder.notEq("已删除"),
                        MailDao.Properties.Folder.notEq("垃圾箱")));
        query.orderDesc(MailDao.Properties.SendDate);
        query.limit(25);
        List<Mail> mails = query.list();
        for (Mail mail : mails) {
            mail.setTags(findTagsByMailId(mail.getMailId()));
        }
        return mails;
    }

    /**
     * Deletes in SQL; entities already held in the session's identity scope are not detached from
     * it.
     */
    public void deleteAttachmentByAttachmentId(String attachmentId) {
        QueryBuilder<DownloadAttachFileModel> qb = downloadAttachDao.queryBuilder();
        DeleteQuery<DownloadAttachFileModel> dq = qb
                .where(DownloadAttachFileModelDao.Properties.AttachmentId.eq(attachmentId))
                .buildDelete();
        dq.executeDeleteWithoutDetachingEntities();
    }

    /**
     * Batch upsert in one transaction: a mail whose key already exists has its row replaced.
     */
    public void saveMails(List<Mail> mails) {
        mailDao.insertOrReplaceInTx(mails);
    }

    /**
     * Loads every stored user, copies each one's add time from the "user" AddTimeStore, keyed by
     * userid, onto the entity, then sorts with UserAddTimeComparator. The add time is only set on
     * these loaded objects; nothing is written back.
     */
    public List<User> loadUsersSorted() {
        List<User> users = userDao.loadAll();
        AddTimeStore store = new AddTimeStore(AppContext.getInstance(), "user");
        for (User user : users) {
            user.setAddTime(store.getString(user.getUserid()));
        }
        Collections.sort(users, new UserAddTimeComparator(this));
        return users;
    }

    public void saveTags(List<Tag> tags) {
        tagDao.insertOrReplaceInTx(tags);
    }

    public void deleteMailsByMailId(String mailId) {
        QueryBuilder<Mail> qb = mailDao.queryBuilder();
        mailDao.getDatabase().execSQL("PRAGMA foreign_keys=ON");
        DeleteQuery<Mail> dq = qb.where(MailDao.Properties.MailId.eq(mailId)).buildDelete();
        dq.executeDeleteWithoutDetachingEntities();
    }

    /**
     * The current user id comes from the "userId" key of the same "user" AddTimeStore; returns
     * null when no stored user carries it.
     */
    public User findCurrentUser() {
        String userId = new AddTimeStore(AppContext.getInstance(), "user").getString("userId");
        return findUserByUserid(userId);
    }

    /**
     * Counts in SQL the current user's mails with AlarmTime above 0.
     */
    public long countMailsWithAlarm() {
        QueryBuilder<Mail> qb = mailDao.queryBuilder();
        User user = AppContext.getInstance().getCurrentUser();
        qb.where(MailDao.Properties.AlarmTime.gt(0),
                MailDao.Properties.UserId.eq(user.getUserid()));
        return qb.count();
    }

    public void deleteUserByUserid(String userid) {
        QueryBuilder<User> qb = userDao.queryBuilder();
        userDao.getDatabase().execSQL("PRAGMA foreign_keys=ON");
        DeleteQuery<User> dq = qb.where(UserDao.Properties.Userid.eq(userid)).buildDelete();
        dq.executeDeleteWithoutDetachingEntities();
    }

    /**
     * All of a user's mails with an alarm set (AlarmTime above 0), unsorted and unpaged, each with
     * its tags filled.
     */
    public List<Mail> findMailsWithAlarm(String userId) {
        QueryBuilder<Mail> qb = mailDao.queryBuilder();
        qb.where(MailDao.Properties.AlarmTime.gt(0),
                MailDao.Properties.UserId.eq(userId));
        List<Mail> mails = qb.list();
        for (Mail mail : mails) {
            mail.setTags(findTagsByMailId(mail.getMailId()));
        }
        return mails;
    }

    public List<KeyData> loadAllKeyData(){
        return keyDataDao.loadAll();
    }

    public List<TodoBean> findUndoneTodos(String userId) {
        QueryBuilder<TodoBean> qb = todoBeanDao.queryBuilder();
        qb.where(TodoBeanDao.Properties.UserId.eq(userId),
                TodoBeanDao.Properties.HasDone.eq(false));
        qb.orderAsc(TodoBeanDao.Properties.RemindTime);
        return qb.list();
    }

    /**
     * Turns an address string into contacts, one per address in input order: stored contacts of
     * the current user are reused, and unknown addresses become new Contact objects that are not
     * saved here.
     */
    public List<Contact> buildContactsFromAddresses(String addresses) {
        List<Contact> contacts = new ArrayList<Contact>();
        if (TextUtils.isEmpty(addresses)) {
            return contacts;
        }
        // Commas become semicolons so both separators split alike. Example: a,b;c gives three
        // parts. String.split drops trailing empty parts, but an empty part in the middle, as in
        // a;;b, is looked up and then becomes a contact with an empty name.
        addresses = addresses.replace(',', ';');
        for (String address : addresses.split(";")) {
            Contact contact = findContactByEmail(address);
            if (contact == null) {
                contact = new Contact();
                String displayName = address;
                // The display name is the text before the first '@', and only when '@' is not the
                // first character. Example: with '@' at index 3 the first three characters become
                // the name; with '@' at index 0 the whole address is kept.
                int index = displayName.indexOf('@');
                if (index > 0) {
                    displayName = displayName.substring(0, index);
                }
                contact.setDisplayName(displayName);
                contact.setEmailAddress(address);

                // PinyinUtil2.toPinyin returns the pinyin and fills the builder passed in, so the
                // abbreviation is read from the builder only after that call.
                StringBuilder abbrBuilder = new StringBuilder();
                contact.setPinyin(PinyinUtil2.toPinyin(contact.getDisplayName(), abbrBuilder));
                contact.setAbbreviation(abbrBuilder.toString());

                contacts.add(contact);
            } else {
                contacts.add(contact);
            }
        }
        return contacts;
    }

    /**
     * Up to 25 of the user's mails with SysFlag set and a send date later than now (the current
     * time as a string), outside the deleted and trash folders, newest first, with tags.
     */
    public List<Mail> findSysFlagMailsAfterNow(String userId) {
        QueryBuilder<Mail> qb = mailDao.queryBuilder();
        qb.where(MailDao.Properties.UserId.eq(userId),
                MailDao.Properties.SysFlag.eq(true),
                MailDao.Properties.SendDate.gt("" + DateFormatter.getCurrentTime()),
                qb.and(MailDao.Properties.Folder.notEq("已删除"),
                        MailDao.Properties.Folder.notEq("垃圾箱")));
        qb.orderDesc(MailDao.Properties.SendDate);
        qb.limit(25);
        List<Mail> mails = qb.list();
        for (Mail mail : mails) {
            mail.setTags(findTagsByMailId(mail.getMailId()));
        }
        return mails;
    }


    /**
     * Up to 25 Inbox mails of the user whose send date is later than now, newest first, with tags.
     */
    public List<Mail> findInboxMails(String userId) {
        QueryBuilder<Mail> qb = mailDao.queryBuilder();
        qb.where(MailDao.Properties.UserId.eq(userId),
                MailDao.Properties.SendDate.gt("" + DateFormatter.getCurrentTime()),
                MailDao.Properties.Folder.eq("Inbox"));
        qb.orderDesc(MailDao.Properties.SendDate);
        qb.limit(25);
        List<Mail> mails = qb.list();
        for (Mail mail : mails) {
            mail.setTags(findTagsByMailId(mail.getMailId()));
        }
        return mails;
    }

    /**
     * Lock row of one user; null if none, an exception if several.
     */
    public Lock findLockByUserid(String userid) {
        QueryBuilder<Lock> qb = lockDao.queryBuilder();
        qb.where(LockDao.Properties.Userid.eq(userid));
        return qb.unique();
    }

    /**
     * Primary-key load, so the mail id is the Mail key; an entity already in the session's
     * identity scope is returned from there.
     */
    public Mail loadMail(String mailId) {
        return mailDao.load(mailId);
    }

    /**
     * New-mail records of a user, latest Time first.
     */
    public List<NewMail> findNewMails(String userId) {
        QueryBuilder<NewMail> qb = newMailDao.queryBuilder();
        qb.where(NewMailDao.Properties.UserId.eq(userId));
        qb.orderDesc(NewMailDao.Properties.Time);
        return qb.list();
    }

    /**
     * Counts by loading the user's NewMail rows and taking the list size.
     */
    public int countNewMails(String userId) {
        QueryBuilder<NewMail> qb = newMailDao.queryBuilder();
        qb.where(NewMailDao.Properties.UserId.eq(userId));
        return qb.list().size();
    }

    /**
     * First page of up to 25 starred mails of the user outside the deleted and trash folders,
     * newest first, with tags; findStarredMailsBefore continues from a send date.
     */
    public List<Mail> findStarredMails(String userId) {
        QueryBuilder<Mail> query = mailDao.queryBuilder();
        query.where(MailDao.Properties.UserId.eq(userId),
                        MailDao.Properties.IsStar.eq(true),
                        query.and(MailDao.Properties.Folder.notEq("已删除"),
                                MailDao.Properties.Folder.notEq("垃圾箱")))
                .orderDesc(MailDao.Properties.SendDate)
                .limit(25);
        List<Mail> mails = query.list();
        for (Mail mail : mails) {
            mail.setTags(findTagsByMailId(mail.getMailId()));
        }
        return mails;
    }

    /**
     * A null lock is ignored; otherwise the row with the same key is replaced.
     */
    public void saveLock(Lock lock) {
        if (lock != null) {
            lockDao.insertOrReplace(lock);
        }
    }

    /**
     * First 25 mails of one folder, newest first, with tags; findMailsByFolderBefore continues
     * from a send date and findMailsByFolderAndUid selects by Uid window.
     */
    public List<Mail> findMailsByFolder(String userId, String folder) {
        QueryBuilder<Mail> query = mailDao.queryBuilder();
        query.where(MailDao.Properties.UserId.eq(userId),
                MailDao.Properties.Folder.eq(folder))
                .orderDesc(MailDao.Properties.SendDate)
                .limit(25);
        List<Mail> mails = query.list();
        for (Mail mail : mails) {
            mail.setTags(findTagsByMailId(mail.getMailId()));
        }
        return mails;
    }

    /**
     * All receive groups of the current user, unordered.
     */
    public List<ReceiveGroup> findReceiveGroups() {
        QueryBuilder<ReceiveGroup> qb = receiveGroupDao.queryBuilder();
        User user = AppContext.getInstance().getCurrentUser();
        qb.where(ReceiveGroupDao.Properties.UserId.eq(user.getUserid()));
        return qb.list();
    }

    /**
     * Both where calls are ANDed, so only a group of the current user with this Id is removed.
     */
    public void deleteReceiveGroupsById(String serverId) {
        QueryBuilder<ReceiveGroup> qb = receiveGroupDao.queryBuilder();
        User currentUser = AppContext.getInstance().getCurrentUser();
        qb.where(ReceiveGroupDao.Properties.UserId.eq(currentUser.getUserid()));
        DeleteQuery<ReceiveGroup> dq = qb.where(ReceiveGroupDao.Properties.Id.eq(serverId)).buildDelete();
        dq.executeDeleteWithoutDetachingEntities();
    }

    public List<TodoBean> findDoneTodos(String userId) {
        QueryBuilder<TodoBean> qb = todoBeanDao.queryBuilder();
        qb.where(TodoBeanDao.Properties.UserId.eq(userId),
                TodoBeanDao.Properties.HasDone.eq(true));
        qb.orderDesc(TodoBeanDao.Properties.RemindTime);
        return qb.list();
    }

    /**
     * Replaces any stored mail with the same key.
     */
    public void saveMail(Mail mail) {
        mailDao.insertOrReplace(mail);
    }

    /**
     * Removes every tag row of one mail.
     */
    public void deleteTagsByMailId(String mailId) {
        QueryBuilder<Tag> qb = tagDao.queryBuilder();
        DeleteQuery<Tag> dq = qb.where(TagDao.Properties.MailID.eq(mailId)).buildDelete();
        dq.executeDeleteWithoutDetachingEntities();
    }

    /**
     * Deletes the given entities by key in one transaction; a null list is ignored.
     */
    public void deleteMails(List<Mail> mails) {
        if (mails != null) {
            mailDao.deleteInTx(mails);
        }
    }

    /**
     * Current user's contacts sorted by pinyin.
     */
    public List<Contact> loadContacts() {
        QueryBuilder<Contact> qb = contactDao.queryBuilder();
        User user = AppContext.getInstance().getCurrentUser();
        qb.where(ContactDao.Properties.UserId.eq(user.getUserid()));
        qb.orderAsc(ContactDao.Properties.Pinyin);
        return qb.list();
    }

    /**
     * Removes the detail row of one mail.
     */
    public void deleteMailDetailByMailId(String mailId) {
        QueryBuilder<MailDetail> qb = mailDetailDao.queryBuilder();
        DeleteQuery<MailDetail> dq = qb.where(MailDetailDao.Properties.MailId.eq(mailId)).buildDelete();
        dq.executeDeleteWithoutDetachingEntities();
    }

    /**
     * Next page for a folder: up to 25 mails sent strictly before beforeTime, newest first, with
     * tags.
     */
    public List<Mail> findMailsByFolderBefore(String userId, String folder, String beforeTime) {
        QueryBuilder<Mail> query = mailDao.queryBuilder();
        query.where(MailDao.Properties.UserId.eq(userId),
                MailDao.Properties.Folder.eq(folder),
                MailDao.Properties.SendDate.lt(beforeTime));
        query.orderDesc(MailDao.Properties.SendDate);
        query.limit(25);
        List<Mail> mails = query.list();
        for (Mail mail : mails) {
            mail.setTags(findTagsByMailId(mail.getMailId()));
        }
        return mails;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    /**
     * Clears all new-mail records of one user.
     */
    public void deleteNewMailsByUserId(String userId) {
        QueryBuilder<NewMail> qb = newMailDao.queryBuilder();
        DeleteQuery<NewMail> dq = qb.where(NewMailDao.Properties.UserId.eq(userId)).buildDelete();
        dq.executeDeleteWithoutDetachingEntities();
    }

    /**
     * Mails of every user with an alarm set, newest first and unpaged, each with its tags.
     */
    public List<Mail> findAlarmMails() {
        QueryBuilder<Mail> qb = mailDao.queryBuilder();
        qb.where(MailDao.Properties.AlarmTime.gt(0));
        qb.orderDesc(MailDao.Properties.SendDate);
        List<Mail> mails = qb.list();
        for (Mail mail : mails) {
            mail.setTags(findTagsByMailId(mail.getMailId()));
        }
        return mails;
    }

    /**
     * Deletes by primary key, which for file-storage rows is the path passed in.
     */
    public void deleteFileStorageByKey(String filePath) {
        fileStorageBeanDao.deleteByKey(filePath);
    }

    /**
     * Upserts attachment rows in one transaction.
     */
    public void saveAttachments(List<DownloadAttachFileModel> attachFiles) {
        downloadAttachDao.insertOrReplaceInTx(attachFiles);
    }

    /**
     * Removes all folder rows of one user.
     */
    public void deleteFoldersByUserId(String userId) {
        QueryBuilder<Folder> qb = folderDao.queryBuilder();
        DeleteQuery<Folder> dq = qb.where(FolderDao.Properties.UserId.eq(userId)).buildDelete();
        dq.executeDeleteWithoutDetachingEntities();
    }

    /**
     * Current user's bill rows, latest MonthDate first.
     */
    public List<BillData> findBillData() {
        QueryBuilder<BillData> qb = billDataDao.queryBuilder();
        qb.where(BillDataDao.Properties.UserId.eq(AppContext.getInstance().getCurrentUser().getUserid()));
        qb.orderDesc(BillDataDao.Properties.MonthDate);
        return qb.list();
    }

    /**
     * Attachments flagged as downloaded, across all users, latest download first.
     */
    public List<DownloadAttachFileModel> findDownloadedAttachments() {
        QueryBuilder<DownloadAttachFileModel> qb = downloadAttachDao.queryBuilder();
        qb.where(DownloadAttachFileModelDao.Properties.IsDownload.eq(true));
        qb.orderDesc(DownloadAttachFileModelDao.Properties.DownloadTime);
        return qb.list();
    }

    /**
     * Deletes attachment rows by AttachmentId, as deleteAttachmentByAttachmentId does.
     */
    public void deleteAttachmentById(String attachmentId) {
        QueryBuilder<DownloadAttachFileModel> qb = downloadAttachDao.queryBuilder();
        DeleteQuery<DownloadAttachFileModel> dq = qb.where(DownloadAttachFileModelDao.Properties.AttachmentId.eq(attachmentId)).buildDelete();
        dq.executeDeleteWithoutDetachingEntities();
    }

    public List<Mail> findInboxMailsByUid(String userId, int startUid, int endUid) {
        QueryBuilder<Mail> query = mailDao.queryBuilder();
        // A startUid of 0 means no upper bound. Example: start 0 and end 100 keep Uids from 100
        // up; start 250 and end 200 keep 200 to 250 inclusive.
        int uidMax = startUid == 0 ? Integer.MAX_VALUE : startUid;
        query.where(MailDao.Properties.UserId.eq(userId),
                MailDao.Properties.Folder.eq("Inbox"),
                MailDao.Properties.SendDate.lt(DateFormatter.getCurrentTime()),
                MailDao.Properties.Uid.le(uidMax),
                MailDao.Properties.Uid.ge(endUid));
        // Highest Uid first and not limited, so the whole window is returned, and tags are not
        // filled in; the send-date filter keeps only mails sent before the current time.
        query.orderDesc(MailDao.Properties.Uid);
        return query.list();
    }


    /**
     * A null list is ignored; otherwise the groups are upserted in one transaction.
     */
    public void saveReceiveGroups(List<ReceiveGroup> receiveGroups) {
        if (receiveGroups != null) {
            receiveGroupDao.insertOrReplaceInTx(receiveGroups);
        }
    }

    /**
     * One page of at most 10 subfolders of parentPath (IS_FOLDER 1) by pinyin; a non-empty
     * lastPinyin continues after that value. With only folders selected, the folders-first
     * ordering reduces to plain pinyin order.
     */
    public List<FileStorageBean> findFileStorageByParent(String parentPath, String lastPinyin) {
        QueryBuilder<FileStorageBean> qb = fileStorageBeanDao.queryBuilder();
        qb.where(FileStorageBeanDao.Properties.ParentPath.eq(parentPath));
        qb.where(FileStorageBeanDao.Properties.IsFolder.eq(1));
        if (!TextUtils.isEmpty(lastPinyin)) {
            qb.where(FileStorageBeanDao.Properties.FilePathPinyin.gt(lastPinyin));
        }
        // Folders (1) sort as 0 and files (0) as 1, so folders come first, then pinyin within each
        // group.
        qb.orderRaw("(case IS_FOLDER when 1 then 0 when 0 then 1 end) asc, FILE_PATH_PINYIN asc");
        qb.limit(10);
        return qb.list();
    }

    /**
     * Plain insert in one transaction: unlike the insertOrReplace saves, a key that already exists
     * makes it fail.
     */
    public void saveKeyDataList(List<KeyData> keyDatas) {
        keyDataDao.insertInTx(keyDatas);
    }

    /**
     * Removes all receive groups of the current user.
     */
    public void deleteReceiveGroups() {
        QueryBuilder<ReceiveGroup> qb = receiveGroupDao.queryBuilder();
        User user = AppContext.getInstance().getCurrentUser();
        qb.where(ReceiveGroupDao.Properties.UserId.eq(user.getUserid()))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    /**
     * Removes every attachment row of one mail.
     */
    public void deleteAttachmentsByMailId(String mailId) {
        QueryBuilder<DownloadAttachFileModel> qb = downloadAttachDao.queryBuilder();
        DeleteQuery<DownloadAttachFileModel> dq = qb.where(DownloadAttachFileModelDao.Properties.MailId.eq(mailId)).buildDelete();
        dq.executeDeleteWithoutDetachingEntities();
    }

    /**
     * Same Uid window as findInboxMailsByUid (a 0 start means no upper bound) but for any folder
     * and without the send-date filter; highest Uid first, unpaged, no tags.
     */
    public List<Mail> findMailsByFolderAndUid(String userId, String folder, int startUid, int endUid) {
        QueryBuilder<Mail> query = mailDao.queryBuilder();
        int uidMax = startUid == 0 ? Integer.MAX_VALUE : startUid;
        query.where(MailDao.Properties.UserId.eq(userId),
                MailDao.Properties.Folder.eq(folder),
                MailDao.Properties.Uid.le(uidMax),
                MailDao.Properties.Uid.ge(endUid));
        query.orderDesc(MailDao.Properties.Uid);
        return query.list();
    }

    /**
     * Same by-key update as updateUser.
     */
    public void updateUserRecord(User user) {
        userDao.update(user);
    }

    /**
     * Updates an existing mail row by key; no row is inserted.
     */
    public void updateMail(Mail mail) {
        mailDao.update(mail);
    }

    /**
     * Batch update by key in one transaction.
     */
    public void updateMails(List<Mail> mails) {
        mailDao.updateInTx(mails);
    }

    /**
     * Up to 25 Inbox mails whose send date is later than now and earlier than beforeTime, newest
     * first, with tags.
     */
    public List<Mail> findInboxMailsBefore(String userId, String beforeTime) {
        QueryBuilder<Mail> qb = mailDao.queryBuilder();
        qb.where(MailDao.Properties.UserId.eq(userId),
                MailDao.Properties.SendDate.gt("" + DateFormatter.getCurrentTime()),
                MailDao.Properties.Folder.eq("Inbox"),
                MailDao.Properties.SendDate.lt(beforeTime));
        qb.orderDesc(MailDao.Properties.SendDate);
        qb.limit(25);
        List<Mail> mails = qb.list();
        for (Mail mail : mails) {
            mail.setTags(findTagsByMailId(mail.getMailId()));
        }
        return mails;
    }

    /**
     * Upserts folders in one transaction.
     */
    public void saveFolders(List<Folder> folders) {
        folderDao.insertOrReplaceInTx(folders);
    }

    /**
     * Keyword search limited to unread mails through searchMailsWithCondition.
     */
    public List<Mail> findUnreadMailsBySearch(int type, String keyword, String userId) {
        return searchMailsWithCondition(type, keyword, userId, MailDao.Properties.Unread.eq(true));
    }

    /**
     * Counts entries whose FileName contains keyword: at the root path, compared ignoring case,
     * every entry counts; elsewhere only direct children of parentPath. The keyword is not
     * escaped, so % and _ in it act as wildcards.
     */
    public Long countFileStorage(String parentPath, String keyword) {
        QueryBuilder<FileStorageBean> qb = fileStorageBeanDao.queryBuilder();
        if (!parentPath.equalsIgnoreCase(FileStorageManager.getInstance().getRootPath())) {
            qb.where(FileStorageBeanDao.Properties.ParentPath.eq(parentPath));
        }
        qb.where(FileStorageBeanDao.Properties.FileName.like("%" + keyword + "%"));
        return qb.count();
    }

    /**
     * Loads the current user's key data by Uid, then deletes those entities in one transaction.
     */
    public void deleteCurrentUserKeyData() {
        List<KeyData> keyDatas = findKeyDataByUid(AppContext.getInstance().getCurrentUser().getUserid());
        keyDataDao.deleteInTx(keyDatas);
    }

    /**
     * Removes attachment rows stored at this absolute path.
     */
    public void deleteAttachmentByPath(String absolutePath) {
        QueryBuilder<DownloadAttachFileModel> qb = downloadAttachDao.queryBuilder();
        DeleteQuery<DownloadAttachFileModel> dq = qb.where(DownloadAttachFileModelDao.Properties.AbsolutePath.eq(absolutePath)).buildDelete();
        dq.executeDeleteWithoutDetachingEntities();
    }

    public void deleteTodoById(String id) {
        QueryBuilder<TodoBean> qb = todoBeanDao.queryBuilder();
        DeleteQuery<TodoBean> dq = qb.where(TodoBeanDao.Properties.Id.eq(id)).buildDelete();
        dq.executeDeleteWithoutDetachingEntities();
    }

    /**
     * A 0 startUid becomes Integer.MAX_VALUE; then SysFlag mails with Uid from endUid to startUid
     * inclusive, sent after now, outside the deleted and trash folders, newest send date first,
     * unpaged and without tags.
     */
    public List<Mail> findSysFlagMailsByUidRange(String userId, int startUid, int endUid) {
        if (startUid == 0) {
            startUid = Integer.MAX_VALUE;
        }
        QueryBuilder<Mail> qb = mailDao.queryBuilder();
        qb.where(MailDao.Properties.UserId.eq(userId),
                MailDao.Properties.SysFlag.eq(true),
                MailDao.Properties.SendDate.gt("" + DateFormatter.getCurrentTime()),
                MailDao.Properties.Uid.le(startUid),
                MailDao.Properties.Uid.ge(endUid),
                qb.and(MailDao.Properties.Folder.notEq("已删除"),
                        MailDao.Properties.Folder.notEq("垃圾箱")));
        qb.orderDesc(MailDao.Properties.SendDate);
        return qb.list();
    }

    /**
     * A null list is ignored; otherwise the contacts are upserted in one transaction.
     */
    public void saveContacts(List<Contact> contacts) {
        if (contacts != null) {
            contactDao.insertOrReplaceInTx(contacts);
        }
    }

    /**
     * Removes all contacts of the current user.
     */
    public void deleteContacts() {
        QueryBuilder<Contact> qb = contactDao.queryBuilder();
        User user = AppContext.getInstance().getCurrentUser();
        qb.where(ContactDao.Properties.UserId.eq(user.getUserid()))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    /**
     * Inbox mails of the user sent after now inside the Uid window, where a 0 start means no upper
     * bound; highest Uid first, unpaged, no tags.
     */
    public List<Mail> findInboxMailsAfterNowByUid(String userId, int startUid, int endUid) {
        int uidMax = startUid == 0 ? Integer.MAX_VALUE : startUid;
        QueryBuilder<Mail> qb = mailDao.queryBuilder();
        qb.where(MailDao.Properties.UserId.eq(userId),
                MailDao.Properties.SendDate.gt("" + DateFormatter.getCurrentTime()),
                MailDao.Properties.Folder.eq("Inbox"),
                MailDao.Properties.Uid.le(uidMax),
                MailDao.Properties.Uid.ge(endUid));
        qb.orderDesc(MailDao.Properties.Uid);
        return qb.list();
    }

    public void updateTodo(TodoBean todoBean) {
        todoBeanDao.update(todoBean);
    }

    /**
     * Next page of SysFlag mails: send date strictly between now and beforeTime, up to 25, newest
     * first, with tags.
     */
    public List<Mail> findSysFlagMailsBefore(String userId, String beforeTime) {
        QueryBuilder<Mail> qb = mailDao.queryBuilder();
        qb.where(MailDao.Properties.UserId.eq(userId),
                MailDao.Properties.SysFlag.eq(true),
                MailDao.Properties.SendDate.lt(beforeTime),
                MailDao.Properties.SendDate.gt("" + DateFormatter.getCurrentTime()),
                qb.and(MailDao.Properties.Folder.notEq("已删除"),
                        MailDao.Properties.Folder.notEq("垃圾箱")));
        qb.orderDesc(MailDao.Properties.SendDate);
        qb.limit(25);
        List<Mail> mails = qb.list();
        for (Mail mail : mails) {
            mail.setTags(findTagsByMailId(mail.getMailId()));
        }
        return mails;
    }

    /**
     * Keyword search limited to starred mails through searchMailsWithCondition.
     */
    public List<Mail> findStarredMailsBySearch(int type, String keyword, String userId) {
        return searchMailsWithCondition(type, keyword, userId, MailDao.Properties.IsStar.eq(true));
    }

    /**
     * NewMail record whose Time equals exactly this value; an exception if several match.
     */
    public NewMail findNewMailByTime(long time) {
        QueryBuilder<NewMail> qb = newMailDao.queryBuilder();
        qb.where(NewMailDao.Properties.Time.eq(time));
        return qb.unique();
    }

    /**
     * Removes the current user's contact with this AddrId; the two where calls are ANDed.
     */
    public void deleteContactByAddrId(String addrId) {
        QueryBuilder<Contact> qb = contactDao.queryBuilder();
        User currentUser = AppContext.getInstance().getCurrentUser();
        qb.where(ContactDao.Properties.UserId.eq(currentUser.getUserid()));
        DeleteQuery<Contact> dq = qb.where(ContactDao.Properties.AddrId.eq(addrId)).buildDelete();
        dq.executeDeleteWithoutDetachingEntities();
    }

    /**
     * Uses the current wall-clock time in milliseconds as the send-date cut-off.
     */
    public List<Mail> searchMails(String folder, int type, String keyword, String userId) {
        return searchMailsAtTime(folder, type, keyword, userId, System.currentTimeMillis());
    }

    /**
     * Searches one folder for mails sent at or before now, compared against the decimal string of
     * now. type picks the fields: 1 subject, 2 sender name or address, 3 recipient name or
     * address, any other value all of those plus body text. Results come newest first, unpaged,
     * with tags filled.
     */
    public List<Mail> searchMailsAtTime(String folder, int type, String keyword, String userId, long now) {
        // Escaped for LIKE as in searchContacts; doubling backticks first keeps the later escapes
        // intact.
        keyword = keyword.replace("`", "``").replace("_", "`_").replace("%", "`%");
        List<Mail> mails;
        switch (type) {
            case 1:
                // Parameters bind in placeholder order: user id, folder, time string, then one
                // pattern per LIKE.
                mails = mailDao.queryRaw(
                        "where USER_ID=? and FOLDER=?" +
                                " and SEND_DATE<=?" +
                                " and MAIL_SUBJECT like ? escape '`'" +
                                " order by SEND_DATE desc",
                        userId,
                        folder,
                        "" + now,
                        "%" + keyword + "%");
                break;
            case 2:
                mails = mailDao.queryRaw(
                        "where USER_ID=? and FOLDER=?" +
                                " and SEND_DATE<=?" +
                                " and (MAIL_FROM_NAME like ? escape '`' or MAIL_FROM_ADDR like ? escape '`')" +
                                " order by SEND_DATE desc",
                        userId,
                        folder,
                        "" + now,
                        "%" + keyword + "%",
                        "%" + keyword + "%");
                break;
            case 3:
                mails = mailDao.queryRaw(
                        "where USER_ID=? and FOLDER=?" +
                                " and SEND_DATE<=?" +
                                " and (MAIL_TO_NAME like ? escape '`' or MAIL_TO_ADDR like ? escape '`')" +
                                " order by SEND_DATE desc",
                        userId,
                        folder,
                        "" + now,
                        "%" + keyword + "%",
                        "%" + keyword + "%");
                break;
            default:
                // Six LIKE placeholders, so the same pattern is passed six times after the user,
                // folder and time.
                mails = mailDao.queryRaw(
                        "where USER_ID=? and FOLDER=?" +
                                " and SEND_DATE<=?" +
                                " and (MAIL_TO_NAME like ? escape '`'" +
                                " or MAIL_TO_ADDR like ? escape '`'" +
                                " or MAIL_FROM_NAME like ? escape '`'" +
                                " or MAIL_FROM_ADDR like ? escape '`'" +
                                " or MAIL_SUBJECT like ? escape '`'" +
                                " or BODY_TEXT like ? escape '`')" +
                                " order by SEND_DATE desc",
                        userId,
                        folder,
                        "" + now,
                        "%" + keyword + "%",
                        "%" + keyword + "%",
                        "%" + keyword + "%",
                        "%" + keyword + "%",
                        "%" + keyword + "%",
                        "%" + keyword + "%");
                break;
        }

        // Logs the result count, or -1 when the query returned null.
        AppLogger.debug2("搜索的数量：", mails == null ? -1 : mails.size());
        if (mails != null) {
            for (Mail mail : mails) {
                mail.setTags(findTagsByMailId(mail.getMailId()));
            }
        }
        return mails;
    }

    /**
     * The user's folder of one FolderType; unique, so two folders of that type would throw.
     */
    public Folder findFolder(String userId,int folderType){
        QueryBuilder<Folder> qb = folderDao.queryBuilder();
        qb.where(FolderDao.Properties.UserId.eq(userId),FolderDao.Properties.FolderType.eq(folderType));
        return qb.unique();
    }

    /**
     * Upserts bill rows in one transaction.
     */
    public void saveBillData(List<BillData> billDatas){
        billDataDao.insertOrReplaceInTx(billDatas);
    }

    /**
     * Replaces any key data row with the same key.
     */
    public void saveKeyData(KeyData keyData){
        keyDataDao.insertOrReplace(keyData);
    }

    public void saveTodo(TodoBean todoBean){
        todoBeanDao.insertOrReplaceInTx(todoBean);
    }

    public List<TodoBean> searchTodos(String key, boolean hasDone) {
        QueryBuilder<TodoBean> qb = todoBeanDao.queryBuilder();
        // The content keyword goes into LIKE unescaped; only the current user's todos, as the lists.
        qb.where(TodoBeanDao.Properties.Content.like("%"+key+"%"),
                        TodoBeanDao.Properties.HasDone.eq(hasDone),
                        TodoBeanDao.Properties.UserId.eq(AppContext.getInstance().getCurrentUser().getUserid()))
                .orderAsc(TodoBeanDao.Properties.RemindTime);
        return qb.list();
    }

    /**
     * Keyword search limited to SysFlag mails through searchMailsWithCondition.
     */
    public List<Mail> findSysFlagMailsBySearch(int type, String keyword, String userId) {
        return searchMailsWithCondition(type, keyword, userId, MailDao.Properties.SysFlag.eq(true));
    }

    /**
     * Keyword search among the user's mails carrying a tag named tagName: the join matches
     * Tag.MailID to the Mail primary key and holds the tag-name condition. type picks fields as in
     * searchMailsAtTime, but the keyword goes into LIKE unescaped. Up to 25 results outside the
     * deleted and trash folders, newest first, with tags.
     */
    public List<Mail> searchMailsWithTag(int type, String keyword, String userId, String tagName) {
        QueryBuilder<Mail> qb = mailDao.queryBuilder();
        qb.join(Tag.class,TagDao.Properties.MailID).where(TagDao.Properties.TagName.eq(tagName));
        qb.where(MailDao.Properties.UserId.eq(userId),
                MailDao.Properties.Folder.notEq("已删除"),
                MailDao.Properties.Folder.notEq("垃圾箱"));
        switch (type) {
            case 1:
                qb.where(MailDao.Properties.MailSubject.like("%" + keyword + "%"));
                break;
            case 2:
                qb.where(qb.or(MailDao.Properties.MailFromName.like("%" + keyword + "%"),
                        MailDao.Properties.MailFromAddr.like("%" + keyword + "%")));
                break;
            case 3:
                qb.where(qb.or(MailDao.Properties.MailToName.like("%" + keyword + "%"),
                        MailDao.Properties.MailToAddr.like("%" + keyword + "%")));
                break;
            default:
                qb.where(qb.or(MailDao.Properties.MailToName.like("%" + keyword + "%"),
                        MailDao.Properties.MailToAddr.like("%" + keyword + "%"),
                        MailDao.Properties.MailFromName.like("%" + keyword + "%"),
                        MailDao.Properties.MailFromAddr.like("%" + keyword + "%"),
                        MailDao.Properties.MailSubject.like("%" + keyword + "%"),
                        MailDao.Properties.BodyText.like("%" + keyword + "%")));
                break;
        }
        qb.orderDesc(MailDao.Properties.SendDate);
        qb.limit(25);
        List<Mail> mails = qb.list();
        for (Mail mail : mails) {
            mail.setTags(findTagsByMailId(mail.getMailId()));
        }
        return mails;
    }

    /**
     * Upserts one entry through the varargs batch call.
     */
    public void saveFileStorage(FileStorageBean fileStorageBean){
        fileStorageBeanDao.insertOrReplaceInTx(fileStorageBean);
    }

    /**
     * One page of 10 entries whose name contains keyword, folders first then pinyin; at the root
     * path every parent is searched. A non-empty lastPinyin continues after the previous page's
     * last row through afterPinyin, scoped to this parent, or to none at the root.
     */
    public List<FileStorageBean> searchFileStorage(String parentPath,String keyword,String lastPinyin) {
        QueryBuilder<FileStorageBean> qb = fileStorageBeanDao.queryBuilder();

        if (!parentPath.equalsIgnoreCase(FileStorageManager.getInstance().getRootPath())) {
            qb.where(FileStorageBeanDao.Properties.ParentPath.eq(parentPath));
        }
        if (!TextUtils.isEmpty(lastPinyin)) {
            qb.where(afterPinyin(lastPinyin,
                    parentPath.equalsIgnoreCase(FileStorageManager.getInstance().getRootPath()) ? null : parentPath));
        }
        qb.where(FileStorageBeanDao.Properties.FileName.like("%" + keyword + "%"));
        qb.orderRaw("(case IS_FOLDER when 1 then 0 when 0 then 1 end) asc, FILE_PATH_PINYIN asc");
        qb.limit(10);

        return qb.list();
    }

    // Folders sort before files: after a folder, later folders and every file remain; after a
    // file, only later files remain. The last row is looked up in the page's own parent path (null
    // for all of them), so a folder of that pinyin elsewhere does not decide.
    private static WhereCondition afterPinyin(String lastPinyin, String parentPath) {
        // The parent check is added to the subquery only when a parent is given.
        String sameParent = parentPath == null ? "" : " and PARENT_PATH = ?";
        // Values bind in placeholder order: the subquery's pinyin, its PARENT_PATH when present,
        // then the two pinyin comparisons. Example: lastPinyin b under /d gives {b, /d, b, b};
        // without a parent {b, b, b}.
        Object[] values = parentPath == null
                ? new Object[]{lastPinyin, lastPinyin, lastPinyin}
                : new Object[]{lastPinyin, parentPath, lastPinyin, lastPinyin};
        // Example: the last row was a folder with pinyin b, so the subquery finds it and the next
        // page holds folders after b plus every file; had b been a file, the page holds only files
        // after b.
        return new WhereCondition.StringCondition("(case when exists (select 1 from "
                + FileStorageBeanDao.TABLENAME + " where FILE_PATH_PINYIN = ? and IS_FOLDER = 1" + sameParent + ")"
                + " then (IS_FOLDER = 0 or FILE_PATH_PINYIN > ?)"
                + " else (IS_FOLDER = 0 and FILE_PATH_PINYIN > ?) end)",
                values);
    }

    /**
     * Shared keyword search: the user's mails outside the deleted and trash folders that also meet
     * the caller's condition (unread, starred or SysFlag in the wrappers), with type choosing
     * fields as in searchMailsAtTime. The keyword is not escaped, so % and _ in it act as LIKE
     * wildcards. Up to 25 rows, newest first, with tags.
     */
    public List<Mail> searchMailsWithCondition(int type, String keyword, String userId, WhereCondition where) {
        QueryBuilder<Mail> qb = mailDao.queryBuilder();
        switch (type) {
            case 1:
                qb.where(MailDao.Properties.UserId.eq(userId),
                        MailDao.Properties.Folder.notEq("已删除"),
                        MailDao.Properties.Folder.notEq("垃圾箱"),
                        where,
                        MailDao.Properties.MailSubject.like("%" + keyword + "%"));
                break;
            case 2:
                qb.where(MailDao.Properties.UserId.eq(userId),
                        MailDao.Properties.Folder.notEq("已删除"),
                        MailDao.Properties.Folder.notEq("垃圾箱"),
                        where,
                        qb.or(MailDao.Properties.MailFromName.like("%" + keyword + "%"),
                                MailDao.Properties.MailFromAddr.like("%" + keyword + "%")));
                break;
            case 3:
                qb.where(MailDao.Properties.UserId.eq(userId),
                        MailDao.Properties.Folder.notEq("已删除"),
                        MailDao.Properties.Folder.notEq("垃圾箱"),
                        where,
                        qb.or(MailDao.Properties.MailToName.like("%" + keyword + "%"),
                                MailDao.Properties.MailToAddr.like("%" + keyword + "%")));
                break;
            default:
                qb.where(MailDao.Properties.UserId.eq(userId),
                        MailDao.Properties.Folder.notEq("已删除"),
                        MailDao.Properties.Folder.notEq("垃圾箱"),
                        where,
                        qb.or(MailDao.Properties.MailToName.like("%" + keyword + "%"),
                                MailDao.Properties.MailToAddr.like("%" + keyword + "%"),
                                MailDao.Properties.MailFromName.like("%" + keyword + "%"),
                                MailDao.Properties.MailFromAddr.like("%" + keyword + "%"),
                                MailDao.Properties.MailSubject.like("%" + keyword + "%"),
                                MailDao.Properties.BodyText.like("%" + keyword + "%")));
                break;
        }
        qb.orderDesc(MailDao.Properties.SendDate);
        qb.limit(25);
        List<Mail> mails = qb.list();
        for (Mail mail : mails) {
            mail.setTags(findTagsByMailId(mail.getMailId()));
        }
        return mails;
    }

    /**
     * Replaces any tag row with the same key.
     */
    public void saveTag(Tag tag){
        tagDao.insertOrReplace(tag);
    }

    /**
     * Replaces any new-mail record with the same key.
     */
    public void saveNewMail(NewMail newMail){
        newMailDao.insertOrReplace(newMail);
    }

    /**
     * Removes new-mail records whose Time equals this value.
     */
    public void deleteNewMailByTime(long recordTime) {
        QueryBuilder<NewMail> qb = newMailDao.queryBuilder();
        qb.where(NewMailDao.Properties.Time.eq(recordTime))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    /**
     * Exceptions from the write are printed and swallowed, so the caller is not told when the save
     * fails.
     */
    public void saveMailDetail(MailDetail mailDetail){
        try {
            mailDetailDao.insertOrReplace(mailDetail);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces any attachment row with the same key.
     */
    public void saveAttachment(DownloadAttachFileModel downloadAttachFileModel){
        downloadAttachDao.insertOrReplace(downloadAttachFileModel);
    }

	/**
	 * A null contact is ignored; otherwise it is upserted.
	 */
	public void saveContact(Contact contact) {
		if (contact != null) {
			contactDao.insertOrReplace(contact);
		}
	}

    /**
     * A null group is ignored; otherwise it is upserted.
     */
    public void saveReceiveGroup(ReceiveGroup group) {
        if (group != null) {
            receiveGroupDao.insertOrReplace(group);
        }
    }

	/**
	 * Single folder upsert through the varargs batch call.
	 */
	public void saveFolder(Folder folder) {
		folderDao.insertOrReplaceInTx(folder);
	}

    /**
     * loadExcludeMailFolder true returns all of the user's folders; false leaves out FolderType
     * -2. An empty result comes back as null, so callers test for null rather than emptiness.
     */
    public List<Folder> findFolders(String userId,boolean loadExcludeMailFolder) {
        QueryBuilder<Folder> qb = folderDao.queryBuilder();
        if (loadExcludeMailFolder) {
            qb.where(FolderDao.Properties.UserId.eq(userId));
        } else {
            qb.where(FolderDao.Properties.UserId.eq(userId), FolderDao.Properties.FolderType.notEq(-2));
        }
        List<Folder> folders = qb.list();
        if (folders != null && folders.isEmpty()) {
            folders = null;
        }
        return folders;

    }

    /**
     * @param db         数据库
     * @param table      表名
     * @param columnName 需要添加的字段
     * @param columnType 需要添加字段的数据类型
     */
    public static void addMissingColumns(SQLiteDatabase db, String table, String[] columnName, String[] columnType) {
        // table_info yields one row per column with the column name at index 1; the table name
        // goes into the SQL text, so it must be a plain table name.
        Cursor cursor = db.rawQuery("pragma table_info(" + "'" + table + "')", null);
        List<String> existingColumns = new ArrayList<String>();
        List<String> missingNames = new ArrayList<String>();
        List<String> missingTypes = new ArrayList<String>();
        if (cursor.getCount() < 0) {
            cursor.close();
            return;
        }

        while (cursor.moveToNext()) {//查询数据库中所有字段名
            existingColumns.add(cursor.getString(1));
        }
        if (!cursor.isClosed()) {
            cursor.close();//注意关闭数据源
        }
        int existingCount = existingColumns.size();

        // Names and types pair by index up to the shorter array, and names compare
        // case-sensitively with the existing columns.
        for (int i = 0; i < columnName.length && i < columnType.length; i++) {
            boolean isExist = false;
            for (int j = 0; j < existingCount; j++) { //如果有Column,则检查其他的字段;
                if (existingColumns.get(j).equals(columnName[i])) {
                    isExist = true;
                    break;
                }
            }
            //当不存在columnName[i]的字段时，添加到相应的List集合中
            if (!isExist) {
                missingNames.add(columnName[i]);
                missingTypes.add(columnType[i]);
            }
        }

        // Each missing column gets its own ALTER TABLE, and a failing one is printed while the
        // rest still run. Example: existing ID and NAME, names NAME and AGE, types TEXT and
        // INTEGER run only ADD COLUMN AGE INTEGER.
        for (int k = 0; k < missingNames.size() && k < missingTypes.size(); k++) {
            String sql = "ALTER TABLE " + table + " ADD COLUMN "
                    + missingNames.get(k) + " " + missingTypes.get(k);
            try {
                db.execSQL(sql);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes key data rows matching both Uid and IsStorage.
     */
    public void deleteKeyDataByUid(String id, int isStorage) {
        QueryBuilder<KeyData> qb = keyDataDao.queryBuilder();
        qb.where(KeyDataDao.Properties.Uid.eq(id));
        qb.where(KeyDataDao.Properties.IsStorage.eq(isStorage));
        qb.buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Empties the key data table for every user.
     */
    public void deleteAllKeyData() {
        keyDataDao.deleteAll();
    }

    /**
     * Deletes one key data entity by key.
     */
    public void deleteKeyData(KeyData keyData){
        keyDataDao.delete(keyData);
    }

    /**
     * 老数据迁移
     */
    public static void migrateBillData(SQLiteDatabase db) {
        //升级数据库，保留全部老的BillData
        Cursor cursor = db.query("BILL_DATA", null, "CREATE_TIME IS ?", null, null, null, null);
        // The query leaves its ? unbound, which SQLite treats as NULL, so it selects BILL_DATA
        // rows whose CREATE_TIME is NULL; the delete at the end uses the same condition to remove
        // those rows once copied.
        if (cursor.moveToFirst()) {
            do {

                // Columns map across tables: ID to ID, USER_ID to UID, MONTH_DATE to SECRET_KEY,
                // LOGIN_COUNT to SECRET_VALUE.
                String id = cursor.getString(cursor.getColumnIndex("ID"));
                String uid = cursor.getString(cursor.getColumnIndex("USER_ID"));
                String keyData = cursor.getString(cursor.getColumnIndex("MONTH_DATE"));
                String keyValue = cursor.getString(cursor.getColumnIndex("LOGIN_COUNT"));
                // RECEIVE_COUNT becomes CREATE_TIME when it is all digits, otherwise the current
                // time. Example: 1500 gives 1500, while 15a or null gives now; a digit string
                // beyond the long range makes Long.valueOf throw.
                String tmpTime = cursor.getString(cursor.getColumnIndex("RECEIVE_COUNT"));
                Long time = Long.valueOf(System.currentTimeMillis());
                if (tmpTime != null && tmpTime.matches("^[0-9]+$")) {
                    time = Long.valueOf(tmpTime);
                }
                // SEND_COUNT becomes UPDATE_TIME by the same rule.
                String tmpTimeUpdate = cursor.getString(cursor.getColumnIndex("SEND_COUNT"));
                Long timeUpdate = Long.valueOf(System.currentTimeMillis());
                if (tmpTimeUpdate != null && tmpTimeUpdate.matches("^[0-9]+$")) {
                    timeUpdate = Long.valueOf(tmpTimeUpdate);
                }

                // A KEY_DATA row already holding this ID is left as it is, so rerunning the
                // migration neither duplicates nor overwrites it.
                Cursor keyDataCursor = db.query("KEY_DATA", null, "ID = ?", new String[]{id}, null, null, null);
                if (keyDataCursor != null && keyDataCursor.getCount() == 0) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("ID", id);
                    contentValues.put("UID", uid);
                    contentValues.put("SECRET_KEY", keyData);
                    contentValues.put("SECRET_VALUE", keyValue);
                    contentValues.put("CREATE_TIME", time);
                    contentValues.put("UPDATE_TIME", timeUpdate);
                    contentValues.put("IS_STORAGE", 0);

                    db.insert("KEY_DATA", null, contentValues);
                }
                if (keyDataCursor != null && !keyDataCursor.isClosed()) {
                    keyDataCursor.close();
                }
            } while (cursor.moveToNext());
        }
        if (!cursor.isClosed()) {
            cursor.close();//注意关闭数据源
        }
        // Runs after the loop, so rows leave BILL_DATA only once every copy has been attempted.
        db.delete("BILL_DATA", "CREATE_TIME IS ?", null);
    }
    public void deleteTodos(TodoBean todo) {
        todoBeanDao.deleteInTx(todo);
    }

    public Observable<TodoBean> todoObservable() {
        return Observable.fromCallable(new TodoLoader(this))
                .flatMap(new TodoTransformer(this))
                .compose(RxUtils.applySchedulersDelayError());
    }

    /**
     * Pages over a directory with files and folders alike.
     */
    public List<FileStorageBean> findFileStorageFiles(File pathFile, int order,
                                                      String lastPinyin, long lastTime){
        return findFileStoragePage(pathFile,order,lastPinyin,lastTime,false);
    }

    /**
     * order 0 pages by pinyin, folders first, continuing after lastPinyin through afterPinyin
     * scoped to this directory, and onlyFile keeps IS_FOLDER 0 rows. Any other order pages by
     * LastTime descending below lastTime, ignoring lastPinyin and onlyFile, so the first page
     * needs a lastTime above every stored one. Each page holds at most 10 rows.
     */
    public List<FileStorageBean> findFileStoragePage(File pathFile, int order,
                                                      String lastPinyin, long lastTime, boolean onlyFile) {
        QueryBuilder<FileStorageBean> qb = fileStorageBeanDao.queryBuilder();
        qb.where(FileStorageBeanDao.Properties.ParentPath.eq(pathFile.getAbsolutePath()));
        if (order == 0) {//拼音
            if (!TextUtils.isEmpty(lastPinyin)) {
                qb.where(afterPinyin(lastPinyin, pathFile.getAbsolutePath()));
            }
            if (onlyFile) {
                qb.where(FileStorageBeanDao.Properties.IsFolder.eq(0));
            }
            qb.orderRaw("(case IS_FOLDER when 1 then 0 when 0 then 1 end) asc, FILE_PATH_PINYIN asc");
            qb.limit(10);
        } else {//时间
            qb.where(FileStorageBeanDao.Properties.LastTime.lt(lastTime));
            qb.orderDesc(FileStorageBeanDao.Properties.LastTime);
            qb.limit(10);
        }

        return qb.list();

    }
    /**
     * Every entry directly under the directory, unordered and unpaged.
     */
    public List<FileStorageBean> findFilesInDir(File pathFile) {
        QueryBuilder<FileStorageBean> qb = fileStorageBeanDao.queryBuilder();
        qb.where(FileStorageBeanDao.Properties.ParentPath.eq(pathFile.getAbsolutePath()));
        return qb.list();
    }

    /**
     * Logs the path, then reports whether any entry has exactly this FilePath.
     */
    public boolean hasFileStorage(String modulePath) {
        Log.i("checkDuplicate", "checkDuplicateFileStorage: " + modulePath);
        QueryBuilder<FileStorageBean> qb = fileStorageBeanDao.queryBuilder();
        qb.where(FileStorageBeanDao.Properties.FilePath.eq(modulePath));
        return qb.count() != 0;
    }

    /**
     * Plain insert; unlike saveFileStorage it does not replace an existing row.
     */
    public void insertFileStorage(FileStorageBean fileStorageBean) {
        fileStorageBeanDao.insert(fileStorageBean);
    }

    /**
     * Same two paging modes as findFileStoragePage but over entries of one type index; the pinyin
     * mode continues with a plain FilePathPinyin greater-than instead of afterPinyin.
     */
    public List<FileStorageBean> findFilesByType(int fileType, int order,
                                                 String lastPinyin, long lastTime) {
        QueryBuilder<FileStorageBean> qb = fileStorageBeanDao.queryBuilder();
        qb.where(FileStorageBeanDao.Properties.FileTypeIndex.eq(fileType));
        if (order == 0) {//拼音
            if (!TextUtils.isEmpty(lastPinyin)) {
                qb.where(FileStorageBeanDao.Properties.FilePathPinyin.gt(lastPinyin));
            }
            qb.orderRaw("(case IS_FOLDER when 1 then 0 when 0 then 1 end) asc, FILE_PATH_PINYIN asc");
            qb.limit(10);
        } else {//时间
            qb.where(FileStorageBeanDao.Properties.LastTime.lt(lastTime));
            qb.orderDesc(FileStorageBeanDao.Properties.LastTime);
            qb.limit(10);
        }

        return qb.list();
    }

    /**
     * Uses the enum ordinal as FileTypeIndex, so FileType's declaration order must match the
     * stored indexes; the query is not escaped for LIKE.
     */
    public Long countFilesByType(String query, FileType fileType) {
        QueryBuilder<FileStorageBean> qb = fileStorageBeanDao.queryBuilder();
        qb.where(FileStorageBeanDao.Properties.FileTypeIndex.eq(fileType.ordinal()));
        qb.where(FileStorageBeanDao.Properties.FileName.like("%" + query + "%"));
        return qb.count();
    }

    /**
     * Pages of 10 entries of one type whose name contains query, folders first then pinyin,
     * continuing after lastPinyin.
     */
    public List<FileStorageBean> searchFilesByType(String query, FileType fileType,
                                             String lastPinyin) {
        QueryBuilder<FileStorageBean> qb = fileStorageBeanDao.queryBuilder();
        qb.where(FileStorageBeanDao.Properties.FileTypeIndex.eq(fileType.ordinal()));
        if (!TextUtils.isEmpty(lastPinyin)) {
            qb.where(FileStorageBeanDao.Properties.FilePathPinyin.gt(lastPinyin));
        }
        qb.where(FileStorageBeanDao.Properties.FileName.like("%" + query + "%"));
        qb.orderRaw("(case IS_FOLDER when 1 then 0 when 0 then 1 end) asc, FILE_PATH_PINYIN asc");
        qb.limit(10);
        return qb.list();
    }

}
