/*
 * Response envelope whose payload is read from either a message or msg JSON key.
 */
package com.draderix.view.api.result;

import com.google.gson.annotations.SerializedName;

public class HttpResult<T> extends BaseResult {
    public String desc;
    @SerializedName(alternate = {"msg"}, value = "message")
    public T message = null;
}
