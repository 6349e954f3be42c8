/*
 * Sets up and opens the whole local database for greenDAO. createAllTables and dropAllTables run
 * each DAO's static table method in one fixed order. OpenHelper calls the former when Android
 * creates the database file, and DevOpenHelper calls both on any version change. The constructor
 * registers the same DAO classes so that newSession can hand their configurations to a DaoSession.
 */
package com.draderix.view.model.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs, creates and drops their tables and opens
 * sessions. USER is created first, since MAIL refers to it.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to SQLiteOpenHelper; raising it makes Android call onUpgrade on an existing database
     * with the old and new numbers.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // The same seventeen DAOs appear here, in dropAllTables and in the constructor; a new
        // entity must be added to all three.
        UserDao.createTable(db, ifNotExists);
        LockDao.createTable(db, ifNotExists);
        MailDao.createTable(db, ifNotExists);
        TagDao.createTable(db, ifNotExists);
        MailDetailDao.createTable(db, ifNotExists);
        DownloadAttachFileModelDao.createTable(db, ifNotExists);
        ContactDao.createTable(db, ifNotExists);
        FolderDao.createTable(db, ifNotExists);
        ReceiveGroupDao.createTable(db, ifNotExists);
        GameDao.createTable(db, ifNotExists);
        NewMailDao.createTable(db, ifNotExists);
        BillDataDao.createTable(db, ifNotExists);
        KeyDataDao.createTable(db, ifNotExists);
        NotebookDao.createTable(db, ifNotExists);
        NoteCategoryDao.createTable(db, ifNotExists);
        TodoBeanDao.createTable(db, ifNotExists);
        FileStorageBeanDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        // Drops in the creation order; with ifExists false a missing table throws.
        UserDao.dropTable(db, ifExists);
        LockDao.dropTable(db, ifExists);
        MailDao.dropTable(db, ifExists);
        TagDao.dropTable(db, ifExists);
        MailDetailDao.dropTable(db, ifExists);
        DownloadAttachFileModelDao.dropTable(db, ifExists);
        ContactDao.dropTable(db, ifExists);
        FolderDao.dropTable(db, ifExists);
        ReceiveGroupDao.dropTable(db, ifExists);
        GameDao.dropTable(db, ifExists);
        NewMailDao.dropTable(db, ifExists);
        BillDataDao.dropTable(db, ifExists);
        KeyDataDao.dropTable(db, ifExists);
        NotebookDao.dropTable(db, ifExists);
        NoteCategoryDao.dropTable(db, ifExists);
        TodoBeanDao.dropTable(db, ifExists);
        FileStorageBeanDao.dropTable(db, ifExists);
    }

    /**
     * Abstract because SQLiteOpenHelper's onUpgrade is left to subclasses such as DevOpenHelper.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false is enough here: Android calls onCreate only when the database file is new, so
            // no table can exist yet.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists true lets the upgrade go on even when some table is missing; every row in
            // every table is lost.
            dropAllTables(db, true);
            // Rebuilds the empty tables at the new SCHEMA_VERSION.
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Registration fills daoConfigMap, which both newSession methods pass to DaoSession; the
        // order matches createAllTables.
        registerDaoClass(UserDao.class);
        registerDaoClass(LockDao.class);
        registerDaoClass(MailDao.class);
        registerDaoClass(TagDao.class);
        registerDaoClass(MailDetailDao.class);
        registerDaoClass(DownloadAttachFileModelDao.class);
        registerDaoClass(ContactDao.class);
        registerDaoClass(FolderDao.class);
        registerDaoClass(ReceiveGroupDao.class);
        registerDaoClass(GameDao.class);
        registerDaoClass(NewMailDao.class);
        registerDaoClass(BillDataDao.class);
        registerDaoClass(KeyDataDao.class);
        registerDaoClass(NotebookDao.class);
        registerDaoClass(NoteCategoryDao.class);
        registerDaoClass(TodoBeanDao.class);
        registerDaoClass(FileStorageBeanDao.class);
    }
    
    public DaoSession newSession() {
        // Session scope makes a session hand back the same object for the same key while the
        // session lives.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    public DaoSession newSession(IdentityScopeType type) {
        // Lets the caller choose another scope, for example IdentityScopeType.None to skip that
        // caching.
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
