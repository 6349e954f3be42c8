package com.zallarix.pushservice.sdk.shared.data;

/**
 * Bound info that also names the package whose push service made the binding
 * (BOUNDED_APPLICATION_PACKAGE_NAME).
 */
public class ExtendedBoundApplicationInfo extends BoundApplicationInfo {

    private static final long serialVersionUID = 1L;

    public String from;

    public ExtendedBoundApplicationInfo(BoundApplicationInfo info) {
        if (info != null) {
            this.deviceId = info.deviceId;
        }
    }
}
