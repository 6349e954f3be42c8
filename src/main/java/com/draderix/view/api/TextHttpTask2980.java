/*
 * Base for text HTTP tasks whose server replies with a JSON envelope. request opens the
 * connection, writes the request and hands the connection to the inherited generateResponse.
 * generateResultByText unwraps the envelope and passes the "message" string to the subclass's
 * generateResultByMessage. Failures pass through onExcept, which rewrites network errors and
 * message-less JSON errors before giving them to the parent class.
 */
package com.draderix.view.api;

import android.text.TextUtils;

import com.zallarix.lib.http.HttpConnectionHelper;
import com.zallarix.lib.http.HttpRequest;
import com.zallarix.lib.http.HttpResponse;
import com.zallarix.lib.http.task.text.TextHttpTask;
import com.zallarix.lib.log.LogUtil;
import com.draderix.view.app.AppContext;
import com.draderix.view.model.dao.User;
import com.draderix.view.module.reglogin.activity.LoginTipsActivity;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class TextHttpTask2980<REQUEST, RESULT, CACHE_RESULT> extends TextHttpTask<REQUEST, RESULT, CACHE_RESULT> {
	public static final int TIME_OUT_READ = 20 * 1000;//20秒

    /**
     * Receives the "message" field as a string only when the envelope's success flag is true.
     * Anything thrown here propagates out of generateResultByText.
     */
    protected abstract RESULT generateResultByMessage(String message, Map<String, List<String>> headerFields) throws Exception;

    @Override
    protected RESULT generateResultByText(String text, Map<String, List<String>> headerFields) throws Exception {
        //请求结果为json格式
        LogUtil.info("generateResultByText", "http请求结果 ： " + text);
        // This throws JSONException when the text is not a JSON object or lacks a boolean
        // "success"; on success it also throws when there is no string "message".
        JSONObject jsonObject = new JSONObject(text);

        if (jsonObject.getBoolean("success")) {
            String message = jsonObject.getString("message");

            RESULT r = generateResultByMessage(message, headerFields);
            LogUtil.info("generateResultByText", "result= " + r);
            return r;
        } else {
            // On failure, code and message are optional: a missing code reads as 0 and a missing
            // message as an empty string.
            int code = jsonObject.optInt("code");
            String message = jsonObject.optString("message");

            //需要重新登录
            if (code == 602 || code == 102) {
                User currUser = AppContext.getInstance().getCurrentUser();
                if (currUser != null) {
                    LoginTipsActivity.startToMe(AppContext.getInstance(), currUser.getAccount());
                }
                message = "";
            }

            // Every non-success reply ends here as an HttpDataException carrying the code, so no
            // RESULT is ever returned for it.
            throw new HttpDataException(code, message);
        }
    }

    @Override
    protected void saveResult(HttpResponse<RESULT> result) {

    }

    @Override
    protected void saveRequest(REQUEST request) {

    }

    @SuppressWarnings("unchecked")
    @Override
    public HttpResponse<RESULT> request(HttpRequest httpRequest) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(httpRequest.getUrl()).openConnection();
        // The connect timeout is 5 seconds and the read timeout is TIME_OUT_READ (20 seconds). The
        // upload progress listener is passed on only when one is set.
        HttpConnectionHelper.setupConnection(conn, 5000, TIME_OUT_READ, false, true);
        HttpConnectionHelper.writeRequest(conn, httpRequest, uploadProgressListener == null ? null : getAsyncUploadProgressListener());

        try {
		LogUtil.info("request", "before get response code");
		// Opening the input stream forces the status line to arrive. HttpURLConnection throws
		// IOException here for 4xx and 5xx statuses, before any parsing.
		conn.getInputStream();
		LogUtil.info("request", "after get response code");

        HttpResponse<RESULT> result = generateResponse(conn, httpRequest);

        return result;
        } finally {
        conn.disconnect();
        }
    }


    @Override
    public void onExcept(Exception e) {
        // Timeouts and any IOException become a ConnectivityException with the default network
        // message. A JSONException with an empty message becomes one with a fixed text, and every
        // other exception passes through unchanged.
        Exception wrapped = null;
        if (e instanceof TimeoutException || e instanceof IOException) {
            wrapped = new ConnectivityException();
        } else if (e instanceof JSONException) {
            if (TextUtils.isEmpty(e.getMessage())) {
                wrapped = new JSONException("数据错误");
            }
        }
        if (wrapped != null) {
            // initCause keeps the original exception as the cause, so its stack trace stays
            // reachable from the wrapper.
            wrapped.initCause(e);
            e = wrapped;
        }

        super.onExcept(e);
    }
}
