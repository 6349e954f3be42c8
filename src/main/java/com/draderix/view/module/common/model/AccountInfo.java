/*
 * Holds one account row for a list: its account name, mailbox and whether it is selected, with
 * plain getters and setters and no checks, so null values pass through unchanged.
 */
package com.draderix.view.module.common.model;

import com.draderix.view.base.ListItem;

/**
 * 账户数据实体
 */
public class AccountInfo extends ListItem {
    private static final long serialVersionUID = 5936606697843445887L;

    private String accountName;
    private String mailbox;
    private boolean isSelected;

    public String getAccountName() {
        return accountName;
    }

    public boolean getIsSelected() {
        return isSelected;
    }

    public String getMailbox() {
        return mailbox;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setMailbox(String mailbox) {
        this.mailbox = mailbox;
    }


}
