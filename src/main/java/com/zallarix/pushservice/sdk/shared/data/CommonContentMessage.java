package com.zallarix.pushservice.sdk.shared.data;

import java.io.Serializable;

/**
 * Content of a style 1 (common) message, parsed from the decrypted payload: the notification texts
 * and what a tap opens (an activity class name, else a url, else the launcher).
 */
public class CommonContentMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    public String notificationTitle;
    public String notificationText;
    /**
     * No sound and normal priority when true.
     */
    public boolean silent;
    /**
     * Class name of the activity a tap opens.
     */
    public String intent;
    public String url;
    /**
     * A JSON object whose fields become extras of the tap intent.
     */
    public String intentExtras;
}
