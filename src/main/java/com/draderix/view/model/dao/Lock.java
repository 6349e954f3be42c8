/*
 * Serializable settings record for one user, keyed by userid in LockDao. The three flags are
 * primitive booleans while the constructor and setters accept Boolean, so any null becomes false
 * and the getters can never return null; key stays a nullable string.
 */
package com.draderix.view.model.dao;

import java.io.Serializable;

/**
 * 加密设置 (the "locks" object of the user info). One row per user, keyed by userid: key is the
 * lock password digest, contact/myfolder/othermail tell which parts are locked.
 */
public class Lock implements Serializable {

    private static final long serialVersionUID = 1L;

    private String userid;
    private String key;
    private boolean contact;   //通讯录加密
    private boolean myfolder;  //个人文件夹加密
    private boolean othermail; //其他邮箱加密

    public Lock() {
    }

    public Lock(String userid) {
        this.userid = userid;
    }

    /**
     * LockDao.readEntity calls this with null for a NULL flag column, which is stored as false.
     */
    public Lock(String userid, String key, Boolean contact, Boolean myfolder, Boolean othermail) {
        this.userid = userid;
        this.key = key;
        this.contact = contact != null && contact;
        this.myfolder = myfolder != null && myfolder;
        this.othermail = othermail != null && othermail;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Returns a primitive, which LockDao autoboxes, so it is never null.
     */
    public boolean getContact() {
        return contact;
    }

    /**
     * Null counts as false, the same as in the constructor.
     */
    public void setContact(Boolean contact) {
        this.contact = contact != null && contact;
    }

    public boolean getMyfolder() {
        return myfolder;
    }

    public void setMyfolder(Boolean myfolder) {
        this.myfolder = myfolder != null && myfolder;
    }

    public boolean getOthermail() {
        return othermail;
    }

    public void setOthermail(Boolean othermail) {
        this.othermail = othermail != null && othermail;
    }
}
