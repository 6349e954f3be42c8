/*
 * Builds one greenDAO session over an open SQLiteDatabase. The constructor copies a configuration
 * for each of the seventeen DAOs out of a shared map and gives each copy an identity scope of the
 * requested type. It then builds each DAO against its copy and this session, and registers every
 * DAO under its entity class. Callers reach a DAO through its getter, or through the session base
 * class's generic entity operations, which look the DAO up by the entity's class. clear() drops
 * the entities cached in those identity scopes.
 */
package com.draderix.view.model.dao;

import android.database.sqlite.SQLiteDatabase;

import com.draderix.view.module.fileStorage.bean.FileStorageBean;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the shared configurations. Each copy holds the identity scope that
     * caches, keyed by primary key, the entities its DAO has loaded or saved in this session.
     */
    private final DaoConfig mailDaoConfig;
    private final DaoConfig tagDaoConfig;
    private final DaoConfig userDaoConfig;
    private final DaoConfig contactDaoConfig;
    private final DaoConfig folderDaoConfig;
    private final DaoConfig receiveGroupDaoConfig;
    private final DaoConfig lockDaoConfig;
    private final DaoConfig gameDaoConfig;
    private final DaoConfig downloadAttachFileModelDaoConfig;
    private final DaoConfig mailDetailDaoConfig;
    private final DaoConfig newMailDaoConfig;
    private final DaoConfig billDataDaoConfig;
    private final DaoConfig keyDataDaoConfig;
    private final DaoConfig notebookDaoConfig;
    private final DaoConfig noteCategoryDaoConfig;
    private final DaoConfig todoBeanDaoConfig;
    private final DaoConfig fileStorageBeanDaoConfig;

    /**
     * One DAO per entity table, built once in the constructor and returned unchanged by the
     * getters below, so every caller of this session shares the same instance and identity scope.
     */
    private final MailDao mailDao;
    private final TagDao tagDao;
    private final UserDao userDao;
    private final DownloadAttachFileModelDao downloadAttachFileModelDao;
    private final MailDetailDao mailDetailDao;
    private final ContactDao contactDao;
    private final FolderDao folderDao;
    private final ReceiveGroupDao receiveGroupDao;
    private final LockDao lockDao;
    private final GameDao gameDao;
    private final NewMailDao newMailDao;
    private final BillDataDao billDataDao;
    private final KeyDataDao keyDataDao;
    private final NotebookDao notebookDao;
    private final NoteCategoryDao noteCategoryDao;
    private final TodoBeanDao todoBeanDao;
    private final FileStorageBeanDao fileStorageBeanDao;

    /**
     * daoConfigMap must hold an entry for each of the seventeen DAO classes read below. A missing
     * entry makes get return null, the clone call then throws a NullPointerException, and the
     * session is never built. type decides what kind of identity scope each copy receives.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning leaves the map's entry as it was, so the identity scope set up on the copy
        // belongs to this session alone.
        mailDaoConfig = daoConfigMap.get(MailDao.class).clone();
        mailDaoConfig.initIdentityScope(type);

        tagDaoConfig = daoConfigMap.get(TagDao.class).clone();
        tagDaoConfig.initIdentityScope(type);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        lockDaoConfig = daoConfigMap.get(LockDao.class).clone();
        lockDaoConfig.initIdentityScope(type);

        gameDaoConfig = daoConfigMap.get(GameDao.class).clone();
        gameDaoConfig.initIdentityScope(type);

        downloadAttachFileModelDaoConfig = daoConfigMap.get(DownloadAttachFileModelDao.class).clone();
        downloadAttachFileModelDaoConfig.initIdentityScope(type);

        mailDetailDaoConfig = daoConfigMap.get(MailDetailDao.class).clone();
        mailDetailDaoConfig.initIdentityScope(type);

        newMailDaoConfig = daoConfigMap.get(NewMailDao.class).clone();
        newMailDaoConfig.initIdentityScope(type);

        billDataDaoConfig = daoConfigMap.get(BillDataDao.class).clone();
        billDataDaoConfig.initIdentityScope(type);

        keyDataDaoConfig = daoConfigMap.get(KeyDataDao.class).clone();
        keyDataDaoConfig.initIdentityScope(type);

        notebookDaoConfig = daoConfigMap.get(NotebookDao.class).clone();
        notebookDaoConfig.initIdentityScope(type);

        noteCategoryDaoConfig = daoConfigMap.get(NoteCategoryDao.class).clone();
        noteCategoryDaoConfig.initIdentityScope(type);

        // Each DAO is constructed only after its own configuration has been cloned and given its
        // scope. These five are ready here, while the other configurations are still assigned
        // further down before their DAOs are built. Moving a construction above its
        // configuration's assignment would not compile, because the final field would be read
        // before it is definitely assigned.
        mailDao = new MailDao(mailDaoConfig, this);
        tagDao = new TagDao(tagDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);
        downloadAttachFileModelDao = new DownloadAttachFileModelDao(downloadAttachFileModelDaoConfig, this);
        mailDetailDao = new MailDetailDao(mailDetailDaoConfig, this);

        contactDaoConfig = daoConfigMap.get(ContactDao.class).clone();
        contactDaoConfig.initIdentityScope(type);

        folderDaoConfig = daoConfigMap.get(FolderDao.class).clone();
        folderDaoConfig.initIdentityScope(type);

        receiveGroupDaoConfig = daoConfigMap.get(ReceiveGroupDao.class).clone();
        receiveGroupDaoConfig.initIdentityScope(type);

        todoBeanDaoConfig = daoConfigMap.get(TodoBeanDao.class).clone();
        todoBeanDaoConfig.initIdentityScope(type);

        fileStorageBeanDaoConfig = daoConfigMap.get(FileStorageBeanDao.class).clone();
        fileStorageBeanDaoConfig.initIdentityScope(type);

        contactDao = new ContactDao(contactDaoConfig, this);
        folderDao = new FolderDao(folderDaoConfig, this);
        receiveGroupDao = new ReceiveGroupDao(receiveGroupDaoConfig, this);
        lockDao = new LockDao(lockDaoConfig, this);
        gameDao = new GameDao(gameDaoConfig, this);
        newMailDao = new NewMailDao(newMailDaoConfig, this);
        billDataDao = new BillDataDao(billDataDaoConfig, this);
        keyDataDao = new KeyDataDao(keyDataDaoConfig, this);
        notebookDao = new NotebookDao(notebookDaoConfig,this);
        noteCategoryDao = new NoteCategoryDao(noteCategoryDaoConfig,this);
        todoBeanDao = new TodoBeanDao(todoBeanDaoConfig,this);
        fileStorageBeanDao = new FileStorageBeanDao(fileStorageBeanDaoConfig,this);

        // Registration maps each entity class to its DAO in the base session. That mapping is how
        // the session's generic insert, update, load and delete methods find the right DAO for an
        // object. An unregistered entity class would fail there even though its getter still
        // returns a DAO.
        registerDao(TodoBean.class, todoBeanDao);
        registerDao(Contact.class, contactDao);
        registerDao(Folder.class, folderDao);
        registerDao(ReceiveGroup.class, receiveGroupDao);
        registerDao(Mail.class, mailDao);
        registerDao(Tag.class, tagDao);
        registerDao(User.class, userDao);
        registerDao(DownloadAttachFileModel.class, downloadAttachFileModelDao);
        registerDao(MailDetail.class, mailDetailDao);
        registerDao(Lock.class, lockDao);
        registerDao(Game.class, gameDao);
        registerDao(NewMail.class, newMailDao);
        registerDao(BillData.class, billDataDao);
        registerDao(KeyData.class, keyDataDao);
        registerDao(Notebook.class,notebookDao);
        registerDao(NoteCategory.class,noteCategoryDao);
        registerDao(FileStorageBean.class,fileStorageBeanDao);
    }
    
    /**
     * Clears the identity scope of every DAO in this session, so cached entity objects are dropped
     * and the next load of any key queries the database again. The DAOs and their configurations
     * stay usable afterwards.
     */
    public void clear() {
        mailDaoConfig.getIdentityScope().clear();
        tagDaoConfig.getIdentityScope().clear();
        userDaoConfig.getIdentityScope().clear();
        downloadAttachFileModelDaoConfig.getIdentityScope().clear();
        mailDetailDaoConfig.getIdentityScope().clear();
        contactDaoConfig.getIdentityScope().clear();
        folderDaoConfig.getIdentityScope().clear();
        receiveGroupDaoConfig.getIdentityScope().clear();
        lockDaoConfig.getIdentityScope().clear();
        gameDaoConfig.getIdentityScope().clear();
        newMailDaoConfig.getIdentityScope().clear();
        billDataDaoConfig.getIdentityScope().clear();
        keyDataDaoConfig.getIdentityScope().clear();
        notebookDaoConfig.getIdentityScope().clear();
        noteCategoryDaoConfig.getIdentityScope().clear();
        todoBeanDaoConfig.getIdentityScope().clear();
        fileStorageBeanDaoConfig.getIdentityScope().clear();
    }

    /**
     * Each getter returns the instance built in the constructor; none creates a new DAO or touches
     * the database.
     */
    public MailDao getMailDao() {
        return mailDao;
    }

    public TagDao getTagDao() {
        return tagDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public DownloadAttachFileModelDao getDownloadAttachFileModelDao() {
        return downloadAttachFileModelDao;
    }

    public MailDetailDao getMailDetailDao() {
        return mailDetailDao;
    }

    public ContactDao getContactDao() {
        return contactDao;
    }

    public FolderDao getFolderDao() {
        return folderDao;
    }

    public ReceiveGroupDao getReceiveGroupDao() {
        return receiveGroupDao;
    }

    public LockDao getLockDao() {
        return lockDao;
    }

    public GameDao getGameDao() {
        return gameDao;
    }

    public NewMailDao getNewMailDao() {
        return newMailDao;
    }

    public BillDataDao getBillDataDao() {
        return billDataDao;
    }

    public KeyDataDao getKeyDataDao() {
        return keyDataDao;
    }

    public NotebookDao getNotebookDao() {
        return notebookDao;
    }

    public NoteCategoryDao getNoteCategoryDao() {
        return noteCategoryDao;
    }

    public TodoBeanDao getTodoBeanDao() {
        return todoBeanDao;
    }

    public FileStorageBeanDao getFileStorageBeanDao() {
        return fileStorageBeanDao;
    }
}
