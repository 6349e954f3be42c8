// Stand-in backend (see StandInServer), authenticator key backup of the app's own API (not part of
// this project): v5/2980identify keeps one key (POST), changes it (PUT), lists the account's keys
// (GET) or deletes one (DELETE); v5/2980batchIdentify takes the device's whole list as a JSON body
// (POST, secretArray as JSON text) or deletes all (DELETE); v5/2980identifyState reads and sets
// whether the account keeps its keys backed up. The token names the account; a uid sent must be
// its userid. JSON keys of model/dao/KeyData.
package com.draderix.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import com.draderix.standin.StandInServer.Call;
import com.draderix.standin.StandInServer.Reply;

public class IdentifyArea implements StandInServer.Area {

    private final StandInState state;

    public IdentifyArea(StandInState state) {
        this.state = state;
    }

    @Override
    public void register(Map<String, StandInServer.Endpoint> endpoints) {
        endpoints.put("v5/2980identify", this::identify);
        endpoints.put("v5/2980batchIdentify", this::batch);
        endpoints.put("v5/2980identifyState", this::storageState);
    }

    /** The account the token names, when the uid sent (if any) is its own. */
    private StandInState.Account owner(Call call) {
        StandInState.Account a = state.accountByToken(call.get("token"));
        String uid = call.get("uid");
        return a == null || (uid != null && !uid.isEmpty() && !uid.equals(a.userid)) ? null : a;
    }

    private Reply identify(Call call) {
        StandInState.Account a = owner(call);
        if (a == null) {
            return Envelope.fail(AccountArea.CODE_REFUSED, "token not valid");
        }
        synchronized (state) {
            switch (call.method) {
                case "POST":
                    if (empty(call.get("secretKey")) || empty(call.get("secretValue"))) {
                        return Envelope.fail(AccountArea.CODE_REFUSED, "key missing");
                    }
                    return Envelope.ok(save(a, call.get("secretKey"), call.get("secretValue")).deepCopy());
                case "PUT": {
                    JsonObject k = state.keys.get(call.get("id"));
                    if (k == null || !a.userid.equals(k.get("uid").getAsString())) {
                        return Envelope.fail(AccountArea.CODE_REFUSED, "no such key");
                    }
                    if (!empty(call.get("secretKey"))) {
                        k.addProperty("secretKey", call.get("secretKey"));
                    }
                    if (!empty(call.get("secretValue"))) {
                        k.addProperty("secretValue", call.get("secretValue"));
                    }
                    k.addProperty("updateTime", System.currentTimeMillis());
                    return Envelope.ok(k.deepCopy());
                }
                case "DELETE": {
                    int removed = 0;
                    Iterator<JsonObject> it = state.keys.values().iterator();
                    while (it.hasNext()) {
                        JsonObject k = it.next();
                        if (a.userid.equals(k.get("uid").getAsString())
                                && k.get("secretKey").getAsString().equals(call.get("secretKey"))
                                && k.get("secretValue").getAsString().equals(call.get("secretValue"))) {
                            it.remove();
                            removed++;
                        }
                    }
                    if (removed == 0) {
                        return Envelope.fail(AccountArea.CODE_REFUSED, "no such key");
                    }
                    return Envelope.ok(String.valueOf(removed));
                }
                default:
                    return Envelope.ok(keysOf(a));
            }
        }
    }

    /**
     * POST: JSON {uid, token, secretArray: "[{secretKey, secretValue}, ...]"}; keys not kept yet are
     * added, and the message is all the account's keys. DELETE: all the account's keys go.
     */
    private Reply batch(Call call) {
        StandInState.Account a = owner(call);
        if (a == null) {
            return Envelope.fail(AccountArea.CODE_REFUSED, "token not valid");
        }
        synchronized (state) {
            if ("DELETE".equals(call.method)) {
                int removed = 0;
                Iterator<JsonObject> it = state.keys.values().iterator();
                while (it.hasNext()) {
                    if (a.userid.equals(it.next().get("uid").getAsString())) {
                        it.remove();
                        removed++;
                    }
                }
                return Envelope.ok(String.valueOf(removed));
            }
            JsonElement array;
            try {
                array = JsonParser.parseString(call.get("secretArray") == null ? "" : call.get("secretArray"));
            } catch (RuntimeException e) {
                return Envelope.fail(AccountArea.CODE_REFUSED, "secretArray not readable");
            }
            if (!array.isJsonArray()) {
                return Envelope.fail(AccountArea.CODE_REFUSED, "secretArray not a list");
            }
            for (JsonElement e : array.getAsJsonArray()) {
                JsonObject item = e.getAsJsonObject();
                String key = item.has("secretKey") ? item.get("secretKey").getAsString() : "";
                String value = item.has("secretValue") ? item.get("secretValue").getAsString() : "";
                if (!empty(value) && find(a, key, value) == null) {
                    save(a, key, value);
                }
            }
            return Envelope.ok(keysOf(a));
        }
    }

    /** GET: [{uid, isStorage}]; PUT fields uid, isStorage (0 or 1). */
    private Reply storageState(Call call) {
        StandInState.Account a = owner(call);
        if (a == null) {
            return Envelope.fail(AccountArea.CODE_REFUSED, "token not valid");
        }
        synchronized (state) {
            if ("PUT".equals(call.method)) {
                int storage = call.getInt("isStorage", -1);
                if (storage != 0 && storage != 1) {
                    return Envelope.fail(AccountArea.CODE_REFUSED, "isStorage must be 0 or 1");
                }
                state.keyStorage.put(a.userid, storage);
                for (JsonObject k : state.keys.values()) {
                    if (a.userid.equals(k.get("uid").getAsString())) {
                        k.addProperty("isStorage", storage);
                    }
                }
                return Envelope.ok(String.valueOf(storage));
            }
            JsonObject s = new JsonObject();
            s.addProperty("id", a.userid);
            s.addProperty("uid", a.userid);
            s.addProperty("isStorage", state.keyStorage.getOrDefault(a.userid, 0));
            JsonArray list = new JsonArray();
            list.add(s);
            return Envelope.ok(list);
        }
    }

    private JsonObject save(StandInState.Account a, String key, String value) {
        JsonObject k = new JsonObject();
        long now = System.currentTimeMillis();
        String id = UUID.randomUUID().toString();
        k.addProperty("id", id);
        k.addProperty("uid", a.userid);
        k.addProperty("secretKey", key);
        k.addProperty("secretValue", value);
        k.addProperty("createTime", now);
        k.addProperty("updateTime", now);
        k.addProperty("isStorage", 1);
        state.keys.put(id, k);
        return k;
    }

    private JsonObject find(StandInState.Account a, String key, String value) {
        for (JsonObject k : state.keys.values()) {
            if (a.userid.equals(k.get("uid").getAsString()) && key.equals(k.get("secretKey").getAsString())
                    && value.equals(k.get("secretValue").getAsString())) {
                return k;
            }
        }
        return null;
    }

    private JsonArray keysOf(StandInState.Account a) {
        JsonArray list = new JsonArray();
        for (JsonObject k : state.keys.values()) {
            if (a.userid.equals(k.get("uid").getAsString())) {
                list.add(k.deepCopy());
            }
        }
        return list;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
