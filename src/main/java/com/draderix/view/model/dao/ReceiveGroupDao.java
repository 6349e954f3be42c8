/*
 * Maps ReceiveGroup objects to the eleven-column RECEIVE_GROUP SQLite table for greenDAO, keyed by
 * a caller-assigned string Id. Every column, including CREATE_TIME, is TEXT, so bindValues binds
 * only strings and both readEntity methods read only strings. The Property ordinals, createTable's
 * column order, the bind indexes (ordinal + 1) and the cursor offsets must stay aligned, and
 * readEntity passes the eleven values to the ReceiveGroup constructor in that same order.
 */
package com.draderix.view.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "RECEIVE_GROUP".
*/
public class ReceiveGroupDao extends AbstractDao<ReceiveGroup, String> {

    public static final String TABLENAME = "RECEIVE_GROUP";

    /**
     * Properties of entity ReceiveGroup.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The third Property argument is the property name exactly as written, capitalised for Id
         * through CreateTime but lowercase for pinyin and abbreviation; the last argument is the
         * SQL column name.
         */
        public final static Property Id = new Property(0, String.class, "Id", true, "ID");
        public final static Property UserId = new Property(1, String.class, "UserId", false, "USER_ID");
        public final static Property UserName = new Property(2, String.class, "UserName", false, "USER_NAME");
        public final static Property GroupName = new Property(3, String.class, "GroupName", false, "GROUP_NAME");
        public final static Property ToAddress = new Property(4, String.class, "ToAddress", false, "TO_ADDRESS");
        public final static Property CcAddress = new Property(5, String.class, "CcAddress", false, "CC_ADDRESS");
        public final static Property Head = new Property(6, String.class, "Head", false, "HEAD");
        public final static Property BccAddress = new Property(7, String.class, "BccAddress", false, "BCC_ADDRESS");
        /**
         * Unlike NOTEBOOK, CREATE_TIME here is TEXT, so QueryBuilder comparisons and ordering on
         * it are string comparisons, not numeric ones.
         */
        public final static Property CreateTime = new Property(8, String.class, "CreateTime", false, "CREATE_TIME");
        public final static Property Pinyin = new Property(9, String.class, "pinyin", false, "PINYIN");
        public final static Property Abbreviation = new Property(10, String.class, "abbreviation", false, "ABBREVIATION");
    }


    public ReceiveGroupDao(DaoConfig config) {
        super(config);
    }
    
    public ReceiveGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Pass true when the table may already exist; with false, CREATE TABLE on an existing
        // table throws an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"RECEIVE_GROUP\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL," + // 0: Id
                "\"USER_ID\" TEXT," + // 1: UserId
                "\"USER_NAME\" TEXT," + // 2: UserName
                "\"GROUP_NAME\" TEXT," + // 3: GroupName
                "\"TO_ADDRESS\" TEXT," + // 4: ToAddress
                "\"CC_ADDRESS\" TEXT," + // 5: CcAddress
                "\"HEAD\" TEXT," + // 6: Head
                "\"BCC_ADDRESS\" TEXT," + // 7: BccAddress
                "\"CREATE_TIME\" TEXT," + // 8: CreateTime
                "\"PINYIN\" TEXT," + // 9: pinyin
                "\"ABBREVIATION\" TEXT);"); // 10: abbreviation
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there throws an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RECEIVE_GROUP\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ReceiveGroup entity) {
        // Clearing resets all eleven parameters to NULL; each null field below is then skipped and
        // lands as NULL instead of reusing the previous group's value from this shared statement.
        stmt.clearBindings();
 
        // A null Id leaves parameter 1 NULL, which the NOT NULL primary key rejects, so the insert
        // fails.
        String Id = entity.getId();
        if (Id != null) {
            stmt.bindString(1, Id);
        }
 
        String UserId = entity.getUserId();
        if (UserId != null) {
            stmt.bindString(2, UserId);
        }
 
        String UserName = entity.getUserName();
        if (UserName != null) {
            stmt.bindString(3, UserName);
        }
 
        String GroupName = entity.getGroupName();
        if (GroupName != null) {
            stmt.bindString(4, GroupName);
        }
 
        String ToAddress = entity.getToAddress();
        if (ToAddress != null) {
            stmt.bindString(5, ToAddress);
        }
 
        String CcAddress = entity.getCcAddress();
        if (CcAddress != null) {
            stmt.bindString(6, CcAddress);
        }
 
        String Head = entity.getHead();
        if (Head != null) {
            stmt.bindString(7, Head);
        }
 
        String BccAddress = entity.getBccAddress();
        if (BccAddress != null) {
            stmt.bindString(8, BccAddress);
        }
 
        // CreateTime is bound as text exactly as the entity holds it; no conversion to a number
        // happens here.
        String CreateTime = entity.getCreateTime();
        if (CreateTime != null) {
            stmt.bindString(9, CreateTime);
        }
 
        String pinyin = entity.getPinyin();
        if (pinyin != null) {
            stmt.bindString(10, pinyin);
        }
 
        String abbreviation = entity.getAbbreviation();
        if (abbreviation != null) {
            stmt.bindString(11, abbreviation);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads ID from the first column of this entity's block as the key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ReceiveGroup readEntity(Cursor cursor, int offset) {
        // Builds a new group from columns offset through offset + 10; with offset 0 that is
        // columns 0 to 10, with offset 11 (after another eleven-column entity in a joined row)
        // columns 11 to 21. Any NULL column becomes a null argument.
        ReceiveGroup entity = new ReceiveGroup( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // Id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // UserId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // UserName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // GroupName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // ToAddress
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // CcAddress
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // Head
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // BccAddress
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // CreateTime
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // pinyin
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // abbreviation
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ReceiveGroup entity, int offset) {
        // Refreshes an existing object in place from the same eleven columns, replacing every
        // mapped field, with null wherever the column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGroupName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setToAddress(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCcAddress(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setHead(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setBccAddress(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCreateTime(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPinyin(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setAbbreviation(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(ReceiveGroup entity, long rowId) {
        // The key is the caller's Id string, so the SQLite rowid passed in is not used.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(ReceiveGroup entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true tells the greenDAO base class that ReceiveGroup instances may be modified
        // in place, as the refreshing readEntity does.
        return true;
    }
    
}
