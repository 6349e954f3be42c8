/*
 * Serializable record of one queued outgoing mail as stored by NewMailDao. It holds a nullable
 * Long time as the key, twenty-one nullable strings for addressing, content and send options, a
 * scheduled send time and a progress value. The last two are primitives behind boxed accessors:
 * the full constructor and the setters turn null into 0, so getSendTime and getPercent never
 * return null and the DAO always writes them. A mail built with only the time has every other
 * field null and both numbers at 0.
 */
package com.draderix.view.model.dao;

import java.io.Serializable;

/**
 * 待发送的邮件 (发件箱). Queued outgoing mail of the own service, keyed by the time it was
 * queued; its attachments are stored with mailId = "" + time.
 */
public class NewMail implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Boxed so it can be null before insert; NewMailDao then lets SQLite assign the key and writes
     * it back here.
     */
    private Long time;  //入队时间, 主键
    private String userId;
    private String guid;  //附件上传标识
    private String mailID;
    private String mailIdReply;  //回复/转发的原邮件
    private String emailNickName;
    private String emailAddress;
    private String mailTo;
    private String mailCc;
    private String mailBcc;
    private String subject;
    private String contents;
    private String mailContent;
    private String htmlContent;
    private String folder;
    private String text;
    private String titleColor;
    private String draftFlag;
    private String attachList;
    private String multiple;
    private String operateType;
    private String urgentMail;
    /**
     * Primitive long, so a null from the DAO or a caller becomes 0.
     */
    private long sendTime;  //定时发送时间, 0为立即发送
    /**
     * Primitive int, so a null becomes 0; nothing here limits the range.
     */
    private int percent;  //发送进度

    /**
     * Leaves time null, so inserting such a mail gets its key from SQLite.
     */
    public NewMail() {
    }

    public NewMail(Long time) {
        this.time = time;
    }

    /**
     * Argument order matches the NEW_MAIL columns, time first and percent last, which
     * NewMailDao.readEntity relies on; sendTime and percent accept null and store 0.
     */
    public NewMail(Long time, String userId, String guid, String mailID, String mailIdReply, String emailNickName, String emailAddress, String mailTo, String mailCc, String mailBcc, String subject, String contents, String mailContent, String htmlContent, String folder, String text, String titleColor, String draftFlag, String attachList, String multiple, String operateType, String urgentMail, Long sendTime, Integer percent) {
        this.time = time;
        this.userId = userId;
        this.guid = guid;
        this.mailID = mailID;
        this.mailIdReply = mailIdReply;
        this.emailNickName = emailNickName;
        this.emailAddress = emailAddress;
        this.mailTo = mailTo;
        this.mailCc = mailCc;
        this.mailBcc = mailBcc;
        this.subject = subject;
        this.contents = contents;
        this.mailContent = mailContent;
        this.htmlContent = htmlContent;
        this.folder = folder;
        this.text = text;
        this.titleColor = titleColor;
        this.draftFlag = draftFlag;
        this.attachList = attachList;
        this.multiple = multiple;
        this.operateType = operateType;
        this.urgentMail = urgentMail;
        // A NULL SEND_TIME column read back by the DAO arrives here as null and is kept as 0.
        this.sendTime = sendTime == null ? 0L : sendTime;
        this.percent = percent == null ? 0 : percent;
    }

    public Long getTime() {
        return time;
    }

    /**
     * NewMailDao.updateKeyAfterInsert calls this with the SQLite row id after an insert.
     */
    public void setTime(Long time) {
        this.time = time;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getMailID() {
        return mailID;
    }

    public void setMailID(String mailID) {
        this.mailID = mailID;
    }

    public String getMailIdReply() {
        return mailIdReply;
    }

    public void setMailIdReply(String mailIdReply) {
        this.mailIdReply = mailIdReply;
    }

    public String getEmailNickName() {
        return emailNickName;
    }

    public void setEmailNickName(String emailNickName) {
        this.emailNickName = emailNickName;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getMailTo() {
        return mailTo;
    }

    public void setMailTo(String mailTo) {
        this.mailTo = mailTo;
    }

    public String getMailCc() {
        return mailCc;
    }

    public void setMailCc(String mailCc) {
        this.mailCc = mailCc;
    }

    public String getMailBcc() {
        return mailBcc;
    }

    public void setMailBcc(String mailBcc) {
        this.mailBcc = mailBcc;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public String getMailContent() {
        return mailContent;
    }

    public void setMailContent(String mailContent) {
        this.mailContent = mailContent;
    }

    public String getHtmlContent() {
        return htmlContent;
    }

    public void setHtmlContent(String htmlContent) {
        this.htmlContent = htmlContent;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public String getDraftFlag() {
        return draftFlag;
    }

    public void setDraftFlag(String draftFlag) {
        this.draftFlag = draftFlag;
    }

    public String getAttachList() {
        return attachList;
    }

    public void setAttachList(String attachList) {
        this.attachList = attachList;
    }

    public String getMultiple() {
        return multiple;
    }

    public void setMultiple(String multiple) {
        this.multiple = multiple;
    }

    public String getOperateType() {
        return operateType;
    }

    public void setOperateType(String operateType) {
        this.operateType = operateType;
    }

    public String getUrgentMail() {
        return urgentMail;
    }

    public void setUrgentMail(String urgentMail) {
        this.urgentMail = urgentMail;
    }

    /**
     * Boxes the primitive, so NewMailDao.bindValues always binds column 23.
     */
    public Long getSendTime() {
        return sendTime;
    }

    /**
     * Null resets the scheduled time to 0.
     */
    public void setSendTime(Long sendTime) {
        this.sendTime = sendTime == null ? 0L : sendTime;
    }

    /**
     * Boxes the int, so it is never null; NewMailDao binds it at index 24.
     */
    public Integer getPercent() {
        return percent;
    }

    /**
     * Null resets progress to 0; no bound is checked, so any int is kept.
     */
    public void setPercent(Integer percent) {
        this.percent = percent == null ? 0 : percent;
    }
}
