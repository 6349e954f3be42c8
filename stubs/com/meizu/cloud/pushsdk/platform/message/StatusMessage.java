// Stand-in for the common part of the Meizu (Flyme) push SDK's status messages (not served here):
// the code and message the Flyme receivers read.
package com.meizu.cloud.pushsdk.platform.message;

public class StatusMessage {

    private String code;
    private String message;

    public StatusMessage(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{code='" + code + "', message='" + message + "'}";
    }
}
