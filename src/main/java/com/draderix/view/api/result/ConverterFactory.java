/*
 * Retrofit converter factory that builds a ResponseConverter for each requested return type and
 * passes along one Gson and two flags. isPublicService picks which status fields count as success,
 * and originalJson makes converters return the raw message field instead of a parsed object. Every
 * public create overload ends in the three-argument private constructor, which rejects a null
 * Gson.
 */
package com.draderix.view.api.result;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Converter;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;

public class ConverterFactory extends Converter.Factory {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final Gson gson;
    private final boolean isPublicService;
    private final boolean originalJson;

    public static ConverterFactory create() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 230, new Class[0], ConverterFactory.class);
        // The default chain runs create() to create(false, false) to create(new Gson(), false,
        // false), so both flags start off.
        return result.isSupported ? (ConverterFactory) result.result : create(false, false);
    }

    /**
     * Used by create(Gson); takes the caller's Gson and keeps both flags false.
     */
    private ConverterFactory(Gson gson) {
        this(gson, false, false);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{type, annotations, retrofit}, this, changeQuickRedirect, false, 234, new Class[]{Type.class, Annotation[].class, Retrofit.class}, Converter.class);
        if (result.isSupported) {
            return (Converter) result.result;
        }
        // The adapter comes from the Gson for the exact requested type, generic arguments
        // included, and the same Gson goes to the converter for reading the status envelope.
        return new ResponseConverter<>(this.gson.getAdapter(TypeToken.get(type)), this.gson, this.isPublicService, this.originalJson);
    }

    private ConverterFactory(Gson gson, boolean isPublicService, boolean originalJson) {
        if (gson == null) {
            // Failing at build time keeps a null Gson from surfacing later inside
            // responseBodyConverter.
            throw new NullPointerException("gson == null");
        }
        this.gson = gson;
        this.isPublicService = isPublicService;
        this.originalJson = originalJson;
    }

    public static ConverterFactory create(boolean isPublicService, boolean originalJson) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Byte(isPublicService ? (byte) 1 : (byte) 0), new Byte(originalJson ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 231, new Class[]{Boolean.TYPE, Boolean.TYPE}, ConverterFactory.class);
        // Each call gets its own new Gson, so factories made this way share no Gson instance.
        return result.isSupported ? (ConverterFactory) result.result : create(new Gson(), isPublicService, originalJson);
    }

    public static ConverterFactory create(Gson gson) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{gson}, null, changeQuickRedirect, true, 232, new Class[]{Gson.class}, ConverterFactory.class);
        return result.isSupported ? (ConverterFactory) result.result : new ConverterFactory(gson);
    }

    public static ConverterFactory create(Gson gson, boolean isPublicService, boolean originalJson) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{gson, new Byte(isPublicService ? (byte) 1 : (byte) 0), new Byte(originalJson ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 233, new Class[]{Gson.class, Boolean.TYPE, Boolean.TYPE}, ConverterFactory.class);
        return result.isSupported ? (ConverterFactory) result.result : new ConverterFactory(gson, isPublicService, originalJson);
    }
}
