package com.draderix.view.api;

/**
 * 接口地址与网页地址. The API host and the public service can be pointed elsewhere with the system
 * properties api.host and api.public (a run on this machine points them at the local stand-in).
 */
public class Constant {

    /** 接口服务器 */
    public static final Host HOST = Host.INTERNET;

    static {
        HOST.URL_BASE = System.getProperty("api.host", HOST.URL_BASE);
    }

    /** 公共服务 (广告, 弹窗, 版本更新), without the trailing '/' */
    public static final String PUBLIC_SERVICE = System.getProperty("api.public", "https://pub.mailhost.example");

    /** 每个请求都带的Authorization头 */
    public static final String AUTHORIZATION = "YOUR_AUTHORIZATION";

    /** 注册 */
    public static final String registerUrl = "http://www.mailapp.example/register.html";
    /** 注册协议 */
    public static final String registerProtocolUrl = "http://www.mailapp.example/protocol.html";
    /** 关于产品 */
    public static final String aboutProductUrl = "http://www.mailapp.example/about.html";
    /** 常见问题 */
    public static final String faqHelp = "http://help.mailapp.example/";
}
