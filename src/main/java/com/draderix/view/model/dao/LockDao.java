/*
 * Maps Lock to the LOCK table through greenDAO's AbstractDao, keyed by the user id string. The
 * three Boolean properties are stored as INTEGER: bindValues converts true and false to 1L and 0L,
 * and the readers turn any non-zero short into true. Column order is shared by Properties,
 * createTable, the bind indexes and the cursor offsets, and all four must change together.
 */
package com.draderix.view.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "LOCK".
 * One row per user, loaded by User.getLock with the user's id.
*/
public class LockDao extends AbstractDao<Lock, String> {

    public static final String TABLENAME = "LOCK";

    /**
     * Properties of entity Lock.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Userid = new Property(0, String.class, "userid", true, "USERID");
        public final static Property Key = new Property(1, String.class, "key", false, "KEY");
        /**
         * Declared Boolean although the column is INTEGER; the conversion happens in bindValues
         * and readEntity, not in SQLite.
         */
        public final static Property Contact = new Property(2, Boolean.class, "contact", false, "CONTACT");
        public final static Property Myfolder = new Property(3, Boolean.class, "myfolder", false, "MYFOLDER");
        public final static Property Othermail = new Property(4, Boolean.class, "othermail", false, "OTHERMAIL");
    }


    public LockDao(DaoConfig config) {
        super(config);
    }
    
    public LockDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Names are double-quoted, which keeps KEY, an SQL keyword, usable as a column name; only
        // USERID is NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"LOCK\" (" + //
                "\"USERID\" TEXT PRIMARY KEY NOT NULL," + // 0: userid
                "\"KEY\" TEXT," + // 1: key
                "\"CONTACT\" INTEGER," + // 2: contact
                "\"MYFOLDER\" INTEGER," + // 3: myfolder
                "\"OTHERMAIL\" INTEGER);"); // 4: othermail
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOCK\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Lock entity) {
        // Clears earlier bindings so a null userid or key is stored as NULL rather than the
        // previous row's value on the reused statement.
        stmt.clearBindings();
 
        String userid = entity.getUserid();
        if (userid != null) {
            stmt.bindString(1, userid);
        }
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(2, key);
        }
 
        // getContact returns a primitive, so the boxed value is never null and column 3 always
        // receives 1 or 0; the same holds for the two flags below.
        Boolean contact = entity.getContact();
        if (contact != null) {
            stmt.bindLong(3, contact ? 1L: 0L);
        }
 
        Boolean myfolder = entity.getMyfolder();
        if (myfolder != null) {
            stmt.bindLong(4, myfolder ? 1L: 0L);
        }
 
        Boolean othermail = entity.getOthermail();
        if (othermail != null) {
            stmt.bindLong(5, othermail ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Lock readEntity(Cursor cursor, int offset) {
        // Builds a new Lock from five columns starting at offset; a stored 2 or 1 both read as
        // true, 0 as false, and NULL as null, which the constructor turns into false.
        Lock entity = new Lock( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // userid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // key
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // contact
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // myfolder
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0 // othermail
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Lock entity, int offset) {
        // Refills an existing Lock in place with the same conversions, so a NULL flag column
        // leaves the field false, not its old value.
        entity.setUserid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContact(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setMyfolder(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setOthermail(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Lock entity, long rowId) {
        // The key is the user id already on the entity, so the SQLite row id is ignored.
        return entity.getUserid();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(Lock entity) {
        if(entity != null) {
            return entity.getUserid();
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
