/*
 * Persists DownloadAttachFileModel records for greenDAO, one row per attachment keyed by its
 * attachmentId string. Columns follow the Properties ordinals: bindValues writes them at ordinal
 * plus one, and readEntity reads them at offset plus ordinal. The two Boolean flags are stored as
 * INTEGER 1 or 0 and read back with NULL kept as null. _queryMailDetail_Attachments lists the rows
 * of one mail through a query built once, cached in mailDetail_AttachmentsQuery and rebound on
 * each call.
 */
package com.draderix.view.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/** 
 * DAO for table "DOWNLOAD_ATTACH_FILE_MODEL".
 * Rows with IS_DOWNLOAD 0 go with their mail (trigger TRI_DELATTACH on MAIL).
*/
public class DownloadAttachFileModelDao extends AbstractDao<DownloadAttachFileModel, String> {

    public static final String TABLENAME = "DOWNLOAD_ATTACH_FILE_MODEL";

    /**
     * Properties of entity DownloadAttachFileModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 carries the primary-key flag; ordinals 10 and 11 are Boolean in Java but
         * INTEGER in the table.
         */
        public final static Property AttachmentId = new Property(0, String.class, "attachmentId", true, "ATTACHMENT_ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Type = new Property(2, String.class, "type", false, "TYPE");
        public final static Property Subject = new Property(3, String.class, "subject", false, "SUBJECT");
        public final static Property DownloadTime = new Property(4, Long.class, "downloadTime", false, "DOWNLOAD_TIME");
        public final static Property AttachFileSize = new Property(5, Long.class, "attachFileSize", false, "ATTACH_FILE_SIZE");
        public final static Property UserId = new Property(6, String.class, "userId", false, "USER_ID");
        public final static Property AbsolutePath = new Property(7, String.class, "absolutePath", false, "ABSOLUTE_PATH");
        public final static Property PicIdEncode = new Property(8, String.class, "picIdEncode", false, "PIC_ID_ENCODE");
        /**
         * The column that _queryMailDetail_Attachments filters on.
         */
        public final static Property MailId = new Property(9, String.class, "mailId", false, "MAIL_ID");
        public final static Property IsDownload = new Property(10, Boolean.class, "isDownload", false, "IS_DOWNLOAD");
        public final static Property IsUpload = new Property(11, Boolean.class, "isUpload", false, "IS_UPLOAD");
    }


    public DownloadAttachFileModelDao(DaoConfig config) {
        super(config);
    }
    
    public DownloadAttachFileModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // SQLite has no boolean column type, so IS_DOWNLOAD and IS_UPLOAD are INTEGER; every
        // column but ATTACHMENT_ID may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"DOWNLOAD_ATTACH_FILE_MODEL\" (" + //
                "\"ATTACHMENT_ID\" TEXT PRIMARY KEY NOT NULL," + // 0: attachmentId
                "\"NAME\" TEXT," + // 1: name
                "\"TYPE\" TEXT," + // 2: type
                "\"SUBJECT\" TEXT," + // 3: subject
                "\"DOWNLOAD_TIME\" INTEGER," + // 4: downloadTime
                "\"ATTACH_FILE_SIZE\" INTEGER," + // 5: attachFileSize
                "\"USER_ID\" TEXT," + // 6: userId
                "\"ABSOLUTE_PATH\" TEXT," + // 7: absolutePath
                "\"PIC_ID_ENCODE\" TEXT," + // 8: picIdEncode
                "\"MAIL_ID\" TEXT," + // 9: mailId
                "\"IS_DOWNLOAD\" INTEGER," + // 10: isDownload
                "\"IS_UPLOAD\" INTEGER);"); // 11: isUpload
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWNLOAD_ATTACH_FILE_MODEL\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DownloadAttachFileModel entity) {
        // The statement is reused, so bindings are cleared first. Fields skipped as null below
        // then go in as NULL rather than as the previous entity's values.
        stmt.clearBindings();
 
        String attachmentId = entity.getAttachmentId();
        if (attachmentId != null) {
            stmt.bindString(1, attachmentId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }
 
        String subject = entity.getSubject();
        if (subject != null) {
            stmt.bindString(4, subject);
        }
 
        Long downloadTime = entity.getDownloadTime();
        if (downloadTime != null) {
            // The Long is unboxed only after the null check; a null DOWNLOAD_TIME or
            // ATTACH_FILE_SIZE stays NULL.
            stmt.bindLong(5, downloadTime);
        }
 
        Long attachFileSize = entity.getAttachFileSize();
        if (attachFileSize != null) {
            stmt.bindLong(6, attachFileSize);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(7, userId);
        }
 
        String absolutePath = entity.getAbsolutePath();
        if (absolutePath != null) {
            stmt.bindString(8, absolutePath);
        }
 
        String picIdEncode = entity.getPicIdEncode();
        if (picIdEncode != null) {
            stmt.bindString(9, picIdEncode);
        }
 
        String mailId = entity.getMailId();
        if (mailId != null) {
            stmt.bindString(10, mailId);
        }
 
        Boolean isDownload = entity.isDownload();
        if (isDownload != null) {
            // true is written as 1 and false as 0. A null flag is skipped, leaving NULL, so all
            // three states survive the round trip.
            stmt.bindLong(11, isDownload ? 1L: 0L);
        }
 
        Boolean isUpload = entity.isUpload();
        if (isUpload != null) {
            stmt.bindLong(12, isUpload ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor; the key is column 0 of them.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DownloadAttachFileModel readEntity(Cursor cursor, int offset) {
        // Every column is null-checked, numeric ones included, so NULL becomes a null Long or
        // Boolean. Flags decode as getShort != 0: a stored 1 gives true, 0 gives false, and any
        // other nonzero value also gives true.
        DownloadAttachFileModel entity = new DownloadAttachFileModel( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // attachmentId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // subject
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // downloadTime
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // attachFileSize
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // userId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // absolutePath
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // picIdEncode
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // mailId
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // isDownload
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0 // isUpload
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DownloadAttachFileModel entity, int offset) {
        // Refills an existing object in place with the same decoding, the key included.
        entity.setAttachmentId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSubject(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDownloadTime(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setAttachFileSize(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setUserId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAbsolutePath(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPicIdEncode(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMailId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setIsDownload(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setUpload(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(DownloadAttachFileModel entity, long rowId) {
        // The key is the entity's own attachmentId, not the SQLite rowId, so it must be set before
        // insert; ATTACHMENT_ID rejects NULL.
        return entity.getAttachmentId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(DownloadAttachFileModel entity) {
        // A null entity yields a null key.
        if(entity != null) {
            return entity.getAttachmentId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returns true, so the base class treats these rows as updatable.
        return true;
    }
    
    /**
     * Built lazily on first use and then kept for the DAO's lifetime; only the parameter changes
     * between calls.
     */
    private Query<DownloadAttachFileModel> mailDetail_AttachmentsQuery;

    /** Internal query to resolve the "attachments" to-many relationship of MailDetail. */
    public List<DownloadAttachFileModel> _queryMailDetail_Attachments(String mailId) {
        // The check and the build both happen under the DAO's own lock, so concurrent first calls
        // build the query only once.
        synchronized (this) {
            if (mailDetail_AttachmentsQuery == null) {
                QueryBuilder<DownloadAttachFileModel> queryBuilder = queryBuilder();
                // Declares one condition, MAIL_ID equal to parameter 0; its actual value is bound
                // on each call by setParameter.
                queryBuilder.where(Properties.MailId.eq(null));
                mailDetail_AttachmentsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own instance of the query. Setting the parameter
        // here then does not disturb a call on another thread with a different mailId.
        Query<DownloadAttachFileModel> query = mailDetail_AttachmentsQuery.forCurrentThread();
        query.setParameter(0, mailId);
        // Runs the query and loads every matching row at once; a mail with no rows gives an empty
        // list.
        return query.list();
    }
    
}
