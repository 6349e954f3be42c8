/*
 * Exception for failed requests that carries a server status code, a description, a message and a
 * category type. The category constants split into network failures (0, 1, 2), for which
 * isNetError is true, and data or other failures (-1, -2), for which it is false. The converters
 * create it with type -1 and wrap it in an IOException.
 */
package com.draderix.view.api.result;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class HttpException extends Exception {
    public static final int ACCOUNT_VALID = 10300;
    public static final int CONNECT_EXCEPTION = 0;
    public static final int DATA_EXCEPTION = -1;
    public static final int LETTER_IS_EXIST = 10303;
    public static final int OTHER_EXCEPTION = -2;
    public static final int SOCKET_TIME_OUT_EXCEPTION = 1;
    public static final int UNKNOWN_HOST_EXCEPTION = 2;
    public static ChangeQuickRedirect changeQuickRedirect;
    private int code;
    private String desc;
    private String message;
    private int type;

    /**
     * Wraps a cause; message stays null and code stays 0, so getMessage falls back to the
     * Throwable message derived from the cause.
     */
    public HttpException(Throwable throwable, int type) {
        super(throwable);
        this.type = type;
    }

    public HttpException(String message, int type) {
        // Code defaults to -1 and desc to null.
        this(message, -1, null, type);
    }

    public HttpException(String message, int code, String desc, int type) {
        super(message);
        this.message = message;
        this.code = code;
        this.type = type;
        this.desc = desc;
    }

    public int getCode() {
        return this.code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDesc() {
        return this.desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public String getMessage() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 235, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        } else if (this.message == null) {
            return super.getMessage();
        } else {
            return this.message;
        }
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isNetError() {
        // For example, type 1 gives true and type -1 gives false.
        return this.type >= 0;
    }

    public boolean isSupplementAccount() {
        // Checks only the server code, not the type.
        return this.code == 642;
    }

    public boolean isLoginVerify() {
        return this.code == 645;
    }
}
