// Stand-in backend (see StandInServer), mail area of the app's own API (not part of this project):
// v3/mail/list pages an account's mails of a folder, v3/mail/folder lists or creates folders,
// v3/mail/allunreadnum counts unread mails per folder, v3/mail/read gives a mail and marks it read,
// v3/mail/settype marks mails read/unread/starred or deletes them. Every answer comes from the mails
// kept in StandInState.
package com.draderix.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.draderix.standin.StandInServer.Call;
import com.draderix.standin.StandInServer.Reply;

public class MailArea implements StandInServer.Area {

    /** Folder types the client names: 7 starred, 64 all folders (MailDataHandler.getAllUnreadNum). */
    static final String TYPE_STAR = "7";
    static final String TYPE_ALL = "64";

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
    }

    /**
     * Fields: token, type (folder type), from (folder), pageSize, uid, isNew, listType. Newest
     * first; with uid > 0, isNew 1 gives the mails after uid and otherwise those before it.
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
                if (!m.account.equals(a.account) || !inView(m, type, folder)) {
                    continue;
                }
                if (uid > 0 && (newer ? m.uid <= uid : m.uid >= uid)) {
                    continue;
                }
                picked.add(m);
            }
            picked.sort((x, y) -> y.uid - x.uid);
            for (int i = 0; i < picked.size() && i < pageSize; i++) {
                list.add(listItem(picked.get(i), a));
            }
        }
        JsonObject message = new JsonObject();
        message.add("list", list);
        return Envelope.ok(message);
    }

    private static boolean inView(StandInState.StoredMail m, String type, String folder) {
        if (TYPE_STAR.equals(type)) {
            return m.star;
        }
        if (TYPE_ALL.equals(type)) {
            return true;
        }
        return m.folder.equals(folder);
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
            o.addProperty("bodyHtmlText", "<p>" + m.body + "</p>");
            o.addProperty("sendDate", date(m.sendDate));
            o.add("mailFrom", address(m.fromName, m.fromAddr));
            JsonArray to = new JsonArray();
            to.add(address(m.toAddr.split("@")[0], m.toAddr));
            o.add("mailTo", to);
            o.add("mailCc", new JsonArray());
            o.add("mailBcc", new JsonArray());
            o.add("attachments", new JsonArray());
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
        o.addProperty("folder", m.folder);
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
        o.addProperty("mailToName", m.toAddr.split("@")[0]);
        o.addProperty("mailToAddr", m.toAddr);
        return o;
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

    private static String date(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }
}
