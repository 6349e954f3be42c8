/*
 * Maps FileStorageBean objects to rows of the FILE_STORAGE_BEAN SQLite table through greenDAO,
 * using the text file path as the primary key. Each Properties constant gives its column's
 * position. bindValues binds that column at the position plus one, since SQLite parameters start
 * at 1. readEntity reads it at the position added to a caller-supplied cursor offset. createTable
 * and dropTable manage the table and its pinyin index, and the greenDAO base class calls the other
 * overrides when it inserts, updates or loads entities.
 */
package com.draderix.view.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.draderix.view.module.fileStorage.bean.FileStorageBean;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "FILE_STORAGE_BEAN".
*/
public class FileStorageBeanDao extends AbstractDao<FileStorageBean, String> {

    /**
     * Must match the table name quoted in createTable and dropTable.
     */
    public static final String TABLENAME = "FILE_STORAGE_BEAN";

    /**
     * Properties of entity FileStorageBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 6 must follow the column order in createTable; only FilePath is flagged as
         * the primary key.
         */
        public final static Property FilePath = new Property(0, String.class, "filePath", true, "FILE_PATH");
        public final static Property ParentPath = new Property(1, String.class, "parentPath", false, "PARENT_PATH");
        public final static Property FileTypeIndex = new Property(2, Integer.class, "fileTypeIndex", false, "FILE_TYPE_INDEX");
        public final static Property LastTime = new Property(3, Long.class, "lastTime", false, "LAST_TIME");
        public final static Property IsFolder = new Property(4, Boolean.class, "isFolder", false, "IS_FOLDER");
        public final static Property FilePathPinyin = new Property(5, String.class, "filePathPinyin", false, "FILE_PATH_PINYIN");
        public final static Property FileName = new Property(6, String.class, "fileName", false, "FILE_NAME");
    }


    public FileStorageBeanDao(DaoConfig config) {
        super(config);
    }
    
    public FileStorageBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // When ifNotExists is true, the same prefix guards both the table and the index, so
        // running this against an existing schema leaves it unchanged instead of throwing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"FILE_STORAGE_BEAN\" (" + //
                "\"FILE_PATH\" TEXT PRIMARY KEY NOT NULL ," + // 0: filePath
                "\"PARENT_PATH\" TEXT," + // 1: parentPath
                "\"FILE_TYPE_INDEX\" INTEGER," + // 2: fileTypeIndex
                "\"LAST_TIME\" INTEGER," + // 3: lastTime
                "\"IS_FOLDER\" INTEGER," + // 4: isFolder
                "\"FILE_PATH_PINYIN\" TEXT," + // 5: filePathPinyin
                "\"FILE_NAME\" TEXT);"); // 6: fileName
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "filePathPinyin ON FILE_STORAGE_BEAN" +
                " (\"FILE_PATH_PINYIN\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FILE_STORAGE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, FileStorageBean entity) {
        // The compiled statement is reused across entities, so old bindings are wiped first. A
        // null field is then simply left unbound and stored as SQL NULL. A null filePath therefore
        // reaches the NOT NULL primary key as NULL, and the write fails.
        stmt.clearBindings();
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(1, filePath);
        }
 
        String parentPath = entity.getParentPath();
        if (parentPath != null) {
            stmt.bindString(2, parentPath);
        }
 
        Integer fileTypeIndex = entity.getFileTypeIndex();
        if (fileTypeIndex != null) {
            stmt.bindLong(3, fileTypeIndex);
        }
 
        Long lastTime = entity.getLastTime();
        if (lastTime != null) {
            stmt.bindLong(4, lastTime);
        }
 
        Boolean isFolder = entity.getIsFolder();
        if (isFolder != null) {
            // Booleans are stored as integers: true binds 1 and false binds 0.
            stmt.bindLong(5, isFolder ? 1L: 0L);
        }
 
        String filePathPinyin = entity.getFilePathPinyin();
        if (filePathPinyin != null) {
            stmt.bindString(6, filePathPinyin);
        }
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(7, fileName);
        }
    }

    /** @inheritdoc */
    @Override
    public String getKey(FileStorageBean entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getFilePath();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public FileStorageBean readEntity(Cursor cursor, int offset) {
        // Null fileTypeIndex and lastTime columns come back as 0 and 0L, not null, so a null saved
        // there does not survive a round trip. The text columns and isFolder stay null. isFolder
        // reads any non-zero value as true, so a stored 1 gives true and a stored 0 gives false.
        FileStorageBean entity = new FileStorageBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // filePath
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // parentPath
            cursor.isNull(offset + 2) ? 0 : cursor.getInt(offset + 2), // fileTypeIndex
            cursor.isNull(offset + 3) ? 0L : cursor.getLong(offset + 3), // lastTime
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // isFolder
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // filePathPinyin
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // fileName
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FileStorageBean entity, int offset) {
        // Refills an existing object with the same null rules as the constructor-based read above,
        // so both paths give identical values for the same row.
        entity.setFilePath(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setParentPath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFileTypeIndex(cursor.isNull(offset + 2) ? 0 : cursor.getInt(offset + 2));
        entity.setLastTime(cursor.isNull(offset + 3) ? 0L : cursor.getLong(offset + 3));
        entity.setIsFolder(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setFilePathPinyin(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFileName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(FileStorageBean entity, long rowId) {
        // The key is the file path set before the insert, so the SQLite row id is ignored and the
        // path already on the entity is returned.
        return entity.getFilePath();
    }
    
    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
