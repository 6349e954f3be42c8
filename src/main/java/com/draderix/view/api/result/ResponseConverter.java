/*
 * Reads the body as a BaseResult to check its status fields. It then throws an HttpException with
 * the server's message, code and desc, or returns the raw message string, or parses the whole body
 * with the adapter for T. Every failure leaves as an IOException caused by an HttpException, and
 * once read the body is closed on every path.
 */
package com.draderix.view.api.result;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.IOException;

import org.json.JSONObject;

import unnamed.AppLogger;
import retrofit2.Converter;
import okhttp3.ResponseBody;

public class ResponseConverter<T> implements Converter<ResponseBody, T> {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final TypeAdapter<T> adapter;
    private final Gson gson;
    private final boolean isPublicService;
    private final boolean originalJson;

    ResponseConverter(TypeAdapter<T> adapter, Gson gson) {
        this(adapter, gson, false, false);
    }

    ResponseConverter(TypeAdapter<T> adapter, Gson gson, boolean isPublicService, boolean originalJson) {
        this.adapter = adapter;
        this.gson = gson;
        this.isPublicService = isPublicService;
        this.originalJson = originalJson;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, 236, new Class[]{ResponseBody.class}, Object.class);
        if (proxyResult.isSupported) {
            return (T) proxyResult.result;
        }
        String result = value.string();
        AppLogger.error2("ResponseConverter", "result: \n" + result);
        try {
            BaseResult base = gson.fromJson(result, BaseResult.class);

            //核心判断逻辑：根据服务类型（公网/内网）和响应中的 success / code 字段判断业务是否成功。
            //如果判断失败，抛出自定义的 HttpException。
            if ((isPublicService || !base.success) && (!isPublicService || base.code != 1) && (isPublicService || base.code != 0)) {
                // Traced: with isPublicService true only code 1 passes, so code 0 throws; with it
                // false the call passes when success is true or code is 0, so success false with
                // code 0 still returns data.
                HttpResult<String> httpResult = gson.fromJson(result, new TypeToken<HttpResult<String>>() {}.getType());
                throw new HttpException(httpResult.message, httpResult.code, httpResult.desc, -1);
            } else if (originalJson) {
                // Returns the message field as text without the adapter; a body lacking that key
                // raises a JSONException that lands in the generic catch below.
                return (T) new JSONObject(result).getString("message");
            } else {
                return adapter.fromJson(result);
            }
        } catch (HttpException e) {
            // Caught before the generic handler so the server's HttpException keeps its code and
            // desc instead of being replaced by a new data error.
            throw new IOException(e);
        } catch (Exception exception) {
            HttpException httpException = new HttpException(exception, -1);
            throw new IOException(httpException);
        } finally {
            value.close();
        }
    }
}
