/*
 * Holds one address-book entry and decides its display order. setPinyin stores the pinyin and also
 * derives firstChar from it. compareTo first uses firstChar to place '#' entries after lettered
 * ones. It then compares the pinyin strings, with digits shifted past the letters.
 */
package com.draderix.view.model.dao;

import java.util.Locale;

import unnamed.BaseModel;
import unnamed.Selectable;

/**
 * 联系人. Stored per user (USER_ID); sorted like ReceiveGroup by the first letter of the pinyin,
 * then the pinyin itself.
 */
public class Contact extends BaseModel implements Comparable<Contact>, Selectable {

    private static final long serialVersionUID = 1L;

    private String AddrId;
    private String UserId;
    private String EmailAddress;
    private String DisplayName;
    private String Phone;
    private String CompanyName;
    private String HeadImg;
    private String pinyin;          //姓名的拼音
    private int type;
    private String abbreviation;    //姓名的拼音缩写
    private char firstChar;         //拼音的第一个字母

    /**
     * Not stored: ContactDao maps no column to it, so an object rebuilt from a row starts with
     * false.
     */
    public boolean isSelected;

    public Contact() {
    }

    public Contact(String addrId, String userId, String emailAddress, String displayName,
                   String phone, String companyName, String headImg, String pinyin,
                   int type, String abbreviation) {
        AddrId = addrId;
        UserId = userId;
        EmailAddress = emailAddress;
        DisplayName = displayName;
        Phone = phone;
        CompanyName = companyName;
        HeadImg = headImg;
        // Goes through setPinyin rather than assigning the field, so firstChar is filled in as
        // well.
        setPinyin(pinyin);
        this.type = type;
        this.abbreviation = abbreviation;
    }

    public String getAddrId() {
        return AddrId;
    }

    public void setAddrId(String addrId) {
        AddrId = addrId;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getEmailAddress() {
        return EmailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        EmailAddress = emailAddress;
    }

    public String getDisplayName() {
        return DisplayName;
    }

    public void setDisplayName(String displayName) {
        DisplayName = displayName;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }

    public String getHeadImg() {
        return HeadImg;
    }

    public void setHeadImg(String headImg) {
        HeadImg = headImg;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAbbreviation() {
        return abbreviation;
    }

    public void setAbbreviation(String abbreviation) {
        this.abbreviation = abbreviation;
    }

    public char getFirstChar() {
        return firstChar;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
        // 拼音为空时(未计算过拼音的联系人)归入#
        String firstStr = pinyin == null || pinyin.length() == 0 ? "#" : pinyin.substring(0, 1);
        // Only a single ASCII letter qualifies; a digit, a Chinese character or a symbol falls
        // into '#'. For example "zhang" gives 'Z' and "3d" gives '#'. Locale.ROOT keeps the
        // upper-casing independent of the device locale.
        if (firstStr.matches("[A-Za-z]")) {
            firstChar = firstStr.toUpperCase(Locale.ROOT).charAt(0);
        } else {
            firstChar = '#';
        }
    }

    @Override
    public int compareTo(Contact other) {
        // A null argument returns -1, placing this contact before it.
        if (other == null) {
            return -1;
        }
        // Any '#' contact sorts after any lettered one, whatever their pinyin.
        if (this.firstChar == '#' && other.getFirstChar() != '#') {
            return 1;
        } else if (this.firstChar != '#' && other.getFirstChar() == '#') {
            return -1;
        } else {
            // 数字字符后移75位，使数字排在字母之后再按字符序列比较
            char[] pinyinArray = (this.pinyin == null ? "" : this.pinyin).toCharArray();
            char[] otherPinyinArray = (other.getPinyin() == null ? "" : other.getPinyin()).toCharArray();
            for (int i = 0; i < pinyinArray.length; i++) {
                if (pinyinArray[i] >= '0' && pinyinArray[i] <= '9') {
                    // '0'..'9' (48..57) become 123..132, above every ASCII letter ('z' is 122).
                    // Example: "a1" vs "ab": '1' turns into 124, greater than 'b' (98), so "ab"
                    // comes first.
                    pinyinArray[i] = (char) (pinyinArray[i] + 75);
                }
            }
            for (int i = 0; i < otherPinyinArray.length; i++) {
                if (otherPinyinArray[i] >= '0' && otherPinyinArray[i] <= '9') {
                    otherPinyinArray[i] = (char) (otherPinyinArray[i] + 75);
                }
            }
            // Comparison is by UTF-16 code, so upper-case letters (65..90) still precede
            // lower-case ones; on a shared prefix the shorter string comes first.
            return new String(pinyinArray).compareTo(new String(otherPinyinArray));
        }
    }
}
