// Stand-in backend (see StandInServer), push area: the push service's HTTP side, which is not part
// of this project. GET api/register?deviceName= gives the device its id, its AES key and the keys
// of its groups; GET dns?id= names the MQTT broker; GET api/joinGroup and api/quitGroup change its
// groups. It also writes the messages a broker carries to the device, encrypted the way
// PushConnectionManager decrypts them (AES/CBC/PKCS5, Base64 key, iv and payload in JSON).
package com.draderix.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.draderix.standin.StandInServer.Call;
import com.draderix.standin.StandInServer.Reply;

public class PushArea implements StandInServer.Area {

    private final StandInState state;

    public PushArea(StandInState state) {
        this.state = state;
    }

    @Override
    public void register(Map<String, StandInServer.Endpoint> endpoints) {
        endpoints.put("api/register", this::register);
        endpoints.put("dns", this::dns);
        endpoints.put("api/joinGroup", this::joinGroup);
        endpoints.put("api/quitGroup", this::quitGroup);
    }

    private Reply register(Call call) {
        String deviceName = call.get("deviceName");
        if (deviceName == null || deviceName.isEmpty()) {
            return Reply.status(400, "deviceName missing");
        }
        StandInState.Device d = state.register(deviceName);
        JsonObject reply = new JsonObject();
        reply.addProperty("deviceId", d.deviceId);
        reply.addProperty("encryptionKey", d.encryptionKey);
        JsonArray groups = new JsonArray();
        synchronized (state) {
            for (String g : d.groups) {
                JsonObject group = new JsonObject();
                group.addProperty("id", g);
                group.addProperty("encryptionKey", state.groupKey(g));
                groups.add(group);
            }
        }
        reply.add("groups", groups);
        return Reply.json(reply.toString());
    }

    private Reply dns(Call call) {
        if (state.device(call.get("id")) == null) {
            return Reply.status(404, "unknown device");
        }
        String broker = state.brokerUrl();
        return broker == null ? Reply.status(503, "no broker") : Reply.text(broker);
    }

    private Reply joinGroup(Call call) {
        String groupId = call.get("groupId");
        JsonObject reply = new JsonObject();
        reply.addProperty("id", groupId);
        StandInState.Device d = state.device(call.get("deviceId"));
        if (d == null || groupId == null || groupId.isEmpty()) {
            reply.addProperty("success", false);
            reply.addProperty("error", d == null ? "unknown device" : "groupId missing");
        } else {
            reply.addProperty("success", true);
            reply.addProperty("encryptionKey", state.joinGroup(d, groupId));
        }
        return Reply.json(reply.toString());
    }

    private Reply quitGroup(Call call) {
        String groupId = call.get("groupId");
        JsonObject reply = new JsonObject();
        reply.addProperty("id", groupId);
        StandInState.Device d = state.device(call.get("deviceId"));
        boolean member;
        synchronized (state) {
            member = d != null && d.groups.remove(groupId);
        }
        reply.addProperty("success", member);
        if (!member) {
            reply.addProperty("error", d == null ? "unknown device" : "not a member of " + groupId);
        }
        return Reply.json(reply.toString());
    }

    /** A message for one device, on its topic personal_<deviceId>, under its own key. */
    public byte[] personalMessage(String deviceId, String packageName, int style, String content) throws Exception {
        return message(false, deviceId, state.device(deviceId).encryptionKey, packageName, style, content);
    }

    /** A message for a group, on topic group_<groupId>, under the group's key. */
    public byte[] groupMessage(String groupId, String packageName, int style, String content) throws Exception {
        return message(true, groupId, state.groupKey(groupId), packageName, style, content);
    }

    /** A control message (type 2); action 3 asks the device to sync again. */
    public byte[] controlMessage(int action) {
        JsonObject msg = new JsonObject();
        msg.addProperty("type", 2);
        msg.addProperty("action", action);
        return msg.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** A type 1 message whose payload is encrypted under the Base64 key given. */
    public byte[] message(boolean isGroup, String targetId, String key, String packageName, int style, String content)
            throws Exception {
        byte[] iv = state.randomBytes(16);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Base64.getDecoder().decode(key), "AES"), new IvParameterSpec(iv));
        JsonObject msg = new JsonObject();
        msg.addProperty("type", 1);
        msg.addProperty("style", style);
        msg.addProperty("isGroup", isGroup);
        msg.addProperty("targetId", targetId);
        msg.addProperty("packageName", packageName);
        msg.addProperty("iv", Base64.getEncoder().encodeToString(iv));
        msg.addProperty("payload", Base64.getEncoder().encodeToString(cipher.doFinal(content.getBytes(StandardCharsets.UTF_8))));
        return msg.toString().getBytes(StandardCharsets.UTF_8);
    }
}
