/*
 * bind() obtains the device id, its encryption key and the group table from shared preferences.
 * When the force_sync flag is set or nothing usable is stored, it gets them instead from a
 * register request tried against each configured host in turn. After a successful bind it sends
 * pending join and quit requests in syncGroups, then broadcasts bound info to every package queued
 * while unbound. addGroups and removeGroups only mark groups and persist the table; the server
 * learns of those changes at the next syncGroups. The bound flag decides whether sendBoundInfo
 * broadcasts at once or queues the package in the service's pendingPackages.
 */
package com.zallarix.pushservice.sdk.global;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.zallarix.androiddns.ZallarixDNSClient;
import com.zallarix.androiddns.ZallarixDNSOptions;
import com.zallarix.pushservice.sdk.StringRotator;
import com.zallarix.pushservice.sdk.global.apidata.APIJoinGroupResponse;
import com.zallarix.pushservice.sdk.global.apidata.APIQuitGroupResponse;
import com.zallarix.pushservice.sdk.global.apidata.APIRegisterResponse;
import com.zallarix.pushservice.sdk.shared.data.BoundApplicationInfo;
import com.zallarix.pushservice.sdk.shared.data.GroupInfo;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.BroadcastHelper;
import unnamed.Crypto;
import okhttp3.OkHttpClient;
import unnamed.PushLog;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Keeps device identity, encryption key and group membership in step with the server and the
 * "ZALLARIX_PUSH_STORAGE" preferences. Group status values as set here: 1 join pending, 2 quit
 * pending, 4 joined, 5 quit.
 */
public class PushRegistrar {
    /**
     * Assigned only in recoverFromLocal; the other methods fetch the same preferences file afresh.
     */
    private SharedPreferences prefs;
    ZallarixPushService service;
    /**
     * Null until a local or network recovery assigns it; createBoundInfo and the group requests
     * read it as it is.
     */
    String deviceId;
    /**
     * Held here in decrypted form; only the Crypto.encrypt output is written to storage.
     */
    String encryptionKey;
    /**
     * Set true only by a successful bind; requestForceSync and markUnbound clear it, after which
     * sendBoundInfo queues packages instead of broadcasting.
     */
    boolean bound;
    /**
     * Keyed by group id. As a ConcurrentHashMap, its iterators tolerate puts from other threads
     * while syncGroups or clearQuitGroups walk it, and they support removal through the iterator.
     */
    Map<String, GroupInfo> groups;
    /**
     * Holds the register hosts; recoverFromNetwork advances it past failing hosts, and syncGroups
     * sends to whichever host is current.
     */
    private StringRotator hostRotator;
    ZallarixDNSClient dnsClient;

    /**
     * Refilled on each network recovery as ANDROID_ID, an underscore, then Build.SERIAL.
     */
    String deviceName;
    String packageName;


    /**
     * Starts unbound with an empty group table. Test mode gives the rotator the single push server
     * URL; otherwise it gets apsServerUrl and aps4ServerUrl, in that order.
     */
    public PushRegistrar(ZallarixPushService service) {
        this.service = service;
        bound = false;
        groups = new ConcurrentHashMap<String, GroupInfo>();
        dnsClient = new ZallarixDNSClient(new ZallarixDNSOptions(), this.service);
        hostRotator = new StringRotator(0);

        if (PushConfig.useTestServers) {
            hostRotator.setItems(new String[]{PushConfig.pushServerUrl});
        } else {
            hostRotator.setItems(new String[]{PushConfig.apsServerUrl, PushConfig.aps4ServerUrl});
        }
    }

    /**
     * Runs after a successful bind: broadcasts bound info to each package queued by sendBoundInfo
     * while unbound, then empties the queue so those packages are not sent it again by a later
     * flush.
     */
    private void flushPending() {
        if (service.pendingPackages.size() == 0) {
            return;
        }

        for (String packageName : service.pendingPackages) {
            sendBoundBroadcast(packageName);
        }

        service.pendingPackages.clear();
    }

    /**
     * Tries each host at most once and stops at the first successful response with a non-empty
     * body; a failing status, an exception or an empty body moves the rotator on. Example: with
     * two hosts where the first times out, the loop advances once and uses the second host's body,
     * leaving the rotator on the second host for syncGroups. Returns false, with the id, key,
     * groups and storage untouched, when no host answered.
     */
    private boolean recoverFromNetwork() throws IOException {
        deviceName = Settings.Secure.getString(service.getContentResolver(), Settings.Secure.ANDROID_ID) + "_" + Build.SERIAL;
        packageName = service.getPackageName();
        OkHttpClient client = HttpClientHolder.getHttpClient();
        Response response = null;

        PushLog.info("Bound recover form network");


        String text = null;
        for (int i = 0; i < hostRotator.size(); ++i) {

            PushLog.info("query deviceId from : " + hostRotator.current());
            // packageName follows deviceName with no separator, so the query reads
            // deviceName=<androidId>_<serial><package>.
            String url = dnsClient.resolveURLString(hostRotator.current() + PushConfig.registerPath) + "?"
                    + "deviceName=" + deviceName + packageName;
            Request request = new Request.Builder().url(url).build();
            PushLog.info("url ="+url);
            try {
                response = client.newCall(request)
                        .execute();
                PushLog.info("response ="+response.toString());
                if (response != null && response.isSuccessful()) {

                    text = response.body().string();
                } else {
                    if (response != null) {
                        response.close();
                    }
                    // A failed status skips the emptiness check below; the response is closed here
                    // because its body is never read.
                    hostRotator.advance();
                    continue;
                }
            } catch (Exception e) { //捕获异常，防止应用挂掉
                PushLog.debug("get token error =" + e.toString());
            }
            // text stays null after an exception, so that case also advances to the next host.
            if (!TextUtils.isEmpty(text)) {
                break;
            } else {
                hostRotator.advance();
            }
        }
        // Gson returns null for a null or empty string, so when every host failed msg is null and
        // the method reports failure.
        APIRegisterResponse msg = new Gson().fromJson(text, APIRegisterResponse.class);

        if (msg != null) {
            deviceId = msg.deviceId;
            encryptionKey = msg.encryptionKey;

            Map<String, GroupInfo> groupNames = new HashMap<String, GroupInfo>();

            // Example: locally a=2, b=4, c=1, d=4, and the server lists a, b and e. Then a stays
            // 2, b and e are 4 with the server keys, c stays 1 and d becomes 5. Without a groups
            // array, the local table is saved unchanged.
            if (msg.groups != null) {
                for (int i = 0; i < msg.groups.length; ++i) {
                    // Groups listed by the server overwrite local entries as joined (4), or keep a
                    // pending quit (2), and carry the server's keys.
                    GroupInfo old = groups.get(msg.groups[i].id);
                    GroupInfo g = new GroupInfo(msg.groups[i].id,
                            old != null && old.status == 2 ? 2 : 4, msg.groups[i].encryptionKey);
                    groupNames.put(g.id, g);
                    groups.put(g.id, g);
                }

                // Local groups the server did not list, other than join pending (1) ones, are
                // marked quit (5), so the next MQTT connect unsubscribes them. This happens only
                // when the response has a groups array.
                for (Map.Entry<String, GroupInfo> g : groups.entrySet()) {
                    if (!groupNames.containsKey(g.getKey()) && g.getValue().status != 1) {
                        groups.get(g.getKey()).status = 5;
                    }
                }
            }

            // The key, id and merged table go into one commit, which blocks until written, so a
            // later recoverFromLocal sees them together.
            SharedPreferences preferences = service.getSharedPreferences(
                    "ZALLARIX_PUSH_STORAGE",
                    Context.MODE_MULTI_PROCESS);

            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("encryption_key_encry",
                Crypto.encrypt(encryptionKey));
            editor.putString("device_id", deviceId);
            editor.putString("key_groups",
                GroupInfo.serialize(groups));
            editor.commit();
            PushLog.info("Basic Push data is recovered from network.");
            PushConfig.resetRetryDelay();
            return true;
        }
        PushLog
            .info("Basic Push data failed to recover from network. Will retry when network is available.");
        return false;
    }

    /**
     * Reads the id, the encrypted key and the group table from storage; stored groups replace
     * in-memory entries with the same id. Success is judged on the fields, so values already held
     * from an earlier bind of this instance also count when storage lacks device_id.
     */
    private boolean recoverFromLocal() {
        prefs = service.getSharedPreferences("ZALLARIX_PUSH_STORAGE",
            Context.MODE_MULTI_PROCESS);
        if (prefs.contains("device_id")) {
            deviceId = prefs.getString("device_id", null);
            encryptionKey = prefs.getString("encryption_key_encry",
                null);

            if (encryptionKey != null) {
                encryptionKey = Crypto.decrypt(encryptionKey);
            }

            String groupString = prefs.getString("key_groups", null);
            if (groupString != null) {
                try {
                    PushLog.error("recoverFromSharedPreference groupString =" + groupString);
                    // A parse failure is printed and skipped, leaving the in-memory groups as they
                    // were, and does not stop the recovery from succeeding.
                    groups.putAll(GroupInfo.parse(groupString));
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }

        if (deviceId != null && encryptionKey != null) {
            PushLog.info("Basic Push data is recovered from local storage.");
            return true;
        } else {
            PushLog
                    .info("Basic Push data is not found in local storage. Will connect internet to obtain.");
            return false;
        }

    }

    /**
     * Walks the table once, sending a join for each status 1 group and a quit for each status 2
     * group to the rotator's current host, and saves the table after every reply. An IOException
     * from a request stops the walk at that group, with the earlier groups already saved, and
     * passes to bind's caller.
     */
    private void syncGroups() throws IOException {

        PushLog.info("Start syncing group subscription.");
        OkHttpClient client = HttpClientHolder.getHttpClient();

        Iterator<Map.Entry<String, GroupInfo>> iter = groups.entrySet().iterator();
        while (iter.hasNext()) {
            GroupInfo g = iter.next().getValue();
            if (g.status == 4 || g.status == 5) {
                continue;
            }

            Request request = null;
            if (g.status == 1) {

                String joinGroupPathUrl = dnsClient.resolveURLString(hostRotator.current() + PushConfig.joinGroupPath);
                request = new Request.Builder().url(
                    joinGroupPathUrl + "?deviceId=" + deviceId + "&groupId=" + g.id).build();
            } else if (g.status == 2) {
                String quitGroupPathUrl = dnsClient.resolveURLString(hostRotator.current() + PushConfig.quitGroupPath);
                request = new Request.Builder().url(
                    quitGroupPathUrl + "?deviceId=" + deviceId + "&groupId=" + g.id).build();
            }

            if (request != null) {
                Response response = client.newCall(request).execute();
                // Reading the body closes the response. An error status or an empty body gives no
                // reply (null), which counts as a refused request.
                String text = response.body().string();

                Gson gson = new Gson();
                switch (g.status) {
                    case 1:
                        APIJoinGroupResponse joinResponse = response.isSuccessful()
                            ? gson.fromJson(text, APIJoinGroupResponse.class) : null;
                        if (joinResponse != null && joinResponse.success) {
                            PushLog.info("Successfully joined group: " + joinResponse.id);
                            g.encryptionKey = joinResponse.encryptionKey;
                            g.status = 4;
                        } else {
                            // A refused join drops the group from the table entirely, so it is
                            // neither retried nor subscribed; a later addGroups can add it again.
                            iter.remove();
                            PushLog.warning("Failed to join group: " + g.id
                                    + ", error: " + (joinResponse != null ? joinResponse.error : response.code()));
                        }
                        break;

                    case 2:
                        APIQuitGroupResponse quitResponse = response.isSuccessful()
                            ? gson.fromJson(text, APIQuitGroupResponse.class) : null;
                        if (quitResponse != null && quitResponse.success) {
                            PushLog.info("Successfully quit group: " + quitResponse.id);
                            g.status = 5;
                        } else {
                            // A rejected quit is settled as quit (5), so it is not retried
                            // without end.
                            PushLog.debug("Failed to quit group: " + g.id + ", error: "
                                    + (quitResponse != null ? quitResponse.error : response.code()));
                            g.status = 5;
                        }
                        break;
                    default:
                        break;
                }

                // Saved after each request, so groups settled before a later failure stay settled
                // in storage.
                SharedPreferences preferences = service.getSharedPreferences(
                    "ZALLARIX_PUSH_STORAGE",
                    Context.MODE_MULTI_PROCESS);
                preferences
                    .edit()
                    .putString(
                        "key_groups",
                        GroupInfo.serialize(groups)).commit();
            }
        }

        // After one pass every status 1 group is 4 or removed and every status 2 group is 5. With
        // only statuses 1, 2, 4 and 5, this check finds work only when addGroups or removeGroups
        // changed the table during the pass, and the recursive call handles it.
        boolean changed = false;
        for (Map.Entry<String, GroupInfo> group : groups.entrySet()) {
            if (group.getValue().status != 4 && group.getValue().status != 5) {
                changed = true;
                break;
            }
        }

        if (changed) {
            PushLog.info("Group subscription changed while syncing, will sync again.");
            syncGroups();
        }
        PushLog.info("Group subscription synced");
    }

    /**
     * Packages that ask before a bind completes are queued, and flushPending sends them the info
     * once the bind succeeds.
     */
    public void sendBoundInfo(String packageName) {
        if (bound) {
            sendBoundBroadcast(packageName);
        } else {
            service.pendingPackages.add(packageName);
        }
    }

    /**
     * Carries only the current deviceId, which is null if no recovery has succeeded yet.
     */
    public BoundApplicationInfo createBoundInfo(String packageName) {
        BoundApplicationInfo boundApplicationInfo = new BoundApplicationInfo();
        boundApplicationInfo.deviceId = deviceId;
        return boundApplicationInfo;
    }

    /**
     * Clears bound and persists force_sync, so the next bind skips local storage and asks the
     * server. The flag survives restarts until a bind succeeds.
     */
    public void requestForceSync() {
        bound = false;
        service
                .getSharedPreferences("ZALLARIX_PUSH_STORAGE",
                        Context.MODE_MULTI_PROCESS).edit()
                .putBoolean("force_sync", true).commit();
    }

    /**
     * Unlike requestForceSync, this leaves the next bind free to use stored data.
     */
    public void markUnbound() {
        bound = false;
    }

    /**
     * Local recovery is tried only when force_sync is false, and the network only when local is
     * skipped or fails. On success the flag is cleared before groups are synced and queued
     * packages notified. bound is set before syncGroups, so an IOException there leaves it true
     * with the queue not yet flushed. On failure the earlier value of bound is returned unchanged.
     */
    public boolean bind() throws IOException {
        if ((!service
                .getSharedPreferences("ZALLARIX_PUSH_STORAGE",
                        Context.MODE_MULTI_PROCESS).getBoolean(
                "force_sync", false) && recoverFromLocal())
                || recoverFromNetwork()) {
            bound = true;
            service.getSharedPreferences("ZALLARIX_PUSH_STORAGE",
                    Context.MODE_MULTI_PROCESS).edit()
                    .putBoolean("force_sync", false).commit();


            syncGroups();
            flushPending();
        }
        return bound;
    }

    /**
     * Sends an explicit broadcast to packageName alone; FLAG_INCLUDE_STOPPED_PACKAGES lets it
     * reach an app in the stopped state. The info comes from service.registry, and the extra
     * package name is this service's own.
     */
    private void sendBoundBroadcast(String packageName) {
        PushLog.info("Sending bound info to " + packageName);
        Intent intent = new Intent();
        intent.setAction("com.zallarix.pushservice.sdk.event.BIND_APPLICATION_SUCCESS");
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.putExtra("BOUNDED_APPLICATION_INFO",
            service.registry.createBoundInfo(packageName));
        intent.putExtra("BOUNDED_APPLICATION_PACKAGE_NAME", service.getPackageName());
        intent.setPackage(packageName);
        BroadcastHelper.send(service, intent);
    }

    /**
     * Removes every quit (5) group and saves the rest; storage is written even when nothing was
     * removed.
     */
    public void clearQuitGroups() {
        Iterator<Map.Entry<String, GroupInfo>> iter = groups.entrySet().iterator();
        while (iter.hasNext()) {
            if (iter.next().getValue().status == 5) {
                iter.remove();
            }
        }

        PushLog.info("Clearing quit group information.");
        service.getSharedPreferences("ZALLARIX_PUSH_STORAGE",
                Context.MODE_MULTI_PROCESS).edit()
                .putString("key_groups", GroupInfo.serialize(groups))
                .commit();
    }

    /**
     * Marks each known id as quit pending (2) for the next syncGroups and ignores unknown ids. A
     * join-pending (1) group also becomes 2, so a quit is sent instead of a join, and a quit (5)
     * group goes back to 2. Returns true if any id matched, and writes storage only then. A null
     * element throws, since ConcurrentHashMap rejects null keys.
     */
    public boolean removeGroups(String[] groupIds) {

        if (groupIds == null) {
            return false;
        }

        boolean changed = false;
        for (int i = 0; i < groupIds.length; ++i) {
            if (groups.containsKey(groupIds[i])) {
                groups.get(groupIds[i]).status = 2;
                changed = true;
            }
        }

        if (changed) {
            PushLog.info("Removing groups from local storage.");
            service.getSharedPreferences("ZALLARIX_PUSH_STORAGE",
                    Context.MODE_MULTI_PROCESS)
                    .edit()
                    .putString("key_groups",
                            GroupInfo.serialize(groups)).commit();
        }

        return changed;
    }

    /**
     * Adds each id not yet in the table as join pending (1) with no key; ids already present keep
     * their status, so a group at 2 or 5 is not rejoined. Example: with a table of a=4, b=5, the
     * ids a, b and c add only c and return true. Storage is written only when something was added.
     */
    public boolean addGroups(String[] groupIds) {

        if (groupIds == null) {
            return false;
        }

        boolean changed = false;
        for (int i = 0; i < groupIds.length; ++i) {
            if (!groups.containsKey(groupIds[i])) {
                GroupInfo g = new GroupInfo(groupIds[i], 1, null);
                groups.put(g.id, g);
                changed = true;
            }
        }

        if (changed) {
            PushLog.info("Adding groups to local storage.");
            service.getSharedPreferences("ZALLARIX_PUSH_STORAGE",
                    Context.MODE_MULTI_PROCESS)
                    .edit()
                    .putString("key_groups",
                            GroupInfo.serialize(groups)).commit();
        }

        return changed;
    }

}
