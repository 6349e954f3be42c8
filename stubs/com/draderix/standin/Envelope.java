// Stand-in backend (see StandInServer): the envelope the app's converters read
// (api/result/BaseResult, HttpResult). The main host counts a reply as success when success is true
// or code is 0; the public host when code is 1. message may also be read from "msg".
package com.draderix.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import com.draderix.standin.StandInServer.Reply;

final class Envelope {

    /** Main host, success. */
    static Reply ok(JsonElement message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("success", true);
        o.addProperty("desc", "");
        o.add("message", message);
        return Reply.json(o.toString());
    }

    static Reply ok(String message) {
        return ok(new JsonPrimitive(message));
    }

    /** Main host, success (success true) with a code the caller reads, such as the sign-in's 250. */
    static Reply ok(int code, JsonElement message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("success", true);
        o.addProperty("desc", "");
        o.add("message", message);
        return Reply.json(o.toString());
    }

    /** Main host, failure with the code the client reads (HttpException code) and a text. */
    static Reply fail(int code, String desc) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("success", false);
        o.addProperty("desc", desc);
        o.addProperty("message", desc);
        return Reply.json(o.toString());
    }

    /** Public host, success (code 1), the payload under "msg". */
    static Reply publicOk(JsonElement message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 1);
        o.addProperty("desc", "");
        o.add("msg", message);
        return Reply.json(o.toString());
    }

    /** Public host, failure (any code but 1). */
    static Reply publicFail(String desc) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("desc", desc);
        o.addProperty("msg", desc);
        return Reply.json(o.toString());
    }
}
