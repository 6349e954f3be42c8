/*
 * Maps Tag objects to and from the TAG table for greenDAO. Columns follow property ordinals 0 to
 * 5: bindValues writes them as 1-based statement parameters, and both readEntity methods read them
 * as 0-based cursor columns shifted by an offset. The table has no primary key, so the key type is
 * Void and the key hooks return null. _queryMail_TagList builds a query by mail id once, caches
 * it, and runs a per-thread copy on each call.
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
 * DAO for table "TAG".
*/
public class TagDao extends AbstractDao<Tag, Void> {

    public static final String TABLENAME = "TAG";

    /**
     * Properties of entity Tag.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the ordinal that matches the cursor column and, plus one, the
         * statement parameter; the fourth marks a primary key, and none of these six is one.
         */
        public final static Property MailID = new Property(0, String.class, "mailId", false, "MAIL_ID");
        public final static Property TagName = new Property(1, String.class, "tagName", false, "TAG_NAME");
        public final static Property TagValue = new Property(2, Integer.class, "tagValue", false, "TAG_VALUE");
        public final static Property TagColor = new Property(3, String.class, "tagColor", false, "TAG_COLOR");
        public final static Property TagUnreadCount = new Property(4, Integer.class, "tagUnreadCount", false, "TAG_UNREAD_COUNT");
        public final static Property TagRecordCount = new Property(5, Integer.class, "tagRecordCount", false, "TAG_RECORD_COUNT");
    }

    /**
     * Standard basic constructor for one entity type
     */
    public TagDao(DaoConfig config) {
        super(config);
    }
    
    public TagDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it
        // when the table exists does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TAG\" (" + //
                "\"MAIL_ID\" TEXT," + // 0: mailId
                "\"TAG_NAME\" TEXT," + // 1: tagName
                "\"TAG_VALUE\" INTEGER," + // 2: tagValue
                "\"TAG_COLOR\" TEXT," + // 3: tagColor
                "\"TAG_UNREAD_COUNT\" INTEGER," + // 4: tagUnreadCount
                "\"TAG_RECORD_COUNT\" INTEGER);"); // 5: tagRecordCount
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TAG\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Tag entity) {
        // Clearing first means a null field leaves its parameter unbound, which SQLite treats as
        // NULL, instead of keeping the previous entity's value on this reused statement.
        stmt.clearBindings();
 
        String mailId = entity.getMailId();
        if (mailId != null) {
            stmt.bindString(1, mailId);
        }
 
        String tagName = entity.getTagName();
        if (tagName != null) {
            stmt.bindString(2, tagName);
        }
 
        Integer tagValue = entity.getTagValue();
        if (tagValue != null) {
            // bindLong widens the Integer; parameter 3 is TagValue's ordinal 2 plus one.
            stmt.bindLong(3, tagValue);
        }
 
        String tagColor = entity.getTagColor();
        if (tagColor != null) {
            stmt.bindString(4, tagColor);
        }
 
        Integer tagUnreadCount = entity.getTagUnreadCount();
        if (tagUnreadCount != null) {
            stmt.bindLong(5, tagUnreadCount);
        }
 
        Integer tagRecordCount = entity.getTagRecordCount();
        if (tagRecordCount != null) {
            stmt.bindLong(6, tagRecordCount);
        }
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        // With no key column there is nothing to read, so greenDAO gets a null Void key.
        return null;
    }

    /** @inheritdoc */
    @Override
    public Tag readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first so a SQL NULL becomes a null field rather than
        // being read as a number or string.
        Tag entity = new Tag( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // mailId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // tagName
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // tagValue
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // tagColor
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // tagUnreadCount
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5) // tagRecordCount
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Tag entity, int offset) {
        // Fills an existing Tag in place with the same column mapping, so every field is
        // overwritten, nulls included.
        entity.setMailId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTagName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTagValue(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setTagColor(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTagUnreadCount(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setTagRecordCount(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(Tag entity, long rowId) {
        // rowId is ignored since Tag has no key field to update.
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(Tag entity) {
        return null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /**
     * Built lazily on first use and then shared by all threads; its creation is guarded by
     * synchronizing on this DAO.
     */
    private Query<Tag> mail_TagListQuery;
    public List<Tag> _queryMail_TagList(String mailID) {
        synchronized (this) {
            if (mail_TagListQuery == null) {
                QueryBuilder<Tag> queryBuilder = queryBuilder();
                // eq(null) is only a placeholder for parameter 0, which setParameter fills on each
                // call.
                queryBuilder.where(Properties.MailID.eq(null));
                mail_TagListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives a query instance for the calling thread, so setting its parameter
        // does not affect other threads using the cached query.
        Query<Tag> query = mail_TagListQuery.forCurrentThread();
        query.setParameter(0, mailID);
        return query.list();
    }
    
}
