/*
 * Configures Glide image loading. applyOptions sets a disk cache in the app's internal cache
 * directory, and registerComponents routes GlideUrl loads through an OkHttp client with 60-second
 * connect and read timeouts and optional request logging.
 */
package com.draderix.view.api.cache;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.integration.okhttp3.OkHttpGlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.draderix.view.api.Constant;
import com.draderix.view.api.Host;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class CacheGlideModule extends OkHttpGlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // This value becomes the disk cache limit: 1024 * 1024 * 100 = 104,857,600 bytes, which is
        // 100 MiB, kept in a folder named pic_cache.
        int memoryCacheSize = 1024 * 1024 * 100;
        // 自定义缓存目录
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, "pic_cache", memoryCacheSize));
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        //请求的日志打印
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // Logging is off when Constant.HOST is Host.INTERNET; for any other host, full request and
        // response bodies are logged.
        interceptor.setLevel(Constant.HOST == Host.INTERNET ? HttpLoggingInterceptor.Level.NONE : HttpLoggingInterceptor.Level.BODY);
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(60L, TimeUnit.SECONDS)
                .readTimeout(60L, TimeUnit.SECONDS)
                .addInterceptor(interceptor)
                .build();
        // replace drops Glide's default GlideUrl-to-InputStream loader, so these images are
        // fetched only with this client.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(okHttpClient));
    }
}
