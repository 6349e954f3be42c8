/*
 * Maps Mail objects to rows of the SQLite MAIL table through greenDAO's AbstractDao, creating and
 * dropping the table and converting between columns and entity fields. Each of the 18 fields has
 * one fixed position, shared by the Properties ordinals, the column order in createTable, the
 * 1-based parameters in bindValues and the cursor offsets in both readEntity methods. Boolean
 * fields are stored as INTEGER 0 or 1, and a null field is stored as SQL NULL and read back as
 * null. The primary key is the text MAIL_ID taken from the entity, so the SQLite row id is never
 * used as the key. The table links each mail to a USER row, and a trigger clears attachment
 * records when a mail row is deleted.
 */
package com.draderix.view.model.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** DAO for table "MAIL".*/
public class MailDao extends AbstractDao<Mail, String> {

    /**
     * Same table name that createTable and dropTable write out literally, so renaming the table
     * means changing all three.
     */
    public static final String TABLENAME = "MAIL";

    /**
     * Properties of entity Mail.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 17 must follow the column order in createTable; bindValues uses ordinal
         * plus one and readEntity uses offset plus ordinal, so reordering one place breaks the
         * others. Only MailId is flagged as the primary key.
         */
        public final static Property MailId = new Property(0, String.class, "mailId", true, "MAIL_ID");
        public final static Property Unread = new Property(1, Boolean.class, "unread", false, "UNREAD");
        public final static Property HasAttrs = new Property(2, Boolean.class, "hasAttrs", false, "HAS_ATTRS");
        public final static Property Folder = new Property(3, String.class, "folder", false, "FOLDER");
        public final static Property SysFlag = new Property(4, Boolean.class, "sysFlag", false, "SYS_FLAG");
        public final static Property MailSubject = new Property(5, String.class, "mailSubject", false, "MAIL_SUBJECT");
        public final static Property UrgentMail = new Property(6, Boolean.class, "urgentMail", false, "URGENT_MAIL");
        public final static Property IsStar = new Property(7, Boolean.class, "isStar", false, "IS_STAR");
        public final static Property SendDate = new Property(8, String.class, "sendDate", false, "SEND_DATE");
        public final static Property Uid = new Property(9, Integer.class, "uid", false, "UID");
        public final static Property BodyText = new Property(10, String.class, "bodyText", false, "BODY_TEXT");
        public final static Property DomainLogo = new Property(11, String.class, "domainLogo", false, "DOMAIN_LOGO");
        public final static Property UserId = new Property(12, String.class, "userId", false, "USER_ID");
        public final static Property MailFromName = new Property(13, String.class, "mailFromName", false, "MAIL_FROM_NAME");
        public final static Property MailFromAddr = new Property(14, String.class, "mailFromAddr", false, "MAIL_FROM_ADDR");
        public final static Property MailToName = new Property(15, String.class, "mailToName", false, "MAIL_TO_NAME");
        public final static Property MailToAddr = new Property(16, String.class, "mailToAddr", false, "MAIL_TO_ADDR");
        public final static Property AlarmTime = new Property(17, Long.class, "alarmTime", false, "ALARM_TIME");
    }

    /**
     * Kept only so attachEntity can hand it to each entity; it stays null when the config-only
     * constructor is used.
     */
    private DaoSession daoSession;


    /**
     * With this constructor daoSession is never set, so attachEntity passes null to every entity.
     */
    public MailDao(DaoConfig config) {
        super(config);
    }
    
    public MailDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // This flag applies to both CREATE TABLE and the CREATE TRIGGER statement below.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here fixes the indexes used when reading and binding. MAIL_ID is a TEXT
        // key, so rows need a caller-supplied id, and a second insert with the same id violates
        // the primary key. USER_ID refers to USER.USERID with on delete cascade, so deleting a
        // user row can take its mails with it.
        db.execSQL("CREATE TABLE " + constraint + "\"MAIL\" (" +
                "\"MAIL_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: mailId
                "\"UNREAD\" INTEGER," + // 1: unread
                "\"HAS_ATTRS\" INTEGER," + // 2: hasAttrs
                "\"FOLDER\" TEXT," + // 3: folder
                "\"SYS_FLAG\" INTEGER," + // 4: sysFlag
                "\"MAIL_SUBJECT\" TEXT," + // 5: mailSubject
                "\"URGENT_MAIL\" INTEGER," + // 6: urgentMail
                "\"IS_STAR\" INTEGER," + // 7: isStar
                "\"SEND_DATE\" TEXT," + // 8: sendDate
                "\"UID\" INTEGER," + // 9: uid
                "\"BODY_TEXT\" TEXT," + // 10: bodyText
                "\"DOMAIN_LOGO\" TEXT," + // 11: domainLogo
                "\"USER_ID\" TEXT," + // 12: userId
                "\"MAIL_FROM_NAME\" TEXT," + // 13: mailFromName
                "\"MAIL_FROM_ADDR\" TEXT," + // 14: mailFromAddr
                "\"MAIL_TO_NAME\" TEXT," + // 15: mailToName
                "\"MAIL_TO_ADDR\" TEXT," + // 16: mailToAddr
                "\"ALARM_TIME\" INTEGER," + // 17: alarmTime
                "FOREIGN KEY(USER_ID) REFERENCES \"USER\"(USERID) on delete cascade);");
        // Removes not-yet-downloaded attachment records of a deleted mail
        db.execSQL("CREATE TRIGGER " + constraint + "TRI_DELATTACH AFTER DELETE ON \"MAIL\" " +
                "FOR EACH ROW " +
                "BEGIN " +
                "DELETE FROM \"DOWNLOAD_ATTACH_FILE_MODEL\" " +
                "WHERE (\"MAIL_ID\"=OLD.\"MAIL_ID\" AND \"IS_DOWNLOAD\"=0); " +
                "END");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // SQLite drops a table's triggers along with the table, so TRI_DELATTACH is removed here
        // as well.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MAIL\"";
        db.execSQL(sql);
    }

    @Override
    protected void attachEntity(Mail entity) {
        super.attachEntity(entity);
        // Runs after the base class has attached the entity, giving it this DAO's session; the
        // value is null if the session was never supplied.
        entity.__setDaoSession(daoSession);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Mail entity) {
        // The compiled statement is reused between entities. Clearing first leaves every skipped
        // parameter as NULL, so a null field writes NULL rather than a value left over from the
        // previous entity.
        stmt.clearBindings();
 
        String mailId = entity.getMailId();
        if (mailId != null) {
            // SQLite parameters start at 1, so mailId, property 0, goes to parameter 1, and each
            // later field uses its ordinal plus one.
            stmt.bindString(1, mailId);
        }
 
        Boolean unread = entity.getUnread();
        if (unread != null) {
            // For example, true binds 1 and false binds 0; reading treats any nonzero value as
            // true.
            stmt.bindLong(2, unread ? 1L: 0L);
        }
 
        Boolean hasAttrs = entity.getHasAttrs();
        if (hasAttrs != null) {
            stmt.bindLong(3, hasAttrs ? 1L: 0L);
        }
 
        String folder = entity.getFolder();
        if (folder != null) {
            stmt.bindString(4, folder);
        }
 
        Boolean sysFlag = entity.getSysFlag();
        if (sysFlag != null) {
            stmt.bindLong(5, sysFlag ? 1L: 0L);
        }
 
        String mailSubject = entity.getMailSubject();
        if (mailSubject != null) {
            stmt.bindString(6, mailSubject);
        }
 
        Boolean urgentMail = entity.getUrgentMail();
        if (urgentMail != null) {
            stmt.bindLong(7, urgentMail ? 1L: 0L);
        }
 
        Boolean isStar = entity.getIsStar();
        if (isStar != null) {
            stmt.bindLong(8, isStar ? 1L: 0L);
        }
 
        String sendDate = entity.getSendDate();
        if (sendDate != null) {
            stmt.bindString(9, sendDate);
        }
 
        Integer uid = entity.getUid();
        if (uid != null) {
            // The Integer uid is widened to long, because bindLong is the only integer binder.
            stmt.bindLong(10, uid);
        }
 
        String bodyText = entity.getBodyText();
        if (bodyText != null) {
            stmt.bindString(11, bodyText);
        }
 
        String domainLogo = entity.getDomainLogo();
        if (domainLogo != null) {
            stmt.bindString(12, domainLogo);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(13, userId);
        }
 
        String mailFromName = entity.getMailFromName();
        if (mailFromName != null) {
            stmt.bindString(14, mailFromName);
        }
 
        String mailFromAddr = entity.getMailFromAddr();
        if (mailFromAddr != null) {
            stmt.bindString(15, mailFromAddr);
        }
 
        String mailToName = entity.getMailToName();
        if (mailToName != null) {
            stmt.bindString(16, mailToName);
        }
 
        String mailToAddr = entity.getMailToAddr();
        if (mailToAddr != null) {
            stmt.bindString(17, mailToAddr);
        }
 
        Long alarmTime = entity.getAlarmTime();
        if (alarmTime != null) {
            // alarmTime is the 18th and last parameter, matching ALARM_TIME, column 17.
            stmt.bindLong(18, alarmTime);
        }
    }

    @Override
    public String getKey(Mail entity) {
        // A null entity yields a null key rather than throwing.
        if(entity != null) {
            return entity.getMailId();
        } else {
            return null;
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first column of the row. The offset lets a Mail row start partway through
        // a wider cursor, for example after the columns of a joined table.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public Mail readEntity(Cursor cursor, int offset) {
        // Argument order must follow the property ordinals. Each column is checked with isNull
        // first, so a NULL becomes a null field; without the check, a NULL boolean would come back
        // as whatever getShort returns for NULL, which would then be treated as true or false.
        Mail entity = new Mail(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // mailId
            cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0, // unread
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // hasAttrs
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // folder
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // sysFlag
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // mailSubject
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // urgentMail
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // isStar
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // sendDate
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // uid
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // bodyText
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // domainLogo
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // userId
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // mailFromName
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // mailFromAddr
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // mailToName
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // mailToAddr
            cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17) // alarmTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Mail entity, int offset) {
        // Overwrites every field of an existing instance, including its id, with the row at the
        // given offset, using the same null and 0 or 1 rules as the constructor path.
        entity.setMailId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUnread(cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0);
        entity.setHasAttrs(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setFolder(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSysFlag(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setMailSubject(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUrgentMail(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setIsStar(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setSendDate(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // UID is read with getInt, so stored values beyond the int range would not fit into the
        // Integer field.
        entity.setUid(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setBodyText(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setDomainLogo(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setUserId(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setMailFromName(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setMailFromAddr(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setMailToName(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setMailToAddr(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        // ALARM_TIME is read as a full long, matching the bindLong write.
        entity.setAlarmTime(cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17));
     }
    
    /**
     * The SQLite row id is ignored because the key is the text mailId that the entity already
     * carried when inserted; that same value is returned as the key.
     */
    @Override
    protected String updateKeyAfterInsert(Mail entity, long rowId) {
        return entity.getMailId();
    }
    
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class run update operations on Mail rows, keyed by mailId.
        return true;
    }
    
}
