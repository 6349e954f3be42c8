package com.zallarix.pushservice.sdk.global.apidata;

/**
 * Reply of GET quitGroup: {success, id, error}.
 */
public class APIQuitGroupResponse {
    public boolean success;
    public String id;
    public String error;
}
