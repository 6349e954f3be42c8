// Stand-in backend (see StandInServer), settings area of the app's own API (not part of this
// project): v3/setting/android/updatepush keeps the push settings and binds the push device token
// (apptoken) to the account, v3/setting/removedevice unbinds it from the accounts named;
// v3/setting/getslogininfo, delslogin and sloginsms keep the login verification by SMS and the
// devices verified (sloginsms with type authslogin finishes a login refused with 645, slogin and
// closeslogin turn the verification on and off); v3/setting/setlock sets the safety lock after an
// SMS check; v3/user/getspamrules, addspamrule and delspamrule keep the spam rules per list type.
// JSON keys of module/setting/model/*.
package com.draderix.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import com.draderix.standin.StandInServer.Call;
import com.draderix.standin.StandInServer.Reply;

public class SettingArea implements StandInServer.Area {

    /** Code of a wrong or used SMS code, or of a business number not checked. */
    public static final int CODE_BAD_CODE = 3;

    private final StandInState state;

    public SettingArea(StandInState state) {
        this.state = state;
    }

    @Override
    public void register(Map<String, StandInServer.Endpoint> endpoints) {
        endpoints.put("v3/setting/android/updatepush", this::updatePush);
        endpoints.put("v3/setting/removedevice", this::removeDevice);
        endpoints.put("v3/setting/getslogininfo", this::loginInfo);
        endpoints.put("v3/setting/delslogin", this::deleteLoginDevice);
        endpoints.put("v3/setting/sloginsms", this::loginSms);
        endpoints.put("v3/setting/setlock", this::setLock);
        endpoints.put("v3/user/getspamrules", this::spamRules);
        endpoints.put("v3/user/addspamrule", this::addSpamRule);
        endpoints.put("v3/user/delspamrule", this::delSpamRule);
    }

    /** Fields token, inbox, disturb, week, sound, shock, apptoken, admail. */
    private Reply updatePush(Call call) {
        StandInState.Account a = state.accountByToken(call.get("token"));
        if (a == null) {
            return Envelope.fail(AccountArea.CODE_REFUSED, "token not valid");
        }
        synchronized (state) {
            a.pushDeviceId = call.get("apptoken");
            JsonObject settings = new JsonObject();
            for (String key : new String[]{"inbox", "disturb", "week", "sound", "shock", "admail"}) {
                settings.addProperty(key, call.getInt(key, 0));
            }
            a.pushSettings = settings;
        }
        return Envelope.ok("");
    }

    /**
     * Fields token, deviceType, appToken, userNames (accounts, separated by ',' or ';'): the push
     * device token is unbound from those accounts and the token's own. Message: how many.
     */
    private Reply removeDevice(Call call) {
        StandInState.Account a = state.accountByToken(call.get("token"));
        if (a == null) {
            return Envelope.fail(AccountArea.CODE_REFUSED, "token not valid");
        }
        String device = call.get("appToken");
        int removed = 0;
        synchronized (state) {
            String names = call.get("userNames") == null ? "" : call.get("userNames");
            for (String name : (a.account + "," + names).split("[,;]")) {
                StandInState.Account b = state.account(name.trim());
                if (b != null && b.pushDeviceId != null && b.pushDeviceId.equals(device)) {
                    b.pushDeviceId = null;
                    removed++;
                }
            }
        }
        return Envelope.ok(String.valueOf(removed));
    }

    /** {count, isSetting, data: [DeviceInfo]}. */
    private Reply loginInfo(Call call) {
        StandInState.Account a = state.accountByToken(call.get("token"));
        if (a == null) {
            return Envelope.fail(AccountArea.CODE_REFUSED, "token not valid");
        }
        JsonObject message = new JsonObject();
        synchronized (state) {
            JsonArray data = new JsonArray();
            for (JsonObject d : a.loginDevices) {
                data.add(d.deepCopy());
            }
            message.addProperty("count", data.size());
            message.addProperty("isSetting", a.loginVerify);
            message.add("data", data);
        }
        return Envelope.ok(message);
    }

    private Reply deleteLoginDevice(Call call) {
        StandInState.Account a = state.accountByToken(call.get("token"));
        if (a == null) {
            return Envelope.fail(AccountArea.CODE_REFUSED, "token not valid");
        }
        synchronized (state) {
            Iterator<JsonObject> it = a.loginDevices.iterator();
            while (it.hasNext()) {
                if (it.next().get("DeviceId").getAsString().equals(call.get("deviceId"))) {
                    it.remove();
                    return Envelope.ok(call.get("deviceId"));
                }
            }
        }
        return Envelope.fail(AccountArea.CODE_REFUSED, "no such device");
    }

    /**
     * Fields token, bizno, phone, code, type, deviceType, deviceName, deviceModel. The code must be
     * the last SMS sent to phone, and phone the account's. authslogin: token is the phone token of a
     * login refused with 645; the device is verified and the message is the user info of a new
     * login. slogin / closeslogin: token is the account's; verification goes on or off.
     */
    private Reply loginSms(Call call) {
        String type = call.get("type");
        synchronized (state) {
            StandInState.Account a = "authslogin".equals(type)
                    ? state.accountByPhoneToken(call.get("token")) : state.accountByToken(call.get("token"));
            if (a == null) {
                return Envelope.fail(AccountArea.CODE_REFUSED, "token not valid");
            }
            String phone = call.get("phone");
            if (!a.phone.isEmpty() && !a.phone.equals(phone)) {
                return Envelope.fail(CODE_BAD_CODE, "not the account's phone");
            }
            if (!state.checkSms(phone, call.get("code"))) {
                return Envelope.fail(CODE_BAD_CODE, "SMS code wrong");
            }
            switch (type == null ? "" : type) {
                case "authslogin":
                    addDevice(a, call);
                    state.verifyTokens.remove(call.get("token"));
                    a.loginCheckCode = 0;
                    a.loginCheckMessage = null;
                    return Envelope.ok(AccountArea.userInfo(a, state.newToken(a)));
                case "slogin":
                    a.loginVerify = true;
                    addDevice(a, call);
                    return Envelope.ok("");
                case "closeslogin":
                    a.loginVerify = false;
                    return Envelope.ok("");
                default:
                    return Envelope.fail(AccountArea.CODE_REFUSED, "unknown type " + type);
            }
        }
    }

    private void addDevice(StandInState.Account a, Call call) {
        JsonObject d = new JsonObject();
        d.addProperty("DeviceId", state.nextId("dev"));
        d.addProperty("DeviceType", call.getInt("deviceType", 0));
        d.addProperty("DeviceName", call.get("deviceName") == null ? "" : call.get("deviceName"));
        d.addProperty("DeviceModel", call.get("deviceModel") == null ? "" : call.get("deviceModel"));
        d.addProperty("ModifyTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        a.loginDevices.add(d);
    }

    /**
     * Fields type (setlock), pwd (the lock password as typed), bizNo, token. The business number
     * must have passed v3/user/checksms; the lock key becomes the MD5 of pwd.
     */
    private Reply setLock(Call call) {
        StandInState.Account a = state.accountByToken(call.get("token"));
        if (a == null) {
            return Envelope.fail(AccountArea.CODE_REFUSED, "token not valid");
        }
        String pwd = call.get("pwd");
        if (pwd == null || pwd.isEmpty()) {
            return Envelope.fail(AccountArea.CODE_REFUSED, "lock password empty");
        }
        synchronized (state) {
            JsonObject b = state.bizNos.get(call.get("bizNo"));
            if (b == null || !b.get("checked").getAsBoolean()) {
                return Envelope.fail(CODE_BAD_CODE, "SMS not checked");
            }
            state.bizNos.remove(call.get("bizNo"));
            a.lockKey = StandInState.md5Hex(pwd);
            return Envelope.ok(a.lockKey);
        }
    }

    /** Fields token, type (the list); message {"rules": [{rid, expression}]}. */
    private Reply spamRules(Call call) {
        StandInState.Account a = state.accountByToken(call.get("token"));
        if (a == null) {
            return Envelope.fail(AccountArea.CODE_REFUSED, "token not valid");
        }
        int type = call.getInt("type", 0);
        JsonArray rules = new JsonArray();
        synchronized (state) {
            for (JsonObject r : state.spamRules) {
                if (a.userid.equals(r.get("owner").getAsString()) && r.get("type").getAsInt() == type) {
                    JsonObject o = new JsonObject();
                    o.add("rid", r.get("rid"));
                    o.add("expression", r.get("expression"));
                    rules.add(o);
                }
            }
        }
        JsonObject message = new JsonObject();
        message.add("rules", rules);
        return Envelope.ok(message);
    }

    /** Fields token, type, expression; a rule the list has already is refused. Message: its rid. */
    private Reply addSpamRule(Call call) {
        StandInState.Account a = state.accountByToken(call.get("token"));
        if (a == null) {
            return Envelope.fail(AccountArea.CODE_REFUSED, "token not valid");
        }
        String expression = call.get("expression") == null ? "" : call.get("expression").trim();
        if (expression.isEmpty()) {
            return Envelope.fail(AccountArea.CODE_REFUSED, "rule empty");
        }
        synchronized (state) {
            // an address or domain listed already (in either list) is refused with the code the
            // add screen reads: 620 black address, 621 white address, 622 white domain, 623 black domain
            for (JsonObject r : state.spamRules) {
                if (a.userid.equals(r.get("owner").getAsString()) && expression.equalsIgnoreCase(r.get("expression").getAsString())) {
                    int listed = r.get("type").getAsInt();
                    return Envelope.fail(listed == 1 ? 620 : listed == 2 ? 621 : listed == 4 ? 622 : 623, "rule exists");
                }
            }
            int rid = addRule(state, a, call.getInt("type", 0), expression);
            if (rid < 0) {
                return Envelope.fail(AccountArea.CODE_REFUSED, "rule exists");
            }
            return Envelope.ok(String.valueOf(rid));
        }
    }

    /** Adds a spam rule; -1 when the list has it already. Caller holds the state's lock. */
    static int addRule(StandInState state, StandInState.Account a, int type, String expression) {
        for (JsonObject r : state.spamRules) {
            if (a.userid.equals(r.get("owner").getAsString()) && r.get("type").getAsInt() == type
                    && expression.equalsIgnoreCase(r.get("expression").getAsString())) {
                return -1;
            }
        }
        int rid = Integer.parseInt(state.nextId(""));
        JsonObject r = new JsonObject();
        r.addProperty("rid", rid);
        r.addProperty("expression", expression);
        r.addProperty("owner", a.userid);
        r.addProperty("type", type);
        state.spamRules.add(r);
        return rid;
    }

    /** Fields token, type, rid. */
    private Reply delSpamRule(Call call) {
        StandInState.Account a = state.accountByToken(call.get("token"));
        if (a == null) {
            return Envelope.fail(AccountArea.CODE_REFUSED, "token not valid");
        }
        int rid = call.getInt("rid", -1);
        int type = call.getInt("type", 0);
        synchronized (state) {
            Iterator<JsonObject> it = state.spamRules.iterator();
            while (it.hasNext()) {
                JsonObject r = it.next();
                if (a.userid.equals(r.get("owner").getAsString()) && r.get("rid").getAsInt() == rid
                        && r.get("type").getAsInt() == type) {
                    it.remove();
                    return Envelope.ok(String.valueOf(rid));
                }
            }
        }
        return Envelope.fail(AccountArea.CODE_REFUSED, "no such rule");
    }
}
