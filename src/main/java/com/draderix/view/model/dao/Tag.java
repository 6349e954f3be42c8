/*
 * Represents a mail tag with name, numeric value, color key and unread and record counts, plus a
 * selection flag for list UI. The color key is resolved to an Android color int through the static
 * colorMap, and clone copies the six persisted fields through the full constructor; TagDao reads
 * and writes those same six fields.
 */
package com.draderix.view.model.dao;

import android.graphics.Color;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import unnamed.BaseModel;

public class Tag extends BaseModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String mailId;
    private String tagName;
    private Integer tagValue;
    private String tagColor;
    private Integer tagUnreadCount;
    private Integer tagRecordCount;

    /**
     * Not persisted by TagDao and not carried over by clone; getSelect and setSelect wrap it.
     */
    public boolean isSelected;

    /**
     * color must be one of the keys "a" to "t": for any other key the map yields null, and
     * unboxing that into the int return throws NullPointerException.
     */
    public int getColor(String color) {
        return colorMap.get(color);
    }

    public Tag() {
    }

    public String getMailId() {
        return mailId;
    }

    public boolean getSelect() {
        return isSelected;
    }

    public String getTagColor() {
        return tagColor;
    }

    public String getTagName() {
        return tagName;
    }

    public Integer getTagRecordCount() {
        return tagRecordCount;
    }

    public Integer getTagUnreadCount() {
        return tagUnreadCount;
    }

    public Integer getTagValue() {
        return tagValue;
    }

    public void setMailId(String mailId) {
        this.mailId = mailId;
    }

    public void setSelect(boolean aSelect) {
        isSelected = aSelect;
    }

    public void setTagColor(String tagColor) {
        this.tagColor = tagColor;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public void setTagRecordCount(Integer tagRecordCount) {
        this.tagRecordCount = tagRecordCount;
    }

    public void setTagUnreadCount(Integer tagUnreadCount) {
        this.tagUnreadCount = tagUnreadCount;
    }

    public void setTagValue(Integer tagValue) {
        this.tagValue = tagValue;
    }

    /**
     * Double-brace initialization: an anonymous HashMap subclass fills itself in an instance
     * initializer, hence its own serialVersionUID. It holds 20 keys, "a" through "t", each mapped
     * to an opaque color from Color.rgb.
     */
    public static final Map<String,Integer> colorMap = new HashMap<String,Integer>(){
        private static final long serialVersionUID = 1L;

        {
            put("a", Color.rgb(171,171,78));
            put("b", Color.rgb(96,144,34));
            put("c", Color.rgb(53,144,158));
            put("d", Color.rgb(170,65,205));
            put("e", Color.rgb(61,106,170));
            put("f", Color.rgb(77,83,165));
            put("g", Color.rgb(180,142,67));
            put("h", Color.rgb(194,101,2));
            put("i", Color.rgb(179,52,26));
            put("j", Color.rgb(194,77,150));
            put("k", Color.rgb(178,14,14));
            put("l", Color.rgb(229,156,0));
            put("m", Color.rgb(236,105,40));
            put("n", Color.rgb(157,86,157));
            put("o", Color.rgb(149,89,89));
            put("p", Color.rgb(174,120,65));
            put("q", Color.rgb(236,81,5));
            put("r", Color.rgb(171,70,70));
            put("s", Color.rgb(149,6,149));
            put("t", Color.rgb(112,59,112));
        }
    };

    /**
     * Argument order matches TagDao's column order, which readEntity relies on when building a Tag
     * from a row.
     */
    public Tag(String mailID,String tagName, Integer tagValue,
               String tagColor, Integer tagUnreadCount, Integer tagRecordCount){
        this.mailId = mailID;
        this.tagName = tagName;
        this.tagValue = tagValue;
        this.tagColor = tagColor;
        this.tagUnreadCount = tagUnreadCount;
        this.tagRecordCount = tagRecordCount;
    }

    @Override
    public Tag clone() {
        // The copy shares the String and Integer values, which are immutable, and its isSelected
        // starts false.
        return new Tag(mailId,tagName,tagValue,tagColor,tagUnreadCount,tagRecordCount);
    }
}
