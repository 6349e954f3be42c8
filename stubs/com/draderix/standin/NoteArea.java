// Stand-in backend (see StandInServer), notes area of the app's own API (not part of this project):
// v5/notebooks lists an account's notes newest first (filtered by category, status, keyword or
// day, paged by pageTime), v5/notebook writes one, v5/notebook/update and status/change change one,
// v5/notebooks/delete and v5/notebooks/update delete or move several, v5/notebook/categories and
// v5/notebook/category list and create categories, v5/notebook/timeline and timeline/month count
// notes by month and day, v5/settings/notebook gives the default category, and file/images/note
// keeps a note picture (POST) and answers with the URL it is served under (GET ?name=).
// The JSON keys are those of model/dao/Notebook and NoteCategory.
package com.draderix.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.draderix.standin.StandInServer.Call;
import com.draderix.standin.StandInServer.Reply;

public class NoteArea implements StandInServer.Area {

    /** Note status: 1 normal, 2 starred (model/dao/Notebook). */
    static final int STATUS_NORMAL = 1;
    static final int STATUS_STAR = 2;
    /** Length of the digest a note list item carries. */
    static final int DIGEST_LENGTH = 100;

    private final StandInState state;

    public NoteArea(StandInState state) {
        this.state = state;
    }

    @Override
    public void register(Map<String, StandInServer.Endpoint> endpoints) {
        endpoints.put("v5/notebooks", this::list);
        endpoints.put("v5/notebook", this::create);
        endpoints.put("v5/notebook/update", this::update);
        endpoints.put("v5/notebook/status/change", this::status);
        endpoints.put("v5/notebooks/delete", this::delete);
        endpoints.put("v5/notebooks/update", this::move);
        endpoints.put("v5/notebook/categories", this::categories);
        endpoints.put("v5/notebook/category", this::newCategory);
        endpoints.put("v5/notebook/timeline", this::timeline);
        endpoints.put("v5/notebook/timeline/month", this::timelineMonth);
        endpoints.put("v5/settings/notebook", this::settings);
        endpoints.put("file/images/note", this::images);
    }

    /**
     * Fields token, pageSize (25), categoryId, status, keyword, year/month/date (month from 1),
     * pageTime (notes older than it). Message {"list": [...]}.
     */
    private Reply list(Call call) {
        StandInState.Account a = state.accountByToken(call.get("token"));
        if (a == null) {
            return Envelope.fail(AccountArea.CODE_REFUSED, "token not valid");
        }
        String category = call.get("categoryId");
        int status = call.getInt("status", 0);
        String keyword = call.get("keyword");
        int year = call.getInt("year", 0);
        int month = call.getInt("month", 0);
        int date = call.getInt("date", 0);
        long pageTime = parseLong(call.get("pageTime"));
        int pageSize = call.getInt("pageSize", 25);
        List<JsonObject> picked = new ArrayList<JsonObject>();
        synchronized (state) {
            for (JsonObject n : state.notes.values()) {
                if (!a.userid.equals(n.get("uid").getAsString())) {
                    continue;
                }
                if (category != null && !category.isEmpty() && !category.equals(n.get("categoryId").getAsString())) {
                    continue;
                }
                if (status != 0 && status != n.get("status").getAsInt()) {
                    continue;
                }
                if (keyword != null && !keyword.isEmpty() && !n.get("subject").getAsString().contains(keyword)
                        && !n.get("body").getAsString().contains(keyword)) {
                    continue;
                }
                long created = n.get("createTime").getAsLong();
                if (year > 0 && !sameDay(created, year, month, date)) {
                    continue;
                }
                if (pageTime > 0 && created >= pageTime) {
                    continue;
                }
                picked.add(n);
            }
        }
        picked.sort((x, y) -> Long.compare(y.get("createTime").getAsLong(), x.get("createTime").getAsLong()));
        JsonArray list = new JsonArray();
        for (int i = 0; i < picked.size() && i < pageSize; i++) {
            list.add(picked.get(i).deepCopy());
        }
        JsonObject message = new JsonObject();
        message.add("list", list);
        return Envelope.ok(message);
    }

    private static boolean sameDay(long millis, int year, int month, int date) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c.get(Calendar.YEAR) == year && (month <= 0 || c.get(Calendar.MONTH) + 1 == month)
                && (date <= 0 || c.get(Calendar.DAY_OF_MONTH) == date);
    }

    /** Fields token, subject, body, categoryId (optional); the message is the note written. */
    private Reply create(Call call) {
        StandInState.Account a = state.accountByToken(call.get("token"));
        if (a == null) {
            return Envelope.fail(AccountArea.CODE_REFUSED, "token not valid");
        }
        synchronized (state) {
            String category = nz(call.get("categoryId"));
            if (!category.isEmpty() && owned(state.noteCategories, category, a) == null) {
                return Envelope.fail(AccountArea.CODE_REFUSED, "no such category");
            }
            JsonObject n = new JsonObject();
            String id = state.nextId("n");
            n.addProperty("id", id);
            n.addProperty("uid", a.userid);
            n.addProperty("status", STATUS_NORMAL);
            // two notes written in the same millisecond still page apart
            long now = System.currentTimeMillis();
            for (JsonObject other : state.notes.values()) {
                now = Math.max(now, other.get("createTime").getAsLong() + 1);
            }
            n.addProperty("createTime", now);
            write(n, call.get("subject"), call.get("body"), category, categoryName(category));
            state.notes.put(id, n);
            return Envelope.ok(n.deepCopy());
        }
    }

    /** Fields token, id, subject, status, body, categoryId; the message is the note changed. */
    private Reply update(Call call) {
        StandInState.Account a = state.accountByToken(call.get("token"));
        if (a == null) {
            return Envelope.fail(AccountArea.CODE_REFUSED, "token not valid");
        }
        synchronized (state) {
            JsonObject n = owned(state.notes, call.get("id"), a);
            if (n == null) {
                return Envelope.fail(AccountArea.CODE_REFUSED, "no such note");
            }
            String category = nz(call.get("categoryId"));
            if (!category.isEmpty() && owned(state.noteCategories, category, a) == null) {
                return Envelope.fail(AccountArea.CODE_REFUSED, "no such category");
            }
            int status = call.getInt("status", 0);
            if (status == STATUS_NORMAL || status == STATUS_STAR) {
                n.addProperty("status", status);
            }
            write(n, call.get("subject"), call.get("body"), category, categoryName(category));
            return Envelope.ok(n.deepCopy());
        }
    }

    /** Fields token, id (comma-separated), status (1 or 2). */
    private Reply status(Call call) {
        StandInState.Account a = state.accountByToken(call.get("token"));
        if (a == null) {
            return Envelope.fail(AccountArea.CODE_REFUSED, "token not valid");
        }
        int status = call.getInt("status", 0);
        if (status != STATUS_NORMAL && status != STATUS_STAR) {
            return Envelope.fail(AccountArea.CODE_REFUSED, "unknown status " + status);
        }
        int changed = 0;
        synchronized (state) {
            for (String id : nz(call.get("id")).split(",")) {
                JsonObject n = owned(state.notes, id.trim(), a);
                if (n != null) {
                    n.addProperty("status", status);
                    changed++;
                }
            }
        }
        if (changed == 0) {
            return Envelope.fail(AccountArea.CODE_REFUSED, "no such note");
        }
        return Envelope.ok(String.valueOf(changed));
    }

    /** Fields token, ids comma-separated; the message is the ids deleted. */
    private Reply delete(Call call) {
        StandInState.Account a = state.accountByToken(call.get("token"));
        if (a == null) {
            return Envelope.fail(AccountArea.CODE_REFUSED, "token not valid");
        }
        List<String> deleted = new ArrayList<String>();
        synchronized (state) {
            for (String id : nz(call.get("ids")).split(",")) {
                if (owned(state.notes, id.trim(), a) != null) {
                    state.notes.remove(id.trim());
                    deleted.add(id.trim());
                }
            }
        }
        return Envelope.ok(String.join(",", deleted));
    }

    /** Fields token, ids comma-separated, categoryId (empty: none); the message is the ids moved. */
    private Reply move(Call call) {
        StandInState.Account a = state.accountByToken(call.get("token"));
        if (a == null) {
            return Envelope.fail(AccountArea.CODE_REFUSED, "token not valid");
        }
        String category = nz(call.get("categoryId"));
        List<String> moved = new ArrayList<String>();
        synchronized (state) {
            JsonObject c = category.isEmpty() ? null : owned(state.noteCategories, category, a);
            if (!category.isEmpty() && c == null) {
                return Envelope.fail(AccountArea.CODE_REFUSED, "no such category");
            }
            for (String id : nz(call.get("ids")).split(",")) {
                JsonObject n = owned(state.notes, id.trim(), a);
                if (n != null) {
                    n.addProperty("categoryId", category);
                    n.addProperty("categoryName", c == null ? "" : c.get("name").getAsString());
                    moved.add(id.trim());
                }
            }
        }
        return Envelope.ok(String.join(",", moved));
    }

    /** The account's categories with the number of notes in each. */
    private Reply categories(Call call) {
        StandInState.Account a = state.accountByToken(call.get("token"));
        if (a == null) {
            return Envelope.fail(AccountArea.CODE_REFUSED, "token not valid");
        }
        JsonArray list = new JsonArray();
        synchronized (state) {
            for (JsonObject c : state.noteCategories.values()) {
                if (a.userid.equals(c.get("uid").getAsString())) {
                    list.add(withCount(c));
                }
            }
        }
        return Envelope.ok(list);
    }

    /** Fields token, name; a name the account already has is refused. The message is the category. */
    private Reply newCategory(Call call) {
        StandInState.Account a = state.accountByToken(call.get("token"));
        if (a == null) {
            return Envelope.fail(AccountArea.CODE_REFUSED, "token not valid");
        }
        String name = nz(call.get("name")).trim();
        if (name.isEmpty()) {
            return Envelope.fail(AccountArea.CODE_REFUSED, "name empty");
        }
        synchronized (state) {
            for (JsonObject c : state.noteCategories.values()) {
                if (a.userid.equals(c.get("uid").getAsString()) && name.equals(c.get("name").getAsString())) {
                    return Envelope.fail(AccountArea.CODE_REFUSED, "category exists");
                }
            }
            return Envelope.ok(withCount(addCategory(a, name)));
        }
    }

    private JsonObject addCategory(StandInState.Account a, String name) {
        JsonObject c = new JsonObject();
        String id = state.nextId("c");
        c.addProperty("id", id);
        c.addProperty("uid", a.userid);
        c.addProperty("name", name);
        state.noteCategories.put(id, c);
        return c;
    }

    private JsonObject withCount(JsonObject c) {
        int count = 0;
        for (JsonObject n : state.notes.values()) {
            if (c.get("id").getAsString().equals(n.get("categoryId").getAsString())) {
                count++;
            }
        }
        JsonObject o = c.deepCopy();
        o.addProperty("count", count);
        return o;
    }

    /** {year: {month (from 1): number of notes}}. */
    private Reply timeline(Call call) {
        StandInState.Account a = state.accountByToken(call.get("token"));
        if (a == null) {
            return Envelope.fail(AccountArea.CODE_REFUSED, "token not valid");
        }
        Map<Integer, Map<Integer, Integer>> counts = new TreeMap<Integer, Map<Integer, Integer>>();
        synchronized (state) {
            for (JsonObject n : state.notes.values()) {
                if (a.userid.equals(n.get("uid").getAsString())) {
                    Calendar c = Calendar.getInstance();
                    c.setTimeInMillis(n.get("createTime").getAsLong());
                    counts.computeIfAbsent(c.get(Calendar.YEAR), k -> new TreeMap<Integer, Integer>())
                            .merge(c.get(Calendar.MONTH) + 1, 1, Integer::sum);
                }
            }
        }
        JsonObject message = new JsonObject();
        for (Map.Entry<Integer, Map<Integer, Integer>> y : counts.entrySet()) {
            JsonObject months = new JsonObject();
            for (Map.Entry<Integer, Integer> m : y.getValue().entrySet()) {
                months.addProperty(String.valueOf(m.getKey()), m.getValue());
            }
            message.add(String.valueOf(y.getKey()), months);
        }
        return Envelope.ok(message);
    }

    /** Fields token, year, month (from 1); the message is the days of that month that have notes. */
    private Reply timelineMonth(Call call) {
        StandInState.Account a = state.accountByToken(call.get("token"));
        if (a == null) {
            return Envelope.fail(AccountArea.CODE_REFUSED, "token not valid");
        }
        int year = call.getInt("year", 0);
        int month = call.getInt("month", 0);
        TreeMap<Integer, Boolean> days = new TreeMap<Integer, Boolean>();
        synchronized (state) {
            for (JsonObject n : state.notes.values()) {
                long created = n.get("createTime").getAsLong();
                if (a.userid.equals(n.get("uid").getAsString()) && sameDay(created, year, month, 0)) {
                    Calendar c = Calendar.getInstance();
                    c.setTimeInMillis(created);
                    days.put(c.get(Calendar.DAY_OF_MONTH), true);
                }
            }
        }
        JsonArray list = new JsonArray();
        for (Integer d : days.keySet()) {
            list.add(d);
        }
        return Envelope.ok(list);
    }

    /** attr defaultcategory: the account's first category, made on first asking. */
    private Reply settings(Call call) {
        StandInState.Account a = state.accountByToken(call.get("token"));
        if (a == null) {
            return Envelope.fail(AccountArea.CODE_REFUSED, "token not valid");
        }
        if (!"defaultcategory".equals(call.get("attr"))) {
            return Envelope.fail(AccountArea.CODE_REFUSED, "unknown attr " + call.get("attr"));
        }
        synchronized (state) {
            for (JsonObject c : state.noteCategories.values()) {
                if (a.userid.equals(c.get("uid").getAsString())) {
                    return Envelope.ok(withCount(c));
                }
            }
            return Envelope.ok(withCount(addCategory(a, "default")));
        }
    }

    /** GET name= serves a picture; POST keeps them. */
    private Reply images(Call call) {
        if ("GET".equals(call.method)) {
            byte[] bytes;
            synchronized (state) {
                bytes = state.noteImages.get(nz(call.get("name")));
            }
            return bytes == null ? Reply.status(404, "no such picture") : new Reply(200, "image/*", bytes);
        }
        return uploadImage(call);
    }

    /**
     * Multipart token and file part; the picture is kept under a new name and the message gives
     * its upload name (fileName) and the URL it is served under (absoluteUrl), as
     * NoteEditActivity.uploadImages reads them.
     */
    private Reply uploadImage(Call call) {
        StandInState.Account a = state.accountByToken(call.get("token"));
        if (a == null) {
            return Envelope.fail(AccountArea.CODE_REFUSED, "token not valid");
        }
        if (call.files.isEmpty()) {
            return Envelope.fail(AccountArea.CODE_REFUSED, "no file");
        }
        JsonObject message = new JsonObject();
        synchronized (state) {
            for (StandInServer.Upload f : call.files) {
                int dot = f.fileName.lastIndexOf('.');
                String name = state.nextId("i") + (dot < 0 ? "" : f.fileName.substring(dot));
                state.noteImages.put(name, f.bytes);
                message.addProperty("fileName", f.fileName);
                message.addProperty("absoluteUrl", "http://" + call.headers.get("host") + "/file/images/note?name=" + name);
            }
        }
        return Envelope.ok(message);
    }

    private String categoryName(String category) {
        JsonObject c = state.noteCategories.get(category);
        return c == null ? "" : c.get("name").getAsString();
    }

    private static void write(JsonObject n, String subject, String body, String category, String categoryName) {
        n.addProperty("subject", nz(subject));
        n.addProperty("body", nz(body));
        String plain = nz(body).replaceAll("<[^>]*>", "");
        n.addProperty("digest", plain.length() > DIGEST_LENGTH ? plain.substring(0, DIGEST_LENGTH) : plain);
        n.addProperty("categoryId", category);
        n.addProperty("categoryName", categoryName);
    }

    private static JsonObject owned(Map<String, JsonObject> items, String id, StandInState.Account a) {
        JsonObject o = id == null ? null : items.get(id);
        return o != null && a.userid.equals(o.get("uid").getAsString()) ? o : null;
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }
}
