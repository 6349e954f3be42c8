/*
 * Persists Folder records for greenDAO in the FOLDER table, keyed by the folderId string. The same
 * ordinal scheme links Properties, createTable, bindValues and both readEntity methods. Column
 * position and cursor offset equal the ordinal, and the bind index is the ordinal plus one.
 * FOLDER_TYPE and NUM are nullable Integers, written only when set and read back as null when the
 * column is NULL.
 */
package com.draderix.view.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "FOLDER".
 * folderId is made unique per account by the callers (userid + name for the fixed folders).
*/
public class FolderDao extends AbstractDao<Folder, String> {

    public static final String TABLENAME = "FOLDER";

    /**
     * Properties of entity Folder.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Only FolderId carries the primary-key flag; the FOLDER column holds the folder field,
         * separate from FOLDER_NAME.
         */
        public final static Property FolderId = new Property(0, String.class, "folderId", true, "FOLDER_ID");
        public final static Property Folder = new Property(1, String.class, "folder", false, "FOLDER");
        public final static Property FolderName = new Property(2, String.class, "folderName", false, "FOLDER_NAME");
        public final static Property FolderType = new Property(3, Integer.class, "folderType", false, "FOLDER_TYPE");
        public final static Property Num = new Property(4, Integer.class, "num", false, "NUM");
        public final static Property UserId = new Property(5, String.class, "userId", false, "USER_ID");
    }


    public FolderDao(DaoConfig config) {
        super(config);
    }
    
    public FolderDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // FOLDER_ID is the sole NOT NULL column; FOLDER_TYPE and NUM are INTEGER and may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"FOLDER\" (" + //
                "\"FOLDER_ID\" TEXT PRIMARY KEY NOT NULL," + // 0: folderId
                "\"FOLDER\" TEXT," + // 1: folder
                "\"FOLDER_NAME\" TEXT," + // 2: folderName
                "\"FOLDER_TYPE\" INTEGER," + // 3: folderType
                "\"NUM\" INTEGER," + // 4: num
                "\"USER_ID\" TEXT);"); // 5: userId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FOLDER\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Folder entity) {
        // Clearing first matters because the statement is reused. A null field skipped below must
        // end up NULL rather than keep the last folder's value.
        stmt.clearBindings();
 
        String folderId = entity.getFolderId();
        if (folderId != null) {
            stmt.bindString(1, folderId);
        }
 
        String folder = entity.getFolder();
        if (folder != null) {
            stmt.bindString(2, folder);
        }
 
        String folderName = entity.getFolderName();
        if (folderName != null) {
            stmt.bindString(3, folderName);
        }
 
        Integer folderType = entity.getFolderType();
        if (folderType != null) {
            // The Integer is unboxed to long only after the null check.
            stmt.bindLong(4, folderType);
        }
 
        Integer num = entity.getNum();
        if (num != null) {
            stmt.bindLong(5, num);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(6, userId);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is read from the first of this entity's columns, which start at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Folder readEntity(Cursor cursor, int offset) {
        // Both Integer columns are null-checked before getInt, so a NULL type or count reaches
        // Folder as null rather than as a number.
        Folder entity = new Folder( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // folderId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // folder
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // folderName
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // folderType
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // num
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // userId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Folder entity, int offset) {
        // Overwrites all six fields of an existing object, the key included, with the same
        // decoding.
        entity.setFolderId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setFolder(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFolderName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFolderType(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setNum(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setUserId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Folder entity, long rowId) {
        // rowId is ignored: the key is folderId itself, which must be set before insert because
        // FOLDER_ID rejects NULL.
        return entity.getFolderId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(Folder entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getFolderId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returns true, so the base class treats Folder rows as updatable.
        return true;
    }
    
}
