/*
 * Holds one mail's details both as a JSON-parsed model and as a greenDAO entity in MAIL_DETAIL.
 * parseJson fills the scalar fields, the sender, the three recipient lists and the attachments,
 * and flattens each recipient list into a "name,address;" string. Only those strings, canTrans and
 * the scalar fields are columns in MailDetailDao, so the lists do not survive a database round
 * trip. getDisplayTO, getDisplayCC and getDisplayBCC prefer the parsed lists and otherwise rebuild
 * recipients from the stored strings. delete, refresh, update and lazy getAttachments need a
 * session attached through __setDaoSession first.
 */
package com.draderix.view.model.dao;

import android.text.TextUtils;

import de.greenrobot.dao.DaoException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppLogger;
import unnamed.JsonModel;

/**
 * 邮件详情
 */
public class MailDetail extends JsonModel {

    private String mailId;

    private String mailSubject;

    private String bodyHtmlText;

    private String bodyText;

    private String mailidEncode;

    private String sendDate;

    /**
     * Stored form of the Cc list, in the same "displayName,emailAddress;" layout as detailTO.
     */
    private String detailCC;

    private String detailBCC;

    /**
     * Stored form of the To list, one "displayName,emailAddress;" entry per recipient as built by
     * parseJson; getDisplayTO parses it back when mailTo is empty.
     */
    private String detailTO;

    /**
     * Nullable wrapper: it starts false, but the 10-argument constructor and setCanTrans may store
     * null, which the DAO writes as a NULL column. parseJson never sets it.
     */
    private Boolean canTrans = false;

    private DisplayMail mailFrom;

    /**
     * Not assigned anywhere in this class; toString is its only use here.
     */
    private String mailFrom__resolvedKey;

    /**
     * Filled by parseJson or setMailTo but not stored by the DAO; a null or empty list makes
     * getDisplayTO fall back to detailTO.
     */
    private List<DisplayMail> mailTo;

    private List<DisplayMail> mailCc;

    private List<DisplayMail> mailBcc;

    /**
     * Null means not loaded yet, and only then does getAttachments query the DAO; an empty list
     * from parseJson counts as loaded.
     */
    private List<DownloadAttachFileModel> attachments;

    /**
     * Used by MailDetailDao.readEntity with the columns in table order; the recipient lists and
     * attachments stay null here.
     */
    public MailDetail(String mailId, String mailSubject, String bodyHtmlText, String bodyText, String mailidEncode, String sendDate, String detailCC, String detailBCC, String detailTO, Boolean canTrans) {
        this.mailId = mailId;
        this.mailSubject = mailSubject;
        this.bodyHtmlText = bodyHtmlText;
        this.bodyText = bodyText;
        this.mailidEncode = mailidEncode;
        this.sendDate = sendDate;
        this.detailCC = detailCC;
        this.detailBCC = detailBCC;
        this.detailTO = detailTO;
        this.canTrans = canTrans;
    }

    /**
     * Passes the JSON to the JsonModel constructor; no field is assigned here directly.
     */
    public MailDetail(JSONObject mailDetailJson) throws JSONException {
        super(mailDetailJson);

    }

    public MailDetail(String mailId) {
        this.mailId = mailId;
    }

    public MailDetail() {
    }


    public String getMailId() {
        return mailId;
    }

    public void setMailId(String mailId) {
        this.mailId = mailId;
    }

    public String getMailSubject() {
        return mailSubject;
    }

    public void setMailSubject(String mailSubject) {
        this.mailSubject = mailSubject;
    }

    public String getBodyHtmlText() {
        return bodyHtmlText;
    }

    public void setBodyHtmlText(String bodyHtmlText) {
        this.bodyHtmlText = bodyHtmlText;
    }

    public String getBodyText() {
        return bodyText;
    }

    public void setBodyText(String bodyText) {
        this.bodyText = bodyText;
    }

    public String getMailidEncode() {
        return mailidEncode;
    }

    public void setMailidEncode(String mailidEncode) {
        this.mailidEncode = mailidEncode;
    }

    public String getSendDate() {
        return sendDate;
    }

    public void setSendDate(String sendDate) {
        this.sendDate = sendDate;
    }

    public String getDetailCC() {
        return detailCC;
    }

    public void setDetailCC(String detailCC) {
        this.detailCC = detailCC;
    }

    public String getDetailBCC() {
        return detailBCC;
    }

    public void setDetailBCC(String detailBCC) {
        this.detailBCC = detailBCC;
    }

    public String getDetailTO() {
        return detailTO;
    }

    public void setDetailTO(String detailTO) {
        this.detailTO = detailTO;
    }

    /**
     * Returns the wrapper as stored, which can be null; unboxing it in a condition would then
     * throw.
     */
    public Boolean isCanTrans() {
        return canTrans;
    }

    public void setCanTrans(Boolean canTrans) {
        this.canTrans = canTrans;
    }

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient MailDetailDao myDao;

    /**
     * Called by MailDetailDao.attachEntity. A null session also clears myDao, after which delete,
     * refresh and update throw DaoException.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getMailDetailDao() : null;
    }

    public DisplayMail getMailFrom() {
        return mailFrom;
    }

    public void setMailFrom(DisplayMail mailFrom) {
        // Writes under the entity's own monitor, the same lock used by the synchronized relation
        // setters and getAttachments.
        synchronized (this) {
            this.mailFrom = mailFrom;
        }
    }

    /** Convenient call for [AbstractDao.delete]. Entity must attached to an entity context. */
    public void delete() {
        // An entity never attached through the DAO, or given a null session, fails here with
        // DaoException rather than a NullPointerException.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for [AbstractDao.refresh]. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /** Convenient call for [AbstractDao.update]. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    @Override
    public void parseJson(JSONObject mailDetailJson) throws JSONException {
        super.parseJson(mailDetailJson);

        mailId = mailDetailJson.getString("mailId");
        mailSubject = mailDetailJson.getString("mailSubject");
        DisplayMail displayMail = new DisplayMail();
        // mailFrom is replaced before the nested object is read, so if "mailFrom" is missing the
        // entity is left with a blank DisplayMail.
        mailFrom = displayMail;
        JSONObject mailfromjson = mailDetailJson.getJSONObject("mailFrom");
        displayMail.setEmailAddress(mailfromjson.getString("emailAddress"));
        displayMail.setDisplayName(mailfromjson.getString("displayName"));

        mailTo = new ArrayList<DisplayMail>();
        JSONArray mailTojson = mailDetailJson.getJSONArray("mailTo");

        StringBuilder mailToBuilder = new StringBuilder();
        for (int idx = 0; idx < mailTojson.length(); idx++) {
            JSONObject mailToObj = mailTojson.getJSONObject(idx);
            DisplayMail displayMailTo = new DisplayMail();
            displayMailTo.setEmailAddress(mailToObj.getString("emailAddress"));
            displayMailTo.setDisplayName(mailToObj.getString("displayName"));
            mailTo.add(displayMailTo);
            mailToBuilder.append(displayMailTo.getDisplayName()).append(",").append(displayMailTo.getEmailAddress()).append(";");
        }
        // An empty "mailTo" array gives "", which getDisplayTO treats the same as null.
        detailTO = mailToBuilder.toString();
        AppLogger.info2("MailDetail parseJson","mailTo= " + mailTo.size());



        mailCc = new ArrayList<DisplayMail>();
        JSONArray mailCcjson = mailDetailJson.getJSONArray("mailCc");
        StringBuilder mailUtilCC = new StringBuilder();

        for (int idx = 0; idx < mailCcjson.length(); idx++) {
            JSONObject mailCcObj = mailCcjson.getJSONObject(idx);
            DisplayMail displayMailCc =  new DisplayMail();
            displayMailCc.setEmailAddress(mailCcObj.getString("emailAddress"));
            displayMailCc.setDisplayName(mailCcObj.getString("displayName"));
            mailCc.add(displayMailCc);
            mailUtilCC.append(displayMailCc.getDisplayName()).append(",").append(displayMailCc.getEmailAddress()).append(";");
        }
        detailCC = mailUtilCC.toString();



        StringBuilder mailUtilBCC = new StringBuilder();
        mailBcc = new ArrayList<DisplayMail>();
        JSONArray mailBccjson = mailDetailJson.getJSONArray("mailBcc");
        for (int idx = 0; idx < mailBccjson.length(); idx++) {
            JSONObject mailBccObj = mailBccjson.getJSONObject(idx);
            DisplayMail displayMailBcc =  new DisplayMail();
            displayMailBcc.setEmailAddress(mailBccObj.getString("emailAddress"));
            displayMailBcc.setDisplayName(mailBccObj.getString("displayName"));
            mailBcc.add(displayMailBcc);
            mailUtilBCC.append(displayMailBcc.getDisplayName()).append(",").append(displayMailBcc.getEmailAddress()).append(";");
        }
        detailBCC = mailUtilBCC.toString();


        // Replacing the list with a non-null one, even an empty one, means getAttachments will not
        // query the database for this entity.
        attachments = new ArrayList<DownloadAttachFileModel>();
        JSONArray attachmentsjson = mailDetailJson.getJSONArray("attachments");
        for (int idx = 0; idx < attachmentsjson.length(); idx++) {
            JSONObject attachfile = attachmentsjson.getJSONObject(idx);
            DownloadAttachFileModel downloadAttachFileModel = new DownloadAttachFileModel();
            downloadAttachFileModel.setName(attachfile.getString("attachName"));
            downloadAttachFileModel.setPicIdEncode(attachfile.getString("picnameEncode"));
            // Read with getLong, so a value that is not a number throws JSONException.
            downloadAttachFileModel.setAttachFileSize(attachfile.getLong("size"));
            attachments.add(downloadAttachFileModel);
        }

        bodyHtmlText = mailDetailJson.getString("bodyHtmlText");
        bodyText = mailDetailJson.getString("bodyText");

        mailidEncode = mailDetailJson.getString("mailidEncode");
        sendDate = mailDetailJson.getString("sendDate");
    }

    /**
     * Returns the parsed recipients, or rebuilds them from the stored "name,address;" string.
     */
    public List<DisplayMail> getDisplayTO() {
        // A non-empty parsed list is returned as is, the very object the entity holds, so a
        // caller's changes to it show in the entity.
        if ((mailTo != null && mailTo.size() > 0)) {
            return mailTo;
        }
        // Otherwise the list is rebuilt from detailTO on each call and not cached; a null or ""
        // string yields null, not an empty list.
        if (detailTO != null && !detailTO.equals("")) {
            List<DisplayMail> mailToNew = new ArrayList<DisplayMail>();
            // String.split drops the trailing empty entry after the last ';', so "A,a;B,b;" yields
            // 2 entries. A ';' ends an entry only after a part with '@', and the last ',' ends the name.
            String[] mailTo = splitRecipients(detailTO);
            for (String aMailTo: mailTo) {
                DisplayMail displayMailTo =  new DisplayMail();
                int index = aMailTo.lastIndexOf(",");
                // Index 0 (entry starts with ',') and -1 (no comma) both give an empty name here,
                // sending the entry to the fallback below.
                String displayname = aMailTo.substring(0,index>0 ? index : 0);
                if (!TextUtils.isEmpty(displayname)) {
                    displayMailTo.setDisplayName(displayname);
                } else {
                    if (aMailTo.substring(index+1).contains("@")) {
                        displayMailTo.setDisplayName(aMailTo.substring(index+1, aMailTo.indexOf("@")));
                    } else {
                        // With no '@' the name and the address are the same text.
                        displayMailTo.setDisplayName(aMailTo.substring(index+1));
                    }
                }
                // Address is everything after the last comma, or the whole entry when there is no
                // comma.
                displayMailTo.setEmailAddress(aMailTo.substring(index+1));
                mailToNew.add(displayMailTo);
            }
            return mailToNew;
        }
        return null;
    }

    /**
     * Same two-step logic as getDisplayTO, applied to mailCc and detailCC.
     */
    public List<DisplayMail> getDisplayCC() {
        if ((mailCc != null && mailCc.size() > 0)) {
            return mailCc;
        }
        if (detailCC != null && !detailCC.equals("")) {
            List<DisplayMail> mailCcNew = new ArrayList<DisplayMail>();
            String[] mailTo = splitRecipients(detailCC);
            for (String aMailTo: mailTo) {
                DisplayMail displayMailTo =  new DisplayMail();
                int index = aMailTo.lastIndexOf(",");
                String displayname = aMailTo.substring(0,index>0 ? index : 0);
                if (!TextUtils.isEmpty(displayname)) {
                    displayMailTo.setDisplayName(displayname);
                } else {
                    if (aMailTo.substring(index+1).contains("@")) {
                        displayMailTo.setDisplayName(aMailTo.substring(index+1, aMailTo.indexOf("@")));
                    } else {
                        displayMailTo.setDisplayName(aMailTo.substring(index+1));
                    }
                }
                displayMailTo.setEmailAddress(aMailTo.substring(index+1));
                mailCcNew.add(displayMailTo);
            }
            return mailCcNew;
        }
        return null;
    }

    /**
     * Same two-step logic as getDisplayTO, applied to mailBcc and detailBCC.
     */
    public List<DisplayMail> getDisplayBCC() {
        if ((mailBcc != null && mailBcc.size() > 0)) {
            return mailBcc;
        }
        if (detailBCC != null && !detailBCC.equals("")) {
            List<DisplayMail> mailBccNew = new ArrayList<DisplayMail>();
            String[] mailTo = splitRecipients(detailBCC);
            for (String aMailTo: mailTo) {
                DisplayMail displayMailTo =  new DisplayMail();
                int index = aMailTo.lastIndexOf(",");
                String displayname = aMailTo.substring(0,index>0 ? index : 0);
                if (!TextUtils.isEmpty(displayname)) {
                    displayMailTo.setDisplayName(displayname);
                } else {
                    if (aMailTo.substring(index+1).contains("@")) {
                        displayMailTo.setDisplayName(aMailTo.substring(index+1, aMailTo.indexOf("@")));
                    } else {
                        displayMailTo.setDisplayName(aMailTo.substring(index+1));
                    }
                }
                displayMailTo.setEmailAddress(aMailTo.substring(index+1));
                mailBccNew.add(displayMailTo);
            }
            return mailBccNew;
        }
        return null;
    }

    private static String[] splitRecipients(String detail) {
        List<String> entries = new ArrayList<String>();
        String entry = null;
        for (String part : detail.split(";")) {
            entry = entry == null ? part : entry + ";" + part;
            if (part.contains("@")) {
                entries.add(entry);
                entry = null;
            }
        }
        // A trailing run of parts without '@' is still returned as one last entry, so no text is
        // dropped.
        if (entry != null) {
            entries.add(entry);
        }
        return entries.toArray(new String[entries.size()]);
    }

    public List<DownloadAttachFileModel> getAttachments() {
        // Loads on first use through the session's DownloadAttachFileModelDao, keyed by mailId;
        // throws DaoException when the list is null and no session is attached.
        if (attachments == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DownloadAttachFileModelDao targetDao = daoSession.getDownloadAttachFileModelDao();
            // The query runs outside the lock; the null check inside it keeps a list set meanwhile
            // by setAttachments instead of overwriting it.
            List<DownloadAttachFileModel> attachmentsNew = targetDao._queryMailDetail_Attachments(mailId);
            synchronized (this) {
                if(attachments == null) {
                    attachments = attachmentsNew;
                }
            }
        }
        return attachments;
    }

    /** called by internal mechanisms, do not call yourself. */
    public synchronized void setAttachments(List<DownloadAttachFileModel> attachments) {
        // MailDetailDao.readEntity uses this to store the list it queries eagerly.
        this.attachments = attachments;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetAttachments() {
        attachments = null;
    }

    public synchronized void setMailTo(List<DisplayMail> mailTo) {
        this.mailTo = mailTo;
    }

    public synchronized void resetMailTo() {
        // After this, getDisplayTO rebuilds recipients from detailTO.
        mailTo = null;
    }

    public synchronized void resetMailBcc() {
        // After this, getDisplayBCC rebuilds recipients from detailBCC.
        mailBcc = null;
    }

    public synchronized void resetMailCc() {
        // After this, getDisplayCC rebuilds recipients from detailCC.
        mailCc = null;
    }

    @Override
    public String toString() {
        // Includes the full plain and HTML bodies and every list element, so the result can be
        // large.
        return "MailDetail{" +
                "mailId='" + mailId + '\'' +
                ", mailSubject='" + mailSubject + '\'' +
                ", bodyHtmlText='" + bodyHtmlText + '\'' +
                ", bodyText='" + bodyText + '\'' +
                ", mailidEncode='" + mailidEncode + '\'' +
                ", sendDate='" + sendDate + '\'' +
                ", detailCC='" + detailCC + '\'' +
                ", detailBCC='" + detailBCC + '\'' +
                ", detailTO='" + detailTO + '\'' +
                ", canTrans=" + canTrans +
                ", daoSession=" + daoSession +
                ", myDao=" + myDao +
                ", mailFrom=" + mailFrom +
                ", mailFrom__resolvedKey='" + mailFrom__resolvedKey + '\'' +
                ", mailTo=" + mailTo +
                ", mailCc=" + mailCc +
                ", mailBcc=" + mailBcc +
                ", attachments=" + attachments +
                '}';
    }
}
