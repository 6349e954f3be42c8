/*
 * Holds one mail account's profile and connection settings as a greenDAO entity. These include
 * IMAP or POP3, SSL for receiving and sending, the hosts, and a password kept encrypted and
 * decrypted on demand with a key hashed from the account. Several values are derived from other
 * fields: the display nickname falls back to the part of the mail address before '@', and the mail
 * address depends on whether userid carries USER_ID_PREFIX. The Lock relation is keyed by userid
 * and loaded lazily through the attached DaoSession, while delete, refresh and update forward to
 * the attached UserDao.
 */
package com.draderix.view.model.dao;

import android.text.TextUtils;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.DaoException;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import unnamed.BaseEntity;
import unnamed.CipherUtil;
import unnamed.IdUtils;

public class User extends BaseEntity {
    // 第三方邮箱账号的id前缀
    public static final String USER_ID_PREFIX = "!2980";

    private static final long serialVersionUID = -5349209352727208247L;

    private Long userinfoid;
    private String account; // 用户账号
    private String nickname; // 用户昵称
    private String userid; // 用户id
    private String membername;
    private String mobile; //  手机号码
    private String qq;
    private String mailcount;
    private String mobilesignature; // 移动签名
    private String idcard; // 身份证号
    private String appstoreid; // APPleid
    private String address;
    private String applepushlsetting;
    private String enableweekmailplugin;
    private String token;//用户验证的Token
    private String headimg; // 头像
    private String host; // 邮箱供应商服务器地址
    private Lock locks;
    private Long lastLoginTime;

    private String password;
    private boolean isIMAP = true; // IMAP or POP3, 默认IMAP
    private boolean isSSL = true; // SSL or NOSSL, 默认SSL
    private String smtpHost;
    /**
     * Has no initializer, so it is false after the no-argument or userid constructors even though
     * isSSL starts true; only the full constructor and setSmtpSSL derive it from isSSL.
     */
    private boolean smtpSSL;
    private int loginState = 10001;
    private boolean isSelected;
    private String addTime = "";
    /**
     * Transient, so a deserialized User comes back without a session and getLock throws
     * DaoException until one is set again.
     */
    private transient DaoSession daoSession;
    /** Used for active entity operations. */
    private transient UserDao myDao;
    /**
     * Userid value that locks was last loaded or set for; getLock reloads whenever this no longer
     * matches userid.
     */
    private String lock__resolvedKey;
    /**
     * A null isIMAP or isSSL defaults to true; the other arguments are stored as given, including
     * a password that getDecodePassword expects in encrypted form.
     */
    public User(String account, String nickname, String userid,
            String membername, String mobile, String qq, String mailcount,
            String mobilesignature, String idcard, String appstoreid,
            String address, String applepushlsetting, Long userinfoid, String enableweekmailplugin,
            String token, String headimg, Long lastLoginTime, String host, String password, Boolean isIMAP,
            String smtpHost, Boolean isSSL, Boolean smtpSSL) {
        this.account = account;
        this.nickname = nickname;
        this.userid = userid;
        this.membername = membername;
        this.mobile = mobile;
        this.qq = qq;
        this.mailcount = mailcount;
        this.mobilesignature = mobilesignature;
        this.idcard = idcard;
        this.appstoreid = appstoreid;
        this.address = address;
        this.applepushlsetting = applepushlsetting;
        this.userinfoid = userinfoid;
        this.enableweekmailplugin = enableweekmailplugin;
        this.token = token;
        this.headimg = headimg;
        this.lastLoginTime = lastLoginTime;
        this.host = host;
        this.password = password;
        this.isIMAP = isIMAP == null ? true : isIMAP;
        // Must run before the smtpSSL assignment below, which copies this value when smtpSSL is
        // null; e.g. isSSL=false with smtpSSL=null yields smtpSSL=false.
        this.isSSL = isSSL == null ? true : isSSL;
        this.smtpHost = smtpHost;
        // 未设置时沿用收信的SSL设置
        this.smtpSSL = smtpSSL == null ? this.isSSL : smtpSSL;
    }
    public User() {
    }
    public String getSmtpHost() {
        return this.smtpHost;
    }
    public void setSmtpHost(String smtpHost) {
        this.smtpHost = smtpHost;
    }

    public boolean isSmtpSSL() {
        return smtpSSL;
    }

    /**
     * A null argument copies isSSL as it is at this moment; later setSSL calls do not update
     * smtpSSL.
     */
    public void setSmtpSSL(Boolean smtpSSL) {
        if (null == smtpSSL) {
            this.smtpSSL = this.isSSL;
        } else {
            this.smtpSSL = smtpSSL;
        }
    }

    /**
     * Sets only userid; the flags keep their field defaults (isIMAP and isSSL true, smtpSSL
     * false).
     */
    public User(String userid) {
        this.userid = userid;
    }

    public String getAccount() {
        return this.account;
    }
    public void setAccount(String account) {
        this.account = account;
    }
    public String getNickname() {
        if (TextUtils.isEmpty(nickname)) {
            String mailAddress = getMailAddress();
            return mailAddress.substring(0, mailAddress.indexOf('@'));
        }
        return this.nickname;
    }
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
    public String getUserid() {
        return this.userid;
    }
    public void setUserid(String userid) {
        this.userid = userid;
    }
    public String getMembername() {
        return this.membername;
    }
    public void setMembername(String membername) {
        this.membername = membername;
    }
    public String getMobile() {
        return this.mobile;
    }
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
    public String getQq() {
        return this.qq;
    }
    public void setQq(String qq) {
        this.qq = qq;
    }
    public String getMailcount() {
        return this.mailcount;
    }
    public void setMailcount(String mailcount) {
        this.mailcount = mailcount;
    }
    public String getMobilesignature() {
        return this.mobilesignature;
    }
    public void setMobilesignature(String mobilesignature) {
        this.mobilesignature = mobilesignature;
    }
    public String getIdcard() {
        return this.idcard;
    }
    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }
    public String getAppstoreid() {
        return this.appstoreid;
    }
    public void setAppstoreid(String appstoreid) {
        this.appstoreid = appstoreid;
    }
    public String getAddress() {
        return this.address;
    }
    public void setAddress(String address) {
        this.address = address;
    }
    public String getApplepushlsetting() {
        return this.applepushlsetting;
    }
    public void setApplepushlsetting(String applepushlsetting) {
        this.applepushlsetting = applepushlsetting;
    }
    public String getEnableweekmailplugin() {
        return this.enableweekmailplugin;
    }
    public void setEnableweekmailplugin(String enableweekmailplugin) {
        this.enableweekmailplugin = enableweekmailplugin;
    }
    public String getToken() {
        return this.token;
    }
    public void setToken(String token) {
        this.token = token;
    }
    public String getHeadimg() {
        return this.headimg;
    }
    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }
    public void setHost(String host) {
        this.host = host;
    }
    /**
     * A null argument sets isIMAP to false, meaning POP3.
     */
    public void setIMAP(Boolean IMAP) {
        isIMAP = IMAP == null ? false : IMAP;
    }
    /**
     * A null argument keeps SSL on; smtpSSL is not touched.
     */
    public void setSSL(Boolean SSL) {
        isSSL = SSL == null ? true : SSL;
    }
    public String getPassword() {
        return password;
    }
    public void setPassword(String password) {
        this.password = password;
    }
    /***
     * 解码后的真实密码
     */
    public String getDecodePassword() throws NoSuchPaddingException, BadPaddingException, NoSuchAlgorithmException, IllegalBlockSizeException, UnsupportedEncodingException, InvalidKeyException, InvalidAlgorithmParameterException {
        // The key is IdUtils.hash of the current account, so changing account changes the key used
        // to decrypt the stored password.
        return CipherUtil.decrypt(getPassword(), IdUtils.hash(getAccount()));
    }
    public String getMailAddress() {
        return is2980() ? account + "@mail.example" : account;
    }

    public boolean is2980() {
        // True when userid does not start with USER_ID_PREFIX; a null userid throws
        // NullPointerException here, and so also in getMailAddress and in getNickname's fallback.
        return !userid.startsWith(USER_ID_PREFIX);
    }
    public Long getLastLoginTime() {
        return this.lastLoginTime;
    }
    public void setLastLoginTime(Long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }
    public boolean isIMAP() {
        return isIMAP;
    }

    public boolean isSSL() {
        return isSSL;
    }
    public Long getUserinfoid() {
        return this.userinfoid;
    }
    public void setUserinfoid(Long userinfoid) {
        this.userinfoid = userinfoid;
    }
    public String getHost() {
        return this.host;
    }

    public void setIsSelected(boolean isSelected){
        this.isSelected = isSelected;
    }

    public boolean getIsSelected(){
        return isSelected;
    }

    public int getLoginState() {
        return loginState;
    }

    public void setLoginState(int loginState) {
        this.loginState = loginState;
    }

     /** To-one relationship, resolved on first access. */
    public Lock getLock() {
        // The lock is keyed by userid and is loaded again when no key has been resolved yet or the
        // resolved key differs from the current userid, so a changed userid triggers a fresh load.
        String __key = this.userid;
        if (lock__resolvedKey == null || lock__resolvedKey != __key) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            LockDao targetDao = daoSession.getLockDao();
            // load returns null when no Lock row has this key; that null is cached like any result
            // and is not reloaded until userid changes.
            Lock locksNew = targetDao.load(__key);
            // The field and its resolved key are updated together under the entity's monitor, as
            // setLock does.
            synchronized (this) {
                locks = locksNew;
            	lock__resolvedKey = __key;
            }
        }
        return locks;
    }

    /**
     * Replaces the cached lock without touching userid or the resolved key, unlike setLock.
     */
    public void setLock_(Lock locks) {
        this.locks = locks;
    }

    /** To-one relationship, returned entity is not refreshed. */
    public Lock getLock_() {
        return locks;
    }

    /**
     * Also rewrites userid from the lock and marks it resolved, so changing the lock changes
     * is2980 and getMailAddress; a null lock leaves userid null, after which is2980 throws.
     */
    public void setLock(Lock locks) {
        synchronized (this) {
            this.locks = locks;
            userid = locks == null ? null : locks.getUserid();
            lock__resolvedKey = userid;
        }
    }
    public String getAddTime() {
        return addTime;
    }
    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }
    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
     public void delete() {
         if (myDao == null) {
             throw new DaoException("Entity is detached from DAO context");
         }
         myDao.delete(this);
     }
     /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
     public void refresh() {
         if (myDao == null) {
             throw new DaoException("Entity is detached from DAO context");
         }
         myDao.refresh(this);
     }
     /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
     public void update() {
         if (myDao == null) {
             throw new DaoException("Entity is detached from DAO context");
         }
         myDao.update(this);
     }
}
