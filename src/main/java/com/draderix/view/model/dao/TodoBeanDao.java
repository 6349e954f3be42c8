package com.draderix.view.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "TODO_BEAN".
*/
public class TodoBeanDao extends AbstractDao<TodoBean, String> {

    public static final String TABLENAME = "TODO_BEAN";

    /**
     * Properties of entity TodoBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The fourth argument true marks Id as the primary key, the one the DAO's String type
         * parameter refers to.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
        public final static Property RemindTime = new Property(3, Long.class, "remindTime", false, "REMIND_TIME");
        public final static Property HasDone = new Property(4, Boolean.class, "hasDone", false, "HAS_DONE");
        public final static Property HasReminded = new Property(5, Boolean.class, "hasReminded", false, "HAS_REMINDED");
    }


    public TodoBeanDao(DaoConfig config) {
        super(config);
    }
    
    public TodoBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TODO_BEAN\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"CONTENT\" TEXT," + // 2: content
                "\"REMIND_TIME\" INTEGER," + // 3: remindTime
                "\"HAS_DONE\" INTEGER," + // 4: hasDone
                "\"HAS_REMINDED\" INTEGER);"); // 5: hasReminded
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TODO_BEAN\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, TodoBean entity) {
        // Clears the reused statement so a null field is bound as NULL rather than keeping the
        // previous entity's value.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
 
        // getRemindTime boxes the primitive field, so remindTime is stored as milliseconds in an
        // INTEGER column.
        Long remindTime = entity.getRemindTime();
        if (remindTime != null) {
            stmt.bindLong(4, remindTime);
        }
 
        Boolean hasDone = entity.getHasDone();
        if (hasDone != null) {
            // SQLite has no boolean type, so true is stored as 1 and false as 0.
            stmt.bindLong(5, hasDone ? 1L: 0L);
        }
 
        Boolean hasReminded = entity.getHasReminded();
        if (hasReminded != null) {
            stmt.bindLong(6, hasReminded ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the ID column, at the same offset that readEntity uses for column 0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TodoBean readEntity(Cursor cursor, int offset) {
        TodoBean entity = new TodoBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // content
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // remindTime
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // hasDone
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0 // hasReminded
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TodoBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRemindTime(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setHasDone(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setHasReminded(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(TodoBean entity, long rowId) {
        // The key is the id the entity already carries, so rowId is not used.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(TodoBean entity) {
        // A null entity yields a null key instead of an exception.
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
