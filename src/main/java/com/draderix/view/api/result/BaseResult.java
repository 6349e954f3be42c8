/*
 * Status fields that ResponseConverter reads first to judge success.
 */
package com.draderix.view.api.result;

public class BaseResult {
    public int code;
    public boolean success;
}
