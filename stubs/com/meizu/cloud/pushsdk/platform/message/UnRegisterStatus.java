// Stand-in for the Meizu (Flyme) push SDK's platform.message.UnRegisterStatus (not served here): a status
// with a code and a message, as the Flyme receivers log it.
package com.meizu.cloud.pushsdk.platform.message;

public class UnRegisterStatus extends StatusMessage {

    public UnRegisterStatus(String code, String message) {
        super(code, message);
    }
}
