/*
 * Maps MailDetail to the MAIL_DETAIL table through greenDAO's AbstractDao, with the string mailId
 * as primary key. Properties, the CREATE TABLE column order, the 1-based bind indexes in
 * bindValues and the cursor offsets in readEntity all follow one order, so a new column must go at
 * the same position in each. Only scalar fields and the flattened recipient strings are stored.
 * Attachments are fetched from the DownloadAttachFileModel DAO when an entity is read, and
 * attachEntity hands the session to the entity for its own delete, refresh, update and lazy loads.
 */
package com.draderix.view.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "MAIL_DETAIL".
*/
public class MailDetailDao extends AbstractDao<MailDetail, String> {

    public static final String TABLENAME = "MAIL_DETAIL";

    /**
     * Properties of entity MailDetail.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the primary key; each ordinal equals the column's cursor offset and is one
         * less than its bind index.
         */
        public final static Property MailId = new Property(0, String.class, "mailId", true, "MAIL_ID");
        public final static Property MailSubject = new Property(1, String.class, "mailSubject", false, "MAIL_SUBJECT");
        public final static Property BodyHtmlText = new Property(2, String.class, "bodyHtmlText", false, "BODY_HTML_TEXT");
        public final static Property BodyText = new Property(3, String.class, "bodyText", false, "BODY_TEXT");
        public final static Property MailidEncode = new Property(4, String.class, "mailidEncode", false, "MAILID_ENCODE");
        public final static Property SendDate = new Property(5, String.class, "sendDate", false, "SEND_DATE");
        public final static Property DetailCC = new Property(6, String.class, "detailCC", false, "DETAIL_CC");
        public final static Property DetailBCC = new Property(7, String.class, "detailBCC", false, "DETAIL_BCC");
        public final static Property DetailTO = new Property(8, String.class, "detailTO", false, "DETAIL_TO");
        /**
         * Boolean column stored as INTEGER 1 or 0, or NULL when the entity holds null.
         */
        public final static Property CanTrans = new Property(9, Boolean.class, "canTrans", false, "CAN_TRANS");
    }

    /**
     * Stays null when built with the one-argument constructor; attachEntity and readEntity both
     * pass it on to entities.
     */
    private DaoSession daoSession;


    public MailDetailDao(DaoConfig config) {
        super(config);
    }
    
    public MailDetailDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists set, the call succeeds on a database that already has the table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The foreign key ties each row to a MAIL row with the same MAIL_ID, and on delete cascade
        // removes the detail when that mail row goes; SQLite enforces this only while foreign key
        // support is switched on.
        db.execSQL("CREATE TABLE " + constraint + "\"MAIL_DETAIL\" (" + //
                "\"MAIL_ID\" TEXT PRIMARY KEY NOT NULL," + // 0: mailId
                "\"MAIL_SUBJECT\" TEXT," + // 1: mailSubject
                "\"BODY_HTML_TEXT\" TEXT," + // 2: bodyHtmlText
                "\"BODY_TEXT\" TEXT," + // 3: bodyText
                "\"MAILID_ENCODE\" TEXT," + // 4: mailidEncode
                "\"SEND_DATE\" TEXT," + // 5: sendDate
                "\"DETAIL_CC\" TEXT," + // 6: detailCC
                "\"DETAIL_BCC\" TEXT," + // 7: detailBCC
                "\"DETAIL_TO\" TEXT," + // 8: detailTO
                "\"CAN_TRANS\" INTEGER," + // 9: canTrans
                "FOREIGN KEY(MAIL_ID) REFERENCES \"MAIL\"(MAIL_ID) on delete cascade);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MAIL_DETAIL\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, MailDetail entity) {
        // Clearing first makes every field skipped below bind as NULL instead of a value left over
        // from an earlier bind on the same statement.
        stmt.clearBindings();
 
        String mailId = entity.getMailId();
        // A null mailId leaves parameter 1 NULL, which the NOT NULL primary key rejects on insert.
        if (mailId != null) {
            stmt.bindString(1, mailId);
        }
 
        String mailSubject = entity.getMailSubject();
        if (mailSubject != null) {
            stmt.bindString(2, mailSubject);
        }
 
        String bodyHtmlText = entity.getBodyHtmlText();
        if (bodyHtmlText != null) {
            stmt.bindString(3, bodyHtmlText);
        }
 
        String bodyText = entity.getBodyText();
        if (bodyText != null) {
            stmt.bindString(4, bodyText);
        }
 
        String mailidEncode = entity.getMailidEncode();
        if (mailidEncode != null) {
            stmt.bindString(5, mailidEncode);
        }
 
        String sendDate = entity.getSendDate();
        if (sendDate != null) {
            stmt.bindString(6, sendDate);
        }
 
        String detailCC = entity.getDetailCC();
        if (detailCC != null) {
            stmt.bindString(7, detailCC);
        }
 
        String detailBCC = entity.getDetailBCC();
        if (detailBCC != null) {
            stmt.bindString(8, detailBCC);
        }
 
        String detailTO = entity.getDetailTO();
        if (detailTO != null) {
            stmt.bindString(9, detailTO);
        }
 
        Boolean canTrans = entity.isCanTrans();
        if (canTrans != null) {
            // true binds 1 and false binds 0; readEntity maps any nonzero value back to true.
            stmt.bindLong(10, canTrans ? 1L: 0L);
        }
    }

    @Override
    protected void attachEntity(MailDetail entity) {
        super.attachEntity(entity);
        // Without this the entity's myDao and daoSession stay null, so its delete, refresh and
        // update, and getAttachments on a null list, throw DaoException.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset + 0 is MAIL_ID, the key column.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MailDetail readEntity(Cursor cursor, int offset) {
        // Argument order must match the constructor's parameters and column order 0 to 9.
        MailDetail entity = new MailDetail( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // mailId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mailSubject
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // bodyHtmlText
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // bodyText
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // mailidEncode
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // sendDate
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // detailCC
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // detailBCC
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // detailTO
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0 // canTrans
        );
        // Attachments are queried eagerly, one extra query per entity read, so getAttachments
        // later returns this list without querying.
        entity.setAttachments(daoSession.getDownloadAttachFileModelDao()._queryMailDetail_Attachments(entity.getMailId()));
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MailDetail entity, int offset) {
        // Overwrites the ten column fields in place; the recipient lists and attachments keep
        // whatever they held.
        entity.setMailId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setMailSubject(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBodyHtmlText(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBodyText(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMailidEncode(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSendDate(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDetailCC(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDetailBCC(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDetailTO(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCanTrans(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(MailDetail entity, long rowId) {
        // The key is the entity's own mailId, so the SQLite rowId is not used.
        return entity.getMailId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(MailDetail entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getMailId();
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
