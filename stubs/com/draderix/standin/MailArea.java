// Stand-in backend (see StandInServer), mail area of the app's own API (not part of this project):
// v3/mail/list pages an account's mails of a folder or tag, v3/mail/folder lists or creates folders,
// v3/mail/allunreadnum counts unread mails per folder, v3/mail/read gives a mail and marks it read,
// v3/mail/settype marks mails read/unread/starred or deletes them, v3/mail/send delivers a mail to the
// sender's Sent and to the Inbox of each recipient kept here, v3/mail/draft keeps a draft,
// v3/mail/movetofolder moves mails. Every answer comes from the mails kept in StandInState; the
// attachments uploaded under a mail's guid (MailMoreArea) go with it, and its tags are listed.
// The app names the system folders other than Inbox in Chinese (APP_FOLDERS); they are kept here
// under SYSTEM_FOLDERS' names, and kept() and shown() turn one into the other.
package com.draderix.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.draderix.standin.StandInServer.Call;
import com.draderix.standin.StandInServer.Reply;

public class MailArea implements StandInServer.Area {

    /**
     * Folder types the client names: 7 starred, 8 收藏 (MailListFragmentNew's entry, starred too),
     * 64 all folders (MailDataHandler.getAllUnreadNum).
     */
    static final String TYPE_STAR = "7";
    static final String TYPE_COLLECT = "8";
    static final String TYPE_ALL = "64";
    /**
     * The names the app sends and reads for StandInState.SYSTEM_FOLDERS, in the same order
     * (MailDataHandler's bottom folders, MailListPresenterNew.setFolderType, Http.deleteMails).
     */
    static final String[] APP_FOLDERS = {"Inbox", "已发送", "草稿箱", "已删除", "垃圾箱"};

    private final StandInState state;

    public MailArea(StandInState state) {
        this.state = state;
    }

    @Override
    public void register(Map<String, StandInServer.Endpoint> endpoints) {
        endpoints.put("v3/mail/list", this::list);
        endpoints.put("v3/mail/folder", this::folder);
        endpoints.put("v3/mail/allunreadnum", this::allUnreadNum);
        endpoints.put("v3/mail/read", this::read);
        endpoints.put("v3/mail/settype", this::setType);
        endpoints.put("v3/mail/send", this::send);
        endpoints.put("v3/mail/draft", this::draft);
        endpoints.put("v3/mail/movetofolder", this::move);
    }

    /**
     * A copy in the sender's Sent and one in the Inbox of each recipient (mailTo, mailCc, mailBcc,
     * separated by ';') that is an account here; the draft it came from (mailID) is removed. A
     * mailID naming another mail of the sender, with no mailIdReply, is the mail forwarded
     * (TransmitMailActivity): its attachments go with every copy. Message {"mailid": id of the
     * Sent copy}.
     */
    private Reply send(Call call) {
        StandInState.Account a = state.accountByToken(call.get("token"));
        if (a == null) {
            return Envelope.fail(AccountArea.CODE_REFUSED, "token not valid");
        }
        List<String> to = addresses(call.get("mailTo"));
        List<String> all = new ArrayList<String>(to);
        all.addAll(addresses(call.get("mailCc")));
        all.addAll(addresses(call.get("mailBcc")));
        if (all.isEmpty()) {
            return Envelope.fail(AccountArea.CODE_REFUSED, "no recipient");
        }
        String fromAddr = empty(call.get("emailAddress")) ? a.account : call.get("emailAddress");
        String fromName = empty(call.get("emailNickName")) ? fromAddr.split("@")[0] : call.get("emailNickName");
        String body = empty(call.get("text")) ? call.get("contents") : call.get("text");
        String subject = call.get("subject");
        synchronized (state) {
            removeDraft(a, call.get("mailID"));
            StandInState.StoredMail original = empty(call.get("mailIdReply")) ? state.mail(call.get("mailID")) : null;
            String forwarded = original != null && original.account.equals(a.account) ? original.mailId : null;
            StandInState.StoredMail sent = state.putMail(a.account, "Sent", fromName, fromAddr, String.join(";", to), subject, body);
            sent.unread = false;
            attach(call.get("guid"), forwarded, sent.mailId);
            for (String addr : all) {
                if (state.account(addr) != null) {
                    StandInState.StoredMail copy = state.putMail(addr, "Inbox", fromName, fromAddr, String.join(";", to), subject, body);
                    attach(call.get("guid"), forwarded, copy.mailId);
                }
            }
            JsonObject message = new JsonObject();
            message.addProperty("mailid", sent.mailId);
            return Envelope.ok(message);
        }
    }

    /**
     * Keeps the mail in the Draft folder, replacing the draft draftID names, with its recipients,
     * cc, bcc, text and HTML as the app sent them. Message {"mailid": id}.
     */
    private Reply draft(Call call) {
        StandInState.Account a = state.accountByToken(call.get("token"));
        if (a == null) {
            return Envelope.fail(AccountArea.CODE_REFUSED, "token not valid");
        }
        String fromAddr = empty(call.get("emailAddress")) ? a.account : call.get("emailAddress");
        String body = empty(call.get("text")) ? call.get("contents") : call.get("text");
        synchronized (state) {
            removeDraft(a, call.get("draftID"));
            StandInState.StoredMail d = state.putMail(a.account, "Draft", call.get("emailNickName"), fromAddr,
                    String.join(";", addresses(call.get("mailTo"))), call.get("subject"), body);
            d.unread = false;
            d.cc = String.join(";", addresses(call.get("mailCc")));
            d.bcc = String.join(";", addresses(call.get("mailBcc")));
            d.html = call.get("contents");
            MailMoreArea.attachUploads(state, call.get("guid"), d.mailId);
            JsonObject message = new JsonObject();
            message.addProperty("mailid", d.mailId);
            return Envelope.ok(message);
        }
    }

    /**
     * Moves the mails cbids (comma-separated) to folder (type 7 for both), by the app's name for
     * it; a deletion (Http.deleteMails) names the folder "已删除".
     */
    private Reply move(Call call) {
        StandInState.Account a = state.accountByToken(call.get("token"));
        if (a == null) {
            return Envelope.fail(AccountArea.CODE_REFUSED, "token not valid");
        }
        String target = kept(call.get("folder"));
        String ids = call.get("cbids") == null ? "" : call.get("cbids");
        synchronized (state) {
            if (target == null || !(isSystem(target) || a.folders.contains(target))) {
                return Envelope.fail(AccountArea.CODE_REFUSED, "no such folder: " + target);
            }
            int moved = 0;
            for (String id : ids.split(",")) {
                StandInState.StoredMail m = state.mail(id.trim());
                if (m != null && m.account.equals(a.account)) {
                    m.folder = target;
                    moved++;
                }
            }
            return Envelope.ok(String.valueOf(moved));
        }
    }

    /**
     * The files uploaded under guid, and the attachments of the mail forwarded (if any), become
     * the attachments of mailId. Caller holds the lock.
     */
    private void attach(String guid, String forwarded, String mailId) {
        MailMoreArea.attachUploads(state, guid, mailId);
        Map<String, byte[]> files = forwarded == null ? null : state.attachments.get(forwarded);
        if (files != null) {
            state.attachments.computeIfAbsent(mailId, k -> new LinkedHashMap<String, byte[]>()).putAll(files);
        }
    }

    /** The folder kept here under the name the app gives it (APP_FOLDERS); other names as they are. */
    static String kept(String name) {
        for (int i = 0; i < APP_FOLDERS.length; i++) {
            if (APP_FOLDERS[i].equals(name)) {
                return StandInState.SYSTEM_FOLDERS[i];
            }
        }
        return name;
    }

    /** The name the app gives a folder kept here. */
    static String shown(String folder) {
        for (int i = 0; i < APP_FOLDERS.length; i++) {
            if (StandInState.SYSTEM_FOLDERS[i].equals(folder)) {
                return APP_FOLDERS[i];
            }
        }
        return folder;
    }

    private void removeDraft(StandInState.Account a, String draftId) {
        StandInState.StoredMail d = empty(draftId) ? null : state.mail(draftId);
        if (d != null && d.account.equals(a.account) && "Draft".equals(d.folder)) {
            state.mails.remove(d);
        }
    }

    /** Addresses separated by ';' or ','; "Name <addr>" gives addr. */
    private static List<String> addresses(String field) {
        List<String> out = new ArrayList<String>();
        if (field == null) {
            return out;
        }
        for (String part : field.split("[;,]")) {
            String p = part.trim();
            int lt = p.indexOf('<');
            if (lt >= 0 && p.endsWith(">")) {
                p = p.substring(lt + 1, p.length() - 1).trim();
            }
            if (!p.isEmpty()) {
                out.add(p);
            }
        }
        return out;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    /**
     * Fields: token, type (folder type), from (folder, by the app's name), pageSize, uid, isNew,
     * listType. Newest first; with uid > 0, isNew 1 gives the mails after uid and otherwise those
     * before it.
     */
    private Reply list(Call call) {
        StandInState.Account a = state.accountByToken(call.get("token"));
        if (a == null) {
            return Envelope.fail(AccountArea.CODE_REFUSED, "token not valid");
        }
        String type = call.get("type");
        String folder = call.get("from");
        int pageSize = call.getInt("pageSize", 20);
        int uid = call.getInt("uid", 0);
        boolean newer = call.getInt("isNew", 0) == 1;
        JsonArray list = new JsonArray();
        synchronized (state) {
            List<StandInState.StoredMail> picked = new ArrayList<StandInState.StoredMail>();
            for (StandInState.StoredMail m : state.mails) {
                if (!m.account.equals(a.account)
                        || !(type != null && type.startsWith("#tag_") ? inTag(a, m, type) : inView(m, type, folder))) {
                    continue;
                }
                if (uid > 0 && (newer ? m.uid <= uid : m.uid >= uid)) {
                    continue;
                }
                picked.add(m);
            }
            picked.sort((x, y) -> y.uid - x.uid);
            for (int i = 0; i < picked.size() && i < pageSize; i++) {
                JsonObject item = listItem(picked.get(i), a);
                item.addProperty("hasAttrs", state.attachments.containsKey(picked.get(i).mailId));
                item.add("tags", MailMoreArea.tagsOf(state, a, picked.get(i).mailId));
                list.add(item);
            }
        }
        JsonObject message = new JsonObject();
        message.add("list", list);
        return Envelope.ok(message);
    }

    private static boolean inView(StandInState.StoredMail m, String type, String folder) {
        if (TYPE_STAR.equals(type) || TYPE_COLLECT.equals(type)) {
            return m.star;
        }
        if (TYPE_ALL.equals(type)) {
            return true;
        }
        return m.folder.equals(kept(folder));
    }

    /**
     * A tag list, type "#tag_<value>_unlock" or "_lock": the mails with that tag, less those in the
     * account's own folders while its safety lock covers them and the list is asked for as locked.
     * Caller holds the lock.
     */
    private boolean inTag(StandInState.Account a, StandInState.StoredMail m, String type) {
        String[] parts = type.split("_");
        java.util.Set<Integer> tags = state.mailTags.get(m.mailId);
        boolean hidden = "lock".equals(parts[parts.length - 1]) && a.lockMyfolder && !isSystem(m.folder);
        return tags != null && tags.contains(Integer.parseInt(parts[1])) && !hidden;
    }

    /** Type 4 lists the system folders (Inbox first) then the account's own; type 1 creates folder. */
    private Reply folder(Call call) {
        StandInState.Account a = state.accountByToken(call.get("token"));
        if (a == null) {
            return Envelope.fail(AccountArea.CODE_REFUSED, "token not valid");
        }
        int type = call.getInt("type", 4);
        String name = call.get("folder");
        synchronized (state) {
            if (type == 1) {
                if (name == null || name.isEmpty() || isSystem(name) || a.folders.contains(name)) {
                    return Envelope.fail(AccountArea.CODE_REFUSED, "folder name not allowed");
                }
                a.folders.add(name);
                return Envelope.ok(name);
            }
            JsonArray list = new JsonArray();
            for (int i = 0; i < StandInState.SYSTEM_FOLDERS.length; i++) {
                list.add(folderItem(a, StandInState.SYSTEM_FOLDERS[i], StandInState.SYSTEM_FOLDER_TYPES[i]));
            }
            for (String f : a.folders) {
                list.add(folderItem(a, f, -1));
            }
            JsonObject message = new JsonObject();
            message.add("list", list);
            return Envelope.ok(message);
        }
    }

    private JsonObject folderItem(StandInState.Account a, String folder, int folderType) {
        JsonObject o = new JsonObject();
        o.addProperty("folder", folder);
        o.addProperty("folderName", URLEncoder.encode(folder, StandardCharsets.UTF_8));
        o.addProperty("folderType", folderType);
        o.addProperty("num", unread(a, "", folder));
        o.addProperty("userId", a.userid);
        return o;
    }

    /** {key: {"unread": n}} for the keys MailDataHandler reads, and for each own folder. */
    private Reply allUnreadNum(Call call) {
        StandInState.Account a = state.accountByToken(call.get("token"));
        if (a == null) {
            return Envelope.fail(AccountArea.CODE_REFUSED, "token not valid");
        }
        JsonObject message = new JsonObject();
        synchronized (state) {
            for (String key : StandInState.SYSTEM_FOLDERS) {
                message.add(key, count(unread(a, "", key)));
            }
            message.add("Star", count(unread(a, TYPE_STAR, null)));
            message.add("all", count(unread(a, TYPE_ALL, null)));
            for (String key : new String[]{"ToDo", "Zallarix", "OldMail"}) {
                message.add(key, count(unread(a, "", key)));
            }
            for (String f : a.folders) {
                message.add(f, count(unread(a, "", f)));
            }
        }
        return Envelope.ok(message);
    }

    private int unread(StandInState.Account a, String type, String folder) {
        int n = 0;
        for (StandInState.StoredMail m : state.mails) {
            if (m.account.equals(a.account) && m.unread && inView(m, type, folder)) {
                n++;
            }
        }
        return n;
    }

    private static JsonObject count(int n) {
        JsonObject o = new JsonObject();
        o.addProperty("unread", n);
        return o;
    }

    /** Fields token, mailid, mailfolder; the message is the mail as an object, and it is now read. */
    private Reply read(Call call) {
        StandInState.Account a = state.accountByToken(call.get("token"));
        if (a == null) {
            return Envelope.fail(AccountArea.CODE_REFUSED, "token not valid");
        }
        synchronized (state) {
            StandInState.StoredMail m = state.mail(call.get("mailid"));
            if (m == null || !m.account.equals(a.account)) {
                return Envelope.fail(AccountArea.CODE_REFUSED, "no such mail");
            }
            m.unread = false;
            JsonObject o = new JsonObject();
            o.addProperty("mailId", m.mailId);
            o.addProperty("mailidEncode", URLEncoder.encode(m.mailId, StandardCharsets.UTF_8));
            o.addProperty("mailSubject", m.subject);
            o.addProperty("bodyText", m.body);
            o.addProperty("bodyHtmlText", m.html != null ? m.html : "<p>" + m.body + "</p>");
            o.addProperty("sendDate", date(m.sendDate));
            o.add("mailFrom", address(m.fromName, m.fromAddr));
            o.add("mailTo", addressList(m.toAddr));
            o.add("mailCc", addressList(m.cc));
            o.add("mailBcc", addressList(m.bcc));
            o.add("attachments", MailMoreArea.attachmentList(state, m.mailId));
            return Envelope.ok(o);
        }
    }

    /** settype 0 read, 1 unread, 2 star, 3 unstar, 10 delete for good; mids comma-separated. */
    private Reply setType(Call call) {
        StandInState.Account a = state.accountByToken(call.get("token"));
        if (a == null) {
            return Envelope.fail(AccountArea.CODE_REFUSED, "token not valid");
        }
        int setType = call.getInt("settype", -1);
        String mids = call.get("mids") == null ? "" : call.get("mids");
        int changed = 0;
        synchronized (state) {
            for (String id : mids.split(",")) {
                Iterator<StandInState.StoredMail> it = state.mails.iterator();
                while (it.hasNext()) {
                    StandInState.StoredMail m = it.next();
                    if (!m.mailId.equals(id.trim()) || !m.account.equals(a.account)) {
                        continue;
                    }
                    switch (setType) {
                        case 0: m.unread = false; break;
                        case 1: m.unread = true; break;
                        case 2: m.star = true; break;
                        case 3: m.star = false; break;
                        case 10: it.remove(); break;
                        default: return Envelope.fail(AccountArea.CODE_REFUSED, "unknown settype " + setType);
                    }
                    changed++;
                }
            }
        }
        return Envelope.ok(String.valueOf(changed));
    }

    private static JsonObject listItem(StandInState.StoredMail m, StandInState.Account a) {
        JsonObject o = new JsonObject();
        o.addProperty("mailId", m.mailId);
        o.addProperty("uid", m.uid);
        o.addProperty("folder", shown(m.folder));
        o.addProperty("unread", m.unread);
        o.addProperty("isStar", m.star);
        o.addProperty("hasAttrs", false);
        o.addProperty("sysFlag", false);
        o.addProperty("urgentMail", false);
        o.addProperty("mailSubject", m.subject);
        o.addProperty("bodyText", m.body);
        o.addProperty("sendDate", date(m.sendDate));
        o.addProperty("userId", a.userid);
        o.add("mailFrom", address(m.fromName, m.fromAddr));
        o.addProperty("mailToName", m.toAddr.replaceAll("@[^;]*", ""));
        o.addProperty("mailToAddr", m.toAddr);
        o.add("mailTo", addressList(m.toAddr));
        return o;
    }

    /** One address per recipient of a ';'-joined field, named by the part before '@'. */
    private static JsonArray addressList(String field) {
        JsonArray list = new JsonArray();
        for (String addr : addresses(field)) {
            list.add(address(addr.split("@")[0], addr));
        }
        return list;
    }

    private static JsonObject address(String name, String addr) {
        JsonObject o = new JsonObject();
        o.addProperty("displayName", name);
        o.addProperty("emailAddress", addr);
        return o;
    }

    private static boolean isSystem(String name) {
        for (String f : StandInState.SYSTEM_FOLDERS) {
            if (f.equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    /** sendDate as the client reads it: epoch milliseconds in a string (MailDetailFragment.setSendTime). */
    private static String date(long millis) {
        return String.valueOf(millis);
    }
}
