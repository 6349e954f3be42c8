package com.zallarix.pushservice.sdk.shared.data;

import java.io.Serializable;

/**
 * What a bind hands to the application: the push device id. It travels as the Serializable extra
 * BOUNDED_APPLICATION_INFO; the channel receivers fill it with their token plus the channel suffix.
 */
public class BoundApplicationInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String deviceId;
}
