package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.draderix.view.api.Constant;
import com.draderix.view.app.AppContext;
import com.draderix.view.app.AppHelper;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;

/**
 * Every method first asks PatchProxy. When the result is supported, the patched value is returned
 * and the body below is skipped.
 */
public class GlideUtils {
    public static ChangeQuickRedirect changeQuickRedirect;


    /**
     * 从缓存中读取图片文件
     *
     * @return 没有缓存时返回null
     */
    public static File getCachedFile(androidx.fragment.app.i fragment, String url) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{fragment, url}, null, changeQuickRedirect, true, 5495, new Class[]{androidx.fragment.app.i.class, String.class}, File.class);
        if (result.isSupported) {
            return (File) result.result;
        }
        File file;
        try {
            // The cache-only option makes a miss fail instead of fetching, and the catch turns
            // that into null.
            LoadOptions options = new LoadOptions().onlyRetrieveFromCache(true);
            // get() blocks until the load finishes. Glide rejects it on the main thread, and that
            // failure, like a cache miss, ends in null.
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
            context = AppContext.getInstance();
        }
        try {
            LoadOptions options = new LoadOptions().onlyRetrieveFromCache(true);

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
        DownloadRequest glideUrl;

        // Only URLs under URL_BASE carry the authorization and token headers. Other hosts get a
        // plain request. This branch needs a current user.
        if (url.startsWith(Constant.HOST.URL_BASE)) {
            RequestHeaders.Builder builder = new RequestHeaders.Builder();

            builder.add("authorization", Constant.AUTHORIZATION);
            builder.add("token", AppHelper.getCurrentUser().getToken());

            glideUrl = new DownloadRequest(url, builder.build());
        } else {
            glideUrl = new DownloadRequest(url);
        }

        // Unlike getCachedFile, this can fetch over the network.
        return downloadToFile(context, glideUrl);

    }

    /**
     * 是否已缓存
     */
    public static boolean isCached(androidx.fragment.app.i fragment, String url) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{fragment, url}, null, changeQuickRedirect, true, 5497, new Class[]{androidx.fragment.app.i.class, String.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        File file = getCachedFile(fragment, url);
        // An empty cached file counts as not cached.
        return file != null && file.exists() && file.length() > 0;
    }


    /**
     * 下载图片到文件
     *
     * @param context 为null时使用应用上下文
     * @return 失败时返回null
     */
    public static File downloadToFile(Context context, DownloadRequest url) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, url}, null, changeQuickRedirect, true, 5500, new Class[]{Context.class, DownloadRequest.class}, File.class);
        if (result.isSupported) {
            return (File) result.result;
        }
        File file;
        if (context == null) {
            // The application context does not tie the load to any screen's lifecycle.
            context = AppContext.getInstance();
        }
        try {

            // This blocks the calling thread, and any failure, including a main-thread call,
            // returns null.
            file = Glide.with(context).downloadOnly().load(url).submit().get();

        } catch (Exception e) {
            file = null;
            e.printStackTrace();
        }
        return file;
    }

    public static File downloadToFileFromFragment(androidx.fragment.app.i fragment, DownloadRequest url) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{fragment, url}, null, changeQuickRedirect, true, 5501, new Class[]{androidx.fragment.app.i.class, DownloadRequest.class}, File.class);
        if (result.isSupported) {
            return (File) result.result;
        }
        File file;
        try {

            // There is no null fallback here. The load is bound to the fragment's lifecycle.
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
    public static void loadThumbnail(Context context, String url, boolean afterLoad, CacheStrategy cacheStrategy,
                                     float sizeMultiplier, LoadTarget<Bitmap> target) {
        if (PatchProxy.proxy(new Object[]{context, url, new Byte(afterLoad ? (byte) 1 : (byte) 0), cacheStrategy, new Float(sizeMultiplier), target}, null, changeQuickRedirect, true, 5502, new Class[]{Context.class, String.class, Boolean.TYPE, CacheStrategy.class, Float.TYPE, LoadTarget.class}, Void.TYPE).isSupported) {
            return;
        }
        if (context == null) {
            context = AppContext.getInstance();
        }

        // With afterLoad true, the memory cache is skipped and only disk caching follows
        // cacheStrategy.
        LoadOptions options = createOptionsNoMemoryCache(cacheStrategy, afterLoad);

        // Glide requires sizeMultiplier between 0 and 1. For example, 0.25 on an 800x600 target
        // first shows a 200x150 preview.
        Glide.with(context).asBitmap().apply(options).load(url).thumbnail(sizeMultiplier).into(target);
    }

    public static void loadBitmap(androidx.fragment.app.i fragment, String url, boolean afterLoad, CacheStrategy cacheStrategy,
                                  LoadTarget<Bitmap> target) {
        if (PatchProxy.proxy(new Object[]{fragment, url, new Byte(afterLoad ? (byte) 1 : (byte) 0), cacheStrategy, target}, null, changeQuickRedirect, true, 5503, new Class[]{androidx.fragment.app.i.class, String.class, Boolean.TYPE, CacheStrategy.class, LoadTarget.class}, Void.TYPE).isSupported) {
            return;
        }
        LoadOptions options = createOptionsNoMemoryCache(cacheStrategy, afterLoad);

        Glide.with(fragment).asBitmap().load(url).apply(options).into(target);
    }

    /**
     * Glide设置
     */
    public static LoadOptions createOptions(CacheStrategy cacheStrategy) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{cacheStrategy}, null, changeQuickRedirect, true, 5504, new Class[]{CacheStrategy.class}, LoadOptions.class);
        if (result.isSupported) {
            return (LoadOptions) result.result;
        }
        // -1 means no placeholder, because only positive resource ids are applied.
        return createOptionsWithPlaceholder(cacheStrategy, -1);
    }

    public static LoadOptions createOptionsWithPlaceholder(CacheStrategy cacheStrategy, int placeholder) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{cacheStrategy, new Integer(placeholder)}, null, changeQuickRedirect, true, 5505, new Class[]{CacheStrategy.class, Integer.TYPE}, LoadOptions.class);
        if (result.isSupported) {
            return (LoadOptions) result.result;
        }
        return createOptionsWithPlaceholderAndError(cacheStrategy, placeholder, -1);
    }

    public static LoadOptions createOptionsWithPlaceholderAndError(CacheStrategy cacheStrategy, int placeholder, int error) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{cacheStrategy, new Integer(placeholder), new Integer(error)}, null, changeQuickRedirect, true, 5506, new Class[]{CacheStrategy.class, Integer.TYPE, Integer.TYPE}, LoadOptions.class);
        if (result.isSupported) {
            return (LoadOptions) result.result;
        }
        LoadOptions options = new LoadOptions().diskCacheStrategy(cacheStrategy);
        // Resource ids are positive, so 0 and -1 both leave the placeholder unset.
        if (placeholder > 0) {
            options.placeholder(placeholder);
        }
        if (error > 0) {
            options.error(error);
        }
        return options;
    }

    public static LoadOptions createOptionsNoMemoryCache(CacheStrategy cacheStrategy, boolean afterLoad) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{cacheStrategy, new Byte(afterLoad ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 5507, new Class[]{CacheStrategy.class, Boolean.TYPE}, LoadOptions.class);
        if (result.isSupported) {
            return (LoadOptions) result.result;
        }
        return new LoadOptions().diskCacheStrategy(cacheStrategy).skipMemoryCache(afterLoad);
    }
}
