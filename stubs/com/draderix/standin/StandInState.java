// Stand-in backend (see StandInServer): the state it keeps in memory for the app's own backend,
// which is not part of this project: accounts and their tokens, mails in folders, push devices
// and groups, the RSA key pair whose public half v3/other/pubkey serves, the statistics sent.
// Tests and the start command seed it (addUser, addFolder, addMail, setBrokerUrl) and read it.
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
        final String passwordDigest;
        public final List<String> folders = new ArrayList<String>();
        public final List<String> tokens = new ArrayList<String>();
        public String pushDeviceId;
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
