/*
 * Mail entity kept in a greenDAO-backed store, which also schedules reminder alarms for a mail.
 * Sender and recipients are held twice: as flat strings (names and addresses joined by ';') and as
 * DisplayMail objects. The setters push each string into the objects, and the getters rebuild an
 * empty string from the objects and cache it. A static map shared by all instances tracks mails
 * that have alarms, and setAlarm/cancelAlarm build matching PendingIntents so the system
 * AlarmManager can find a scheduled alarm again. DAO operations work only after __setDaoSession
 * has attached a session.
 */
package com.draderix.view.model.dao;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Parcel;
import android.text.TextUtils;

import com.draderix.view.app.AppContext;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.DaoException;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseModel;
import unnamed.BroadcastUtils;
import unnamed.StringMap;

public class Mail extends BaseModel {
    private static final long serialVersionUID = 1L;

    public static final int MAIL_READ = 2;
    public static final int MAIL_UN_READ = 64;
    public static final int MAIL_STAR = 10;
    public static final int MAIL_NOT_STAR = 0;

    private String mailId;
    private Boolean unread;
    private Boolean hasAttrs;
    private String folder;
    private Boolean sysFlag;
    private String mailSubject;
    private Boolean urgentMail;
    private Boolean isStar;
    private String sendDate;
    private Integer uid;
    private String bodyText;
    private String domainLogo;
    private String userId;
    private String mailFromName;
    private String mailFromAddr;
    private String mailToName;
    private String mailToAddr;
    /**
     * Stored as nullable; getAlarmTime replaces null with 0 and keeps that value, so reading it
     * changes the field.
     */
    private Long alarmTime;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient MailDao myDao;

    /**
     * Created on demand by setMailFromName/setMailFromAddr; getMailFromName and getMailFromAddr
     * dereference it, so one of those setters must have run first.
     */
    private DisplayMail mailFrom;
    /**
     * One DisplayMail per ';'-separated recipient; names and addresses are matched by index when
     * both strings have the same number of entries.
     */
    private List<DisplayMail> mailTo;
    /**
     * Loaded lazily by getTags and cleared by resetTagList; guarded by this object's monitor.
     */
    private List<Tag> tags;

    public Mail() {
    }

    public Mail(String mailId) {
        this.mailId = mailId;
    }

    /**
     * mailId is assigned before the setters, so the DisplayMail objects they create carry it. The
     * to-name is applied before the to-address: for "a;b" and "x;y" the names build two entries,
     * then the addresses fill them in place. For "a" and "x;y" the counts differ, so the list is
     * rebuilt with two unnamed entries. toName and toAddr must be non-null because their setters
     * split them.
     */
    public Mail(
            String mailId, Boolean unread, Boolean hasAttrs, String folder, Boolean sysFlag,
            String mailSubject, Boolean urgentMail, Boolean isStar, String sendDate, Integer uid,
            String bodyText, String domainLogo, String userId,
            String fromName, String fromAddr, String toName, String toAddr, Long alarmTime) {
        this.mailId = mailId;
        this.unread = unread;
        this.hasAttrs = hasAttrs;
        this.folder = folder;
        this.sysFlag = sysFlag;
        this.mailSubject = mailSubject;
        this.urgentMail = urgentMail;
        this.isStar = isStar;
        this.sendDate = sendDate;
        this.uid = uid;
        this.bodyText = bodyText;
        this.domainLogo = domainLogo;
        this.userId = userId;
        this.alarmTime = alarmTime;
        setMailFromName(fromName);
        setMailFromAddr(fromAddr);
        setMailToName(toName);
        setMailToAddr(toAddr);
    }

    /**
     * Reads fields in a fixed order and encoding that the writer must follow exactly. Each Boolean
     * is one byte: 0 means null, 1 means true, and any other value means false, so 2 reads as
     * false.
     */
    protected Mail(Parcel in) {
        mailId = in.readString();
        byte tmpUnread = in.readByte();
        unread = tmpUnread == 0 ? null : tmpUnread == 1;
        byte tmpHasAttrs = in.readByte();
        hasAttrs = tmpHasAttrs == 0 ? null : tmpHasAttrs == 1;
        folder = in.readString();
        byte tmpSysFlag = in.readByte();
        sysFlag = tmpSysFlag == 0 ? null : tmpSysFlag == 1;
        mailSubject = in.readString();
        byte tmpUrgentMail = in.readByte();
        urgentMail = tmpUrgentMail == 0 ? null : tmpUrgentMail == 1;
        byte tmpIsStar = in.readByte();
        isStar = tmpIsStar == 0 ? null : tmpIsStar == 1;
        sendDate = in.readString();
        // A presence byte comes before the int; 0 means no value was written and uid stays null.
        if (in.readByte() == 0) {
            uid = null;
        } else {
            uid = in.readInt();
        }
        bodyText = in.readString();
        domainLogo = in.readString();
        userId = in.readString();
        setMailFromName(in.readString());
        setMailFromAddr(in.readString());
        // Starts as an empty list, so getMailToAddr/getMailToName can loop safely when neither
        // recipient string was written.
        mailTo = new ArrayList<>();
        mailToName = in.readString();
        // A null string is skipped because the setter would split it; mailToName itself stays null
        // and is rebuilt later by the getter.
        if (mailToName != null) {
            setMailToName(mailToName);
        }
        mailToAddr = in.readString();
        if (mailToAddr != null) {
            setMailToAddr(mailToAddr);
        }
        // Same presence-byte scheme as uid, followed by a long.
        if (in.readByte() == 0) {
            alarmTime = null;
        } else {
            alarmTime = in.readLong();
        }
        // The selection flag is the last byte; a nonzero value means selected.
        isSelected = in.readByte() != 0;
    }

    public static Mail getAnAlarmMail(String mailId) {
        return alarms.get(mailId);
    }

    public static StringMap<String, Mail> getMailAlarms() {
        return alarms;
    }

    /**
     * Keyed by getMailId(), so the mail needs its id set before it is registered.
     */
    public static void putAnAlarmMail(Mail mail) {
        alarms.put(mail.getMailId(), mail);
    }

    /**
     * The broadcast is sent even when no entry existed for mailId.
     */
    public static void removeAnAlarmMail(String mailId) {
        alarms.remove(mailId);
        BroadcastUtils.sendBroadcast(
                new Intent("com.draderix.view.broadcast.ACTION_REMOVE_ALARM"));
    }

    /**
     * Static, so every Mail instance and thread sees the same alarm map.
     */
    private static StringMap<String, Mail> alarms = new StringMap<>();

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null detaches the entity; delete, refresh and update then throw and getTags may
        // throw.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getMailDao() : null;
    }

    /**
     * Rebuilds an Intent matching the one from setAlarm: same action, same package and request
     * code mailId.hashCode(). AlarmManager.cancel matches on these and ignores the extras, so this
     * finds the alarm setAlarm scheduled. mailId must be non-null.
     */
    public void cancelAlarm () {
        ContextWrapper context = AppContext.getInstance();
        Intent intent = new Intent("com.draderix.view.broadcast.ACTION_ALARM");
        intent.putExtra("time", alarmTime);
        intent.putExtra("mailId", mailId);
        intent.putExtra("account", userId);
        intent.setPackage(context.getPackageName());
        PendingIntent sender = PendingIntent.getBroadcast(context,
                this.getMailId().hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager mAlarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);

        mAlarmManager.cancel(sender);
    }

    public Long getAlarmTime() {
        if (alarmTime == null) {
            alarmTime = 0L;
        }
        return alarmTime;
    }

    public String getBodyText() {
        return bodyText;
    }

    public String getDomainLogo() {
        return domainLogo;
    }

    public String getFolder() {
        return folder;
    }

    /**
     * A null flag reads as false, while the field itself stays null.
     */
    public Boolean getHasAttrs() {
        return hasAttrs == null ? false : hasAttrs;
    }

    public Boolean getIsStar() {
        return isStar;
    }

    public DisplayMail getMailFrom() {
        return mailFrom;
    }

    /**
     * When the cached address is empty, it is copied from mailFrom and kept, so a later call
     * returns it directly.
     */
    public String getMailFromAddr() {
        if (TextUtils.isEmpty(mailFromAddr)) {
            mailFromAddr = mailFrom.getEmailAddress();
        }
        return mailFromAddr;
    }

    /**
     * Fallback order is: cached name, then mailFrom's display name, then the part of the address
     * before the first '@'. For "abc@d", pos is 3, giving "abc". If '@' is absent or first (pos ≤
     * 0), the whole address is used. The derived name is also written back into mailFrom.
     */
    public String getMailFromName() {
        if (TextUtils.isEmpty(mailFromName)) {
            if (TextUtils.isEmpty(mailFrom.getDisplayName())) {
                int pos = mailFrom.getEmailAddress().indexOf('@');
                if (pos > 0) {
                    mailFromName = mailFrom.getEmailAddress().substring(0, pos);
                    mailFrom.setDisplayName(mailFromName);
                } else {
                    mailFromName = mailFrom.getEmailAddress();
                    mailFrom.setDisplayName(mailFromName);
                }
            } else {
                mailFromName = mailFrom.getDisplayName();
            }
        }
        return mailFromName;
    }

    public String getMailId() {
        return mailId;
    }

    public String getMailSubject() {
        return mailSubject;
    }

    public List<DisplayMail> getMailTo() {
        return mailTo;
    }

    /**
     * Joins the non-empty addresses with ';' and drops the trailing separator: addresses "x", "",
     * "y" give "x;y". An empty result is recomputed on every call because isEmpty treats it as not
     * cached.
     */
    public String getMailToAddr() {
        if (TextUtils.isEmpty(mailToAddr)) {
            StringBuilder sb = new StringBuilder();
            for (DisplayMail to : mailTo) {
                if (!TextUtils.isEmpty(to.getEmailAddress())){
                    sb.append(to.getEmailAddress());
                    sb.append(';');
                }
            }
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            mailToAddr = sb.toString();
        }
        return mailToAddr;
    }

    /**
     * Each recipient contributes its display name or, failing that, its address up to the first
     * '@', which is also stored back as its display name. Recipients with neither are skipped, so
     * names "p", "" (no address), "" (address "q@r") give "p;q".
     */
    public String getMailToName() {
        if (TextUtils.isEmpty(mailToName)) {
            StringBuilder sb = new StringBuilder();
            String value;
            int pos;
            for (DisplayMail to : mailTo) {
                if (TextUtils.isEmpty(to.getDisplayName())) {
                    if (!TextUtils.isEmpty(to.getEmailAddress())) {
                        pos = to.getEmailAddress().indexOf('@');
                        value = pos > 0 ? to.getEmailAddress().substring(0, pos)
                                : to.getEmailAddress();
                        sb.append(value);
                        to.setDisplayName(value);
                    } else
                        continue;
                } else {
                    sb.append(to.getDisplayName());
                }
                sb.append(';');
            }
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            mailToName = sb.toString();
        }
        return mailToName;
    }

    public String getSendDate() {
        return sendDate;
    }

    public Boolean getSysFlag() {
        return sysFlag;
    }

    /**
     * Returns the current list, possibly null, with no query when the mail has no id or the userId
     * starts with the given prefix. Otherwise the tags load once through the tag DAO. The query
     * runs outside the lock, and the synchronized re-check keeps whichever list was stored first.
     */
    public List<Tag> getTags() {
        if (TextUtils.isEmpty(mailId) || (userId != null && userId.startsWith("!2980"))) {
            return tags;
        }
        if (tags == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<Tag> tagsNew = daoSession.getTagDao()._queryMail_TagList(mailId);
            synchronized (this) {
                if(tags == null) {
                    tags = tagsNew;
                }
            }
        }
        return tags;
    }

    public Integer getUid() {
        return uid;
    }

    public Boolean getUnread() {
        return unread;
    }

    public Boolean getUrgentMail() {
        return urgentMail;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     */
    public void delete() {
        // Requires an attached session; throws DaoException on a detached entity, as refresh and
        // update below do.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**是否被选择*/
    public boolean isSelected;

    /**
     * Synchronized on the same monitor as the check in getTags; the next getTags call queries
     * again.
     */
    public synchronized void resetTagList() {
        tags = null;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * The Long alarmTime is unboxed for set(), so it must be non-null. It is a wall-clock time in
     * milliseconds (RTC_WAKEUP). The request code from mailId.hashCode() makes scheduling again
     * replace this mail's earlier alarm, with FLAG_UPDATE_CURRENT refreshing the extras.
     */
    public void setAlarm() {
        Intent mIntent = new Intent("com.draderix.view.broadcast.ACTION_ALARM");
        mIntent.putExtra("time", alarmTime);
        mIntent.putExtra("mailId", mailId);
        mIntent.putExtra("account", userId);
        ContextWrapper context = AppContext.getInstance();
        mIntent.setPackage(context.getPackageName());
        PendingIntent mPendingIntent = PendingIntent.getBroadcast(context,
                getMailId().hashCode(), mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager mAlarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        mAlarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime, mPendingIntent);
    }

    public void setAlarmTime(Long alarmTime) {
        this.alarmTime = alarmTime;
    }

    public void setBodyText(String bodyText) {
        this.bodyText = bodyText;
    }

    public void setDomainLogo(String domainLogo) {
        this.domainLogo = domainLogo;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public void setHasAttrs(Boolean hasAttrs) {
        this.hasAttrs = hasAttrs;
    }

    public void setIsStar(Boolean isStar) {
        this.isStar = isStar;
    }

    /**
     * Creates mailFrom with the current mailId if needed, so set mailId first for the link to be
     * right.
     */
    public void setMailFromAddr(String mailFromAddr) {
        this.mailFromAddr = mailFromAddr;
        if (mailFrom == null) {
            mailFrom = new DisplayMail(mailId);
        }
        mailFrom.setEmailAddress(mailFromAddr);
    }

    public void setMailFromName(String mailFromName) {
        this.mailFromName = mailFromName;
        if (mailFrom == null) {
            mailFrom = new DisplayMail(mailId);
        }
        mailFrom.setDisplayName(mailFromName);
    }

    public void setMailId(String mailId) {
        this.mailId = mailId;
    }

    public void setMailSubject(String mailSubject) {
        this.mailSubject = mailSubject;
    }

    /**
     * Must be non-null. Splitting "" yields one empty entry, and String.split drops trailing empty
     * entries, so "x;y;" yields two.
     */
    public void setMailToAddr(String mailToAddr) {
        this.mailToAddr = mailToAddr;
        String[] toList = mailToAddr.split(";");
        if (toList.length > 0) {
            if (mailTo == null)
                mailTo = new ArrayList<>();
            // With equal counts, addresses overwrite entries in place and keep their names.
            // Otherwise the list is cleared and rebuilt with empty names, losing names set
            // earlier.
            boolean flag = mailTo.size() == toList.length;
            if (!flag)
                mailTo.clear();
            for (int i = 0; i < toList.length; i++) {
                if (flag)
                    mailTo.get(i).setEmailAddress(toList[i]);
                else
                    mailTo.add(new DisplayMail("", toList[i], mailId));
            }
        }
    }

    public void setMailToName(String mailToName) {
        this.mailToName = mailToName;
        // Same split rules as setMailToAddr: the argument must be non-null and trailing empty
        // entries are dropped.
        String[] nameList = mailToName.split(";");
        if (nameList.length > 0) {
            if (mailTo == null)
                mailTo = new ArrayList<>();
            // With equal counts, names are written into the existing entries and keep their
            // addresses; otherwise entries are rebuilt with empty addresses.
            boolean flag = mailTo.size() == nameList.length;
            if (!flag)
                mailTo.clear();
            for (int i = 0; i < nameList.length; i++) {
                if (flag)
                    mailTo.get(i).setDisplayName(nameList[i]);
                else
                    mailTo.add(new DisplayMail(nameList[i], "", mailId));
            }
        }
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setSendDate(String sendDate) {
        this.sendDate = sendDate;
    }

    public void setSysFlag(Boolean sysFlag) {
        this.sysFlag = sysFlag;
    }

    public void setTags(List<Tag> tags) {
        this.tags = tags;
    }

    public void setUid(Integer uid) {
        this.uid = uid;
    }

    public void setUnread(Boolean unread) {
        this.unread = unread;
    }

    public void setUrgentMail(Boolean urgentMail) {
        this.urgentMail = urgentMail;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Two mails with the same non-null id are equal; otherwise BaseModel's equals decides.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof Mail) {
            if (mailId != null && mailId.equals(((Mail) o).getMailId())) {
                return true;
            }
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Matches equals: equal non-null ids give equal hashes, and without an id BaseModel's hash
        // is used.
        return mailId != null ? mailId.hashCode() : super.hashCode();
    }

    @Override
    public String toString() {
        // Includes the body text, the DAO references and the recipient objects, so the output can
        // be long.
        return "Mail{" +
                "mailId='" + mailId + '\'' +
                ", unread=" + unread +
                ", hasAttrs=" + hasAttrs +
                ", folder='" + folder + '\'' +
                ", sysFlag=" + sysFlag +
                ", mailSubject='" + mailSubject + '\'' +
                ", urgentMail=" + urgentMail +
                ", isStar=" + isStar +
                ", sendDate='" + sendDate + '\'' +
                ", uid=" + uid +
                ", bodyText='" + bodyText + '\'' +
                ", domainLogo='" + domainLogo + '\'' +
                ", userId='" + userId + '\'' +
                ", mailFromName='" + mailFromName + '\'' +
                ", mailFromAddr='" + mailFromAddr + '\'' +
                ", mailToName='" + mailToName + '\'' +
                ", mailToAddr='" + mailToAddr + '\'' +
                ", alarmTime=" + alarmTime +
                ", daoSession=" + daoSession +
                ", myDao=" + myDao +
                ", mailFrom=" + mailFrom +
                ", mailTo=" + mailTo +
                ", tags=" + tags +
                ", isSelected=" + isSelected +
                '}';
    }
}
