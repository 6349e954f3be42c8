/*
 * Holds one note: its id, owner uid, subject, body, digest, status, the id and name of its
 * category and a creation time, plus a selected flag kept only in memory. NotebookDao reads and
 * writes every field except selected, and the boxed constructor arguments let it pass NULL columns
 * straight through.
 */
package com.draderix.view.model.dao;

import java.io.Serializable;

/**
 * 记事 (v5/notebooks). status 1 = normal, 2 = starred; createTime in milliseconds.
 */
public class Notebook implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String uid;
    private String subject;
    private String body;
    private String digest;
    /**
     * status is an Integer and may stay null, so a NULL STATUS column round-trips as null rather
     * than as a default.
     */
    private Integer status;
    private String categoryId;
    private String categoryName;
    /**
     * Stored as a primitive, so null from the constructor or setter becomes 0L and getCreateTime
     * never returns null.
     */
    private long createTime;
    /**
     * transient drops it from Java serialization, and NotebookDao does not map it, so a
     * deserialized or freshly loaded note starts with selected false.
     */
    private transient boolean selected;

    public Notebook() {
    }

    public Notebook(String id) {
        this.id = id;
    }

    public Notebook(String id, String uid, String subject, String body, String digest, Integer status, String categoryId, String categoryName, Long createTime) {
        this.id = id;
        this.uid = uid;
        this.subject = subject;
        this.body = body;
        this.digest = digest;
        this.status = status;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.createTime = createTime == null ? 0L : createTime;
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

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime == null ? 0L : createTime;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
