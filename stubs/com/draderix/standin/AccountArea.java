// Stand-in backend (see StandInServer), account area of the app's own API (not part of this
// project): v3/other/pubkey serves the public half of the server's RSA key; v3/user/login checks
// the password digest the client sends RSA-encrypted under it (rsapwd), or plain (pwd) when it
// could not encrypt; v3/user/token logs in again with a token the server issued;
// v3/other/appstatis keeps the statistics sent; v3/setting/android/updatepush binds a push
// device token (apptoken) to the account.
package com.draderix.standin;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Cipher;

import com.draderix.standin.StandInServer.Call;
import com.draderix.standin.StandInServer.Reply;

public class AccountArea implements StandInServer.Area {

    /** Code of a refused login or an unknown token (any code but 0 fails on the main host). */
    public static final int CODE_REFUSED = 1;

    private final StandInState state;

    public AccountArea(StandInState state) {
        this.state = state;
    }

    @Override
    public void register(Map<String, StandInServer.Endpoint> endpoints) {
        endpoints.put("v3/other/pubkey", this::pubkey);
        endpoints.put("v3/user/login", this::login);
        endpoints.put("v3/user/token", this::token);
        endpoints.put("v3/other/appstatis", this::appstatis);
        endpoints.put("v3/setting/android/updatepush", this::updatepush);
    }

    private Reply pubkey(Call call) {
        String base64 = Base64.getMimeEncoder(64, "\n".getBytes(StandardCharsets.US_ASCII))
                .encodeToString(state.rsa.getPublic().getEncoded());
        JsonObject message = new JsonObject();
        message.addProperty("pubkey", "-----BEGIN PUBLIC KEY-----\n" + base64 + "\n-----END PUBLIC KEY-----");
        return Envelope.ok(message);
    }

    private Reply login(Call call) throws Exception {
        String digest = call.get("pwd");
        String rsapwd = call.get("rsapwd");
        if (rsapwd != null && !rsapwd.isEmpty()) {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, state.rsa.getPrivate());
            try {
                digest = new String(cipher.doFinal(Base64.getMimeDecoder().decode(rsapwd)), StandardCharsets.UTF_8);
            } catch (Exception e) {
                return Envelope.fail(CODE_REFUSED, "password not readable");
            }
        }
        StandInState.Account a = state.account(call.get("uname"));
        if (a == null || digest == null || !digest.equals(a.passwordDigest)) {
            return Envelope.fail(CODE_REFUSED, "wrong account or password");
        }
        if (a.loginCheckCode != 0) {
            return Envelope.fail(a.loginCheckCode, a.loginCheckMessage);
        }
        return Envelope.ok(userInfo(a, state.newToken(a)));
    }

    private Reply token(Call call) {
        StandInState.Account a = state.accountByToken(call.get("token"));
        if (a == null) {
            return Envelope.fail(CODE_REFUSED, "token not valid");
        }
        return Envelope.ok(userInfo(a, call.get("token")));
    }

    private Reply appstatis(Call call) {
        synchronized (state) {
            state.stats.add(call.get("statsData"));
        }
        return Envelope.ok("");
    }

    private Reply updatepush(Call call) {
        StandInState.Account a = state.accountByToken(call.get("token"));
        if (a == null) {
            return Envelope.fail(CODE_REFUSED, "token not valid");
        }
        synchronized (state) {
            a.pushDeviceId = call.get("apptoken");
        }
        return Envelope.ok("");
    }

    /** The UserInfo the client saves: token, web token and the user with its locks. */
    private static JsonObject userInfo(StandInState.Account a, String token) {
        JsonObject locks = new JsonObject();
        locks.addProperty("userid", a.userid);
        locks.addProperty("key", "");
        locks.addProperty("contact", false);
        locks.addProperty("myfolder", false);
        locks.addProperty("othermail", false);
        JsonObject user = new JsonObject();
        user.addProperty("account", a.account);
        user.addProperty("nickname", a.account.split("@")[0]);
        user.addProperty("userid", a.userid);
        user.addProperty("membername", a.account);
        user.addProperty("token", token);
        user.addProperty("headimg", "");
        user.add("locks", locks);
        JsonObject info = new JsonObject();
        info.addProperty("token", token);
        info.addProperty("webToken", token);
        info.addProperty("headimg", "");
        info.addProperty("webDomain", "");
        info.add("user", user);
        return info;
    }
}
