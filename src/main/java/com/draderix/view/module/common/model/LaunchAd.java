/*
 * Holds one launch-screen ad as plain public fields, which parseJson fills from a JSON object
 * after letting BaseModel parse it first.
 */
package com.draderix.view.module.common.model;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BaseModel;

/**
 * @Description: 开屏广告实体类
 */
public class LaunchAd extends BaseModel {

    //ID
    public int id;
    //推送ID
    public String pushId;
    //推送项目
    public String project;
    //推送标题
    public String title;
    //推送图片URL
    public String picUrl;
    //链接URL
    public String linkUrl;
    //协议
    public String protocol;
    //target
    public String target;
    //目的
    public int purpose;
    //类型
    public int type;
    //启动时间
    public long startTime;
    //过期时间
    public long finishTime;
    //展示时长
    public int durationTime;
    //内容模式
    public int contentMode;

    /**
     * Fields keep Java defaults, 0 and null, until parseJson is called.
     */
    public LaunchAd() {

    }

    public LaunchAd(JSONObject json) throws JSONException {
        super(json);
    }

    @Override
    public void parseJson(JSONObject json) throws JSONException {
        super.parseJson(json);
        // A null object leaves every field unchanged. Otherwise each key is read with an opt
        // method, so a missing key gives 0 for numbers and an empty string for text rather than
        // throwing.
        if (json == null) return;
        id = json.optInt("id");
        pushId = json.optString("pushId");
        project = json.optString("project");
        title = json.optString("title");
        picUrl = json.optString("picUrl");
        linkUrl = json.optString("linkUrl");
        protocol = json.optString("protocol");
        target = json.optString("target");
        purpose = json.optInt("purpose");
        type = json.optInt("type");
        // The time values are stored exactly as given, with no unit conversion here.
        startTime = json.optLong("startTime");
        finishTime = json.optLong("finishTime");
        durationTime = json.optInt("durationTime");
        contentMode = json.optInt("contentMode");
    }
}
