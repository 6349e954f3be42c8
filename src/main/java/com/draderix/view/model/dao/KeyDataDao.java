/*
 * Maps KeyData to the KEY_DATA table through greenDAO's AbstractDao, keyed by the string id. The
 * schema calls create or drop the table, and bindValues, readKey and both readEntity variants
 * convert between an entity and a row using one shared column order. A Properties ordinal n is
 * bound at index n + 1 and read at offset + n. The two time columns and the storage flag are
 * INTEGER in SQLite and come back as Long and Integer.
 */
package com.draderix.view.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "KEY_DATA".
*/
public class KeyDataDao extends AbstractDao<KeyData, String> {

    public static final String TABLENAME = "KEY_DATA";

    /**
     * Properties of entity KeyData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal, Java type, field name, primary-key flag, column name; IsStorage at ordinal 6
         * pairs with bind index 7 and cursor offset + 6.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Uid = new Property(1, String.class, "uid", false, "UID");
        public final static Property SecretKey = new Property(2, String.class, "secretKey", false, "SECRET_KEY");
        public final static Property SecretValue = new Property(3, String.class, "secretValue", false, "SECRET_VALUE");
        public final static Property CreateTime = new Property(4, Long.class, "createTime", false, "CREATE_TIME");
        public final static Property UpdateTime = new Property(5, Long.class, "updateTime", false, "UPDATE_TIME");
        public final static Property IsStorage = new Property(6, Integer.class, "isStorage", false, "IS_STORAGE");
    }


    public KeyDataDao(DaoConfig config) {
        super(config);
    }
    
    public KeyDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only ID is NOT NULL; the Long times and the int flag all use SQLite INTEGER columns, and
        // ifNotExists decides whether an existing table is an error or a no-op.
        db.execSQL("CREATE TABLE " + constraint + "\"KEY_DATA\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL," + // 0: id
                "\"UID\" TEXT," + // 1: uid
                "\"SECRET_KEY\" TEXT," + // 2: secretKey
                "\"SECRET_VALUE\" TEXT," + // 3: secretValue
                "\"CREATE_TIME\" INTEGER," + // 4: createTime
                "\"UPDATE_TIME\" INTEGER," + // 5: updateTime
                "\"IS_STORAGE\" INTEGER);"); // 6: isStorage
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"KEY_DATA\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, KeyData entity) {
        // Clearing first matters because the statement is reused: a null field must end up NULL,
        // not hold the previous entity's value.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }
 
        String secretKey = entity.getSecretKey();
        if (secretKey != null) {
            stmt.bindString(3, secretKey);
        }
 
        String secretValue = entity.getSecretValue();
        if (secretValue != null) {
            stmt.bindString(4, secretValue);
        }
 
        // A null time is left unbound and so stored as NULL; a non-null value is bound unchanged
        // as a 64-bit integer.
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(5, createTime);
        }
 
        Long updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(6, updateTime);
        }
 
        // getIsStorage never returns null, so this branch always runs and column 7 always gets 0,
        // 1 or whatever int was set.
        Integer isStorage = entity.getIsStorage();
        if (isStorage != null) {
            stmt.bindLong(7, isStorage);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public KeyData readEntity(Cursor cursor, int offset) {
        // Builds a new KeyData from seven columns starting at offset; a NULL IS_STORAGE arrives as
        // null and the constructor turns it into 0, so NULL and 0 read back the same.
        KeyData entity = new KeyData( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // secretKey
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // secretValue
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // createTime
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // updateTime
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6) // isStorage
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, KeyData entity, int offset) {
        // Refills an existing entity in place with the same layout; a NULL column sets the field
        // to null, and setIsStorage again maps that to 0.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSecretKey(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSecretValue(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCreateTime(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setUpdateTime(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setIsStorage(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(KeyData entity, long rowId) {
        // The id is supplied by the caller, so the SQLite row id is not used and the entity is not
        // changed after insert.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(KeyData entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
