package com.zallarix.pushservice.sdk.shared.data;

import java.io.Serializable;

/**
 * A message as published on the device's MQTT topics (JSON), handed to the application as the
 * Serializable extra APP_PUSH_MESSAGE.
 */
public class PushMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 1 a message for the application, 2 a control message (see action).
     */
    public int type;
    /**
     * For type 2: 3 asks for a resync and reconnect.
     */
    public int action;
    /**
     * 1 common (shown as a notification), 2 custom (handed to the event handler).
     */
    public int style;
    /**
     * True when sent to a group; targetId is then the group id whose key decrypts the payload.
     */
    public boolean isGroup;
    public String targetId;
    /**
     * Package of the application the message is for.
     */
    public String packageName;
    /**
     * Base64 IV of the AES/CBC encrypted payload.
     */
    public String iv;
    /**
     * Encrypted on the wire (Base64 in the JSON), plain after PushConnectionManager decrypts it.
     */
    public byte[] payload;
    /**
     * Filled from the payload for style 1.
     */
    public CommonContentMessage commonContentMessage;
}
