// Stand-in for the Meizu (Flyme) push SDK's platform.message.RegisterStatus (not served here): a status
// with a code and a message, as the Flyme receivers log it.
package com.meizu.cloud.pushsdk.platform.message;

public class RegisterStatus extends StatusMessage {

    private String pushId;

    public RegisterStatus(String code, String message, String pushId) {
        super(code, message);
        this.pushId = pushId;
    }

    public String getPushId() {
        return pushId;
    }
}
