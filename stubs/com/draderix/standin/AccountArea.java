// Stand-in backend (see StandInServer), account area of the app's own API (not part of this
// project): v3/other/pubkey serves the public half of the server's RSA key; v3/user/login checks
// the password digest the client sends RSA-encrypted under it (rsapwd), or plain (pwd) when it
// could not encrypt; v3/user/token logs in again with a token the server issued;
// v3/other/appstatis keeps the statistics sent. The user info it answers with is built from the
// account's profile and lock as StandInState keeps them (userInfo, used by the other areas too).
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
    }

    private Reply pubkey(Call call) {
        String base64 = Base64.getMimeEncoder(64, "\n".getBytes(StandardCharsets.US_ASCII))
                .encodeToString(state.rsa.getPublic().getEncoded());
        JsonObject message = new JsonObject();
        message.addProperty("pubkey", "-----BEGIN PUBLIC KEY-----\n" + base64 + "\n-----END PUBLIC KEY-----");
        return Envelope.ok(message);
    }

    /**
     * The password digest a request carries: the RSA-encrypted field decrypted when it is sent, else
     * the plain one; null when the encrypted one cannot be read.
     */
    static String digest(StandInState state, String plain, String rsa) throws Exception {
        if (rsa == null || rsa.isEmpty()) {
            return plain;
        }
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, state.rsa.getPrivate());
        try {
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(rsa)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private Reply login(Call call) throws Exception {
        String digest = digest(state, call.get("pwd"), call.get("rsapwd"));
        if (digest == null) {
            return Envelope.fail(CODE_REFUSED, "password not readable");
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

    /** The "locks" object of the user info (model/dao/Lock). */
    static JsonObject locks(StandInState.Account a) {
        JsonObject locks = new JsonObject();
        locks.addProperty("userid", a.userid);
        locks.addProperty("key", a.lockKey);
        locks.addProperty("contact", a.lockContact);
        locks.addProperty("myfolder", a.lockMyfolder);
        locks.addProperty("othermail", a.lockOthermail);
        return locks;
    }

    /** The UserInfo the client saves: token, web token and the user with its locks. */
    static JsonObject userInfo(StandInState.Account a, String token) {
        JsonObject locks = locks(a);
        JsonObject user = new JsonObject();
        user.addProperty("account", a.account);
        user.addProperty("nickname", a.nickname);
        user.addProperty("userid", a.userid);
        user.addProperty("membername", a.account);
        user.addProperty("mobile", a.phone);
        user.addProperty("qq", a.qq);
        user.addProperty("idcard", a.idcard);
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
