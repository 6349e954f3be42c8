/*
 * Holds one named recipient group (to, cc and bcc address strings plus owner and creation fields)
 * and orders groups for an alphabetic index. setPinyin derives firstChar from the pinyin's first
 * character, and the constructor goes through it so firstChar is set from the start. compareTo
 * reads firstChar and pinyin together: '#' groups sort after lettered ones, and ties fall to a
 * pinyin comparison in which digits rank after letters. equals and hashCode both use only Id.
 */
package com.draderix.view.model.dao;

import java.util.Locale;

import unnamed.BaseModel;
import unnamed.Selectable;

public class ReceiveGroup extends BaseModel implements Comparable<ReceiveGroup>, Selectable {

	private static final long serialVersionUID = 7333171365806498176L;

	private String Id;
	private String UserId;
	private String UserName;
	private String GroupName;
	private String Head;
	private String ToAddress;
	private String CcAddress;
	private String BccAddress;
	private String CreateTime;

    private String pinyin;			//姓名的拼音 如：张三 刚->zhangsan
    private String abbreviation;	//姓名的拼音缩写 如：张三 ->zs
    /**
     * Once the constructor has run, this is an uppercase ASCII letter or '#'; only setPinyin
     * assigns it.
     */
    private char firstChar;			//拼音的第一个字母

	public boolean isSelected;
	
	/**
	 * The argument order differs from the field order: head comes after toAddress and ccAddress,
	 * so callers must pass it in that place.
	 */
	public ReceiveGroup(String id, String userId, String userName,
						String groupName,String toAddress, String ccAddress,
					   	String head, String bccAddress, String createTime,
					   	String pinyin,String abbreviation) {
		Id = id;
		UserId = userId;
		UserName = userName;
		GroupName = groupName;
		Head = head;
		ToAddress = toAddress;
		CcAddress = ccAddress;
		BccAddress = bccAddress;
		CreateTime = createTime;
		// Goes through the setter so firstChar is derived, which means pinyin must be non-null
		// with at least one character.
		setPinyin(pinyin);
		this.abbreviation = abbreviation;
	}

    @Override
    public boolean equals(Object o) {
        // Two groups are equal when their Id strings match, whatever their other fields; hashCode
        // hashes the same Id so hash-based collections agree.
        if(o instanceof ReceiveGroup){
            return this.Id.equals(((ReceiveGroup)o).getId());
        } else {
            return super.equals(o);
        }
    }

    @Override
    public int hashCode() {
        return Id == null ? 0 : Id.hashCode();
    }

    public String getAbbreviation() {
        return abbreviation;
	}

	public String getBccAddress() {
		return BccAddress;
	}

	public String getCcAddress() {
		return CcAddress;
	}

	public String getCreateTime() {
		return CreateTime;
	}

    public char getFirstChar() {
        return firstChar;
    }

	public String getGroupName() {
		return GroupName;
	}

	public String getHead() {
		return Head;
	}

	public String getId() {
		return Id;
	}

    public String getPinyin() {
        return pinyin;
    }

	public String getToAddress() {
		return ToAddress;
	}

	public String getUserId() {
		return UserId;
	}

	public String getUserName() {
		return UserName;
	}

    public void setAbbreviation(String abbreviation) {
        this.abbreviation = abbreviation;
	}

	public void setBccAddress(String bccAddress) {
		BccAddress = bccAddress;
	}

	public void setCcAddress(String ccAddress) {
		CcAddress = ccAddress;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public void setGroupName(String groupName) {
		GroupName = groupName;
	}

	public void setHead(String head) {
		Head = head;
	}

	public void setId(String id) {
		Id = id;
	}

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
        // An empty string makes substring throw, so at least one character is required.
        String firstStr = pinyin.substring(0,1);
        // For example "zhangsan" gives 'Z', while "3abc" or a non-ASCII first character gives '#'.
        // Locale.ROOT keeps the uppercasing independent of the device locale.
        if(firstStr.matches("[A-Za-z]")){
			/*如果第一个字符是字母的话则将第一个字符设置为大写，否则设置为#
            因为索引表中是#和字母的话放在最后面
			 */
            firstChar = firstStr.toUpperCase(Locale.ROOT).charAt(0);
		} else {
            firstChar = '#';
		}
    }

	public void setToAddress(String toAddress) {
		ToAddress = toAddress;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

    @Override
    public int compareTo(ReceiveGroup other) {

        // A null other ranks after this group, since a negative result puts this one first.
        if(other==null){
            return -1;
        }

        if(this.firstChar == '#' && other.getFirstChar() != '#'){
            return 1;
        }else if(this.firstChar != '#' && other.getFirstChar() == '#'){
            return -1;
        }else{
            /*
            数字字符后移75位，使数字排在字母之后再按字符序列比较
                */
            char[] pinyinArray = this.pinyin.toCharArray();
            // toCharArray returns fresh arrays, so the digit shift leaves both stored pinyin
            // strings unchanged.
            char[] otherPinyinArray = other.getPinyin().toCharArray();
            // '0' (48) becomes 123 and '9' (57) becomes 132, all above 'z' (122); so "ab" sorts
            // before "a1" because 'b' (98) is less than the shifted '1' (124).
            for(int i=0;i<pinyinArray.length;i++){
                if(pinyinArray[i]>='0' && pinyinArray[i]<='9'){
                    pinyinArray[i] = (char) (pinyinArray[i] + 75);
                }
            }

            for(int i=0;i<otherPinyinArray.length;i++){
                if(otherPinyinArray[i]>='0' && otherPinyinArray[i]<='9'){
                    otherPinyinArray[i] = (char) (otherPinyinArray[i] + 75);
                }
            }

            String newPinyin = new String(pinyinArray);
            String newOtherPinyin = new String(otherPinyinArray);
            // String.compareTo is case-sensitive by code point, so uppercase letters (65 to 90)
            // sort before lowercase ones.
            return newPinyin.compareTo(newOtherPinyin);
        }

    }
}
