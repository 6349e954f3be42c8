/*
 * A plain data holder for one push message, passed between the push handler, the notification code
 * and intent extras, with a toString that prints every field.
 */
package com.draderix.view.push;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import unnamed.BaseModel;

public class PushNews extends BaseModel {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Stays -1 until a caller sets it; handleMessage treats 0 as new mail.
     */
    public int type = -1;
    public String text;
    public String image;
    public String url;
    public String protocol;
    public String folder;
    public String from;
    public String mailId;
    /**
     * Keys pendingNotices and is hashed into the new-mail notification id, so it must be non-null
     * for new mail.
     */
    public String toAccount;

    /**
     * Sets only these four fields; type stays -1, and image, url, protocol and folder stay null.
     */
    public PushNews(String text, String from, String toAccount, String mailId) {
        this.text = text;
        this.from = from;
        this.toAccount = toAccount;
        this.mailId = mailId;
    }

    @Override
    public String toString() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5257, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return "PushNews2980{" +
                "type=" + type +
                ", text='" + text + '\'' +
                ", image='" + image + '\'' +
                ", url='" + url + '\'' +
                ", protocol='" + protocol + '\'' +
                ", folder='" + folder + '\'' +
                ", from='" + from + '\'' +
                ", mailId='" + mailId + '\'' +
                ", toAccount='" + toAccount + '\'' +
                '}';
    }


}
