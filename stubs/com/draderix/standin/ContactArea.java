// Stand-in backend (see StandInServer), contacts area of the app's own API (not part of this
// project): the address book (v3/mail/addr, addaddr, updateaddr, deladdr) and the recipient groups
// (v3/mail/getreceivegrouplist, addreceivegroup, delreceivegroup) of the account a token names, with
// the JSON keys of model/dao/Contact and ReceiveGroup.
package com.draderix.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.draderix.standin.StandInServer.Call;
import com.draderix.standin.StandInServer.Reply;

public class ContactArea implements StandInServer.Area {

    private final StandInState state;

    public ContactArea(StandInState state) {
        this.state = state;
    }

    @Override
    public void register(Map<String, StandInServer.Endpoint> endpoints) {
        endpoints.put("v3/mail/addr", this::list);
        endpoints.put("v3/mail/addaddr", this::add);
        endpoints.put("v3/mail/updateaddr", this::update);
        endpoints.put("v3/mail/deladdr", this::delete);
        endpoints.put("v3/mail/getreceivegrouplist", this::groups);
        endpoints.put("v3/mail/addreceivegroup", this::saveGroup);
        endpoints.put("v3/mail/delreceivegroup", this::deleteGroup);
    }

    private Reply list(Call call) {
        StandInState.Account a = state.accountByToken(call.get("token"));
        if (a == null) {
            return Envelope.fail(AccountArea.CODE_REFUSED, "token not valid");
        }
        return Envelope.ok(listOf(state.contacts, a));
    }

    /** Message {"AddrId": id}. */
    private Reply add(Call call) {
        StandInState.Account a = state.accountByToken(call.get("token"));
        if (a == null) {
            return Envelope.fail(AccountArea.CODE_REFUSED, "token not valid");
        }
        if (call.get("emailAddress") == null || !call.get("emailAddress").contains("@")) {
            return Envelope.fail(AccountArea.CODE_REFUSED, "address not valid");
        }
        synchronized (state) {
            JsonObject c = new JsonObject();
            String id = String.valueOf(state.nextContactId++);
            c.addProperty("AddrId", id);
            c.addProperty("UserId", a.userid);
            fill(c, call);
            state.contacts.put(id, c);
            return Envelope.ok(idMessage("AddrId", id));
        }
    }

    /** Message {"AddrId": id}; the client reads its first value. */
    private Reply update(Call call) {
        StandInState.Account a = state.accountByToken(call.get("token"));
        if (a == null) {
            return Envelope.fail(AccountArea.CODE_REFUSED, "token not valid");
        }
        synchronized (state) {
            JsonObject c = owned(state.contacts, call.get("addrId"), a);
            if (c == null) {
                return Envelope.fail(AccountArea.CODE_REFUSED, "no such contact");
            }
            fill(c, call);
            return Envelope.ok(idMessage("AddrId", call.get("addrId")));
        }
    }

    /** addrids comma-separated; message {"successid": the ids deleted}. */
    private Reply delete(Call call) {
        StandInState.Account a = state.accountByToken(call.get("token"));
        if (a == null) {
            return Envelope.fail(AccountArea.CODE_REFUSED, "token not valid");
        }
        List<String> deleted = new ArrayList<String>();
        synchronized (state) {
            for (String id : String.valueOf(call.get("addrids")).split(",")) {
                if (owned(state.contacts, id.trim(), a) != null) {
                    state.contacts.remove(id.trim());
                    deleted.add(id.trim());
                }
            }
        }
        return Envelope.ok(idMessage("successid", String.join(",", deleted)));
    }

    private Reply groups(Call call) {
        StandInState.Account a = state.accountByToken(call.get("token"));
        if (a == null) {
            return Envelope.fail(AccountArea.CODE_REFUSED, "token not valid");
        }
        return Envelope.ok(listOf(state.receiveGroups, a));
    }

    /** Creates a group, or changes the one Id names; message {"gid": id, "head": head} (AddGroupActivity, GroupDetailActivity read these). */
    private Reply saveGroup(Call call) {
        StandInState.Account a = state.accountByToken(call.get("token"));
        if (a == null) {
            return Envelope.fail(AccountArea.CODE_REFUSED, "token not valid");
        }
        synchronized (state) {
            String id = call.get("Id");
            JsonObject g = id == null || id.isEmpty() ? null : owned(state.receiveGroups, id, a);
            if (g == null) {
                id = String.valueOf(state.nextContactId++);
                g = new JsonObject();
                g.addProperty("Id", id);
                g.addProperty("UserId", a.userid);
                g.addProperty("UserName", a.account);
                g.addProperty("Head", "");
                g.addProperty("CreateTime", String.valueOf(System.currentTimeMillis() / 1000));
                state.receiveGroups.put(id, g);
            }
            for (String key : new String[]{"GroupName", "ToAddress", "CcAddress", "BccAddress"}) {
                g.addProperty(key, call.get(key) == null ? "" : call.get(key));
            }
            JsonObject message = idMessage("gid", id);
            message.addProperty("head", g.get("Head").getAsString());
            return Envelope.ok(message);
        }
    }

    private Reply deleteGroup(Call call) {
        StandInState.Account a = state.accountByToken(call.get("token"));
        if (a == null) {
            return Envelope.fail(AccountArea.CODE_REFUSED, "token not valid");
        }
        synchronized (state) {
            if (owned(state.receiveGroups, call.get("id"), a) == null) {
                return Envelope.fail(AccountArea.CODE_REFUSED, "no such group");
            }
            state.receiveGroups.remove(call.get("id"));
            return Envelope.ok(call.get("id"));
        }
    }

    private static void fill(JsonObject c, Call call) {
        c.addProperty("DisplayName", nz(call.get("displayName")));
        c.addProperty("EmailAddress", nz(call.get("emailAddress")));
        c.addProperty("CompanyName", nz(call.get("companyName")));
        c.addProperty("Phone", nz(call.get("phone")));
        c.addProperty("HeadImg", nz(call.get("headImg")));
    }

    private JsonObject listOf(Map<String, JsonObject> items, StandInState.Account a) {
        JsonArray list = new JsonArray();
        synchronized (state) {
            for (JsonObject o : items.values()) {
                if (a.userid.equals(o.get("UserId").getAsString())) {
                    list.add(o.deepCopy());
                }
            }
        }
        JsonObject message = new JsonObject();
        message.add("list", list);
        return message;
    }

    private static JsonObject owned(Map<String, JsonObject> items, String id, StandInState.Account a) {
        JsonObject o = id == null ? null : items.get(id);
        return o != null && a.userid.equals(o.get("UserId").getAsString()) ? o : null;
    }

    private static JsonObject idMessage(String key, String id) {
        JsonObject o = new JsonObject();
        o.addProperty(key, id);
        return o;
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }
}
