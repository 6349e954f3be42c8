/*
 * Holds one row of the BILL_DATA table as plain fields, read and written by BillDataDao; the
 * counts travel as text and only createTime is a number.
 */
package com.draderix.view.model.dao;

import java.io.Serializable;

/**
 * 月度账单: logins, received and sent mails of one month of one user (v3/mail/getmondatalist).
 * monthDate holds the month's start in milliseconds, as text.
 */
public class BillData implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Primary key of the row; BillDataDao uses it as the entity key, and the table does not allow
     * it to be null.
     */
    private String id;
    private String userId;
    private String monthDate;
    private String loginCount;
    private String receiveCount;
    private String sendCount;
    /**
     * Null when unset; the DAO then leaves the column NULL.
     */
    private Long createTime;

    public BillData() {
    }

    /**
     * Arguments follow the column order, which BillDataDao.readEntity relies on when it reads
     * cursor positions 0 to 6 into this constructor.
     */
    public BillData(String id, String userId, String monthDate, String loginCount, String receiveCount, String sendCount, Long createTime) {
        this.id = id;
        this.userId = userId;
        this.monthDate = monthDate;
        this.loginCount = loginCount;
        this.receiveCount = receiveCount;
        this.sendCount = sendCount;
        this.createTime = createTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMonthDate() {
        return monthDate;
    }

    public void setMonthDate(String monthDate) {
        this.monthDate = monthDate;
    }

    public String getLoginCount() {
        return loginCount;
    }

    public void setLoginCount(String loginCount) {
        this.loginCount = loginCount;
    }

    public String getReceiveCount() {
        return receiveCount;
    }

    public void setReceiveCount(String receiveCount) {
        this.receiveCount = receiveCount;
    }

    public String getSendCount() {
        return sendCount;
    }

    public void setSendCount(String sendCount) {
        this.sendCount = sendCount;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }
}
