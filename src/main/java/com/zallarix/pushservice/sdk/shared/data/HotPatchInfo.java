/*
 * Parses the JSON reply to a hot patch query and keeps its result code and fields. The constructor
 * calls parse, which reads result. Only when result is RET_OK does it read the version name, patch
 * version, md5, URL postfix and comma-separated ips from the data object; otherwise it reads msg.
 * checkData then downgrades an OK reply with missing fields to RET_ERROR_JSON_DATA, and any
 * exception sets RET_PARSE_ERROR. getUrls and getReadableResult build their output from these
 * fields.
 */
package com.zallarix.pushservice.sdk.shared.data;

import android.text.TextUtils;

import org.json.JSONObject;

public class HotPatchInfo {

    public static final int RET_OK = 0;// 正常
    public static final int RET_NOT_DEF = 1;// 未定义
    public static final int RET_PARSE_ERROR = 2;// 解析出错
    public static final int RET_ERROR_JSON_DATA = 3;// 错误JSON数据
    public static final int RET_SERVER_BUSY = 4;// 服务器忙碌

    // 未知错误
    public static final int RET_UNKNOWN_ERROR = 1000;
    // 参数不对
    public static final int RET_PARAM_ERROR = 1001;
    // 包名为空
    public static final int RET_EMPTY_PKGNAME = 1008;
    // 版本为空
    public static final int RET_EMPTY_VERSION = 1009;
    // 热补丁版本为空
    public static final int RET_EMPTY_HOTPATCH_VER = 1010;
    // 没有补丁信息
    public static final int RET_NO_HOTPATCH_INFO = 1015;
    // 已经是最新
    public static final int RET_NEWEST_HOTPATCH_VER = 1016;
    // 比当前最低热补丁版本要低，无法升级
    public static final int RET_UNFIX_LOWEST_HOTPATCH_VER = 1020;
    // 比当前最新版本要高，无法升级
    public static final int RET_UNFIX_NEWEST_HOTPATCH_VER = 1021;

    /** 返回结果代码 **/
    private int m_code = RET_NOT_DEF;
    private String m_version = null;
    private int m_hotPatchVersion = 0;
    private String m_md5 = null;
    private String m_urlPostfix = null;
    private String[] m_ips = null;
    private String m_msg = null;

    /**
     * m_code starts as RET_NOT_DEF, but parse always replaces it, either with the server's result
     * or with RET_PARSE_ERROR for malformed text.
     */
    public HotPatchInfo(String data){
        parse(data);
    }

    /**
     * 解析补丁管理模块下发的数据
     * @param data json数据
     **/
    private void parse(String data){
        try {
            // 解析合法性
            JSONObject js = new JSONObject(data);
            // 解析结果码
            m_code = js.getInt("result");
            // In the OK branch, checkData demotes the code when the version, md5 or URL is empty,
            // the patch version is negative, or no ip is usable. An ips value of "" splits to [""]
            // and "," splits to []; both are rejected, while "a,,b" passes with an empty middle
            // entry.
            if(m_code == RET_OK)
            {
                // 解析版本号
                JSONObject oData = js.getJSONObject("data");
                // A missing or mistyped key throws part way through, so fields read before it stay
                // set while the code becomes RET_PARSE_ERROR.
                m_version = oData.getString("vername");
                // 解析热补丁版本号
                m_hotPatchVersion = oData.getInt("appver");
                // 解析md5
                m_md5 = oData.getString("md5");
                // 解析获取热补丁包地址
                m_urlPostfix = oData.getString("url");
                // 解析IP
                m_ips = oData.getString("ips").split(",");
            }
            else
            {
                // 解析消息
                m_msg = js.getString("msg");
            }

            // 校验所有数据
            checkData();
        } catch (Exception ex) {
            // This also catches a non-OK reply without msg, so {"result":4} ends as
            // RET_PARSE_ERROR and the server's code is lost.
            m_code = RET_PARSE_ERROR;
        }
    }

    /**
     * 校验数据合法性
     **/
    private void checkData(){
        // 只有在成功结果码的基础上继续校验
        if(m_code == RET_OK)
        {
            // 校验各项数据
            if(TextUtils.isEmpty(m_version)
                    || m_hotPatchVersion < 0
                    || TextUtils.isEmpty(m_md5)
                    || TextUtils.isEmpty(m_urlPostfix)
                    || m_ips == null
                    || m_ips.length == 0
                    || (m_ips.length == 1 && TextUtils.isEmpty(m_ips[0])))
                m_code = RET_ERROR_JSON_DATA;
        }
    }

    /**
     * 获取结果代码
     * @return 结果代码
     **/
    public int getCode(){
        return m_code;
    }

    /**
     * 获取热补丁版本
     * @return 热补丁版本
     **/
    public int getHotPatchVersion(){
        return m_hotPatchVersion;
    }

    /**
     * md5
     * @return md5
     **/
    public String getMD5(){
        return m_md5;
    }

    /**
     * 获取下载地址（数组）
     * @return 地址列表
     **/
    public String[] getUrls(){
        // Returns null when m_ips was never set; otherwise one URL per ip, in the same order.
        String[] urls = null;
        if(m_ips != null)
        {
            // 分配地址列表
            urls = new String[m_ips.length];
            for(int i = 0;i < m_ips.length;i ++)
            {
                // 地址预设字段
                String hostPlus = "";
                if(!TextUtils.isEmpty(m_ips[i]) && !TextUtils.isEmpty(m_urlPostfix))
                {
                    // A slash is added only when neither side has one. "host" and "p/x.zip" give
                    // "host/p/x.zip", "h/" and "/p" give "h//p", and an empty ip leaves just the
                    // postfix.
                    if(!m_ips[i].endsWith("/") && !m_urlPostfix.startsWith("/"))
                        hostPlus = "/";
                }
                // 填入
                urls[i] = m_ips[i] + hostPlus + m_urlPostfix;
            }
        }

        return urls;
    }

    /**
     * 获取可读的结果描述
     * @return 结果描述
     **/
    public String getReadableResult(){
        String text;

        switch (m_code) {
            case RET_OK: text = "正常"; break;
            case RET_NOT_DEF: text = "未定义"; break;
            case RET_PARSE_ERROR: text = "解析出错"; break;
            case RET_ERROR_JSON_DATA: text = "错误JSON数据"; break;
            case RET_SERVER_BUSY: text = "服务器忙碌"; break;
            case RET_NEWEST_HOTPATCH_VER: text = "最新版本"; break;
            case RET_UNFIX_LOWEST_HOTPATCH_VER: text = "低于最低版本号"; break;
            case RET_UNFIX_NEWEST_HOTPATCH_VER: text = "高于最高版本号"; break;
            case RET_NO_HOTPATCH_INFO: text = "没有补丁信息"; break;
            case RET_UNKNOWN_ERROR: text = "未知异常"; break;
            case RET_PARAM_ERROR: text = "参数不对"; break;
            case RET_EMPTY_PKGNAME: text = "包名为空"; break;
            case RET_EMPTY_VERSION: text = "版本为空"; break;
            case RET_EMPTY_HOTPATCH_VER: text = "补丁包版本为空"; break;
            // Codes without a case of their own, such as 1005 sent by the server, read as 其他.
            default: text = "其他";break;
        }

        // A non-empty server msg is appended, e.g. code 4 with msg "busy" gives "[4] 服务器忙碌
        // (busy)".
        if(!TextUtils.isEmpty(m_msg)) text += " (" + m_msg + ")";

        return "[" + m_code + "] " + text;
    }
}
