/*
 * Models one mail folder of a user, with its id, name, type code and mail count. It also defines
 * the numeric type codes that identify folder kinds. checkFolderValid decides which of those codes
 * count as valid. compareTo orders folders by the absolute value of their public position field.
 */
package com.draderix.view.model.dao;

import unnamed.JsonModel;

//邮箱
public class Folder extends JsonModel implements Comparable<Folder> {
    /**
     * 收件箱
     */
    public static final int MAIL_INBOX = 0;
    /**
     * 草稿箱
     */
    public static final int MAIL_DRAFT = 1;
    /**
     * 已发送
     */
    public static final int MAIL_SENT = 2;
    /**
     * 已删除
     */
    public static final int MAIL_DELETED = 3;
    /**
     * 垃圾箱
     */
    public static final int MAIL_DUSTBIN = 4;

    public static final int MAIL_ZALLARIX = 5;

    public static final int MAIL_OLD = 6;

    public static final int MAIL_STAR = 7;

    public static final int MAIL_COLLECT = 8;

    public static final int MAIL_TO_SEND = 9;

    public static final int MAIL_ALL_UNREAD = 64;//所有未读邮件

    /**
     * 非本站邮件
     */
    public static final int MAIL_OTHER_FOLDER = -1;

    public static final int MAIL_OTHER_MAILBOX = -2;

    public static final int MAIL_INVALID = -4;//无效邮件

    public static final int MAIL_MARK = -5;//标记

    public static final int MAIL_ENCRYPTED = -6;//机密邮件

    public static final int MAIL_TODO = 100;//代办邮件

    /**
     * Accepts every code from MAIL_OTHER_MAILBOX (-2) through MAIL_COLLECT (8), which includes
     * MAIL_OTHER_FOLDER (-1), plus -5, -6 and 100. MAIL_TO_SEND (9), MAIL_ALL_UNREAD (64),
     * MAIL_INVALID (-4) and any other number return false.
     */
    public static boolean checkFolderValid(int folderType) {
        if ((folderType >= MAIL_OTHER_MAILBOX && folderType <= MAIL_COLLECT) || folderType == MAIL_MARK || folderType == MAIL_ENCRYPTED || folderType == MAIL_TODO) {
            return true;
        }
        return false;
    }


    private static final long serialVersionUID = 1L;
    //文件夹标识
    private String folderId;

    //userid_index 0:收件箱1:草稿箱.......
    private String folder;

    //文件夹名称
    private String folderName;

    //收件夹类型(redflag)
    private Integer folderType;

    //邮件数量
    private Integer num;

    //用户userId
    private String userId;
    //修改完命名顺序后文件夹的顺序
    public int position;
      //是否选中
    public boolean isSelected;

    public Folder() {
    }

    public String getFolder() {
        return folder;
    }

    public String getFolderId() {
        return folderId;
    }

    public String getFolderName() {
        return folderName;
    }

    public Integer getFolderType() {
        return folderType;
    }

    public Integer getNum() {
        return num;
    }

    public String getUserId() {
        return userId;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public void setFolderType(Integer folderType) {
        this.folderType = folderType;
    }

    public void setNum(Integer num) {
        this.num = num;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Folder(String folderId) {
        this.folderId = folderId;
    }

    /**
     * Compares only the absolute values of position, so -3 sorts after 2 (3 > 2), and folders at 2
     * and -2 compare equal. A null argument returns 1, which places this folder after it. Folders
     * built without a position keep 0, so they tie with each other and sort ahead of any folder
     * with a non-zero position.
     */
    @Override
    public int compareTo(Folder another) {
        if (another == null) {
            return 1;
        }
        int result;
        int s1 = Math.abs(this.position);
        int s2 = Math.abs(another.position);
        if (s1 < s2) {
            result = -1;
        } else if (s1 == s2) {
            result = 0;
        } else {
            result = 1;
        }
        return result;
    }

    /**
     * Leaves position at 0 and isSelected false; the seven-argument form below also sets position.
     */
    public Folder(String folderId, String folder, String folderName,Integer folderType, Integer num, String userId){
        this.folderId = folderId;
        this.folder = folder;
        this.folderName = folderName;
        this.folderType = folderType;
        this.num = num;
        this.userId = userId;
    }
    public Folder(String folderId, String folder, String folderName,Integer folderType, Integer num, String userId,int position){
        this.folderId = folderId;
        this.folder = folder;
        this.folderName = folderName;
        this.folderType = folderType;
        this.num = num;
        this.userId = userId;
        this.position = position;
    }
}
