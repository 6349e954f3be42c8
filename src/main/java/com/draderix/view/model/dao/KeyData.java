/*
 * Serializable record of one authenticator secret as stored by KeyDataDao: strings for identity,
 * owner, name and secret, two nullable Long timestamps and a storage flag. The flag is held as a
 * primitive int while its accessors use Integer, so the constructor and setter turn a null into 0
 * and the getter never returns null.
 */
package com.draderix.view.model.dao;

import java.io.Serializable;

/**
 * 身份验证器的密钥. id is a UUID made on the device, uid the owner; secretKey is the name shown,
 * secretValue the Base32 secret. isStorage: 0 only on this device, 1 also backed up on the server.
 */
public class KeyData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String uid;
    private String secretKey;
    private String secretValue;
    /**
     * Nullable; the DAO leaves a null time unbound and reads NULL back as null.
     */
    private Long createTime;
    private Long updateTime;
    /**
     * Primitive, so a NULL column or a null argument lands here as 0 rather than null.
     */
    private int isStorage;

    public KeyData() {
    }

    public KeyData(String id) {
        this.id = id;
    }

    public KeyData(String id, String uid, String secretKey, String secretValue, Long createTime, Long updateTime, Integer isStorage) {
        this.id = id;
        this.uid = uid;
        this.secretKey = secretKey;
        this.secretValue = secretValue;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.isStorage = isStorage == null ? 0 : isStorage;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public String getSecretValue() {
        return secretValue;
    }

    public void setSecretValue(String secretValue) {
        this.secretValue = secretValue;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Boxes the int, so callers such as KeyDataDao.bindValues always get a non-null value.
     */
    public Integer getIsStorage() {
        return isStorage;
    }

    public void setIsStorage(Integer isStorage) {
        this.isStorage = isStorage == null ? 0 : isStorage;
    }
}
