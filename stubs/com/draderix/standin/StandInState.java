// Stand-in backend (see StandInServer): the state it keeps in memory for the app's own backend,
// which is not part of this project: accounts and their tokens, profiles, locks and points,
// mails in folders and their tags, notes, authenticator keys, game roles, spam rules, login
// devices, SMS and picture codes sent, push devices and groups, the RSA key pair whose public half
// v3/other/pubkey serves, the statistics sent, and the sign-in service's users. Tests and the
// start command seed it (addUser, addFolder, addMail, addGame, addGameServer, addGoods, addPoints,
// setProfile, setLocks, requireLoginVerify, setAppUpdate, addPopup, setEnterTip, addBanner,
// addGmailUser, setBrokerUrl) and read it (smsCode, imageCode, points, ...).
package com.draderix.standin;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class StandInState {

    /** An own-domain account. */
    public static class Account {
        public final String account;
        public final String userid;
        /** What the client sends for the password: its MD5 in lower-case hex (IdUtils.digest). */
        String passwordDigest;
        public final List<String> folders = new ArrayList<String>();
        public final List<String> tokens = new ArrayList<String>();
        public String pushDeviceId;
        /** Profile fields of the user info (v3/user/info, updateuserinfo, updateqq, updateidnumber). */
        public String nickname;
        public String phone = "";
        public String qq = "";
        public String idcard = "";
        /** The safety lock: MD5 of its password (empty when none) and the parts it locks. */
        public String lockKey = "";
        public boolean lockContact;
        public boolean lockMyfolder;
        public boolean lockOthermail;
        /** Points balance and its history ({time, type, value}), sign-ins ({signTime, enabledPush}). */
        public int points;
        public final List<JsonObject> pointHistory = new ArrayList<JsonObject>();
        public final List<JsonObject> signs = new ArrayList<JsonObject>();
        /** When each token was issued (logins), in milliseconds. */
        public final List<Long> loginTimes = new ArrayList<Long>();
        /** Login verification by SMS on new devices, and the devices verified (DeviceInfo JSON). */
        public boolean loginVerify;
        public final List<JsonObject> loginDevices = new ArrayList<JsonObject>();
        /** The last push settings sent (v3/setting/android/updatepush). */
        public JsonObject pushSettings = new JsonObject();
        /**
         * When not 0, a login with the right password is refused with this code and text instead:
         * 645 asks for phone verification, 642 for the account's missing details (the text is then
         * the phone token), as api/result/HttpException reads them.
         */
        public int loginCheckCode;
        public String loginCheckMessage;

        Account(String account, String userid, String password) {
            this.account = account;
            this.userid = userid;
            this.passwordDigest = md5Hex(password);
            this.nickname = account.split("@")[0];
        }

        public void setPassword(String password) {
            passwordDigest = md5Hex(password);
        }
    }

    /** A mail kept for an account. */
    public static class StoredMail {
        public final String mailId;
        public final int uid;
        public final String account;
        public String folder;
        public final String fromName;
        public final String fromAddr;
        public final String toAddr;
        public final String subject;
        public final String body;
        public final long sendDate;
        /** A draft's cc and bcc (';'-joined) and the HTML the app sent; others have none. */
        public String cc = "", bcc = "", html;
        public boolean unread = true;
        public boolean star;

        StoredMail(String mailId, int uid, String account, String folder, String fromName, String fromAddr,
                   String toAddr, String subject, String body, long sendDate) {
            this.mailId = mailId;
            this.uid = uid;
            this.account = account;
            this.folder = folder;
            this.fromName = fromName;
            this.fromAddr = fromAddr;
            this.toAddr = toAddr;
            this.subject = subject;
            this.body = body;
            this.sendDate = sendDate;
        }
    }

    /** A device registered with the push service. */
    public static class Device {
        public final String deviceName;
        public final String deviceId;
        /** Base64 AES key of its personal topic. */
        public final String encryptionKey;
        public final Set<String> groups = new LinkedHashSet<String>();

        Device(String deviceName, String deviceId, String encryptionKey) {
            this.deviceName = deviceName;
            this.deviceId = deviceId;
            this.encryptionKey = encryptionKey;
        }
    }

    /** The system folders the mail API lists first, with their folder types. */
    static final String[] SYSTEM_FOLDERS = {"Inbox", "Sent", "Draft", "Deleted", "Dustbin"};
    static final int[] SYSTEM_FOLDER_TYPES = {0, 2, 1, 3, 4};

    private final SecureRandom random = new SecureRandom();
    final KeyPair rsa;
    final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    final Map<String, Account> byToken = new LinkedHashMap<String, Account>();
    final List<StoredMail> mails = new ArrayList<StoredMail>();
    final Map<String, Device> devicesByName = new LinkedHashMap<String, Device>();
    final Map<String, Device> devicesById = new LinkedHashMap<String, Device>();
    final Map<String, String> groupKeys = new LinkedHashMap<String, String>();
    final List<JsonObject> launchAds = new ArrayList<JsonObject>();
    /** Address book entries and recipient groups (JSON as the app reads them), with their owner's account. */
    final Map<String, JsonObject> contacts = new LinkedHashMap<String, JsonObject>();
    final Map<String, JsonObject> receiveGroups = new LinkedHashMap<String, JsonObject>();
    int nextContactId = 1;
    /** Notes and note categories (model/dao/Notebook, NoteCategory JSON; "uid" is the owner's userid). */
    final Map<String, JsonObject> notes = new LinkedHashMap<String, JsonObject>();
    final Map<String, JsonObject> noteCategories = new LinkedHashMap<String, JsonObject>();
    /** Note pictures uploaded (file/images/note), by the name they are served under. */
    final Map<String, byte[]> noteImages = new LinkedHashMap<String, byte[]>();
    /** Mail tags per account (model/dao/Tag JSON) and the tag values set on each mail. */
    final Map<String, List<JsonObject>> tags = new LinkedHashMap<String, List<JsonObject>>();
    final Map<String, Set<Integer>> mailTags = new LinkedHashMap<String, Set<Integer>>();
    /** Attachments uploaded for a mail being written: guid -> file name -> bytes. */
    final Map<String, Map<String, byte[]>> uploads = new LinkedHashMap<String, Map<String, byte[]>>();
    /** Attachments of stored mails: mail id -> file name -> bytes. */
    final Map<String, Map<String, byte[]>> attachments = new LinkedHashMap<String, Map<String, byte[]>>();
    /** Authenticator keys backed up (model/dao/KeyData JSON). */
    final Map<String, JsonObject> keys = new LinkedHashMap<String, JsonObject>();
    /** Whether each user (by userid) keeps the keys backed up: 1 yes, 0 no (v5/2980identifyState). */
    final Map<String, Integer> keyStorage = new LinkedHashMap<String, Integer>();
    /** Games, their servers and their goods (model/dao/Game, exchange/model/Server, Goods JSON). */
    final List<JsonObject> games = new ArrayList<JsonObject>();
    final Map<String, List<JsonObject>> gameServers = new LinkedHashMap<String, List<JsonObject>>();
    final Map<String, List<JsonObject>> goods = new LinkedHashMap<String, List<JsonObject>>();
    /** Game roles (exchange/model/Role JSON plus "owner"), and the exchanges made. */
    final Map<Integer, JsonObject> roles = new LinkedHashMap<Integer, JsonObject>();
    public final List<JsonObject> exchanges = new ArrayList<JsonObject>();
    /** Spam rules ({rid, expression} plus "owner" and "type"). */
    final List<JsonObject> spamRules = new ArrayList<JsonObject>();
    /** Business numbers handed out (bizNo -> {type, account, code, phone, checked}). */
    final Map<String, JsonObject> bizNos = new LinkedHashMap<String, JsonObject>();
    /** Last SMS code sent to each phone; phone tokens of logins waiting for SMS verification. */
    final Map<String, String> smsCodes = new LinkedHashMap<String, String>();
    final Map<String, Account> verifyTokens = new LinkedHashMap<String, Account>();
    /** Challenges of the registration gate's picture check (common/get_gt), until ensure_gt uses one. */
    final Set<String> gtChallenges = new LinkedHashSet<String>();
    /** Public service content: app update, marketing popups, the home tip, banner pictures. */
    JsonObject appUpdate;
    final List<JsonObject> popups = new ArrayList<JsonObject>();
    JsonObject enterTip;
    final List<JsonObject> banners = new ArrayList<JsonObject>();
    /** Logs uploaded (sendlog): their query fields and file names. */
    public final List<String> sentLogs = new ArrayList<String>();
    /** Sign-in service: approval codes, access and refresh tokens, each naming a {name, email} user. */
    final Map<String, JsonObject> gmailCodes = new LinkedHashMap<String, JsonObject>();
    final Map<String, JsonObject> gmailAccess = new LinkedHashMap<String, JsonObject>();
    final Map<String, JsonObject> gmailRefresh = new LinkedHashMap<String, JsonObject>();
    int nextId = 1;
    public final List<String> stats = new ArrayList<String>();
    public final List<String> requests = new ArrayList<String>();
    private String brokerUrl;
    private int nextUid = 1;

    public StandInState() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024, random);
            rsa = generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    synchronized void log(String line) {
        requests.add(line);
    }

    /** Request lines ("METHOD path {fields}") received so far whose path is the one given. */
    public synchronized List<String> requestsTo(String path) {
        List<String> out = new ArrayList<String>();
        for (String line : requests) {
            if (line.split(" ")[1].equals(path)) {
                out.add(line);
            }
        }
        return out;
    }

    public synchronized Account addUser(String account, String password) {
        Account a = new Account(account, String.valueOf(10000 + accounts.size() + 1), password);
        accounts.put(account, a);
        return a;
    }

    public synchronized Account account(String account) {
        return accounts.get(account);
    }

    public synchronized void addFolder(String account, String folder) {
        Account a = accounts.get(account);
        if (!a.folders.contains(folder)) {
            a.folders.add(folder);
        }
    }

    /** Puts a mail into an account's folder and returns its id. */
    public synchronized String addMail(String account, String folder, String fromName, String fromAddr,
                                       String subject, String body) {
        return putMail(account, folder, fromName, fromAddr, account, subject, body).mailId;
    }

    synchronized StoredMail putMail(String account, String folder, String fromName, String fromAddr, String toAddr,
                                    String subject, String body) {
        int uid = nextUid++;
        StoredMail mail = new StoredMail("m" + uid, uid, account, folder, fromName, fromAddr, toAddr,
                subject, body, System.currentTimeMillis());
        mails.add(mail);
        return mail;
    }

    /** The mails of an account in a folder, oldest first. */
    public synchronized List<StoredMail> mails(String account, String folder) {
        List<StoredMail> out = new ArrayList<StoredMail>();
        for (StoredMail m : mails) {
            if (m.account.equals(account) && m.folder.equals(folder)) {
                out.add(m);
            }
        }
        return out;
    }

    public synchronized StoredMail mail(String mailId) {
        for (StoredMail m : mails) {
            if (m.mailId.equals(mailId)) {
                return m;
            }
        }
        return null;
    }

    /** A launch ad api/adshome hands out (fields of module/common/model/LaunchAd); returns its id. */
    public synchronized int addLaunchAd(String project, String title, String picUrl, String linkUrl, int durationTime) {
        JsonObject ad = new JsonObject();
        int id = launchAds.size() + 1;
        ad.addProperty("id", id);
        ad.addProperty("project", project);
        ad.addProperty("title", title);
        ad.addProperty("picUrl", picUrl);
        ad.addProperty("linkUrl", linkUrl);
        ad.addProperty("durationTime", durationTime);
        ad.addProperty("startTime", System.currentTimeMillis() / 1000 - 3600);
        ad.addProperty("finishTime", System.currentTimeMillis() / 1000 + 86400);
        launchAds.add(ad);
        return id;
    }

    /** Profile fields the user info carries; null leaves a field as it is. */
    public synchronized void setProfile(String account, String nickname, String phone, String qq, String idcard) {
        Account a = accounts.get(account);
        a.nickname = nickname == null ? a.nickname : nickname;
        a.phone = phone == null ? a.phone : phone;
        a.qq = qq == null ? a.qq : qq;
        a.idcard = idcard == null ? a.idcard : idcard;
    }

    /** The safety lock: its password (null for none) and the parts it locks. */
    public synchronized void setLocks(String account, String lockPassword, boolean contact, boolean myfolder, boolean othermail) {
        Account a = accounts.get(account);
        a.lockKey = lockPassword == null ? "" : md5Hex(lockPassword);
        a.lockContact = contact;
        a.lockMyfolder = myfolder;
        a.lockOthermail = othermail;
    }

    /**
     * Makes the next password logins of the account fail with 645 and a phone token as the message,
     * until the SMS sent to the account's phone is given to v3/setting/sloginsms. Returns the token.
     */
    public synchronized String requireLoginVerify(String account) {
        Account a = accounts.get(account);
        String token = "p" + UUID.randomUUID().toString().replace("-", "");
        verifyTokens.put(token, a);
        a.loginVerify = true;
        a.loginCheckCode = 645;
        a.loginCheckMessage = token;
        return token;
    }

    /**
     * Makes the next password logins of the account fail with 642 (account details missing) and a
     * phone token as the message, until v7/setAcct2980 gives it an own-domain name. Returns the token.
     */
    public synchronized String requireSupplement(String account) {
        Account a = accounts.get(account);
        String token = "p" + UUID.randomUUID().toString().replace("-", "");
        verifyTokens.put(token, a);
        a.loginCheckCode = 642;
        a.loginCheckMessage = token;
        return token;
    }

    synchronized Account accountByPhoneToken(String token) {
        return token == null ? null : verifyTokens.get(token);
    }

    /** Drops the account's tokens (after a password change or reset). */
    synchronized void dropTokens(Account a) {
        for (String t : a.tokens) {
            byToken.remove(t);
        }
        a.tokens.clear();
    }

    /** A new business number for the flow named by type. */
    synchronized String newBizNo(String type) {
        String bizNo = "b" + UUID.randomUUID().toString().replace("-", "").substring(0, 20);
        JsonObject b = new JsonObject();
        b.addProperty("type", type == null ? "" : type);
        b.addProperty("checked", false);
        bizNos.put(bizNo, b);
        return bizNo;
    }

    /** Sends (keeps) a new 6-digit SMS code for the phone and returns it. */
    synchronized String sendSms(String phone) {
        String code = randomDigits(6);
        smsCodes.put(phone, code);
        return code;
    }

    /** Whether code is the last SMS code sent to phone; a code is good once. */
    synchronized boolean checkSms(String phone, String code) {
        if (phone == null || code == null || !code.equals(smsCodes.get(phone))) {
            return false;
        }
        smsCodes.remove(phone);
        return true;
    }

    /** Adds points to the balance, with an entry in the history. */
    public synchronized void addPoints(String account, int value, String type) {
        Account a = accounts.get(account);
        a.points += value;
        JsonObject h = new JsonObject();
        h.addProperty("time", String.valueOf(System.currentTimeMillis()));
        h.addProperty("type", type);
        h.addProperty("value", value);
        a.pointHistory.add(h);
    }

    public synchronized int points(String account) {
        return accounts.get(account).points;
    }

    /** A game points can buy items in (model/dao/Game). */
    public synchronized void addGame(String gameid, String gamename, String desc, String picurl) {
        JsonObject g = new JsonObject();
        g.addProperty("gameid", gameid);
        g.addProperty("gamename", gamename);
        g.addProperty("desc", desc);
        g.addProperty("picurl", picurl);
        games.add(g);
    }

    public synchronized void addGameServer(String gamename, int serverId, String serverName) {
        JsonObject s = new JsonObject();
        s.addProperty("serverId", serverId);
        s.addProperty("serverName", serverName);
        gameServers.computeIfAbsent(gamename, k -> new ArrayList<JsonObject>()).add(s);
    }

    /** An item of a game, priced in points (exchange/model/Goods). */
    public synchronized void addGoods(String gamename, String itemId, String name, String picUrl, int points) {
        JsonObject g = new JsonObject();
        g.addProperty("ItemID", itemId);
        g.addProperty("GS_itemName", name);
        g.addProperty("GS_itemPic", picUrl);
        g.addProperty("M_Jifen", String.valueOf(points));
        goods.computeIfAbsent(gamename, k -> new ArrayList<JsonObject>()).add(g);
    }

    /** The update getappupdate offers (com.zallarix.lib.update.UpdateInfo). */
    public synchronized void setAppUpdate(String appver, String forcever, String title, String desc, String url, String md5) {
        JsonObject u = new JsonObject();
        u.addProperty("appver", appver);
        u.addProperty("forcever", forcever);
        u.addProperty("title", title);
        u.addProperty("desc", desc);
        u.addProperty("url", url);
        u.addProperty("scriptver", "");
        u.addProperty("md5", md5);
        appUpdate = u;
    }

    /** A marketing popup api/popups hands out (module/common/model/MarketingModel); returns its id. */
    public synchronized int addPopup(String project, String picUrl, String linkUrl, String buttonContent) {
        JsonObject p = new JsonObject();
        int id = popups.size() + 1;
        p.addProperty("id", id);
        p.addProperty("project", project);
        p.addProperty("picUrl", picUrl);
        p.addProperty("linkUrl", linkUrl);
        p.addProperty("protocol", "");
        p.addProperty("buttonContent", buttonContent);
        p.addProperty("target", 0);
        p.addProperty("purpose", 0);
        p.addProperty("startTime", System.currentTimeMillis() / 1000 - 3600);
        p.addProperty("finishTime", System.currentTimeMillis() / 1000 + 86400);
        p.addProperty("buttonTextColor", "#ffffff");
        p.addProperty("buttonBgColor", "#3366cc");
        popups.add(p);
        return id;
    }

    /** The tip v5/windowjump gives (module/common/model/PublicTip); actionType 0 shows none. */
    public synchronized void setEnterTip(int actionType, String title, String content, String button, String url) {
        JsonObject t = new JsonObject();
        t.addProperty("actionType", actionType);
        t.addProperty("title", title);
        t.addProperty("content", content);
        t.addProperty("button", button);
        t.addProperty("url", url);
        enterTip = t;
    }

    /** A banner picture of v5/2980ad (model/dao/ImageData). */
    public synchronized void addBanner(String imageHref, String imageName, String gameSiteHref) {
        JsonObject b = new JsonObject();
        b.addProperty("imageHref", imageHref);
        b.addProperty("imageName", imageName);
        b.addProperty("gameSiteHref", gameSiteHref);
        banners.add(b);
    }

    /** An attachment of a stored mail, as v3/mail/read lists it and attachment/down serves it. */
    public synchronized void addAttachment(String mailId, String fileName, byte[] bytes) {
        attachments.computeIfAbsent(mailId, k -> new LinkedHashMap<String, byte[]>()).put(fileName, bytes);
    }

    /** A user of the sign-in service; returns the approval code GmailLoginActivity would get. */
    public synchronized String addGmailUser(String name, String email) {
        JsonObject u = new JsonObject();
        u.addProperty("name", name);
        u.addProperty("email", email);
        String code = "4/" + UUID.randomUUID().toString().replace("-", "");
        gmailCodes.put(code, u);
        return code;
    }

    /** The last SMS code sent to a phone (v3/other/getsmscode), or null. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The code the picture of v3/other/getimgcode shows for a business number, or null. */
    public synchronized String imageCode(String bizNo) {
        JsonObject b = bizNos.get(bizNo);
        return b == null || !b.has("imgcode") ? null : b.get("imgcode").getAsString();
    }

    /** The notes of an account (model/dao/Notebook JSON), in the order they were written. */
    public synchronized List<JsonObject> notes(String account) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        Account a = accounts.get(account);
        for (JsonObject n : notes.values()) {
            if (a != null && a.userid.equals(n.get("uid").getAsString())) {
                out.add(n.deepCopy());
            }
        }
        return out;
    }

    /** The authenticator keys an account backed up (model/dao/KeyData JSON). */
    public synchronized List<JsonObject> keys(String account) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        Account a = accounts.get(account);
        for (JsonObject k : keys.values()) {
            if (a != null && a.userid.equals(k.get("uid").getAsString())) {
                out.add(k.deepCopy());
            }
        }
        return out;
    }

    synchronized String nextId(String prefix) {
        return prefix + (nextId++);
    }

    String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    /** The MQTT URL GET /dns answers with. */
    public synchronized void setBrokerUrl(String url) {
        brokerUrl = url;
    }

    synchronized String brokerUrl() {
        return brokerUrl;
    }

    public synchronized Device device(String deviceId) {
        return devicesById.get(deviceId);
    }

    public synchronized List<Device> devices() {
        return new ArrayList<Device>(devicesById.values());
    }

    public synchronized String groupKey(String groupId) {
        return groupKeys.get(groupId);
    }

    synchronized Account accountByToken(String token) {
        return token == null ? null : byToken.get(token);
    }

    synchronized String newToken(Account a) {
        String token = UUID.randomUUID().toString().replace("-", "");
        a.tokens.add(token);
        a.loginTimes.add(System.currentTimeMillis());
        byToken.put(token, a);
        return token;
    }

    synchronized Device register(String deviceName) {
        Device d = devicesByName.get(deviceName);
        if (d == null) {
            d = new Device(deviceName, "d" + UUID.randomUUID().toString().replace("-", "").substring(0, 16), newAesKey());
            devicesByName.put(deviceName, d);
            devicesById.put(d.deviceId, d);
        }
        return d;
    }

    synchronized String joinGroup(Device d, String groupId) {
        String key = groupKeys.get(groupId);
        if (key == null) {
            key = newAesKey();
            groupKeys.put(groupId, key);
        }
        d.groups.add(groupId);
        return key;
    }

    String newAesKey() {
        byte[] key = new byte[16];
        random.nextBytes(key);
        return Base64.getEncoder().encodeToString(key);
    }

    byte[] randomBytes(int n) {
        byte[] b = new byte[n];
        random.nextBytes(b);
        return b;
    }

    static String md5Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
