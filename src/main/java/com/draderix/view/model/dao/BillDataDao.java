/*
 * Maps BillData to the BILL_DATA table for greenDAO: createTable and dropTable manage the table,
 * bindValues fills an insert or update statement from an entity, and readKey and the two
 * readEntity methods build or refill entities from a cursor. All of them share one column order,
 * id through createTime at positions 0 to 6, which Properties also records, so changing a column
 * means changing every method in step.
 */
package com.draderix.view.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "BILL_DATA".
*/
public class BillDataDao extends AbstractDao<BillData, String> {

    public static final String TABLENAME = "BILL_DATA";

    /**
     * Properties of entity BillData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 and the true flag mark ID as the primary key; each ordinal is the cursor
         * position past the offset and one less than the statement's bind index.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property MonthDate = new Property(2, String.class, "monthDate", false, "MONTH_DATE");
        public final static Property LoginCount = new Property(3, String.class, "loginCount", false, "LOGIN_COUNT");
        public final static Property ReceiveCount = new Property(4, String.class, "receiveCount", false, "RECEIVE_COUNT");
        public final static Property SendCount = new Property(5, String.class, "sendCount", false, "SEND_COUNT");
        public final static Property CreateTime = new Property(6, Long.class, "createTime", false, "CREATE_TIME");
    }


    public BillDataDao(DaoConfig config) {
        super(config);
    }
    
    public BillDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, a call on a database that already has the table does nothing
        // instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is TEXT PRIMARY KEY NOT NULL, so a BillData with a null id cannot be stored.
        db.execSQL("CREATE TABLE " + constraint + "\"BILL_DATA\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"MONTH_DATE\" TEXT," + // 2: monthDate
                "\"LOGIN_COUNT\" TEXT," + // 3: loginCount
                "\"RECEIVE_COUNT\" TEXT," + // 4: receiveCount
                "\"SEND_COUNT\" TEXT," + // 5: sendCount
                "\"CREATE_TIME\" INTEGER);"); // 6: createTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BILL_DATA\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, BillData entity) {
        // Clearing first matters because the statement is reused: a null field then stays unbound
        // and is written as NULL, instead of keeping the value bound for the previous entity.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            // Bind indexes are 1-based: id goes to 1 and createTime to 7.
            stmt.bindString(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String monthDate = entity.getMonthDate();
        if (monthDate != null) {
            stmt.bindString(3, monthDate);
        }
 
        String loginCount = entity.getLoginCount();
        if (loginCount != null) {
            stmt.bindString(4, loginCount);
        }
 
        String receiveCount = entity.getReceiveCount();
        if (receiveCount != null) {
            stmt.bindString(5, receiveCount);
        }
 
        String sendCount = entity.getSendCount();
        if (sendCount != null) {
            stmt.bindString(6, sendCount);
        }
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(7, createTime);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row, so the key is read from the same
        // place as id.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public BillData readEntity(Cursor cursor, int offset) {
        // Each column is tested with isNull first; without that test a NULL createTime could not
        // come back as null.
        BillData entity = new BillData( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // monthDate
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // loginCount
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // receiveCount
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // sendCount
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6) // createTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BillData entity, int offset) {
        // Fills an existing entity in place with the same columns and null rules as the
        // constructor form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMonthDate(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLoginCount(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setReceiveCount(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSendCount(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCreateTime(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(BillData entity, long rowId) {
        // The key is the entity's own text id; the SQLite rowId is not used, since the table is
        // keyed by ID.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(BillData entity) {
        // A null entity gives a null key instead of throwing.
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
