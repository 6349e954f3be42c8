/*
 * Builds recipient objects and HTML fragments for composing and showing mail. Contacts and address
 * strings become DisplayMail recipients, either through a contact lookup or by using the part
 * before "@" as the name. Those recipients feed the quoted header, name joins and address joins.
 * getHead and the two getMailContent forms make fragments that strToHtml can wrap into a full
 * page. All state lives in the static redirect field; besides that, stringToShort trims text to a
 * measured pixel width, and queryMails filters a mail list by a search field.
 */
package com.draderix.view.module.mail;

import android.text.TextUtils;
import android.widget.TextView;

import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.draderix.view.R;
import com.draderix.view.app.AppContext;
import com.draderix.view.model.dao.Contact;
import com.draderix.view.model.dao.DisplayMail;
import com.draderix.view.model.dao.Mail;
import com.draderix.view.model.dao.MailDetail;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

import unnamed.DateFormatter;

/**
 * 邮件内容处理类
 */
public class MailUtil {
    /**
     * Every public method passes this shared field to PatchProxy.proxy first and, when the
     * returned result has isSupported set, returns that result instead of running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 获取收件人地址
     *
     * @param mails 收件人列表
     * @return 邮件地址字符集
     */
    public static String getAddress(List<DisplayMail> mails) {
        // The proxy call names this method's argument and return types so a replacement result can
        // be matched and cast; the body below runs only when no replacement is supported.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{mails}, null, changeQuickRedirect, true, 2070, new Class[]{List.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        StringBuilder builder = new StringBuilder();
        // A null or empty list yields null, not an empty string, so callers must check before
        // using the joined text.
        if (null != mails && mails.size() > 0) {
            for (int i = 0, len = mails.size(); i < len; i++) {
                if (i > 0) {
                    builder.append(";");
                }
                builder.append(mails.get(i).getEmailAddress());
            }
            return builder.toString();
        }
        return null;
    }

    /**
     * 联系人转为收件人
     */
    public static DisplayMail getDisPlayMail(Contact contact) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{contact}, null, changeQuickRedirect, true, 2069, new Class[]{Contact.class}, DisplayMail.class);
        if (result.isSupported) {
            return (DisplayMail) result.result;
        }
        // A null contact maps to null rather than to an empty DisplayMail.
        if (contact == null) {
            return null;
        }
        DisplayMail displayMail = new DisplayMail();
        displayMail.setDisplayName(contact.getDisplayName());
        displayMail.setEmailAddress(contact.getEmailAddress());
        return displayMail;
    }

    /**
     * 联系人列表转换为收件人列表
     *
     * @return 收件人列表
     */
    public static List<DisplayMail> getDisPlayMailList(List<Contact> contactList) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{contactList}, null, changeQuickRedirect, true, 2068, new Class[]{List.class}, List.class);
        if (result.isSupported) {
            return (List<DisplayMail>) result.result;
        }
        // Unlike getAddress, this never returns null: a null or empty contact list gives an empty
        // list, and each contact is copied field by field in order, with no lookup or
        // deduplication.
        List<DisplayMail> data = new ArrayList<>();
        if (null != contactList && contactList.size() > 0) {
            for (int i = 0; i < contactList.size(); i++) {
                DisplayMail displayMail = new DisplayMail();
                displayMail.setDisplayName(contactList.get(i).getDisplayName());
                displayMail.setEmailAddress(contactList.get(i).getEmailAddress());
                data.add(displayMail);
            }
        }
        return data;
    }

    /**
     * 邮件头部处理(key,value)对模式
     *
     * @return 邮件头部字符字节集
     */
    public static StringBuilder getHead(MailDetail mailDetail) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{mailDetail}, null, changeQuickRedirect, true, 2064, new Class[]{MailDetail.class}, StringBuilder.class);
        if (result.isSupported) {
            return (StringBuilder) result.result;
        }
        // An absent detail yields an empty builder, so the caller still gets something it can
        // append.
        if (mailDetail == null) {
            return new StringBuilder();
        }
        StringBuilder mailFrom = new StringBuilder();
        StringBuilder mailTo = new StringBuilder();
        StringBuilder sendDate = new StringBuilder();
        StringBuilder mailSubject = new StringBuilder();
        // The sender becomes a blue mailto link whose address and label are HTML-encoded, so
        // characters such as "<" or "&" in names cannot break the markup.
        if (mailDetail.getMailFrom() != null) {
            mailFrom.append("<a href=\"");
            mailFrom.append("mailto:");
            mailFrom.append(htmlEncode(mailDetail.getMailFrom().getEmailAddress()));
            mailFrom.append("\" style=\"color:#1e90ff\">");
            if (!TextUtils.isEmpty(mailDetail.getMailFrom().getDisplayName())) {
                mailFrom.append(htmlEncode(mailDetail.getMailFrom().getDisplayName()));
            } else {
                if (mailDetail.getMailFrom().getEmailAddress().contains("@")) {
                    mailFrom.append(htmlEncode(mailDetail.getMailFrom().getEmailAddress().substring(0, mailDetail.getMailFrom().getEmailAddress().indexOf("@"))));
                } else {
                    mailFrom.append(htmlEncode(mailDetail.getMailFrom().getEmailAddress()));
                }
            }
            mailFrom.append("</a>");
        }
        // The send date is kept as a string and must parse as a long, or parseLong throws and no
        // header is built.
        sendDate.append(DateFormatter.formatDate(Long.parseLong(mailDetail.getSendDate())));
        mailSubject.append(htmlEncode(mailDetail.getMailSubject()));

        // The first recipient is written without a separator and each later one is preceded by
        // ";", so three recipients give link;link;link. Labels come from getName(DisplayMail),
        // which never returns null.
        if (mailDetail.getDisplayTO() != null) {
            int toSize = mailDetail.getDisplayTO().size();
            if (toSize >= 1) {
                mailTo.append("<a href=\"");
                mailTo.append("mailto:");
                mailTo.append(htmlEncode(mailDetail.getDisplayTO().get(0).getEmailAddress()));
                mailTo.append("\" style=\"color:#1e90ff\">");
                mailTo.append(htmlEncode(getName(mailDetail.getDisplayTO().get(0))));
                mailTo.append("</a>");
            }
            for (int i = 1; i < toSize; i++) {
                mailTo.append(";");
                mailTo.append("<a href=\"");
                mailTo.append("mailto:");
                mailTo.append(htmlEncode(mailDetail.getDisplayTO().get(i).getEmailAddress()));
                mailTo.append("\" style=\"color:#1e90ff\">");
                mailTo.append(htmlEncode(getName(mailDetail.getDisplayTO().get(i))));
                mailTo.append("</a>");
            }
        }

        // The header is a spacer block with a divider line, then a grey rounded box listing
        // sender, send time, recipients and subject in that order, each under a bold Chinese
        // label.
        StringBuilder head = new StringBuilder();
        head.append("<div>");
        head.append("<br/>");
        head.append("<br/>");
        head.append("<p style=\"font-size:14px\">");
        head.append("----------------原始邮件----------------");
        head.append("</p>");
        head.append("</div>");
        // word-break and word-wrap keep long addresses or subjects inside the box instead of
        // widening the page.
        head.append("<div style=\"background-color:#f5f5f5;padding:10px;line-height:20px;margin-bottom:32px;font-size:12px;word-break:break-all;word-wrap:break-word;border-radius:4px;display:block;\">");
        head.append("<b>");
        head.append("发件人：");
        head.append("</b>");
        head.append(mailFrom);
        head.append("<br/>");
        head.append("<b>");
        head.append("发送时间：");
        head.append("</b>");
        head.append(sendDate);
        head.append("<br/>");
        head.append("<b>");
        head.append("收件人：");
        head.append("</b>");
        head.append(mailTo);
        head.append("<br/>");
        head.append("<b>");
        head.append("主题：");
        head.append("</b>");
        head.append(mailSubject);
        head.append("<br/>");
        head.append("</div>");
        return head;
    }

    /**
     * Passes null through unchanged, so callers can encode optional fields without checking them
     * first.
     */
    private static String htmlEncode(String text) {
        return text == null ? null : TextUtils.htmlEncode(text);
    }

    /**
     * 邮件内容处理(包含原始邮件内容)
     *
     * @param oriContentText 原始邮件内容
     * @param oriBodyUrl     原始邮件地址
     * @return 邮件内容
     */
    public static StringBuilder getMailContent(String oriContentText, String oriBodyUrl) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{oriContentText, oriBodyUrl}, null, changeQuickRedirect, true, 2065, new Class[]{String.class, String.class}, StringBuilder.class);
        if (result.isSupported) {
            return (StringBuilder) result.result;
        }
        // The result is always wrapped in one div with word breaking, even when both inputs are
        // empty, giving an empty div.
        StringBuilder contentBuilder = new StringBuilder();
        contentBuilder.append("<div style=\"word-break:break-all;word-wrap:break-word\">");
        String bodyContent = "";
        // The text is placed inside a 15px paragraph as given, without encoding, so any markup it
        // holds is kept.
        if (!TextUtils.isEmpty(oriContentText)) {
            bodyContent = "<p style=\"font-size:15px\">" + oriContentText + "</p>";
        }
        contentBuilder.append(bodyContent);
        // The second part is added only when non-empty, after two line breaks that separate it
        // from the body.
        if (!TextUtils.isEmpty(oriBodyUrl)) {
            contentBuilder.append("<br/>");
            contentBuilder.append("<br/>");
            bodyContent = AppContext.getInstance().getResources().getString(R.string.ji);
            // When the second argument exactly equals the resource string R.string.ji, it is
            // replaced by a link whose target is R.string.jj and whose label is that same text;
            // any other value is inserted as it is.
            if (TextUtils.equals(oriBodyUrl, bodyContent)) {
                //显示成可点击的链接
                oriBodyUrl = "<a href=\"" + AppContext.getInstance().getResources().getString(R.string.jj) + "\">" + bodyContent + "</a>";
            }
            if (!TextUtils.isEmpty(oriBodyUrl)) {
                bodyContent = "<p style=\"font-size:15px\">" + oriBodyUrl + "</p>";
            } else {
                bodyContent = "<p style=\"font-size:15px\">" + "" + "</p>";
            }
            contentBuilder.append(bodyContent);
        }

        contentBuilder.append("</div>");
        return contentBuilder;
    }

    /**
     * 获取显示名称,名称为空时取邮件地址@前的部分
     */
    public static String getName(String addressName, String address) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{addressName, address}, null, changeQuickRedirect, true, 2072, new Class[]{String.class, String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        if (TextUtils.isEmpty(addressName)) {
            if (!TextUtils.isEmpty(address)) {
                if (address.contains("@")) {
                    addressName = address.substring(0, address.indexOf("@"));
                } else {
                    addressName = address;
                }
            } else {
                addressName = "";
            }
        }
        return addressName;
    }

    /**
     * Delegates to the two-string form; the mail must be non-null, since its getters are called
     * directly.
     */
    public static String getName(DisplayMail mail) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{mail}, null, changeQuickRedirect, true, 2073, new Class[]{DisplayMail.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return getName(mail.getDisplayName(), mail.getEmailAddress());
    }

    /**
     * Names are joined with ", " for display, unlike getAddress, which joins addresses with ";"; a
     * null or empty list gives an empty builder, never null.
     */
    public static StringBuilder getName(List<DisplayMail> mails) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{mails}, null, changeQuickRedirect, true, 2074, new Class[]{List.class}, StringBuilder.class);
        if (result.isSupported) {
            return (StringBuilder) result.result;
        }
        StringBuilder sb = new StringBuilder();
        if (null != mails && mails.size() > 0) {
            for (int i = 0, len = mails.size(); i < len; i++) {
                if (i == 0) {
                    sb.append(getName(mails.get(i)));
                } else {
                    sb.append(", ");
                    sb.append(getName(mails.get(i)));
                }
            }
        }
        return sb;
    }

    /**
     * 字符转换为收件人列表
     * 邮件地址按分号分割，根据邮件地址匹配联系人,没有的话自动生成联系人对象
     *
     * @return List<DisplayMail>
     */
    public static List<DisplayMail> getDisPlayMailList(String mails, List<Contact> contacts) {
        // Parses a ";"-separated address string and prefers a matching contact's display name. An
        // empty or null string returns null, while an unmatched address gets a name made from its
        // text.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{mails, contacts}, null, changeQuickRedirect, true, 2071, new Class[]{String.class, List.class}, List.class);
        if (result.isSupported) {
            return (List<DisplayMail>) result.result;
        }
        if (TextUtils.isEmpty(mails)) {
            return null;
        }
        boolean isInclude;
        List<DisplayMail> list = new ArrayList<>();
        String[] mail = mails.split(";");
        for (String contact : mail) {
            isInclude = false;
            if(null != contacts){
                for (Contact contacts1 : contacts) {
                    // Matching is an exact, case-sensitive equals on the address, and the first
                    // matching contact wins; null contacts are skipped, but each non-null contact
                    // must have a non-null address.
                    if (null != contacts1 && contacts1.getEmailAddress().equals(contact)) {
                        DisplayMail displayMail = new DisplayMail();
                        displayMail.setDisplayName(contacts1.getDisplayName());
                        displayMail.setEmailAddress(contacts1.getEmailAddress());
                        list.add(displayMail);
                        isInclude = true;
                        break;
                    }
                }
            }
            if (!isInclude) {
                DisplayMail displayMail = new DisplayMail();
                if (contact.contains("@")) {
                    displayMail.setDisplayName(contact.substring(0, contact.indexOf("@")));
                } else {
                    displayMail.setDisplayName(contact);
                }
                displayMail.setEmailAddress(contact);
                list.add(displayMail);
            }
        }
        return list;
    }

    /**
     * 字符转换为收件人列表
     *
     * @return List<DisplayMail>
     */
    public static List<DisplayMail> string2DispalyMail(String mails[]) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{mails}, null, changeQuickRedirect, true, 2078, new Class[]{String[].class}, List.class);
        if (result.isSupported) {
            return (List<DisplayMail>) result.result;
        }
        // Empty or null strings are skipped, so the list can be shorter than the array; each kept
        // entry gets the part before "@", or the whole string, as its name.
        List<DisplayMail> list = new ArrayList<DisplayMail>();
        if (null != mails && mails.length > 0) {
            for (String string : mails) {
                DisplayMail displayMail = new DisplayMail();
                if (!TextUtils.isEmpty(string)) {
                    if (string.contains("@")) {
                        displayMail.setDisplayName(string.substring(0, string.indexOf("@")));
                        displayMail.setEmailAddress(string);
                    } else {
                        displayMail.setDisplayName(string);
                        displayMail.setEmailAddress(string);
                    }
                    list.add(displayMail);
                }
            }
        }
        return list;
    }

    /**
     * 字符转换为收件人列表
     *
     * @return List<DisplayMail>
     */
    public static List<DisplayMail> string2DispalyMail(List<String> mails) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{mails}, null, changeQuickRedirect, true, 2079, new Class[]{List.class}, List.class);
        if (result.isSupported) {
            return (List<DisplayMail>) result.result;
        }
        // Same conversion as the array form, over a list; a null or empty list gives an empty
        // list.
        List<DisplayMail> list = new ArrayList<DisplayMail>();
        if (null != mails && mails.size() > 0) {
            for (String string : mails) {
                DisplayMail displayMail = new DisplayMail();
                if (!TextUtils.isEmpty(string)) {
                    if (string.contains("@")) {
                        displayMail.setDisplayName(string.substring(0, string.indexOf("@")));
                        displayMail.setEmailAddress(string);
                    } else {
                        displayMail.setDisplayName(string);
                        displayMail.setEmailAddress(string);
                    }
                    list.add(displayMail);
                }
            }
        }
        return list;
    }

    /**
     * 字符转换为收件人
     *
     * @return DisplayMail
     */
    public static DisplayMail string2DispalyMail(String mails) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{mails}, null, changeQuickRedirect, true, 2077, new Class[]{String.class}, DisplayMail.class);
        if (result.isSupported) {
            return (DisplayMail) result.result;
        }
        // Always returns a new object: for an empty or null input its name and address are simply
        // never set, instead of returning null.
        DisplayMail displayMail = new DisplayMail();
        if (!TextUtils.isEmpty(mails)) {
            if (mails.contains("@")) {
                displayMail.setDisplayName(mails.substring(0, mails.indexOf("@")));
                displayMail.setEmailAddress(mails);
            } else {
                displayMail.setDisplayName(mails);
                displayMail.setEmailAddress(mails);
            }
        }
        return displayMail;
    }

    /**
     * 将邮件内容包装为完整的HTML页面
     */
    public static String strToHtml(String mail) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{mail}, null, changeQuickRedirect, true, 2067, new Class[]{String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Wraps the fragment, unchanged, in a full UTF-8 page. The viewport lets the user zoom up
        // to 3x, email detection is turned on, and content images are scaled to at most the page
        // width and centred. The four trailing breaks leave room below the last line.
        return "<!DOCTYPE html>" +
                "<html>" +
                "<head>" +
                "<meta charset=\"utf-8\" />" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=3.0, user-scalable=yes\"/>" +
                "<meta name=\"format-detection\" content=\"email=yes\"/>" +
                "<style type=\"text/css\">" +
                "body{margin:0 auto;padding:0px auto}" +
                ".content-div{font-size:14px;margin:20px auto;word-wrap:break-word}" +
                ".content-div img{max-width:100%!important;height:auto!important;display:block;margin:0 auto}" +
                "</style>" +
                "</head>" +
                "<body style=\"font-size:14px\">" +
                "<div id=\"dy-content-div\" class=\"content-div\">" +
                "<div>" + mail + "</br></br></br></br></div>" +
                "</div>" +
                "</body>" +
                "</html>";
    }

    /**
     * 将文本内容转换为HTML,换行转为<br/>,结尾的指定文字转为链接
     */
    public static StringBuilder getMailContent(String mails) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{mails}, null, changeQuickRedirect, true, 2066, new Class[]{String.class}, StringBuilder.class);
        if (result.isSupported) {
            return (StringBuilder) result.result;
        }
        // The input must be non-null, since endsWith is called before any emptiness check.
        StringBuilder content = new StringBuilder();
        StringBuilder li = new StringBuilder();
        li.append(AppContext.getInstance().getResources().getString(R.string.ji));
        // Only a trailing occurrence of the R.string.ji text becomes a link to R.string.jj; the
        // same text elsewhere is left as plain text. lastIndexOf cuts exactly that final
        // occurrence.
        if(mails.endsWith(li.toString())) {
            mails = mails.substring(0, mails.lastIndexOf(li.toString())) + "<a href=\"" + AppContext.getInstance().getResources().getString(R.string.jj) + "\">" + li.toString() + "</a>";
        }
        content.append("<div>");
        // Newlines become <br/> after the link is inserted, so the link markup is never altered;
        // the text is otherwise not encoded.
        if(mails.contains("\n"))
            mails = mails.replace("\n", "<br/>");
        // Empty text yields "<div></div>" rather than an empty paragraph.
        mails = (!TextUtils.isEmpty(mails)) ? "<p style=\"font-size:15px\">" + mails + "</p>" : "";
        content.append(mails);
        content.append("</div>");
        return content;
    }

    public static StringBuilder stringToShort(TextView tv, StringBuilder ss) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{tv, ss}, null, changeQuickRedirect, true, 2075, new Class[]{TextView.class, StringBuilder.class}, StringBuilder.class);
        if (result.isSupported) {
            return (StringBuilder) result.result;
        }
        if (null == ss || TextUtils.isEmpty(ss.toString())) {
            return null;
        }
        // The limit is the smaller screen side minus 170dp converted to pixels, leaving room for
        // whatever sits beside the text view.
        int screenWidth = ScreenUtil.getMinScreenSize() - ScreenUtil.dpToPxSigned(170.0F);
        char[] text = ss.toString().toCharArray();
        StringBuilder sb = new StringBuilder();
        // Adds one char at a time and re-measures the whole prefix with the view's paint. Once the
        // width reaches the limit, "..." is appended after that char, so the result can be
        // slightly wider than the limit. If the limit is never reached, a full copy is returned
        // with no ellipsis. Null or empty input returns null.
        for (char c : text) {
            sb.append(c);
            float textWidth = tv.getPaint().measureText(sb.toString());
            if (textWidth >= screenWidth) {
                sb.append("...");
                break;
            }
        }
        return sb;
    }

    /**
     * Same trimming as the overload above, but the caller supplies the pixel limit directly; the
     * result of getMinScreenSize below is not used.
     */
    public static StringBuilder stringToShort(TextView tv, StringBuilder ss, int screenWidth) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{tv, ss, new Integer(screenWidth)}, null, changeQuickRedirect, true, 2076, new Class[]{TextView.class, StringBuilder.class, int.class}, StringBuilder.class);
        if (result.isSupported) {
            return (StringBuilder) result.result;
        }
        if (null == ss || TextUtils.isEmpty(ss.toString())) {
            return null;
        }
        ScreenUtil.getMinScreenSize();
        char[] text = ss.toString().toCharArray();
        StringBuilder sb = new StringBuilder();
        for (char c : text) {
            sb.append(c);
            float textWidth = tv.getPaint().measureText(sb.toString());
            if (textWidth >= screenWidth) {
                sb.append("...");
                break;
            }
        }
        return sb;
    }

    /**
     * 搜索邮件
     */
    public static List<Mail> queryMails(int type, String search, List<Mail> sources) {
        // Filters by plain substring containment, which is case-sensitive: type 1 checks the
        // subject, 2 the sender name or address, 3 the recipient name or address, and any other
        // value checks all of these plus the body text. sources must be non-null, and every field
        // checked must be non-null.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(type), search, sources}, null, changeQuickRedirect, true, 2080, new Class[]{Integer.TYPE, String.class, List.class}, List.class);
        if (result.isSupported) {
            return (List<Mail>) result.result;
        }
        List<Mail> mails = new ArrayList<Mail>();
        switch (type) {
            case 1://主题
                for (Mail mail : sources) {
                    if(mail.getMailSubject().contains(search)) {
                        mails.add(mail);
                    }
                }
                break;
            case 2://发件人
                for (Mail mail : sources) {
                    if(mail.getMailFromName().contains(search) || mail.getMailFromAddr().contains(search)) {
                        mails.add(mail);
                    }
                }
                break;
            case 3://收件人
                for (Mail mail : sources) {
                    if(mail.getMailToName().contains(search) || mail.getMailToAddr().contains(search)) {
                        mails.add(mail);
                    }
                }
                break;
            // An empty search string matches every mail here and in the other cases, since every
            // string contains "".
            default://全部
                for (Mail mail : sources) {
                    if(mail.getMailToName().contains(search) || mail.getMailToAddr().contains(search) || mail.getMailFromName().contains(search) || mail.getMailFromAddr().contains(search)
                            || mail.getMailSubject().contains(search) || mail.getBodyText().contains(search)) {
                        mails.add(mail);
                    }
                }
                break;
        }
        return mails;
    }
}
