/*
 * Maps NewMail to the NEW_MAIL table through greenDAO's AbstractDao, keyed by the Long time.
 * Unlike the string-keyed DAOs beside it, TIME is declared INTEGER PRIMARY KEY, which SQLite
 * treats as the row id. A mail inserted with a null time is therefore given one by SQLite, and
 * updateKeyAfterInsert copies it back into the entity. Twenty-four columns share one order across
 * Properties, createTable, bindValues and both readEntity variants: property n is bound at index n
 * + 1 and read at offset + n, so any column change means editing all of these together.
 */
package com.draderix.view.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "NEW_MAIL".
 * Keyed by the time the mail was queued (Long).
*/
public class NewMailDao extends AbstractDao<NewMail, Long> {

    public static final String TABLENAME = "NEW_MAIL";

    /**
     * Properties of entity NewMail.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal, Java type, field name, primary-key flag, column name; Time is the only key, at
         * ordinal 0, bound at index 1 and read at offset + 0.
         */
        public final static Property Time = new Property(0, Long.class, "time", true, "TIME");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property Guid = new Property(2, String.class, "guid", false, "GUID");
        public final static Property MailID = new Property(3, String.class, "mailID", false, "MAIL_ID");
        public final static Property MailIdReply = new Property(4, String.class, "mailIdReply", false, "MAIL_ID_REPLY");
        public final static Property EmailNickName = new Property(5, String.class, "emailNickName", false, "EMAIL_NICK_NAME");
        public final static Property EmailAddress = new Property(6, String.class, "emailAddress", false, "EMAIL_ADDRESS");
        public final static Property MailTo = new Property(7, String.class, "mailTo", false, "MAIL_TO");
        public final static Property MailCc = new Property(8, String.class, "mailCc", false, "MAIL_CC");
        public final static Property MailBcc = new Property(9, String.class, "mailBcc", false, "MAIL_BCC");
        public final static Property Subject = new Property(10, String.class, "subject", false, "SUBJECT");
        public final static Property Contents = new Property(11, String.class, "contents", false, "CONTENTS");
        public final static Property MailContent = new Property(12, String.class, "mailContent", false, "MAIL_CONTENT");
        public final static Property HtmlContent = new Property(13, String.class, "htmlContent", false, "HTML_CONTENT");
        public final static Property Folder = new Property(14, String.class, "folder", false, "FOLDER");
        public final static Property Text = new Property(15, String.class, "text", false, "TEXT");
        public final static Property TitleColor = new Property(16, String.class, "titleColor", false, "TITLE_COLOR");
        public final static Property DraftFlag = new Property(17, String.class, "draftFlag", false, "DRAFT_FLAG");
        public final static Property AttachList = new Property(18, String.class, "attachList", false, "ATTACH_LIST");
        public final static Property Multiple = new Property(19, String.class, "multiple", false, "MULTIPLE");
        public final static Property OperateType = new Property(20, String.class, "operateType", false, "OPERATE_TYPE");
        public final static Property UrgentMail = new Property(21, String.class, "urgentMail", false, "URGENT_MAIL");
        /**
         * SendTime and Percent are the only numeric columns besides Time; their ordinals 22 and 23
         * map to bind indexes 23 and 24.
         */
        public final static Property SendTime = new Property(22, Long.class, "sendTime", false, "SEND_TIME");
        public final static Property Percent = new Property(23, Integer.class, "percent", false, "PERCENT");
    }


    public NewMailDao(DaoConfig config) {
        super(config);
    }
    
    public NewMailDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left untouched; with false, execSQL throws
        // if NEW_MAIL already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // TIME carries no NOT NULL, unlike the string keys of the other tables; as an INTEGER
        // PRIMARY KEY it is the SQLite row id, so inserting NULL makes SQLite choose the id
        // instead of storing NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"NEW_MAIL\" (" + //
                "\"TIME\" INTEGER PRIMARY KEY," + // 0: time
                "\"USER_ID\" TEXT," + // 1: userId
                "\"GUID\" TEXT," + // 2: guid
                "\"MAIL_ID\" TEXT," + // 3: mailID
                "\"MAIL_ID_REPLY\" TEXT," + // 4: mailIdReply
                "\"EMAIL_NICK_NAME\" TEXT," + // 5: emailNickName
                "\"EMAIL_ADDRESS\" TEXT," + // 6: emailAddress
                "\"MAIL_TO\" TEXT," + // 7: mailTo
                "\"MAIL_CC\" TEXT," + // 8: mailCc
                "\"MAIL_BCC\" TEXT," + // 9: mailBcc
                "\"SUBJECT\" TEXT," + // 10: subject
                "\"CONTENTS\" TEXT," + // 11: contents
                "\"MAIL_CONTENT\" TEXT," + // 12: mailContent
                "\"HTML_CONTENT\" TEXT," + // 13: htmlContent
                "\"FOLDER\" TEXT," + // 14: folder
                "\"TEXT\" TEXT," + // 15: text
                "\"TITLE_COLOR\" TEXT," + // 16: titleColor
                "\"DRAFT_FLAG\" TEXT," + // 17: draftFlag
                "\"ATTACH_LIST\" TEXT," + // 18: attachList
                "\"MULTIPLE\" TEXT," + // 19: multiple
                "\"OPERATE_TYPE\" TEXT," + // 20: operateType
                "\"URGENT_MAIL\" TEXT," + // 21: urgentMail
                "\"SEND_TIME\" INTEGER," + // 22: sendTime
                "\"PERCENT\" INTEGER);"); // 23: percent
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // IF EXISTS makes dropping a missing table a no-op; without it, execSQL throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NEW_MAIL\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, NewMail entity) {
        // The insert statement is reused for every row, so earlier bindings are cleared; any null
        // field below is then left unbound and written as NULL.
        stmt.clearBindings();
 
        // A null time leaves index 1 unbound, which is what lets SQLite assign the key. A set time
        // such as 5 is stored as-is and becomes the row id, and a time already in the table makes
        // a plain insert fail on the primary key.
        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(1, time);
        }
 
        // Each string column follows the same pattern: it is bound at its ordinal plus one when
        // non-null and otherwise stored as NULL.
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String guid = entity.getGuid();
        if (guid != null) {
            stmt.bindString(3, guid);
        }
 
        // mailID and mailIdReply are plain TEXT columns; no foreign key ties them to any other
        // table.
        String mailID = entity.getMailID();
        if (mailID != null) {
            stmt.bindString(4, mailID);
        }
 
        String mailIdReply = entity.getMailIdReply();
        if (mailIdReply != null) {
            stmt.bindString(5, mailIdReply);
        }
 
        String emailNickName = entity.getEmailNickName();
        if (emailNickName != null) {
            stmt.bindString(6, emailNickName);
        }
 
        String emailAddress = entity.getEmailAddress();
        if (emailAddress != null) {
            stmt.bindString(7, emailAddress);
        }
 
        // mailTo, mailCc and mailBcc are each stored as one TEXT value exactly as set; nothing
        // here parses or checks them.
        String mailTo = entity.getMailTo();
        if (mailTo != null) {
            stmt.bindString(8, mailTo);
        }
 
        String mailCc = entity.getMailCc();
        if (mailCc != null) {
            stmt.bindString(9, mailCc);
        }
 
        String mailBcc = entity.getMailBcc();
        if (mailBcc != null) {
            stmt.bindString(10, mailBcc);
        }
 
        String subject = entity.getSubject();
        if (subject != null) {
            stmt.bindString(11, subject);
        }
 
        String contents = entity.getContents();
        if (contents != null) {
            stmt.bindString(12, contents);
        }
 
        String mailContent = entity.getMailContent();
        if (mailContent != null) {
            stmt.bindString(13, mailContent);
        }
 
        // Content strings go into TEXT columns unchanged, whatever their length.
        String htmlContent = entity.getHtmlContent();
        if (htmlContent != null) {
            stmt.bindString(14, htmlContent);
        }
 
        String folder = entity.getFolder();
        if (folder != null) {
            stmt.bindString(15, folder);
        }
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(16, text);
        }
 
        String titleColor = entity.getTitleColor();
        if (titleColor != null) {
            stmt.bindString(17, titleColor);
        }
 
        // Flags such as draftFlag, multiple and urgentMail are stored as strings, not INTEGER, so
        // their text is kept exactly as set.
        String draftFlag = entity.getDraftFlag();
        if (draftFlag != null) {
            stmt.bindString(18, draftFlag);
        }
 
        String attachList = entity.getAttachList();
        if (attachList != null) {
            stmt.bindString(19, attachList);
        }
 
        String multiple = entity.getMultiple();
        if (multiple != null) {
            stmt.bindString(20, multiple);
        }
 
        String operateType = entity.getOperateType();
        if (operateType != null) {
            stmt.bindString(21, operateType);
        }
 
        String urgentMail = entity.getUrgentMail();
        if (urgentMail != null) {
            stmt.bindString(22, urgentMail);
        }
 
        // getSendTime boxes a primitive, so it is never null and this branch always binds index
        // 23; a mail with no scheduled time writes 0, not NULL.
        Long sendTime = entity.getSendTime();
        if (sendTime != null) {
            stmt.bindLong(23, sendTime);
        }
 
        // Likewise, getPercent is never null, so index 24 always receives the progress, 0 by
        // default.
        Integer percent = entity.getPercent();
        if (percent != null) {
            stmt.bindLong(24, percent);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns the TIME column at offset as a boxed Long; with offset 0 that is the first
        // column of the row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public NewMail readEntity(Cursor cursor, int offset) {
        // Builds a new NewMail through the 24-argument constructor, whose parameter order matches
        // the column order. With offset 0, column 10 becomes subject and column 23 becomes
        // percent, and NULL in SEND_TIME or PERCENT turns into 0 inside the constructor.
        NewMail entity = new NewMail( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // time
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // guid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // mailID
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // mailIdReply
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // emailNickName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // emailAddress
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // mailTo
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // mailCc
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // mailBcc
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // subject
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // contents
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // mailContent
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // htmlContent
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // folder
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // text
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // titleColor
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // draftFlag
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // attachList
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // multiple
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // operateType
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // urgentMail
            cursor.isNull(offset + 22) ? null : cursor.getLong(offset + 22), // sendTime
            cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23) // percent
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NewMail entity, int offset) {
        // Refills an existing NewMail in place, column by column in the same order; NULL string
        // columns clear the field, while NULL SEND_TIME or PERCENT become 0 through the setters.
        entity.setTime(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGuid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMailID(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMailIdReply(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setEmailNickName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setEmailAddress(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMailTo(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMailCc(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMailBcc(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSubject(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setContents(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setMailContent(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setHtmlContent(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setFolder(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setText(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setTitleColor(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setDraftFlag(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setAttachList(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setMultiple(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setOperateType(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setUrgentMail(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setSendTime(cursor.isNull(offset + 22) ? null : cursor.getLong(offset + 22));
        entity.setPercent(cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(NewMail entity, long rowId) {
        // TIME is the row id, so the rowId SQLite reports after insert is the key. Writing it back
        // gives a mail inserted with a null time its generated key, and for a preset time such as
        // 5 it rewrites the same 5.
        entity.setTime(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(NewMail entity) {
        // A null entity gives a null key, and so does a mail whose time was never set before
        // insert.
        if(entity != null) {
            return entity.getTime();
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
