/*
 * Holds one mail address entry, a display name, an address and a mail id, filled either from a
 * JSON object by parseJson or directly by the constructors and setters.
 */
package com.draderix.view.model.dao;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.JsonModel;

public class DisplayMail extends JsonModel {
    /**
     * Starts true for every new instance; nothing in this class changes it.
     */
    public boolean addrRight = true;//地址是否有权限
    private String displayName;//名字
    private String emailAddress;//地址
    private String mailId;//id

    public DisplayMail() {
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getMailId() {
        return mailId;
    }

    /**
     * Both keys are required, so getString throws JSONException when either is missing. mailId is
     * never read from JSON and keeps whatever value it already had.
     */
    @Override
    public void parseJson(JSONObject json) throws JSONException {
        super.parseJson(json);
        emailAddress = json.getString("emailAddress");
        displayName = json.getString("displayName");
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public void setMailId(String mailId) {
        this.mailId = mailId;
    }

    public DisplayMail(String mailId) {
        this.mailId = mailId;
    }

    public DisplayMail(String displayName, String emailAddress, String mailId) {
        this.displayName = displayName;
        this.emailAddress = emailAddress;
        this.mailId = mailId;
    }

    public DisplayMail(JSONObject json) throws JSONException {
        super(json);
    }
}
