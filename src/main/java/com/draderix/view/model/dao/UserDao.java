/*
 * Maps User entities to the USER table through greenDAO's AbstractDao, keyed by the text userid
 * column rather than by a SQLite row id. One column order ties the code together. Each Properties
 * ordinal (0 to 22) is the column's position in createTable and its cursor offset in both
 * readEntity methods, and the SQLite bind index is always that ordinal plus one. Null fields are
 * left unbound on write and read back as null, and Boolean fields are stored as INTEGER 1 or 0. A
 * column can only be added or moved safely if all of these places change together.
 */
package com.draderix.view.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "USER".
 * Keyed by userid, the column MAIL, and the other per-user tables, refer to; addTime and the
 * login state are kept outside the table.
*/
public class UserDao extends AbstractDao<User, String> {

    /**
     * Must match the quoted table name used in createTable and dropTable; the three are written
     * separately and are not derived from one another.
     */
    public static final String TABLENAME = "USER";

    /**
     * Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first constructor argument is the column position, which readEntity uses as the
         * cursor offset and bindValues uses (plus one) as the bind index; the last argument is the
         * SQL column name used in createTable.
         */
        public final static Property Account = new Property(0, String.class, "account", false, "ACCOUNT");
        public final static Property Nickname = new Property(1, String.class, "nickname", false, "NICKNAME");
        /**
         * This is the only property flagged as primary key, which is why the DAO's key type is
         * String and getKey, readKey and updateKeyAfterInsert all return the userid.
         */
        public final static Property Userid = new Property(2, String.class, "userid", true, "USERID");
        public final static Property Membername = new Property(3, String.class, "membername", false, "MEMBERNAME");
        public final static Property Mobile = new Property(4, String.class, "mobile", false, "MOBILE");
        public final static Property Qq = new Property(5, String.class, "qq", false, "QQ");
        public final static Property Mailcount = new Property(6, String.class, "mailcount", false, "MAILCOUNT");
        public final static Property Mobilesignature = new Property(7, String.class, "mobilesignature", false, "MOBILESIGNATURE");
        public final static Property Idcard = new Property(8, String.class, "idcard", false, "IDCARD");
        public final static Property Appstoreid = new Property(9, String.class, "appstoreid", false, "APPSTOREID");
        public final static Property Address = new Property(10, String.class, "address", false, "ADDRESS");
        public final static Property Applepushlsetting = new Property(11, String.class, "applepushlsetting", false, "APPLEPUSHLSETTING");
        /**
         * Stored as INTEGER and bound with bindLong; readEntity returns it as a Long, or null when
         * the column is NULL.
         */
        public final static Property Userinfoid = new Property(12, Long.class, "userinfoid", false, "USERINFOID");
        public final static Property Enableweekmailplugin = new Property(13, String.class, "enableweekmailplugin", false, "ENABLEWEEKMAILPLUGIN");
        public final static Property Token = new Property(14, String.class, "token", false, "TOKEN");
        public final static Property Headimg = new Property(15, String.class, "headimg", false, "HEADIMG");
        public final static Property LastLoginTime = new Property(16, Long.class, "lastLoginTime", false, "LAST_LOGIN_TIME");
        public final static Property Host = new Property(17, String.class, "host", false, "HOST");
        public final static Property Password = new Property(18, String.class, "password", false, "PASSWORD");
        /**
         * Boolean properties (this one, IsSSL and SmtpSSL) live in INTEGER columns; bindValues
         * writes 1 or 0, and readEntity treats any non-zero value as true.
         */
        public final static Property IsIMAP = new Property(19, Boolean.class, "isIMAP", false, "IS_IMAP");
        public final static Property SmtpHost = new Property(20, String.class, "smtpHost", false, "SMTP_HOST");
        public final static Property IsSSL = new Property(21, Boolean.class, "isSSL", false, "IS_SSL");
        public final static Property SmtpSSL = new Property(22, Boolean.class, "smtpSSL", false, "SMTP_SSL");
    }


    /**
     * Builds the DAO from the table configuration alone, with no session passed to the base class.
     */
    public UserDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the single-argument constructor, but also hands the DaoSession to the base class
     * together with the config.
     */
    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With IF NOT EXISTS, calling this against a database that already has the table is a
        // no-op instead of an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here is the order that the property ordinals, the bind indexes and the
        // cursor offsets all assume, and USERID is NOT NULL because it is the primary key.
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" + //
                "\"ACCOUNT\" TEXT," + // 0: account
                "\"NICKNAME\" TEXT," + // 1: nickname
                "\"USERID\" TEXT PRIMARY KEY NOT NULL," + // 2: userid
                "\"MEMBERNAME\" TEXT," + // 3: membername
                "\"MOBILE\" TEXT," + // 4: mobile
                "\"QQ\" TEXT," + // 5: qq
                "\"MAILCOUNT\" TEXT," + // 6: mailcount
                "\"MOBILESIGNATURE\" TEXT," + // 7: mobilesignature
                "\"IDCARD\" TEXT," + // 8: idcard
                "\"APPSTOREID\" TEXT," + // 9: appstoreid
                "\"ADDRESS\" TEXT," + // 10: address
                "\"APPLEPUSHLSETTING\" TEXT," + // 11: applepushlsetting
                "\"USERINFOID\" INTEGER," + // 12: userinfoid
                "\"ENABLEWEEKMAILPLUGIN\" TEXT," + // 13: enableweekmailplugin
                "\"TOKEN\" TEXT," + // 14: token
                "\"HEADIMG\" TEXT," + // 15: headimg
                "\"LAST_LOGIN_TIME\" INTEGER," + // 16: lastLoginTime
                "\"HOST\" TEXT," + // 17: host
                "\"PASSWORD\" TEXT," + // 18: password
                "\"IS_IMAP\" INTEGER," + // 19: isIMAP
                "\"SMTP_HOST\" TEXT," + // 20: smtpHost
                "\"IS_SSL\" INTEGER," + // 21: isSSL
                "\"SMTP_SSL\" INTEGER);"); // 22: smtpSSL
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, dropping a table that is not there raises an SQL error from execSQL.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, User entity) {
        // The statement may be reused across entities, and null fields below are skipped rather
        // than bound. Without this reset a null field would keep the previous entity's value
        // instead of becoming NULL.
        stmt.clearBindings();
 
        String account = entity.getAccount();
        if (account != null) {
            // Bind indexes are 1-based, so account (property 0) goes to slot 1, and every later
            // field follows at its ordinal plus one.
            stmt.bindString(1, account);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(2, nickname);
        }
 
        // A null userid leaves slot 3 unbound, so SQLite sees NULL for a NOT NULL primary key and
        // the insert fails with a constraint error.
        String userid = entity.getUserid();
        if (userid != null) {
            stmt.bindString(3, userid);
        }
 
        String membername = entity.getMembername();
        if (membername != null) {
            stmt.bindString(4, membername);
        }
 
        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(5, mobile);
        }
 
        String qq = entity.getQq();
        if (qq != null) {
            stmt.bindString(6, qq);
        }
 
        String mailcount = entity.getMailcount();
        if (mailcount != null) {
            stmt.bindString(7, mailcount);
        }
 
        String mobilesignature = entity.getMobilesignature();
        if (mobilesignature != null) {
            stmt.bindString(8, mobilesignature);
        }
 
        String idcard = entity.getIdcard();
        if (idcard != null) {
            stmt.bindString(9, idcard);
        }
 
        String appstoreid = entity.getAppstoreid();
        if (appstoreid != null) {
            stmt.bindString(10, appstoreid);
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(11, address);
        }
 
        String applepushlsetting = entity.getApplepushlsetting();
        if (applepushlsetting != null) {
            stmt.bindString(12, applepushlsetting);
        }
 
        // The Long is unboxed into bindLong only after the null check; binding it without the
        // check would throw on a null value.
        Long userinfoid = entity.getUserinfoid();
        if (userinfoid != null) {
            stmt.bindLong(13, userinfoid);
        }
 
        String enableweekmailplugin = entity.getEnableweekmailplugin();
        if (enableweekmailplugin != null) {
            stmt.bindString(14, enableweekmailplugin);
        }
 
        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(15, token);
        }
 
        String headimg = entity.getHeadimg();
        if (headimg != null) {
            stmt.bindString(16, headimg);
        }
 
        Long lastLoginTime = entity.getLastLoginTime();
        if (lastLoginTime != null) {
            stmt.bindLong(17, lastLoginTime);
        }
 
        String host = entity.getHost();
        if (host != null) {
            stmt.bindString(18, host);
        }
 
        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(19, password);
        }
 
        // Boolean fields become 1 or 0, and null leaves the slot unbound so the column stays NULL,
        // a third state that readEntity preserves.
        Boolean isIMAP = entity.isIMAP();
        if (isIMAP != null) {
            stmt.bindLong(20, isIMAP ? 1L: 0L);
        }
 
        String smtpHost = entity.getSmtpHost();
        if (smtpHost != null) {
            stmt.bindString(21, smtpHost);
        }
 
        Boolean isSSL = entity.isSSL();
        if (isSSL != null) {
            stmt.bindLong(22, isSSL ? 1L: 0L);
        }
 
        Boolean smtpSSL = entity.isSmtpSSL();
        if (smtpSSL != null) {
            stmt.bindLong(23, smtpSSL ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Offset plus 2 is the USERID column (property 2). A NULL there yields a null key,
        // although the table's NOT NULL constraint keeps stored rows from having one.
        return cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
    }    

    /** @inheritdoc */
    @Override
    public User readEntity(Cursor cursor, int offset) {
        // The offset is where this table's columns begin in the cursor row, 0 for a plain select
        // of USER. Each column is read at offset plus its property ordinal. Every argument is
        // null-checked first, because getString or getLong on a NULL column would not give null.
        User entity = new User( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // account
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // nickname
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // membername
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // mobile
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // qq
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // mailcount
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // mobilesignature
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // idcard
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // appstoreid
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // address
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // applepushlsetting
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // userinfoid
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // enableweekmailplugin
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // token
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // headimg
            cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16), // lastLoginTime
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // host
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // password
            cursor.isNull(offset + 19) ? null : cursor.getShort(offset + 19) != 0, // isIMAP
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // smtpHost
            cursor.isNull(offset + 21) ? null : cursor.getShort(offset + 21) != 0, // isSSL
            cursor.isNull(offset + 22) ? null : cursor.getShort(offset + 22) != 0 // smtpSSL
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        // Refills an existing entity from the current row. Every field is overwritten, including
        // with null where the column is NULL, so no stale value survives the refresh.
        entity.setAccount(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setNickname(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMembername(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMobile(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setQq(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMailcount(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMobilesignature(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIdcard(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setAppstoreid(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setAddress(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setApplepushlsetting(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setUserinfoid(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setEnableweekmailplugin(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setToken(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setHeadimg(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setLastLoginTime(cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16));
        entity.setHost(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setPassword(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        // getShort(...) != 0 turns the stored integer back into a Boolean, so a stored 1 gives
        // true, 0 gives false, and NULL gives null.
        entity.setIMAP(cursor.isNull(offset + 19) ? null : cursor.getShort(offset + 19) != 0);
        entity.setSmtpHost(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setSSL(cursor.isNull(offset + 21) ? null : cursor.getShort(offset + 21) != 0);
        entity.setSmtpSSL(cursor.isNull(offset + 22) ? null : cursor.getShort(offset + 22) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(User entity, long rowId) {
        // The key is the text userid, not a SQLite row id, so the rowId from the insert is
        // ignored. For example, an insert of a user with userid "u1" keeps "u1" as its key
        // whatever row number SQLite assigns.
        return entity.getUserid();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(User entity) {
        // Returns null for a null entity instead of throwing, so callers can pass a missing entity
        // straight through.
        if(entity != null) {
            return entity.getUserid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returns true, so the base class handles User entities as ones that can be updated.
        return true;
    }
    
}
