package com.zallarix.pushservice.sdk.global.apidata;

/**
 * Reply of GET joinGroup: {success, id, encryptionKey, error}.
 */
public class APIJoinGroupResponse {
    public boolean success;
    public String id;
    public String encryptionKey;
    public String error;
}
