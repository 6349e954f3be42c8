// Stand-in backend (see StandInServer), the rest of the mail area of the app's own API (not part
// of this project): v3/mail/tag lists, creates and sets an account's mail tags (type gettag, addtag,
// setmailtag), v3/mail/unreadnum counts unread mails per folder, v3/mail/delmail deletes or reports
// the mails of senders and can put them on the spam list, v3/mail/trans gives a mail's text to
// show as translated (this stand-in cannot translate: the text comes back as it is),
// v3/mail/attachment/upload keeps files under the guid of the mail being written (MailArea puts
// them on the mail sent or drafted), attachment/check tells whether one arrived, attachment/down
// and attachment/show serve a mail's attachment, v3/mail/getmondatalist counts logins, mails
// received and mails sent per month, and sendlog keeps the logs uploaded. JSON keys of
// model/dao/Tag, BillData and MailDetail's attachments.
package com.draderix.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import com.draderix.standin.StandInServer.Call;
import com.draderix.standin.StandInServer.Reply;

public class MailMoreArea implements StandInServer.Area {

    /** Spam list type delmail adds blocked senders to (the refuse list of v3/user/getspamrules). */
    static final int SPAM_TYPE_REFUSE = 1;
    /** Colour keys the tags take in turn, by their value: the keys "a".."t" of model/dao/Tag's colour map. */
    static final String[] TAG_COLORS = {"a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o", "p", "q", "r", "s", "t"};

    private final StandInState state;

    public MailMoreArea(StandInState state) {
        this.state = state;
    }

    @Override
    public void register(Map<String, StandInServer.Endpoint> endpoints) {
        endpoints.put("v3/mail/tag", this::tag);
        endpoints.put("v3/mail/unreadnum", this::unreadNum);
        endpoints.put("v3/mail/delmail", this::delMail);
        endpoints.put("v3/mail/trans", this::translate);
        endpoints.put("v3/mail/attachment/upload", this::upload);
        endpoints.put("v3/mail/attachment/check", this::check);
        endpoints.put("v3/mail/attachment/down", this::download);
        endpoints.put("v3/mail/attachment/show", this::download);
        endpoints.put("v3/mail/getmondatalist", this::bills);
        endpoints.put("sendlog", this::sendLog);
    }

    /** Field type: gettag (tagtype), addtag (tagname), setmailtag (tags: tag values, mailIds). */
    private Reply tag(Call call) {
        StandInState.Account a = state.accountByToken(call.get("token"));
        if (a == null) {
            return Envelope.fail(AccountArea.CODE_REFUSED, "token not valid");
        }
        String type = call.get("type") == null ? "" : call.get("type");
        synchronized (state) {
            List<JsonObject> tags = state.tags.computeIfAbsent(a.account, k -> new ArrayList<JsonObject>());
            switch (type) {
                case "gettag": {
                    JsonArray list = new JsonArray();
                    for (JsonObject t : tags) {
                        list.add(counted(a, t));
                    }
                    JsonObject message = new JsonObject();
                    message.add("list", list);
                    return Envelope.ok(message);
                }
                case "addtag": {
                    String name = call.get("tagname") == null ? "" : call.get("tagname").trim();
                    if (name.isEmpty()) {
                        return Envelope.fail(AccountArea.CODE_REFUSED, "tag name empty");
                    }
                    int value = 1;
                    for (JsonObject t : tags) {
                        if (name.equals(t.get("tagName").getAsString())) {
                            return Envelope.fail(AccountArea.CODE_REFUSED, "tag exists");
                        }
                        value = Math.max(value, t.get("tagValue").getAsInt() + 1);
                    }
                    JsonObject t = new JsonObject();
                    t.addProperty("tagName", name);
                    t.addProperty("tagValue", value);
                    t.addProperty("tagColor", TAG_COLORS[(value - 1) % TAG_COLORS.length]);
                    tags.add(t);
                    return Envelope.ok(counted(a, t));
                }
                case "setmailtag": {
                    Set<Integer> values = new LinkedHashSet<Integer>();
                    for (String v : split(call.get("tags"))) {
                        JsonObject t = find(tags, v);
                        if (t == null) {
                            return Envelope.fail(AccountArea.CODE_REFUSED, "no such tag " + v);
                        }
                        values.add(t.get("tagValue").getAsInt());
                    }
                    int changed = 0;
                    for (String id : split(call.get("mailIds"))) {
                        StandInState.StoredMail m = state.mail(id);
                        if (m != null && m.account.equals(a.account)) {
                            state.mailTags.put(id, new LinkedHashSet<Integer>(values));
                            changed++;
                        }
                    }
                    return Envelope.ok(String.valueOf(changed));
                }
                default:
                    return Envelope.fail(AccountArea.CODE_REFUSED, "unknown type " + type);
            }
        }
    }

    private static JsonObject find(List<JsonObject> tags, String value) {
        for (JsonObject t : tags) {
            if (t.get("tagValue").getAsString().equals(value)) {
                return t;
            }
        }
        return null;
    }

    /** The tag with the numbers of mails carrying it, and of those unread. */
    private JsonObject counted(StandInState.Account a, JsonObject t) {
        int records = 0;
        int unread = 0;
        int value = t.get("tagValue").getAsInt();
        for (Map.Entry<String, Set<Integer>> e : state.mailTags.entrySet()) {
            StandInState.StoredMail m = state.mail(e.getKey());
            if (m != null && m.account.equals(a.account) && e.getValue().contains(value)) {
                records++;
                unread += m.unread ? 1 : 0;
            }
        }
        JsonObject o = t.deepCopy();
        o.addProperty("tagRecordCount", records);
        o.addProperty("tagUnreadCount", unread);
        return o;
    }

    /** The tags of a mail, as the mail list carries them. Caller holds the state's lock. */
    static JsonArray tagsOf(StandInState state, StandInState.Account a, String mailId) {
        JsonArray list = new JsonArray();
        Set<Integer> values = state.mailTags.get(mailId);
        List<JsonObject> tags = state.tags.get(a.account);
        if (values == null || tags == null) {
            return list;
        }
        for (JsonObject t : tags) {
            if (values.contains(t.get("tagValue").getAsInt())) {
                JsonObject o = t.deepCopy();
                o.addProperty("mailId", mailId);
                list.add(o);
            }
        }
        return list;
    }

    /** {folder: unread mails} for the system folders and the account's own. */
    private Reply unreadNum(Call call) {
        StandInState.Account a = state.accountByToken(call.get("token"));
        if (a == null) {
            return Envelope.fail(AccountArea.CODE_REFUSED, "token not valid");
        }
        JsonObject message = new JsonObject();
        synchronized (state) {
            List<String> folders = new ArrayList<String>();
            java.util.Collections.addAll(folders, StandInState.SYSTEM_FOLDERS);
            folders.addAll(a.folders);
            for (String f : folders) {
                int n = 0;
                for (StandInState.StoredMail m : state.mails(a.account, f)) {
                    n += m.unread ? 1 : 0;
                }
                message.addProperty(f, n);
            }
        }
        return Envelope.ok(message);
    }

    /**
     * Fields senders (addresses, ',' or ';'), operate (delete or report), addAddr, isAdd (1: put
     * addAddr on the refuse list), isDel (1: the senders' mails go to Deleted), mailIds (moved to
     * Deleted too), folders, reportType. Message: how many mails moved.
     */
    private Reply delMail(Call call) {
        StandInState.Account a = state.accountByToken(call.get("token"));
        if (a == null) {
            return Envelope.fail(AccountArea.CODE_REFUSED, "token not valid");
        }
        String operate = call.get("operate");
        if (!"delete".equals(operate) && !"report".equals(operate)) {
            return Envelope.fail(AccountArea.CODE_REFUSED, "unknown operate " + operate);
        }
        int moved = 0;
        synchronized (state) {
            if (call.getInt("isAdd", 0) == 1) {
                for (String addr : split(call.get("addAddr"))) {
                    SettingArea.addRule(state, a, SPAM_TYPE_REFUSE, addr);
                }
            }
            List<String> senders = split(call.get("senders"));
            List<String> ids = split(call.get("mailIds"));
            boolean bySender = call.getInt("isDel", 0) == 1;
            for (StandInState.StoredMail m : state.mails) {
                if (!m.account.equals(a.account) || "Deleted".equals(m.folder)) {
                    continue;
                }
                if (ids.contains(m.mailId) || (bySender && senders.contains(m.fromAddr))) {
                    m.folder = "Deleted";
                    moved++;
                }
            }
        }
        return Envelope.ok(String.valueOf(moved));
    }

    /** Fields token, mailId: {mailId, mailSubject, bodyText, bodyHtmlText}. */
    private Reply translate(Call call) {
        StandInState.Account a = state.accountByToken(call.get("token"));
        if (a == null) {
            return Envelope.fail(AccountArea.CODE_REFUSED, "token not valid");
        }
        synchronized (state) {
            StandInState.StoredMail m = state.mail(call.get("mailId"));
            if (m == null || !m.account.equals(a.account)) {
                return Envelope.fail(AccountArea.CODE_REFUSED, "no such mail");
            }
            JsonObject message = new JsonObject();
            message.addProperty("mailId", m.mailId);
            message.addProperty("mailSubject", m.subject);
            message.addProperty("bodyText", m.body);
            message.addProperty("bodyHtmlText", "<p>" + m.body + "</p>");
            return Envelope.ok(message);
        }
    }

    /** Multipart token, type, guid and file parts, kept under the guid. */
    private Reply upload(Call call) {
        StandInState.Account a = state.accountByToken(call.get("token"));
        if (a == null) {
            return Envelope.fail(AccountArea.CODE_REFUSED, "token not valid");
        }
        String guid = call.get("guid");
        if (guid == null || guid.isEmpty()) {
            return Envelope.fail(AccountArea.CODE_REFUSED, "guid missing");
        }
        synchronized (state) {
            Map<String, byte[]> files = state.uploads.computeIfAbsent(guid, k -> new LinkedHashMap<String, byte[]>());
            for (StandInServer.Upload f : call.files) {
                files.put(f.fileName, f.bytes);
            }
            return Envelope.ok(String.valueOf(files.size()));
        }
    }

    /** Fields token, guid, fileName: success when that file arrived under the guid. */
    private Reply check(Call call) {
        StandInState.Account a = state.accountByToken(call.get("token"));
        if (a == null) {
            return Envelope.fail(AccountArea.CODE_REFUSED, "token not valid");
        }
        synchronized (state) {
            Map<String, byte[]> files = state.uploads.get(call.get("guid"));
            if (files == null || !files.containsKey(call.get("fileName"))) {
                return Envelope.fail(AccountArea.CODE_REFUSED, "not uploaded");
            }
            return Envelope.ok(String.valueOf(files.get(call.get("fileName")).length));
        }
    }

    /**
     * Query token, m (the mail id, encoded as mailidEncode), f (the file name, encoded or not). The
     * token may come as a header instead, as a mail body's own-host images send it.
     */
    private Reply download(Call call) {
        StandInState.Account a = state.accountByToken(call.get("token") != null ? call.get("token") : call.headers.get("token"));
        if (a == null) {
            return Reply.status(403, "token not valid");
        }
        synchronized (state) {
            String mailId = URLDecoder.decode(call.get("m") == null ? "" : call.get("m"), StandardCharsets.UTF_8);
            StandInState.StoredMail m = state.mail(mailId);
            Map<String, byte[]> files = state.attachments.get(mailId);
            if (m == null || !m.account.equals(a.account) || files == null) {
                return Reply.status(404, "no such mail");
            }
            String f = call.get("f") == null ? "" : call.get("f");
            byte[] bytes = files.containsKey(f) ? files.get(f) : files.get(URLDecoder.decode(f, StandardCharsets.UTF_8));
            return bytes == null ? Reply.status(404, "no such attachment") : new Reply(200, "application/octet-stream", bytes);
        }
    }

    /** The files uploaded under guid become the attachments of the mail. Caller holds the lock. */
    static void attachUploads(StandInState state, String guid, String mailId) {
        Map<String, byte[]> files = guid == null ? null : state.uploads.get(guid);
        if (files != null && !files.isEmpty()) {
            state.attachments.put(mailId, new LinkedHashMap<String, byte[]>(files));
        }
    }

    /** MailDetail's attachments: [{attachName, picnameEncode, size}]. Caller holds the lock. */
    static JsonArray attachmentList(StandInState state, String mailId) {
        JsonArray list = new JsonArray();
        Map<String, byte[]> files = state.attachments.get(mailId);
        if (files != null) {
            for (Map.Entry<String, byte[]> f : files.entrySet()) {
                JsonObject o = new JsonObject();
                o.addProperty("attachName", f.getKey());
                o.addProperty("picnameEncode", URLEncoder.encode(f.getKey(), StandardCharsets.UTF_8));
                o.addProperty("size", f.getValue().length);
                list.add(o);
            }
        }
        return list;
    }

    /**
     * {"list": [BillData]} newest month first, for each month with logins (tokens issued), mails
     * received (Inbox copies) or mails sent; monthDate is the month's start in milliseconds.
     */
    private Reply bills(Call call) {
        StandInState.Account a = state.accountByToken(call.get("token"));
        if (a == null) {
            return Envelope.fail(AccountArea.CODE_REFUSED, "token not valid");
        }
        TreeMap<Long, int[]> months = new TreeMap<Long, int[]>(java.util.Collections.reverseOrder());
        synchronized (state) {
            for (long t : a.loginTimes) {
                months.computeIfAbsent(monthStart(t), k -> new int[3])[0]++;
            }
            for (StandInState.StoredMail m : state.mails) {
                if (m.account.equals(a.account) && !"Sent".equals(m.folder) && !"Draft".equals(m.folder)) {
                    months.computeIfAbsent(monthStart(m.sendDate), k -> new int[3])[1]++;
                } else if (m.account.equals(a.account) && "Sent".equals(m.folder)) {
                    months.computeIfAbsent(monthStart(m.sendDate), k -> new int[3])[2]++;
                }
            }
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<Long, int[]> e : months.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("id", a.userid + "-" + e.getKey());
            o.addProperty("userId", a.userid);
            o.addProperty("monthDate", String.valueOf(e.getKey()));
            o.addProperty("loginCount", String.valueOf(e.getValue()[0]));
            o.addProperty("receiveCount", String.valueOf(e.getValue()[1]));
            o.addProperty("sendCount", String.valueOf(e.getValue()[2]));
            o.addProperty("createTime", System.currentTimeMillis());
            list.add(o);
        }
        JsonObject message = new JsonObject();
        message.add("list", list);
        return Envelope.ok(message);
    }

    private static long monthStart(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** Query fields and multipart files of a log upload are kept (StandInState.sentLogs). */
    private Reply sendLog(Call call) {
        if (call.files.isEmpty()) {
            return Envelope.fail(AccountArea.CODE_REFUSED, "no log file");
        }
        StringBuilder line = new StringBuilder(call.fields.toString());
        for (StandInServer.Upload f : call.files) {
            line.append(' ').append(f.fileName).append(':').append(f.bytes.length);
        }
        synchronized (state) {
            state.sentLogs.add(line.toString());
        }
        return Envelope.ok("");
    }

    private static List<String> split(String field) {
        List<String> out = new ArrayList<String>();
        if (field != null) {
            for (String p : field.split("[,;]")) {
                if (!p.trim().isEmpty()) {
                    out.add(p.trim());
                }
            }
        }
        return out;
    }
}
