/*
 * Describes one mail attachment as a plain model. It carries the attachment id, base name and
 * extension, the subject and id of the owning mail, the size, download time and owning user, a
 * local path for images and an encoded picture id. It also holds three flags for download, upload
 * and selection state. The extension passes through FileExtUtils.formatExtension only when set
 * through setType. The Boolean flag setters and the full constructor turn a null flag into false.
 */
package com.draderix.view.model.dao;

import unnamed.FileExtUtils;
import unnamed.JsonModel;

public class DownloadAttachFileModel extends JsonModel {
    //附件ID
    private String attachmentId;

    //主体
    private String name;

    //扩展名
    private String type;

    //邮件主题
    private String subject;

    //创建时间
    private Long downloadTime;

    //附件大小
    private Long attachFileSize;

    //用户Id
    private String userId;

    //图片特有 绝对路径
    private String absolutePath;

    //用于查看大图
    private String picIdEncode;

    //邮件ID
    private String mailId;

    //是否下载
    private boolean isDownload;

    //是否上传
    private boolean isUpload;

    //选中
    private boolean isSelected;

    public String getAbsolutePath() {
        return absolutePath;
    }

    public Long getAttachFileSize() {
        return attachFileSize;
    }

    public String getAttachmentId() {
        return attachmentId;
    }

    public Long getDownloadTime() {
        return downloadTime;
    }

    public String getMailId() {
        return mailId;
    }

    public String getName() {
        return name;
    }

    public String getPicIdEncode() {
        return picIdEncode;
    }

    public String getSubject() {
        return subject;
    }

    public String getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isDownload() {
        return isDownload;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public boolean isUpload() {
        return isUpload;
    }

    public void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }

    public void setAttachFileSize(Long attachFileSize) {
        this.attachFileSize = attachFileSize;
    }

    public void setAttachmentId(String attachmentId) {
        this.attachmentId = attachmentId;
    }

    public void setDownloadTime(Long downloadTime) {
        this.downloadTime = downloadTime;
    }

    /**
     * Accepts a Boolean so that a null from storage or from a caller becomes false instead of
     * failing on unboxing.
     */
    public void setIsDownload(Boolean isDownload) {
        this.isDownload = isDownload != null ? isDownload.booleanValue() : false;
    }

    /**
     * Selection takes a primitive and has no counterpart in any constructor, so a newly built
     * model always starts unselected.
     */
    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setMailId(String mailId) {
        this.mailId = mailId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPicIdEncode(String picIdEncode) {
        this.picIdEncode = picIdEncode;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setType(String type) {
        // Unlike the other setters, this one rewrites the value through
        // FileExtUtils.formatExtension, so getType may return something other than what was passed
        // in.
        this.type = FileExtUtils.formatExtension(type);
    }

    /**
     * Same null handling as setIsDownload: a null argument clears the flag.
     */
    public void setUpload(Boolean isUpload) {
        this.isUpload = isUpload != null ? isUpload.booleanValue() : false;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public DownloadAttachFileModel() {

    }

    public DownloadAttachFileModel(String attachmentId) {
        this.attachmentId = attachmentId;
    }

    /**
     * Copies every argument as given. type is stored raw here, without the formatExtension call
     * that setType applies, and the two Boolean flags fall back to false when null.
     */
    public DownloadAttachFileModel(String attachmentId, String name, String type, String subject, Long downloadTime, Long attachFileSize, String userId, String absolutePath,
                                   String picIdEncode, String mailId, Boolean isDownload, Boolean isUpload){
        this.attachmentId = attachmentId;
        this.name = name;
        this.type = type;
        this.subject = subject;
        this.downloadTime = downloadTime;
        this.attachFileSize = attachFileSize;
        this.userId = userId;
        this.absolutePath = absolutePath;
        this.picIdEncode = picIdEncode;
        this.mailId = mailId;
        this.isDownload = isDownload != null ? isDownload.booleanValue() : false;
        this.isUpload = isUpload != null ? isUpload.booleanValue() : false;
    }
}
