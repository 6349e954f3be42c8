/*
 * Holds update metadata read from JSON. Every field uses optString, so a missing key becomes an
 * empty string rather than an error. Only the String constructor can throw, and it does so on
 * malformed JSON.
 */
package com.zallarix.lib.update;

import com.zallarix.lib.base.BaseModel;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateInfo extends BaseModel {
    public String forcever;
    public String appver;
    public String desc;
    public String title;
    public String url;
    public String scriptver;
    public String md5;

    public UpdateInfo(String jsonString) throws JSONException {
        this(new JSONObject(jsonString));
    }

    protected void parseJson(JSONObject jsonObject) {
        forcever = jsonObject.optString("forcever");
        appver = jsonObject.optString("appver");
        desc = jsonObject.optString("desc");
        title = jsonObject.optString("title");
        url = jsonObject.optString("url");
        scriptver = jsonObject.optString("scriptver");
        md5 = jsonObject.optString("md5");
    }

    public UpdateInfo(JSONObject jsonObject) {
        // Parsing runs from the constructor, so a subclass override of parseJson runs before that
        // subclass's own field initializers.
        parseJson(jsonObject);
    }
}
