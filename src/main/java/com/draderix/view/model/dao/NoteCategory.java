/*
 * Holds one note category: a string id, an owner uid, a display name and an item count, plus a
 * public isChecked flag that NoteCategoryDao maps to no column, so it is never stored in or loaded
 * from the database.
 */
package com.draderix.view.model.dao;

import java.io.Serializable;

/**
 * 记事分类 (v5/notebook/categories). The ids "all" and "star" name the two built-in lists.
 */
public class NoteCategory implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String uid;
    private String name;
    private int count;

    public boolean isChecked;

    public NoteCategory() {
    }

    public NoteCategory(String id) {
        this.id = id;
    }

    public NoteCategory(String id, String uid, String name, Integer count) {
        this.id = id;
        this.uid = uid;
        this.name = name;
        // A null count, which NoteCategoryDao passes for a NULL COUNT column, becomes 0, so
        // getCount never returns null.
        this.count = count == null ? 0 : count;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count == null ? 0 : count;
    }
}
