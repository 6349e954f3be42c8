/*
 * Holds the display fields of one marketing entry and fills them from a JSONObject through
 * parisJson. Each key is read with org.json's opt accessors, so a missing key yields 0 or an empty
 * string instead of throwing. toString renders every field for logging.
 */
package com.draderix.view.module.common.model;

import org.json.JSONObject;

import unnamed.AppLogger;
import unnamed.BaseEntity;

/**
 *   广告详情Model类
 */
public class MarketingModel extends BaseEntity {
    private static final long serialVersionUID = 1L;

    public int id;
    public String pushId;

    /**消息标题**/
    public String title;
    /**消息配图URL**/
    public String picUrl;
    /**消息链接URL**/
    public String linkUrl;
    /**内部协议*/
    public String protocol;
    /**消息按钮显示文案**/
    public String buttonContent;
    /**打开目标**/
    public int target;
    /**内容用处**/
    public int purpose;
    //开始投放时间
    public long startTime;
    //投放结束时间
    public long finishTime;
    /**
     * 广告语字体色
     */
    public String buttonTextColor;

    /**
     * 广告语背景色
     */
    public String buttonBgColor;

    /**
     * A null argument returns at once and keeps the previous values. Otherwise every field is
     * overwritten, so a second call with JSON lacking a key resets that field to 0 or an empty
     * string.
     */
    public void parisJson(JSONObject json) {
        if(json == null) return;

        try {
            id = json.optInt("id");
            pushId = json.optString("pushId");
            title = json.optString("title");
            picUrl = json.optString("picUrl");
            linkUrl = json.optString("linkUrl");
            protocol = json.optString("protocol");
            buttonContent = json.optString("buttonContent");
            target = json.optInt("target");
            purpose = json.optInt("purpose");
            startTime = json.optInt("startTime");
            finishTime = json.optInt("finishTime");
            buttonTextColor = json.optString("buttonTextColor");
            buttonBgColor = json.optString("buttonBgColor");
        } catch (Exception e) {
            // Any exception is logged and printed, not rethrown, so fields assigned before the
            // failure keep their new values.
            AppLogger.debug2("","lh-- 数据格式不正确");
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return "MarketingModel{" +
                "id=" + id +
                ", pushId='" + pushId + '\'' +
                ", title='" + title + '\'' +
                ", picUrl='" + picUrl + '\'' +
                ", linkUrl='" + linkUrl + '\'' +
                ", protocol='" + protocol + '\'' +
                ", buttonContent='" + buttonContent + '\'' +
                ", target=" + target +
                ", purpose=" + purpose +
                ", startTime=" + startTime +
                ", finishTime=" + finishTime +
                ", buttonTextColor='" + buttonTextColor + '\'' +
                ", buttonBgColor='" + buttonBgColor + '\'' +
                '}';
    }
}
