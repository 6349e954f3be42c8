/*
 * Lists the selectable server base URLs; each constant keeps its URL, ending in '/', in the public
 * URL_BASE field used when building requests.
 */
package com.draderix.view.api;

import com.meituan.robust.ChangeQuickRedirect;

public enum Host {

    /**
     * 外网地址
     */
    INTERNET("https://api.mailhost.example/"),

    /**
     * 内部测试地址
     */
    INTERNET_TEST("http://203.0.113.10:7200/"),

    /**
     * 内网地址
     */
    INTERNAL("http://10.161.40.142:7200/");

    public static ChangeQuickRedirect changeQuickRedirect;
    public String URL_BASE;

    Host(String url) {
        URL_BASE = url;
    }
}
