package com.zallarix.pushservice.sdk.shared.data;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A push group: its id, membership status (1 join pending, 2 quit pending, 4 joined, 5 quit) and
 * the key its messages are encrypted with. Stored under "key_groups" as a JSON list.
 */
public class GroupInfo {

    public String id;
    public int status;
    public String encryptionKey;

    public GroupInfo(String id, int status, String encryptionKey) {
        this.id = id;
        this.status = status;
        this.encryptionKey = encryptionKey;
    }

    public static String serialize(Map<String, GroupInfo> groups) {
        return new Gson().toJson(new ArrayList<GroupInfo>(groups.values()));
    }

    /**
     * Throws a RuntimeException (JsonSyntaxException) for malformed text.
     */
    public static Map<String, GroupInfo> parse(String text) {
        List<GroupInfo> list = new Gson().fromJson(text, new TypeToken<List<GroupInfo>>() {
        }.getType());
        Map<String, GroupInfo> groups = new HashMap<String, GroupInfo>();
        if (list != null) {
            for (GroupInfo g : list) {
                if (g != null && g.id != null) {
                    groups.put(g.id, g);
                }
            }
        }
        return groups;
    }
}
