/*
 * Maps Contact objects to rows of the CONTACT table for greenDAO's AbstractDao, keyed by the
 * AddrId string. Each Properties ordinal is the column position in createTable and the cursor
 * offset in readKey and readEntity. It is also one less than the SQLite bind index in bindValues,
 * so all four must change together. Reads build or refill Contact objects through the constructor
 * and setters, and setPinyin recomputes firstChar from the PINYIN column.
 */
package com.draderix.view.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "CONTACT".
 * Keyed by the server's address-book id; USER_ID scopes each row to its account.
*/
public class ContactDao extends AbstractDao<Contact, String> {

    /**
     * Same table name as the one written into the SQL of createTable and dropTable.
     */
    public static final String TABLENAME = "CONTACT";

    /**
     * Properties of entity Contact.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Only AddrId carries the primary-key flag (fourth argument true); the last argument is
         * the column name used in generated SQL.
         */
        public final static Property AddrId = new Property(0, String.class, "AddrId", true, "ADDR_ID");
        public final static Property UserId = new Property(1, String.class, "UserId", false, "USER_ID");
        public final static Property EmailAddress = new Property(2, String.class, "EmailAddress", false, "EMAIL_ADDRESS");
        public final static Property DisplayName = new Property(3, String.class, "DisplayName", false, "DISPLAY_NAME");
        public final static Property Phone = new Property(4, String.class, "Phone", false, "PHONE");
        public final static Property CompanyName = new Property(5, String.class, "CompanyName", false, "COMPANY_NAME");
        public final static Property HeadImg = new Property(6, String.class, "HeadImg", false, "HEAD_IMG");
        public final static Property Pinyin = new Property(7, String.class, "pinyin", false, "PINYIN");
        /**
         * Declared as Integer although Contact.type is a primitive int.
         */
        public final static Property Type = new Property(8, Integer.class, "type", false, "TYPE");
        public final static Property Abbreviation = new Property(9, String.class, "abbreviation", false, "ABBREVIATION");
    }


    /**
     * Built from a DaoConfig registered in DaoMaster; the two-argument form also links the owning
     * DaoSession.
     */
    public ContactDao(DaoConfig config) {
        super(config);
    }
    
    public ContactDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, a second call fails because the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ADDR_ID is the only NOT NULL column. Every other column accepts NULL, which bindValues
        // relies on when it skips null fields.
        db.execSQL("CREATE TABLE " + constraint + "\"CONTACT\" (" + //
                "\"ADDR_ID\" TEXT PRIMARY KEY NOT NULL," + // 0: AddrId
                "\"USER_ID\" TEXT," + // 1: UserId
                "\"EMAIL_ADDRESS\" TEXT," + // 2: EmailAddress
                "\"DISPLAY_NAME\" TEXT," + // 3: DisplayName
                "\"PHONE\" TEXT," + // 4: Phone
                "\"COMPANY_NAME\" TEXT," + // 5: CompanyName
                "\"HEAD_IMG\" TEXT," + // 6: HeadImg
                "\"PINYIN\" TEXT," + // 7: pinyin
                "\"TYPE\" INTEGER," + // 8: type
                "\"ABBREVIATION\" TEXT);"); // 9: abbreviation
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONTACT\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Contact entity) {
        // The compiled statement is reused across entities, so clearing is needed. A field that is
        // null here is skipped below and would otherwise keep the previous entity's value instead
        // of becoming NULL.
        stmt.clearBindings();
 
        String AddrId = entity.getAddrId();
        if (AddrId != null) {
            // Bind indexes are 1-based: ordinal 0 (AddrId) goes to index 1.
            stmt.bindString(1, AddrId);
        }
 
        String UserId = entity.getUserId();
        if (UserId != null) {
            stmt.bindString(2, UserId);
        }
 
        String EmailAddress = entity.getEmailAddress();
        if (EmailAddress != null) {
            stmt.bindString(3, EmailAddress);
        }
 
        String DisplayName = entity.getDisplayName();
        if (DisplayName != null) {
            stmt.bindString(4, DisplayName);
        }
 
        String Phone = entity.getPhone();
        if (Phone != null) {
            stmt.bindString(5, Phone);
        }
 
        String CompanyName = entity.getCompanyName();
        if (CompanyName != null) {
            stmt.bindString(6, CompanyName);
        }
 
        String HeadImg = entity.getHeadImg();
        if (HeadImg != null) {
            stmt.bindString(7, HeadImg);
        }
 
        String pinyin = entity.getPinyin();
        if (pinyin != null) {
            stmt.bindString(8, pinyin);
        }
 
        // getType returns a primitive int that is boxed here, so the check never fails and TYPE is
        // always written, 0 included.
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(9, type);
        }
 
        String abbreviation = entity.getAbbreviation();
        if (abbreviation != null) {
            stmt.bindString(10, abbreviation);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor; the key is the first of them.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Contact readEntity(Cursor cursor, int offset) {
        // The constructor runs setPinyin, so firstChar is ready for sorting. TYPE is read without
        // an isNull check because the target is a primitive int.
        Contact entity = new Contact( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // AddrId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // UserId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // EmailAddress
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // DisplayName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // Phone
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // CompanyName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // HeadImg
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // pinyin
            cursor.getInt(offset + 8), // type
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // abbreviation
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Contact entity, int offset) {
        // Refills an existing object in the same column order, overwriting every mapped field
        // including the key; isSelected is left as it was.
        entity.setAddrId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEmailAddress(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDisplayName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPhone(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCompanyName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setHeadImg(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // Through setPinyin, firstChar is recomputed from the fresh value.
        entity.setPinyin(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setType(cursor.getInt(offset + 8));
        entity.setAbbreviation(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Contact entity, long rowId) {
        // The key comes from the entity, not from the SQLite rowId, so AddrId must be set before
        // insert; a null AddrId is rejected by the NOT NULL primary key.
        return entity.getAddrId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(Contact entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getAddrId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returns true, so the base class treats Contact rows as updatable.
        return true;
    }
    
}
