/*
 * Wraps Glide for four kinds of work: cache-only lookups that return the cached file or null,
 * downloads to a file, async bitmap loads into a Target, and RequestOptions builders. The
 * header-adding download attaches auth headers only for URLs on the app's own base host. Every
 * method except the short aliases at the end first calls PatchProxy.proxy with its own numeric id.
 * When that call reports isSupported, the method returns the proxied result (or returns at once if
 * it is void) instead of running its body. The file-returning calls block the calling thread on
 * submit().get().
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import androidx.fragment.app.Fragment;
import com.draderix.view.api.Constant;
import com.draderix.view.app.AppContext;
import com.draderix.view.app.AppHelper;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;

public class GlideUtils {
    /**
     * Static hook passed to each PatchProxy.proxy call in this class; nothing in this class
     * assigns it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;


    /**
     * 从缓存中读取图片文件
     *
     * @return 没有缓存时返回null
     */
    public static File getCachedFile(Fragment fragment, String url) {
        // The id 5495 and the listed parameter and return types identify this method to the hook.
        // The same pattern, with a different id, starts each proxied method below.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{fragment, url}, null, changeQuickRedirect, true, 5495, new Class[]{Fragment.class, String.class}, File.class);
        if (result.isSupported) {
            return (File) result.result;
        }
        File file;
        try {
            // onlyRetrieveFromCache makes a cache miss fail instead of fetching over the network.
            // The failing get() then throws, and the catch turns any exception into null.
            RequestOptions options = new RequestOptions().onlyRetrieveFromCache(true);
            file = Glide.with(fragment).download(url).apply(options).submit().get();

        } catch (Exception e) {
            file = null;
            AppLogger.debug2("GlideUtil", "this image has no cache");
        }
        return file;
    }

    /**
     * 从缓存中读取图片文件
     *
     * @param context 为null时使用应用上下文
     * @return 没有缓存时返回null
     */
    public static File getCachedFileFromContext(Context context, String url) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, url}, null, changeQuickRedirect, true, 5494, new Class[]{Context.class, String.class}, File.class);
        if (result.isSupported) {
            return (File) result.result;
        }
        File file;
        if (context == null) {
            // A null context falls back to the application instance, so the request is not tied to
            // any screen's lifecycle.
            context = AppContext.getInstance();
        }
        try {
            RequestOptions options = new RequestOptions().onlyRetrieveFromCache(true);

            file = Glide.with(context).download(url).apply(options).submit().get();

        } catch (Exception e) {
            file = null;
            AppLogger.debug2("GlideUtil", "this image has no cache");
        }
        return file;
    }

    /**
     * 下载图片到文件,本站地址附带认证请求头
     */
    public static File getCachedFileWithHeaders(Context context, String url) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, url}, null, changeQuickRedirect, true, 5498, new Class[]{Context.class, String.class}, File.class);
        if (result.isSupported) {
            return (File) result.result;
        }
        GlideUrl glideUrl;

        // Only URLs that start with Constant.HOST.URL_BASE get the authorization and token
        // headers; other URLs are requested with none.
        if (url.startsWith(Constant.HOST.URL_BASE)) {
            LazyHeaders.Builder builder = new LazyHeaders.Builder();

            builder.addHeader("authorization", Constant.AUTHORIZATION);
            // The current user's token is read once here, when the request is built.
            builder.addHeader("token", AppHelper.getCurrentUser().getToken());

            glideUrl = new GlideUrl(url, builder.build());
        } else {
            glideUrl = new GlideUrl(url);
        }

        // The context is passed through unchanged, so a null one gets the application fallback
        // inside downloadToFile.
        return downloadToFile(context, glideUrl);

    }

    /**
     * 是否已缓存
     */
    public static boolean isCached(Fragment fragment, String url) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{fragment, url}, null, changeQuickRedirect, true, 5497, new Class[]{Fragment.class, String.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        File file = getCachedFile(fragment, url);
        // A cache hit counts only if the file exists and is not empty. A null from getCachedFile,
        // which is what a miss gives, yields false.
        return file != null && file.exists() && file.length() > 0;
    }


    /**
     * 下载图片到文件
     *
     * @param context 为null时使用应用上下文
     * @return 失败时返回null
     */
    public static File downloadToFile(Context context, GlideUrl url) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, url}, null, changeQuickRedirect, true, 5500, new Class[]{Context.class, GlideUrl.class}, File.class);
        if (result.isSupported) {
            return (File) result.result;
        }
        File file;
        if (context == null) {
            context = AppContext.getInstance();
        }
        try {

            // downloadOnly is not limited to the cache, so this can fetch over the network. Any
            // failure is printed and returns null.
            file = Glide.with(context).downloadOnly().load(url).submit().get();

        } catch (Exception e) {
            file = null;
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Same as downloadToFile, but the request is bound to the fragment, and there is no null
     * fallback.
     */
    public static File downloadToFileFromFragment(Fragment fragment, GlideUrl url) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{fragment, url}, null, changeQuickRedirect, true, 5501, new Class[]{Fragment.class, GlideUrl.class}, File.class);
        if (result.isSupported) {
            return (File) result.result;
        }
        File file;
        try {

            file = Glide.with(fragment).downloadOnly().load(url).submit().get();

        } catch (Exception e) {
            file = null;
            e.printStackTrace();
        }
        return file;
    }



    /**
     * 生成缩略图
     *
     * @param context        为null时使用应用上下文
     * @param afterLoad      是否跳过内存缓存
     * @param sizeMultiplier 缩略图比例
     */
    public static void loadThumbnail(Context context, String url, boolean afterLoad, DiskCacheStrategy cacheStrategy,
                                     float sizeMultiplier, Target<Bitmap> target) {
        // The boolean is boxed as a Byte of 1 or 0, and the float as a Float, to fill the hook's
        // argument array. They line up with the Boolean.TYPE and Float.TYPE entries.
        if (PatchProxy.proxy(new Object[]{context, url, new Byte(afterLoad ? (byte) 1 : (byte) 0), cacheStrategy, new Float(sizeMultiplier), target}, null, changeQuickRedirect, true, 5502, new Class[]{Context.class, String.class, Boolean.TYPE, DiskCacheStrategy.class, Float.TYPE, Target.class}, Void.TYPE).isSupported) {
            return;
        }
        if (context == null) {
            context = AppContext.getInstance();
        }

        // When afterLoad is true, this load skips the memory cache.
        RequestOptions options = createOptionsNoMemoryCache(cacheStrategy, afterLoad);

        // thumbnail(sizeMultiplier) also loads a copy at that fraction of the full size, for
        // example 0.1 for a tenth, and shows it until the full bitmap arrives.
        Glide.with(context).asBitmap().apply(options).load(url).thumbnail(sizeMultiplier).into(target);
    }

    /**
     * Fragment-bound form of loadThumbnail. It has no thumbnail pass and no null fallback.
     */
    public static void loadBitmap(Fragment fragment, String url, boolean afterLoad, DiskCacheStrategy cacheStrategy,
                                  Target<Bitmap> target) {
        if (PatchProxy.proxy(new Object[]{fragment, url, new Byte(afterLoad ? (byte) 1 : (byte) 0), cacheStrategy, target}, null, changeQuickRedirect, true, 5503, new Class[]{Fragment.class, String.class, Boolean.TYPE, DiskCacheStrategy.class, Target.class}, Void.TYPE).isSupported) {
            return;
        }
        RequestOptions options = createOptionsNoMemoryCache(cacheStrategy, afterLoad);

        Glide.with(fragment).asBitmap().load(url).apply(options).into(target);
    }

    /**
     * Glide设置
     */
    public static RequestOptions createOptions(DiskCacheStrategy cacheStrategy) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{cacheStrategy}, null, changeQuickRedirect, true, 5504, new Class[]{DiskCacheStrategy.class}, RequestOptions.class);
        if (result.isSupported) {
            return (RequestOptions) result.result;
        }
        // A placeholder of -1, and the -1 error passed on by the next method, both fail the > 0
        // checks. The result therefore sets only the disk cache strategy.
        return createOptionsWithPlaceholder(cacheStrategy, -1);
    }

    public static RequestOptions createOptionsWithPlaceholder(DiskCacheStrategy cacheStrategy, int placeholder) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{cacheStrategy, new Integer(placeholder)}, null, changeQuickRedirect, true, 5505, new Class[]{DiskCacheStrategy.class, Integer.TYPE}, RequestOptions.class);
        if (result.isSupported) {
            return (RequestOptions) result.result;
        }
        return createOptionsWithPlaceholderAndError(cacheStrategy, placeholder, -1);
    }

    public static RequestOptions createOptionsWithPlaceholderAndError(DiskCacheStrategy cacheStrategy, int placeholder, int error) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{cacheStrategy, new Integer(placeholder), new Integer(error)}, null, changeQuickRedirect, true, 5506, new Class[]{DiskCacheStrategy.class, Integer.TYPE, Integer.TYPE}, RequestOptions.class);
        if (result.isSupported) {
            return (RequestOptions) result.result;
        }
        RequestOptions options = new RequestOptions().diskCacheStrategy(cacheStrategy);
        // A resource id is applied only when it is positive, so 0 or -1 means none.
        if (placeholder > 0) {
            options.placeholder(placeholder);
        }
        if (error > 0) {
            options.error(error);
        }
        return options;
    }

    public static RequestOptions createOptionsNoMemoryCache(DiskCacheStrategy cacheStrategy, boolean afterLoad) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{cacheStrategy, new Byte(afterLoad ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 5507, new Class[]{DiskCacheStrategy.class, Boolean.TYPE}, RequestOptions.class);
        if (result.isSupported) {
            return (RequestOptions) result.result;
        }
        // When afterLoad is true, the bitmap is neither read from nor written to the memory cache.
        return new RequestOptions().diskCacheStrategy(cacheStrategy).skipMemoryCache(afterLoad);
    }

    public static File getCacheFile(Fragment fragment, String url) {
        // Returns null on a cache miss, like getCachedFile.
        return getCachedFile(fragment, url);
    }

    /**
     * 下载图片到文件,本站地址附带认证请求头; same as getCachedFileWithHeaders.
     */
    public static File downloadFile(Context context, String url) {
        // Adds the auth headers only for base-host URLs, as getCachedFileWithHeaders does.
        return getCachedFileWithHeaders(context, url);
    }

    public static File downloadFile(Fragment fragment, GlideUrl url) {
        // The URL is already a GlideUrl here, so any headers must already be on it.
        return downloadToFileFromFragment(fragment, url);
    }

    public static RequestOptions getOptions(DiskCacheStrategy cacheStrategy, int placeholder) {
        // Uses no error drawable; pass a positive placeholder id to set one.
        return createOptionsWithPlaceholder(cacheStrategy, placeholder);
    }

    public static RequestOptions getOptionsWithError(DiskCacheStrategy cacheStrategy, int placeholder, int error) {
        // Only positive ids are applied.
        return createOptionsWithPlaceholderAndError(cacheStrategy, placeholder, error);
    }
}
