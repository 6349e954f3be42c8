/*
 * Retrofit converter factory that hands every response to a BaseConverter. Built with
 * create(true), it holds no Gson and each converter returns the raw body. Built with create() or
 * create(Gson), it looks up a Gson adapter for the requested return type, and its converters parse
 * the body as JSON.
 */
package com.draderix.view.api.result;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Converter;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;

public class BaseFactory extends Converter.Factory {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set only by the boolean constructor; when true, gson stays null, so responseBodyConverter
     * must take the raw branch before touching gson.
     */
    private boolean original;
    private final Gson gson;

    public static BaseFactory create(boolean original) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Byte(original ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 226, new Class[]{Boolean.TYPE}, BaseFactory.class);
        return result.isSupported ? (BaseFactory) result.result : new BaseFactory(original);
    }

    /**
     * With original false this falls through to a fresh Gson, so create(false) behaves like
     * create().
     */
    public BaseFactory(boolean original) {
        this.original = false;
        if (original) {
            this.original = original;
            this.gson = null;
            return;
        }
        this.gson = new Gson();
    }

    public static BaseFactory create() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 227, new Class[0], BaseFactory.class);
        if (result.isSupported) {
            return (BaseFactory) result.result;
        }
        // Delegates to create(Gson) so the null check in the private constructor applies here too.
        return create(new Gson());
    }

    public static BaseFactory create(Gson gson) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{gson}, null, changeQuickRedirect, true, 228, new Class[]{Gson.class}, BaseFactory.class);
        return result.isSupported ? (BaseFactory) result.result : new BaseFactory(gson);
    }

    private BaseFactory(Gson gson) {
        this.original = false;
        if (gson == null) {
            throw new NullPointerException("gson == null");
        }
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{type, annotations, retrofit}, this, changeQuickRedirect, false, 229, new Class[]{Type.class, Annotation[].class, Retrofit.class}, Converter.class);
        if (result.isSupported) {
            return (Converter) result.result;
        } else if (this.original) {
            // The requested type is not consulted; the converter returns the ResponseBody whatever
            // return type was declared.
            return new BaseConverter(null, this.original);
        } else {
            // One adapter lookup per requested type, so a HttpResult<String> type token yields an
            // adapter for that exact generic shape.
            TypeAdapter adapter = this.gson.getAdapter(TypeToken.get(type));
            return new BaseConverter(adapter);
        }
    }
}
