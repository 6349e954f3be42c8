/*
 * Turns a Retrofit response body into a T, either by handing back the body itself or by reading it
 * as text and parsing it with a Gson type adapter. BaseFactory builds one per return type, and a
 * parse failure surfaces as an IOException wrapping an HttpException.
 */
package com.draderix.view.api.result;

import com.google.gson.TypeAdapter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.IOException;

import unnamed.AppLogger;
import retrofit2.Converter;
import okhttp3.ResponseBody;

public class BaseConverter<T> implements Converter<ResponseBody, T> {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * When true, convert returns the ResponseBody itself and never uses the adapter, which lets
     * BaseFactory pass a null adapter.
     */
    private boolean originalString;
    private final TypeAdapter<T> adapter;

    BaseConverter(TypeAdapter<T> adapter) {
        this.originalString = false;
        this.adapter = adapter;
    }

    BaseConverter(TypeAdapter<T> adapter, boolean originalString) {
        this.originalString = false;
        this.adapter = adapter;
        this.originalString = originalString;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // If the patch proxy reports the call as supported, its result is returned and the body is
        // neither read nor closed here.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, 225, new Class[]{ResponseBody.class}, Object.class);
        if (proxyResult.isSupported) {
            return (T) proxyResult.result;
        } else if (this.originalString) {
            // The caller wants the raw body, which is handed over unclosed
            return (T) value;
        } else {
            String result = value.string();
            AppLogger.debug2("Converter", "result : " + result);
            try {
                return this.adapter.fromJson(result);
            } catch (Exception exception) {
                // Parse errors get type -1, the DATA_EXCEPTION value, so isNetError reports false
                // for them.
                HttpException httpException = new HttpException(exception, -1);
                throw new IOException(httpException);
            } finally {
                value.close();
            }
        }
    }
}
