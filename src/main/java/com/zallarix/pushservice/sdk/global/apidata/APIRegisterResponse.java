package com.zallarix.pushservice.sdk.global.apidata;

import com.zallarix.pushservice.sdk.shared.data.GroupInfo;

/**
 * Reply of GET {host}/api/register: {deviceId, encryptionKey, groups: [{id, encryptionKey}]}.
 */
public class APIRegisterResponse {
    public String deviceId;
    public String encryptionKey;
    public GroupInfo[] groups;
}
