// Stand-in backend (see StandInServer), user area of the app's own API (not part of this project):
// v3/user/info (locks, qq, idnumber, mobile), updateuserinfo, updateqq, updateidnumber, changepwd,
// register; the codes: v3/other/getbizno hands out a business number, v3/other/getimgcode a PNG
// picture of a code for it (drawn as seven-segment digits; StandInState.imageCode reads it),
// v3/other/getsmscode keeps an SMS code per phone (StandInState.smsCode reads it), v3/user/checksms
// checks one; the forgotten password: checkuser, checkqq, getusertips, resetpwd; v3/mail/lockmail
// checks the safety lock password; v7/isexistAcct and v7/setAcct2980 give an account refused with
// 642 its own-domain name; v3/other/getdate the server time. The registration gate the app calls
// by absolute URL (IRequest's https://if7... paths) is served under the same paths here, for a
// run that points that host at this server: common/get_gt hands out a challenge as {"data": ...},
// common/ensure_gt takes it back, common/send_smscode keeps an SMS code, urs/reg_acct creates the
// account (pass taken as the password's MD5, as the other password fields are).
package com.draderix.standin;

import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

import com.draderix.standin.StandInServer.Call;
import com.draderix.standin.StandInServer.Reply;

public class UserArea implements StandInServer.Area {

    /** v7/isexistAcct: the name is free (the screen reads 10300; a taken name answers code 0). */
    public static final int CODE_NAME_FREE = 10300;
    /** Segments a to g of each digit, seven-segment style. */
    private static final int[] SEGMENTS = {0x3f, 0x06, 0x5b, 0x4f, 0x66, 0x6d, 0x7d, 0x07, 0x7f, 0x6f};

    private final StandInState state;

    public UserArea(StandInState state) {
        this.state = state;
    }

    @Override
    public void register(Map<String, StandInServer.Endpoint> endpoints) {
        endpoints.put("v3/user/info", this::info);
        endpoints.put("v3/user/updateuserinfo", this::updateNickname);
        endpoints.put("v3/user/updateqq", this::updateQq);
        endpoints.put("v3/user/updateidnumber", this::updateIdNumber);
        endpoints.put("v3/user/changepwd", this::changePassword);
        endpoints.put("v3/user/register", this::register);
        endpoints.put("v3/mail/lockmail", this::lockMail);
        endpoints.put("v3/other/getbizno", this::bizNo);
        endpoints.put("v3/other/getimgcode", this::imageCode);
        endpoints.put("v3/other/getsmscode", this::smsCode);
        endpoints.put("v3/user/checksms", this::checkSms);
        endpoints.put("v3/user/checkuser", this::checkUser);
        endpoints.put("v3/user/checkqq", this::checkQq);
        endpoints.put("v3/user/getusertips", this::userTips);
        endpoints.put("v3/user/resetpwd", this::resetPassword);
        endpoints.put("v7/isexistAcct", this::accountExists);
        endpoints.put("v7/setAcct2980", this::setAccount);
        endpoints.put("v3/other/getdate", this::date);
        endpoints.put("common/get_gt", this::gateChallenge);
        endpoints.put("common/ensure_gt", this::gateEnsure);
        endpoints.put("common/send_smscode", this::smsCode);
        endpoints.put("urs/reg_acct", this::gateRegister);
    }

    /** Field type: locks gives the Lock object; qq, idnumber and mobile the value as text. */
    private Reply info(Call call) {
        StandInState.Account a = state.accountByToken(call.get("token"));
        if (a == null) {
            return Envelope.fail(AccountArea.CODE_REFUSED, "token not valid");
        }
        synchronized (state) {
            switch (call.get("type") == null ? "" : call.get("type")) {
                case "locks":
                    return Envelope.ok(AccountArea.locks(a));
                case "qq":
                    return Envelope.ok(a.qq);
                case "idnumber":
                    return Envelope.ok(a.idcard);
                case "mobile":
                    return Envelope.ok(a.phone);
                default:
                    return Envelope.fail(AccountArea.CODE_REFUSED, "unknown type " + call.get("type"));
            }
        }
    }

    private Reply updateNickname(Call call) {
        StandInState.Account a = state.accountByToken(call.get("token"));
        if (a == null) {
            return Envelope.fail(AccountArea.CODE_REFUSED, "token not valid");
        }
        String nickname = call.get("nickname") == null ? "" : call.get("nickname").trim();
        if (nickname.isEmpty()) {
            return Envelope.fail(AccountArea.CODE_REFUSED, "nickname empty");
        }
        synchronized (state) {
            a.nickname = nickname;
        }
        return Envelope.ok(nickname);
    }

    /** Fields token, qq, phone, code: the SMS code sent to the account's phone. */
    private Reply updateQq(Call call) {
        StandInState.Account a = state.accountByToken(call.get("token"));
        if (a == null) {
            return Envelope.fail(AccountArea.CODE_REFUSED, "token not valid");
        }
        synchronized (state) {
            if (!a.phone.equals(call.get("phone")) || !state.checkSms(call.get("phone"), call.get("code"))) {
                return Envelope.fail(SettingArea.CODE_BAD_CODE, "SMS code wrong");
            }
            a.qq = call.get("qq") == null ? "" : call.get("qq").trim();
            return Envelope.ok(a.qq);
        }
    }

    private Reply updateIdNumber(Call call) {
        StandInState.Account a = state.accountByToken(call.get("token"));
        if (a == null) {
            return Envelope.fail(AccountArea.CODE_REFUSED, "token not valid");
        }
        synchronized (state) {
            a.idcard = call.get("content") == null ? "" : call.get("content").trim();
            return Envelope.ok(a.idcard);
        }
    }

    /**
     * Fields token, oldpwd / rsaoldpwd, newpwd / rsanewpwd (digests, plain or RSA-encrypted). The
     * old tokens stop working; the message is the new token.
     */
    private Reply changePassword(Call call) throws Exception {
        StandInState.Account a = state.accountByToken(call.get("token"));
        if (a == null) {
            return Envelope.fail(AccountArea.CODE_REFUSED, "token not valid");
        }
        String oldDigest = AccountArea.digest(state, call.get("oldpwd"), call.get("rsaoldpwd"));
        String newDigest = AccountArea.digest(state, call.get("newpwd"), call.get("rsanewpwd"));
        synchronized (state) {
            if (oldDigest == null || !oldDigest.equals(a.passwordDigest)) {
                return Envelope.fail(AccountArea.CODE_REFUSED, "old password wrong");
            }
            if (newDigest == null || newDigest.isEmpty()) {
                return Envelope.fail(AccountArea.CODE_REFUSED, "new password not readable");
            }
            a.passwordDigest = newDigest;
            state.dropTokens(a);
            return Envelope.ok(state.newToken(a));
        }
    }

    /** Fields account, phone, code (SMS), password / rsapwd; the message is the new user's info. */
    private Reply register(Call call) throws Exception {
        String account = call.get("account");
        String digest = AccountArea.digest(state, call.get("password"), call.get("rsapwd"));
        synchronized (state) {
            if (account == null || !account.contains("@") || state.account(account) != null) {
                return Envelope.fail(AccountArea.CODE_REFUSED, "account not available");
            }
            if (digest == null || digest.isEmpty()) {
                return Envelope.fail(AccountArea.CODE_REFUSED, "password not readable");
            }
            if (!state.checkSms(call.get("phone"), call.get("code"))) {
                return Envelope.fail(SettingArea.CODE_BAD_CODE, "SMS code wrong");
            }
            StandInState.Account a = state.addUser(account, "");
            a.passwordDigest = digest;
            a.phone = call.get("phone");
            return Envelope.ok(AccountArea.userInfo(a, state.newToken(a)));
        }
    }

    /** Fields token, md5pass (the lock key the client holds), pass (the password typed). */
    private Reply lockMail(Call call) {
        StandInState.Account a = state.accountByToken(call.get("token"));
        if (a == null) {
            return Envelope.fail(AccountArea.CODE_REFUSED, "token not valid");
        }
        synchronized (state) {
            if (a.lockKey.isEmpty() || call.get("pass") == null || !a.lockKey.equals(StandInState.md5Hex(call.get("pass")))) {
                return Envelope.fail(AccountArea.CODE_REFUSED, "lock password wrong");
            }
            return Envelope.ok("");
        }
    }

    /** Field type (getpwd, slogin, authslogin, setlock, ...); the message is a new business number. */
    private Reply bizNo(Call call) {
        return Envelope.ok(state.newBizNo(call.get("type")));
    }

    /** Fields type, bizNo: a new 4-digit code for the number, as a PNG picture. */
    private Reply imageCode(Call call) throws Exception {
        String code = state.randomDigits(4);
        synchronized (state) {
            JsonObject b = state.bizNos.get(call.get("bizNo"));
            if (b == null) {
                return Reply.status(404, "no such bizNo");
            }
            b.addProperty("imgcode", code);
        }
        return new Reply(200, "image/png", png(code));
    }

    /** The code drawn in seven-segment digits, dark on light. */
    private static byte[] png(String code) throws Exception {
        int w = 20;
        int h = 36;
        BufferedImage image = new BufferedImage(code.length() * (w + 8) + 8, h + 12, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xf0f0f0));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(new Color(0x202060));
        for (int i = 0; i < code.length(); i++) {
            int x = 8 + i * (w + 8);
            int y = 6;
            int s = SEGMENTS[code.charAt(i) - '0'];
            int t = 3;
            int[][] bars = {{x, y, w, t}, {x + w - t, y, t, h / 2}, {x + w - t, y + h / 2, t, h / 2},
                    {x, y + h - t, w, t}, {x, y + h / 2, t, h / 2}, {x, y, t, h / 2}, {x, y + h / 2 - t / 2, w, t}};
            for (int k = 0; k < 7; k++) {
                if ((s & (1 << k)) != 0) {
                    g.fillRect(bars[k][0], bars[k][1], bars[k][2], bars[k][3]);
                }
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /**
     * Fields token (may be empty in the forgotten-password flow), phone, mode (0 SMS, 1 voice),
     * type, bizNo, code. A code for the phone is kept; the number remembers the phone.
     */
    private Reply smsCode(Call call) {
        String phone = call.get("phone") == null ? "" : call.get("phone").trim();
        if (phone.isEmpty()) {
            return Envelope.fail(AccountArea.CODE_REFUSED, "phone empty");
        }
        synchronized (state) {
            JsonObject b = state.bizNos.get(call.get("bizNo"));
            if (call.get("bizNo") != null && !call.get("bizNo").isEmpty() && b == null) {
                return Envelope.fail(AccountArea.CODE_REFUSED, "no such bizNo");
            }
            if (b != null) {
                b.addProperty("phone", phone);
            }
            state.sendSms(phone);
        }
        return Envelope.ok("");
    }

    /**
     * Fields token, code, phone, bizNo, type. The code must be the last one sent to phone; the
     * number is then checked (setlock and resetpwd ask for that). In the forgotten-password flow
     * (type getpwd) the phone must be the one of the account checkuser found.
     */
    private Reply checkSms(Call call) {
        synchronized (state) {
            JsonObject b = state.bizNos.get(call.get("bizNo"));
            if (b == null) {
                return Envelope.fail(AccountArea.CODE_REFUSED, "no such bizNo");
            }
            if ("getpwd".equals(call.get("type"))) {
                StandInState.Account a = b.has("account") ? state.account(b.get("account").getAsString()) : null;
                if (a == null || !a.phone.equals(call.get("phone"))) {
                    return Envelope.fail(AccountArea.CODE_REFUSED, "not the account's phone");
                }
            }
            if (!state.checkSms(call.get("phone"), call.get("code"))) {
                return Envelope.fail(SettingArea.CODE_BAD_CODE, "SMS code wrong");
            }
            b.addProperty("checked", true);
            return Envelope.ok("");
        }
    }

    /** Fields bizNo, code (of the picture), uname: the number is tied to that account. */
    private Reply checkUser(Call call) {
        synchronized (state) {
            JsonObject b = state.bizNos.get(call.get("bizNo"));
            if (b == null || !b.has("imgcode") || !b.get("imgcode").getAsString().equals(call.get("code"))) {
                return Envelope.fail(SettingArea.CODE_BAD_CODE, "picture code wrong");
            }
            b.remove("imgcode");
            StandInState.Account a = state.account(call.get("uname"));
            if (a == null) {
                return Envelope.fail(AccountArea.CODE_REFUSED, "no such account");
            }
            b.addProperty("account", a.account);
            return Envelope.ok(a.account);
        }
    }

    /** Fields bizNo, qq: the QQ bound to the number's account checks it. */
    private Reply checkQq(Call call) {
        synchronized (state) {
            JsonObject b = state.bizNos.get(call.get("bizNo"));
            StandInState.Account a = b == null || !b.has("account") ? null : state.account(b.get("account").getAsString());
            if (a == null) {
                return Envelope.fail(AccountArea.CODE_REFUSED, "account not checked");
            }
            if (a.qq.isEmpty() || !a.qq.equals(call.get("qq"))) {
                return Envelope.fail(AccountArea.CODE_REFUSED, "QQ not the account's");
            }
            b.addProperty("checked", true);
            return Envelope.ok("");
        }
    }

    /**
     * Fields bizNo, name, phone, code (of the picture): the accounts whose nickname and phone are
     * those; the message names them (separated by ',').
     */
    private Reply userTips(Call call) {
        synchronized (state) {
            JsonObject b = state.bizNos.get(call.get("bizNo"));
            if (b == null || !b.has("imgcode") || !b.get("imgcode").getAsString().equals(call.get("code"))) {
                return Envelope.fail(SettingArea.CODE_BAD_CODE, "picture code wrong");
            }
            b.remove("imgcode");
            StringBuilder names = new StringBuilder();
            for (StandInState.Account a : state.accounts.values()) {
                if (a.nickname.equals(call.get("name")) && !a.phone.isEmpty() && a.phone.equals(call.get("phone"))
                        && names.indexOf(a.account) < 0) {
                    names.append(names.length() == 0 ? "" : ",").append(a.account);
                }
            }
            if (names.length() == 0) {
                return Envelope.fail(AccountArea.CODE_REFUSED, "no account with that name and phone");
            }
            return Envelope.ok(names.toString());
        }
    }

    /** Fields bizNo (checked by SMS or QQ), pwd (the new password's MD5). Old tokens stop working. */
    private Reply resetPassword(Call call) {
        synchronized (state) {
            JsonObject b = state.bizNos.get(call.get("bizNo"));
            StandInState.Account a = b == null || !b.has("account") ? null : state.account(b.get("account").getAsString());
            if (a == null || !b.get("checked").getAsBoolean()) {
                return Envelope.fail(SettingArea.CODE_BAD_CODE, "account not checked");
            }
            if (call.get("pwd") == null || call.get("pwd").isEmpty()) {
                return Envelope.fail(AccountArea.CODE_REFUSED, "password empty");
            }
            state.bizNos.remove(call.get("bizNo"));
            a.passwordDigest = call.get("pwd");
            state.dropTokens(a);
            return Envelope.ok("");
        }
    }

    /**
     * Fields phoneToken (of a login refused with 642), acct, isAccount, module. Code 10300 when acct
     * is free, code 0 when an account has that name.
     */
    private Reply accountExists(Call call) {
        synchronized (state) {
            if (state.accountByPhoneToken(call.get("phoneToken")) == null) {
                return Envelope.fail(AccountArea.CODE_REFUSED, "phone token not valid");
            }
            String name = ownName(call.get("acct"));
            if (name == null) {
                return Envelope.fail(AccountArea.CODE_REFUSED, "name not valid");
            }
            return state.account(name) == null ? Envelope.ok(CODE_NAME_FREE, new com.google.gson.JsonPrimitive(name))
                    : Envelope.ok("");
        }
    }

    /**
     * Fields phoneToken, acct: the account the token names is also known by that name
     * (it logs in with it), and its logins are no longer refused with 642. Message: the name.
     */
    private Reply setAccount(Call call) {
        synchronized (state) {
            StandInState.Account a = state.accountByPhoneToken(call.get("phoneToken"));
            if (a == null) {
                return Envelope.fail(AccountArea.CODE_REFUSED, "phone token not valid");
            }
            String name = ownName(call.get("acct"));
            if (name == null || state.account(name) != null) {
                return Envelope.fail(AccountArea.CODE_REFUSED, "name not available");
            }
            state.accounts.put(name, a);
            state.verifyTokens.remove(call.get("phoneToken"));
            if (a.loginCheckCode == 642) {
                a.loginCheckCode = 0;
                a.loginCheckMessage = null;
            }
            return Envelope.ok(name);
        }
    }

    /** The name as the supplement screen sends it (5 to 16 letters or digits), or null when empty. */
    private static String ownName(String acct) {
        String name = acct == null ? "" : acct.trim();
        return name.isEmpty() ? null : name;
    }

    /** {"date": the server time, yyyy-MM-dd HH:mm:ss}. */
    private Reply date(Call call) {
        JsonObject message = new JsonObject();
        message.addProperty("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        return Envelope.ok(message);
    }

    /** Fields gate, signmode, sign: a new challenge, as a bare {"data": challenge}. */
    private Reply gateChallenge(Call call) {
        String challenge = state.nextId("gt") + state.randomDigits(8);
        synchronized (state) {
            state.gtChallenges.add(challenge);
        }
        JsonObject o = new JsonObject();
        o.addProperty("data", challenge);
        return Reply.json(o.toString());
    }

    /** Fields gate, signmode, sign (the challenge): success when it was handed out and not used. */
    private Reply gateEnsure(Call call) {
        synchronized (state) {
            if (!state.gtChallenges.remove(call.get("sign"))) {
                return Envelope.fail(SettingArea.CODE_BAD_CODE, "challenge not valid");
            }
        }
        return Envelope.ok("");
    }

    /**
     * Fields gate, acct, phone, vcode (the SMS code sent to phone), pass, optional gt_challenge,
     * gt_seccode, gt_validate, signmode, sign. Message: the account created.
     */
    private Reply gateRegister(Call call) {
        String acct = ownName(call.get("acct"));
        synchronized (state) {
            if (acct == null || state.account(acct) != null) {
                return Envelope.fail(AccountArea.CODE_REFUSED, "account not available");
            }
            if (call.get("pass") == null || call.get("pass").isEmpty()) {
                return Envelope.fail(AccountArea.CODE_REFUSED, "password empty");
            }
            if (!state.checkSms(call.get("phone"), call.get("vcode"))) {
                return Envelope.fail(SettingArea.CODE_BAD_CODE, "SMS code wrong");
            }
            StandInState.Account a = state.addUser(acct, "");
            a.passwordDigest = call.get("pass");
            a.phone = call.get("phone");
            return Envelope.ok(acct);
        }
    }
}
