/*
 * Maps Game objects to the GAME table through greenDAO's AbstractDao, keyed by the game id string.
 * createTable and dropTable manage the schema, bindValues writes an entity into a prepared
 * statement, and readKey and both readEntity variants read rows back. One column order ties them
 * together: property n is bound at index n + 1 and read at offset + n, so any column change must
 * touch all of them.
 */
package com.draderix.view.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "GAME".
*/
public class GameDao extends AbstractDao<Game, String> {

    public static final String TABLENAME = "GAME";

    /**
     * Properties of entity Game.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, field name, primary-key flag and column name; Gameid
         * is the only key.
         */
        public final static Property Gameid = new Property(0, String.class, "gameid", true, "GAMEID");
        public final static Property Gamename = new Property(1, String.class, "gamename", false, "GAMENAME");
        public final static Property Desc = new Property(2, String.class, "desc", false, "DESC");
        public final static Property Picurl = new Property(3, String.class, "picurl", false, "PICURL");
    }


    public GameDao(DaoConfig config) {
        super(config);
    }
    
    public GameDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, an existing table makes this a no-op; with false, execSQL throws
        // if GAME already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every name is double-quoted so that DESC, an SQL keyword, can serve as a column name;
        // only GAMEID is NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"GAME\" (" + //
                "\"GAMEID\" TEXT PRIMARY KEY NOT NULL," + // 0: gameid
                "\"GAMENAME\" TEXT," + // 1: gamename
                "\"DESC\" TEXT," + // 2: desc
                "\"PICURL\" TEXT);"); // 3: picurl
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GAME\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Game entity) {
        // The statement is reused across rows, so old bindings are cleared first; a null field is
        // then left unbound and stored as NULL instead of keeping the previous row's value.
        stmt.clearBindings();
 
        String gameid = entity.getGameid();
        if (gameid != null) {
            stmt.bindString(1, gameid);
        }
 
        String gamename = entity.getGamename();
        if (gamename != null) {
            stmt.bindString(2, gamename);
        }
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(3, desc);
        }
 
        String picurl = entity.getPicurl();
        if (picurl != null) {
            stmt.bindString(4, picurl);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Game readEntity(Cursor cursor, int offset) {
        // Builds a new Game from the four columns starting at offset, passing null wherever a
        // column is NULL; with offset 0, columns 0 to 3 become gameid, gamename, desc and picurl.
        Game entity = new Game( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // gameid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // gamename
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // desc
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // picurl
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Game entity, int offset) {
        // Overwrites all four fields of an existing Game in place, so a NULL column clears the
        // field instead of leaving its old value.
        entity.setGameid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setGamename(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDesc(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPicurl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Game entity, long rowId) {
        // The key is the caller-supplied game id, so the SQLite row id is ignored and the entity
        // is left unchanged after insert.
        return entity.getGameid();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(Game entity) {
        if(entity != null) {
            return entity.getGameid();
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
