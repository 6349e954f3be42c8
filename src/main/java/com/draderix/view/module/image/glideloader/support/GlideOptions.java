/*
 * Builds Glide request options whose chained setters all return GlideOptions, so a static factory
 * call and any further configuration chain together without casts. Every method except transforms
 * first asks Robust's PatchProxy whether a patch handles the call. It passes the arguments, the
 * receiver (null for statics), a static flag, a numeric index, the parameter types and the return
 * type; a supported result is cast and returned as is. Otherwise a static factory builds a fresh
 * GlideOptions and calls the matching instance setter, which runs its own patch check before
 * delegating to RequestOptions. Six static fields hold lazily built shared instances made
 * read-only by autoClone.
 */
package com.draderix.view.module.image.glideloader.support;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

/**
 * 提供 Glide 请求选项的静态入口方法，并将链式调用的返回类型统一为 GlideOptions.
 * 每个方法先经由 Robust 的 PatchProxy 分派，存在补丁时直接返回补丁的结果.
 */
public final class GlideOptions extends RequestOptions implements Cloneable{

    /**
     * Every PatchProxy.proxy call in this class receives this one static redirect, so static
     * factories and instance setters consult the same object.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * This field and the five below are lazy caches for the zero-argument factories. Each stays
     * null until its factory first runs without a patch, then holds one auto-cloning instance that
     * later calls return again.
     */
    private static GlideOptions fitCenterTransform0;
    private static GlideOptions centerInsideTransform1;
    private static GlideOptions centerCropTransform2;
    private static GlideOptions circleCropTransform3;
    private static GlideOptions noTransformation4;
    private static GlideOptions noAnimation5;

    /**
     * 使用 fitCenter 转换图片来加载资源，生成的选项会被缓存复用.
     */
    public static GlideOptions fitCenterTransform() {
        // Static dispatch passes no receiver, true as the static flag, and empty argument and type
        // arrays. Each method in this class passes its own distinct index, and GlideOptions as the
        // expected return type.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1769,
            new Class[0], GlideOptions.class);
        // A patched call returns the patch's object and never touches the cache, so
        // fitCenterTransform0 stays unset on that path.
        if (result.isSupported) {
            return (GlideOptions) result.result;
        } else {
            if (fitCenterTransform0 == null) {
                // autoClone locks the instance and turns on copy-on-write, so a caller that
                // chains, say, override(100, 100) onto the returned object gets a new GlideOptions
                // while the cached one keeps only fitCenter. fitCenter here is the overridden
                // instance method, so its own patch check runs as well.
                fitCenterTransform0 = new GlideOptions().fitCenter().autoClone();
            }
            return fitCenterTransform0;
        }
    }

    /**
     * 使用 centerInside 转换图片来加载资源，生成的选项会被缓存复用.
     */
    public static GlideOptions centerInsideTransform() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1770,
            new Class[0], GlideOptions.class);
        if (result.isSupported) {
            return (GlideOptions) result.result;
        } else {
            if (centerInsideTransform1 == null) {
                // Same lazy build as fitCenterTransform: the first unpatched call creates and
                // locks the instance, and every later unpatched call returns that same object.
                centerInsideTransform1 = new GlideOptions().centerInside().autoClone();
            }
            return centerInsideTransform1;
        }
    }

    /**
     * 使用 centerCrop 转换图片来加载资源，生成的选项会被缓存复用.
     */
    public static GlideOptions centerCropTransform() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1771,
            new Class[0], GlideOptions.class);
        if (result.isSupported) {
            return (GlideOptions) result.result;
        } else {
            if (centerCropTransform2 == null) {
                // centerCrop goes through the instance override below, so a patch on either layer
                // takes effect for this factory.
                centerCropTransform2 = new GlideOptions().centerCrop().autoClone();
            }
            return centerCropTransform2;
        }
    }

    /**
     * 使用 circleCrop 转换图片来加载资源，生成的选项会被缓存复用.
     */
    public static GlideOptions circleCropTransform() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1772,
            new Class[0], GlideOptions.class);
        if (result.isSupported) {
            return (GlideOptions) result.result;
        } else {
            if (circleCropTransform3 == null) {
                // Cached like the other shape factories; a caller that needs to mutate the result
                // in place must clone it first.
                circleCropTransform3 = new GlideOptions().circleCrop().autoClone();
            }
            return circleCropTransform3;
        }
    }

    /**
     * 使用给定的{@link Transformation}转换图片来加载资源.
     */
    @SuppressWarnings("unchecked")
    public static GlideOptions bitmapTransform(Transformation<Bitmap> transformation) {
        // The transformation fills both the argument array and the type array so a patch receives
        // it; the type entry is the raw Transformation class because the generic parameter is
        // erased.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{transformation}, null, changeQuickRedirect, true, 1773,
            new Class[]{Transformation.class}, GlideOptions.class);
        if (result.isSupported) {
            return (GlideOptions) result.result;
        } else {
            // Not cached: each call makes a new, unlocked GlideOptions, so the caller may keep
            // changing this object directly.
            return new GlideOptions().transform(transformation);
        }
    }

    /**
     * 不使用内置的转换覆盖。
     */
    public static GlideOptions noTransformation() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1774,
            new Class[0], GlideOptions.class);
        if (result.isSupported) {
            return (GlideOptions) result.result;
        } else {
            if (noTransformation4 == null) {
                // On a fresh instance dontTransform leaves options that request no transformation
                // at all, and autoClone keeps that shared state from being altered by callers.
                noTransformation4 = new GlideOptions().dontTransform().autoClone();
            }
            return noTransformation4;
        }
    }

    /**
     * 设置给定{@link Option}的值.
     */
    public static <T> GlideOptions option(Option<T> option, T value) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{option, value}, null, changeQuickRedirect, true, 1775,
            new Class[]{Option.class, Object.class}, GlideOptions.class);
        if (result.isSupported) {
            return (GlideOptions) result.result;
        } else {
            // The value is stored under the option key, so the returned object carries that single
            // option on top of the defaults.
            return new GlideOptions().set(option, value);
        }
    }

    /**
     * 解码的资源类型.
     */
    public static GlideOptions decodeTypeOf(Class<?> resourceClass) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{resourceClass}, null, changeQuickRedirect, true, 1776,
            new Class[]{Class.class}, GlideOptions.class);
        if (result.isSupported) {
            return (GlideOptions) result.result;
        } else {
            // decode sets the resource class the load must produce; each call yields a separate
            // instance.
            return new GlideOptions().decode(resourceClass);
        }
    }

    /**
     * 解码格式.
     */
    public static GlideOptions formatOf(DecodeFormat format) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{format}, null, changeQuickRedirect, true, 1777,
            new Class[]{DecodeFormat.class}, GlideOptions.class);
        if (result.isSupported) {
            return (GlideOptions) result.result;
        } else {
            return new GlideOptions().format(format);
        }
    }

    /**
     * 要解码的视频帧.
     */
    public static GlideOptions frameOf(long frameTimeMicros) {
        // The long is boxed for the argument array while the type array names the primitive long,
        // matching the declared signature.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Long(frameTimeMicros)}, null, changeQuickRedirect, true, 1778,
            new Class[]{Long.TYPE}, GlideOptions.class);
        if (result.isSupported) {
            return (GlideOptions) result.result;
        } else {
            // frameTimeMicros is in microseconds, so 2,000,000 asks for a frame at about the
            // two-second mark of the video.
            return new GlideOptions().frame(frameTimeMicros);
        }
    }

    /**
     * 下采样策略.
     */
    public static GlideOptions downsampleOf(DownsampleStrategy strategy) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{strategy}, null, changeQuickRedirect, true, 1779,
            new Class[]{DownsampleStrategy.class}, GlideOptions.class);
        if (result.isSupported) {
            return (GlideOptions) result.result;
        } else {
            return new GlideOptions().downsample(strategy);
        }
    }

    /**
     * 超时
     */
    public static GlideOptions timeoutOf(int timeout) {
        // The int is boxed to Integer for the patch arguments while the type array keeps the
        // primitive int.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(timeout)}, null, changeQuickRedirect, true, 1780,
            new Class[]{Integer.TYPE}, GlideOptions.class);
        if (result.isSupported) {
            return (GlideOptions) result.result;
        } else {
            // Glide reads this timeout in milliseconds, so 2500 gives fetches by its default HTTP
            // loader two and a half seconds.
            return new GlideOptions().timeout(timeout);
        }
    }

    /**
     * 编码质量.
     */
    public static GlideOptions encodeQualityOf(int quality) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(quality)}, null, changeQuickRedirect, true, 1781,
            new Class[]{Integer.TYPE}, GlideOptions.class);
        if (result.isSupported) {
            return (GlideOptions) result.result;
        } else {
            // The quality is kept as an option and later used when bitmaps are compressed for
            // caching; Bitmap.compress takes quality on a 0 to 100 scale.
            return new GlideOptions().encodeQuality(quality);
        }
    }

    /**
     * 编码使用的{@link Bitmap.CompressFormat}.
     */
    public static GlideOptions encodeFormatOf(Bitmap.CompressFormat format) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{format}, null, changeQuickRedirect, true, 1782,
            new Class[]{Bitmap.CompressFormat.class}, GlideOptions.class);
        if (result.isSupported) {
            return (GlideOptions) result.result;
        } else {
            // The compress format is stored with the options and used with the quality above when
            // bitmaps are encoded.
            return new GlideOptions().encodeFormat(format);
        }
    }

    /**
     * 不使用动画，生成的选项会被缓存复用.
     */
    public static GlideOptions noAnimation() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1783,
            new Class[0], GlideOptions.class);
        if (result.isSupported) {
            return (GlideOptions) result.result;
        } else {
            if (noAnimation5 == null) {
                // dontAnimate removes the transition, and the instance is cached and locked the
                // same way as the shape factories.
                noAnimation5 = new GlideOptions().dontAnimate().autoClone();
            }
            return noAnimation5;
        }
    }

    /**
     * 尺寸乘子.
     */
    public static GlideOptions sizeMultiplierOf(
            float sizeMultiplier) {
        // The float is boxed to Float for the patch arguments.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Float(sizeMultiplier)}, null, changeQuickRedirect, true, 1758,
            new Class[]{Float.TYPE}, GlideOptions.class);
        if (result.isSupported) {
            return (GlideOptions) result.result;
        } else {
            // Glide rejects a multiplier below 0 or above 1; 0.5 against a 400x300 target loads
            // the image at 200x150.
            return new GlideOptions().sizeMultiplier(sizeMultiplier);
        }
    }

    /**
     * Disk cache strategy to use for the load.
     */
    public static GlideOptions diskCacheStrategyOf(DiskCacheStrategy strategy) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{strategy}, null, changeQuickRedirect, true, 1759,
            new Class[]{DiskCacheStrategy.class}, GlideOptions.class);
        if (result.isSupported) {
            return (GlideOptions) result.result;
        } else {
            // The strategy governs which of the source data and the decoded resource are written
            // to and read from the disk cache for loads using these options.
            return new GlideOptions().diskCacheStrategy(strategy);
        }
    }

    /**
     * {@link Priority} to use for the load.
     */
    public static GlideOptions priorityOf(Priority priority) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{priority}, null, changeQuickRedirect, true, 1760,
            new Class[]{Priority.class}, GlideOptions.class);
        if (result.isSupported) {
            return (GlideOptions) result.result;
        } else {
            // Priority decides the order in which queued loads start; the value passes through the
            // overridden priority setter and its own patch check.
            return new GlideOptions().priority(priority);
        }
    }

    /**
     * Image to display while the resource is loading.
     */
    public static GlideOptions placeholderOf(Drawable drawable) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{drawable}, null, changeQuickRedirect, true, 1761,
            new Class[]{Drawable.class}, GlideOptions.class);
        if (result.isSupported) {
            return (GlideOptions) result.result;
        } else {
            // Glide keeps either a drawable or a resource id for the placeholder, and setting one
            // form clears the other, so only the last one given applies.
            return new GlideOptions().placeholder(drawable);
        }
    }

    /**
     * 资源加载时显示的图像.
     */
    public static GlideOptions placeholderOf(int resourceId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(resourceId)}, null, changeQuickRedirect, true, 1762,
            new Class[]{Integer.TYPE}, GlideOptions.class);
        if (result.isSupported) {
            return (GlideOptions) result.result;
        } else {
            // The id goes through the overridden placeholder(int), so that setter's patch check
            // runs too.
            return new GlideOptions().placeholder(resourceId);
        }
    }

    /**
     * 当资源请求失败时使用的图片.
     */
    public static GlideOptions errorOf(Drawable drawable) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{drawable}, null, changeQuickRedirect, true, 1763,
            new Class[]{Drawable.class}, GlideOptions.class);
        if (result.isSupported) {
            return (GlideOptions) result.result;
        } else {
            // Like the placeholder, the error image is held as either a drawable or an id, and the
            // later setter replaces the earlier form.
            return new GlideOptions().error(drawable);
        }
    }

    /**
     * 当资源请求失败时使用的图片.
     */
    public static GlideOptions errorOf(int resourceId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(resourceId)}, null, changeQuickRedirect, true, 1764,
            new Class[]{Integer.TYPE}, GlideOptions.class);
        if (result.isSupported) {
            return (GlideOptions) result.result;
        } else {
            // The resource id is resolved only when the error image is shown, not when these
            // options are built.
            return new GlideOptions().error(resourceId);
        }
    }

    /**
     * 是否跳过内存缓存.
     */
    public static GlideOptions skipMemoryCacheOf(boolean skipMemoryCache) {
        // The boolean goes into the argument array as a Byte of 1 for true and 0 for false, while
        // the type array lists Boolean.TYPE.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Byte(skipMemoryCache ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 1765,
            new Class[]{Boolean.TYPE}, GlideOptions.class);
        if (result.isSupported) {
            return (GlideOptions) result.result;
        } else {
            // With true, loads using these options neither read from nor write to the memory
            // cache; the disk cache still applies.
            return new GlideOptions().skipMemoryCache(skipMemoryCache);
        }
    }

    /**
     * Returns a new request option with the given signature key.
     */
    public static GlideOptions signatureOf(Key key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key}, null, changeQuickRedirect, true, 1768,
            new Class[]{Key.class}, GlideOptions.class);
        if (result.isSupported) {
            return (GlideOptions) result.result;
        } else {
            // The key becomes part of the cache key of each load, so passing a new key, for
            // example one built from a file's modification time, makes entries stored under the
            // old key miss.
            return new GlideOptions().signature(key);
        }
    }

    /**
     * 指定加载的目标宽高.
     */
    public static GlideOptions overrideOf(int width, int height) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(width), new Integer(height)}, null, changeQuickRedirect, true, 1766,
            new Class[]{Integer.TYPE, Integer.TYPE}, GlideOptions.class);
        if (result.isSupported) {
            return (GlideOptions) result.result;
        } else {
            // Width and height are boxed separately and passed in declared order, first width then
            // height.
            return new GlideOptions().override(width, height);
        }
    }

    /**
     * 请看{@link #override(int)}.
     */
    public static GlideOptions overrideOf(int size) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(size)}, null, changeQuickRedirect, true, 1767,
            new Class[]{Integer.TYPE}, GlideOptions.class);
        if (result.isSupported) {
            return (GlideOptions) result.result;
        } else {
            // A single size serves both dimensions, so overrideOf(200) requests a 200x200 result.
            return new GlideOptions().override(size);
        }
    }

    /**
     * Instance dispatch passes this as receiver and false as the static flag. The cast after super
     * holds because the base setter returns either this or a copy made by clone, which keeps the
     * runtime class GlideOptions.
     */
    @Override
    public GlideOptions sizeMultiplier(float value) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Float(value)}, this, changeQuickRedirect, false, 1784,
            new Class[]{Float.TYPE}, GlideOptions.class);
        if (result.isSupported) {
            return (GlideOptions) result.result;
        } else {
            // Outside 0 to 1 the base class throws IllegalArgumentException, and the cast is never
            // reached.
            return (GlideOptions) super.sizeMultiplier(value);
        }
    }

    /**
     * The flag is boxed as a Byte of 1 or 0, like every boolean setter here; the base class uses
     * it to pick which executor pool runs source loads.
     */
    @Override
    public GlideOptions useUnlimitedSourceGeneratorsPool(boolean flag) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Byte(flag ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 1785, new Class[]{Boolean.TYPE}, GlideOptions.class);
        if (result.isSupported) {
            return (GlideOptions) result.result;
        } else {
            return (GlideOptions) super.useUnlimitedSourceGeneratorsPool(flag);
        }
    }

    /**
     * The base class uses the flag to route loads to the animation executor pool instead of the
     * default one.
     */
    @Override
    public GlideOptions useAnimationPool(boolean flag) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Byte(flag ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 1786, new Class[]{Boolean.TYPE}, GlideOptions.class);
        if (result.isSupported) {
            return (GlideOptions) result.result;
        } else {
            return (GlideOptions) super.useAnimationPool(flag);
        }
    }

    /**
     * With true a load whose resource is not already cached ends in failure instead of fetching
     * from the source.
     */
    @Override
    public GlideOptions onlyRetrieveFromCache(boolean flag) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Byte(flag ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 1787, new Class[]{Boolean.TYPE}, GlideOptions.class);
        if (result.isSupported) {
            return (GlideOptions) result.result;
        } else {
            return (GlideOptions) super.onlyRetrieveFromCache(flag);
        }
    }

    /**
     * Like every setter here, on an auto-cloning instance such as the cached ones this returns a
     * modified copy and leaves the receiver unchanged.
     */
    @Override
    public GlideOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{strategy}, this, changeQuickRedirect, false, 1788, new Class[]{DiskCacheStrategy.class}, GlideOptions.class);
        if (result.isSupported) {
            return (GlideOptions) result.result;
        } else {
            return (GlideOptions) super.diskCacheStrategy(strategy);
        }
    }

    /**
     * Priority affects only the order in which pending loads start, not whether a load runs.
     */
    @Override
    public GlideOptions priority(Priority priority) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{priority}, this, changeQuickRedirect, false, 1789, new Class[]{Priority.class}, GlideOptions.class);
        if (result.isSupported) {
            return (GlideOptions) result.result;
        } else {
            return (GlideOptions) super.priority(priority);
        }
    }

    /**
     * Setting a drawable clears any placeholder id set earlier on the same object.
     */
    @Override
    public GlideOptions placeholder(Drawable drawable) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{drawable}, this, changeQuickRedirect, false, 1790, new Class[]{Drawable.class}, GlideOptions.class);
        if (result.isSupported) {
            return (GlideOptions) result.result;
        } else {
            return (GlideOptions) super.placeholder(drawable);
        }
    }

    /**
     * Setting an id clears any placeholder drawable set earlier on the same object.
     */
    @Override
    public GlideOptions placeholder(int resourceId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(resourceId)}, this, changeQuickRedirect, false, 1791, new Class[]{Integer.TYPE}, GlideOptions.class);
        if (result.isSupported) {
            return (GlideOptions) result.result;
        } else {
            return (GlideOptions) super.placeholder(resourceId);
        }
    }

    /**
     * The fallback image is shown when the model to load is null, which is distinct from the error
     * image shown when a load fails.
     */
    @Override
    public GlideOptions fallback(Drawable drawable) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{drawable}, this, changeQuickRedirect, false, 1792, new Class[]{Drawable.class}, GlideOptions.class);
        if (result.isSupported) {
            return (GlideOptions) result.result;
        } else {
            return (GlideOptions) super.fallback(drawable);
        }
    }

    /**
     * When neither fallback form is set, a null model shows the error image instead.
     */
    @Override
    public GlideOptions fallback(int resourceId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(resourceId)}, this, changeQuickRedirect, false, 1793, new Class[]{Integer.TYPE}, GlideOptions.class);
        if (result.isSupported) {
            return (GlideOptions) result.result;
        } else {
            return (GlideOptions) super.fallback(resourceId);
        }
    }

    /**
     * Setting a drawable clears any error id set earlier.
     */
    @Override
    public GlideOptions error(Drawable drawable) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{drawable}, this, changeQuickRedirect, false, 1794, new Class[]{Drawable.class}, GlideOptions.class);
        if (result.isSupported) {
            return (GlideOptions) result.result;
        } else {
            return (GlideOptions) super.error(drawable);
        }
    }

    /**
     * Setting an id clears any error drawable set earlier.
     */
    @Override
    public GlideOptions error(int resourceId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(resourceId)}, this, changeQuickRedirect, false, 1795, new Class[]{Integer.TYPE}, GlideOptions.class);
        if (result.isSupported) {
            return (GlideOptions) result.result;
        } else {
            return (GlideOptions) super.error(resourceId);
        }
    }

    /**
     * The theme is used when resolving resource ids for the placeholder, error and fallback
     * images.
     */
    @Override
    public GlideOptions theme(Resources.Theme theme) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{theme}, this, changeQuickRedirect, false, 1796, new Class[]{Resources.Theme.class}, GlideOptions.class);
        if (result.isSupported) {
            return (GlideOptions) result.result;
        } else {
            return (GlideOptions) super.theme(theme);
        }
    }

    /**
     * The flag is boxed as a Byte of 1 or 0; the cache skip applies only to the memory cache.
     */
    @Override
    public GlideOptions skipMemoryCache(boolean skip) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Byte(skip ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 1797, new Class[]{Boolean.TYPE}, GlideOptions.class);
        if (result.isSupported) {
            return (GlideOptions) result.result;
        } else {
            return (GlideOptions) super.skipMemoryCache(skip);
        }
    }

    /**
     * Fixes the decoded size regardless of the target view's measured size.
     */
    @Override
    public GlideOptions override(int width, int height) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(width), new Integer(height)}, this, changeQuickRedirect, false, 1798, new Class[]{Integer.TYPE, Integer.TYPE}, GlideOptions.class);
        if (result.isSupported) {
            return (GlideOptions) result.result;
        } else {
            return (GlideOptions) super.override(width, height);
        }
    }

    /**
     * Equivalent to override(size, size) in the base class.
     */
    @Override
    public GlideOptions override(int size) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, 1799, new Class[]{Integer.TYPE}, GlideOptions.class);
        if (result.isSupported) {
            return (GlideOptions) result.result;
        } else {
            return (GlideOptions) super.override(size);
        }
    }

    /**
     * Changing the signature on a shared auto-cloning instance yields a copy, so other users of
     * that instance keep their cache keys.
     */
    @Override
    public GlideOptions signature(Key signature) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{signature}, this, changeQuickRedirect, false, 1800, new Class[]{Key.class}, GlideOptions.class);
        if (result.isSupported) {
            return (GlideOptions) result.result;
        } else {
            return (GlideOptions) super.signature(signature);
        }
    }

    /**
     * super.clone copies options and transformations into a new object of the same runtime class
     * and clears the lock and auto-clone flags, so cloning a cached instance gives one that can
     * change in place. Setters on auto-cloning instances call this override to make their copies,
     * so a patch here reaches those copies.
     */
    @Override
    public GlideOptions clone() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1801,
            new Class[0], GlideOptions.class);
        if (result.isSupported) {
            return (GlideOptions) result.result;
        } else {
            return (GlideOptions) super.clone();
        }
    }

    /**
     * The value appears as Object in the type array because T is erased.
     */
    @Override
    public <T> GlideOptions set(Option<T> option, T value) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{option, value}, this, changeQuickRedirect, false, 1802, new Class[]{Option.class, Object.class}, GlideOptions.class);
        if (result.isSupported) {
            return (GlideOptions) result.result;
        } else {
            return (GlideOptions) super.set(option, value);
        }
    }

    /**
     * The class restricts which decoders may satisfy the load, for example Bitmap.class when only
     * bitmaps are wanted.
     */
    @Override
    public GlideOptions decode(Class<?> resourceClass) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{resourceClass}, this, changeQuickRedirect, false, 1803, new Class[]{Class.class}, GlideOptions.class);
        if (result.isSupported) {
            return (GlideOptions) result.result;
        } else {
            return (GlideOptions) super.decode(resourceClass);
        }
    }

    /**
     * The format pairs with encodeQuality when bitmaps are written to the disk cache.
     */
    @Override
    public GlideOptions encodeFormat(Bitmap.CompressFormat format) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{format}, this, changeQuickRedirect, false, 1804, new Class[]{Bitmap.CompressFormat.class}, GlideOptions.class);
        if (result.isSupported) {
            return (GlideOptions) result.result;
        } else {
            return (GlideOptions) super.encodeFormat(format);
        }
    }

    @Override
    public GlideOptions encodeQuality(int quality) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(quality)}, this, changeQuickRedirect, false, 1805, new Class[]{Integer.TYPE}, GlideOptions.class);
        if (result.isSupported) {
            return (GlideOptions) result.result;
        } else {
            return (GlideOptions) super.encodeQuality(quality);
        }
    }

    /**
     * The long is boxed for the patch arguments, matching the static frameOf factory.
     */
    @Override
    public GlideOptions frame(long frameTimeMicros) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Long(frameTimeMicros)}, this, changeQuickRedirect, false, 1806, new Class[]{Long.TYPE}, GlideOptions.class);
        if (result.isSupported) {
            return (GlideOptions) result.result;
        } else {
            return (GlideOptions) super.frame(frameTimeMicros);
        }
    }

    /**
     * DecodeFormat sets the preferred bitmap config; PREFER_RGB_565 uses 2 bytes per pixel against
     * 4 for ARGB_8888, halving memory for opaque images.
     */
    @Override
    public GlideOptions format(DecodeFormat format) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{format}, this, changeQuickRedirect, false, 1807, new Class[]{DecodeFormat.class}, GlideOptions.class);
        if (result.isSupported) {
            return (GlideOptions) result.result;
        } else {
            return (GlideOptions) super.format(format);
        }
    }

    /**
     * Keeps decoded bitmaps out of Bitmap.Config.HARDWARE so their pixels stay readable in
     * software.
     */
    @Override
    public GlideOptions disallowHardwareConfig() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1808,
            new Class[0], GlideOptions.class);
        if (result.isSupported) {
            return (GlideOptions) result.result;
        } else {
            return (GlideOptions) super.disallowHardwareConfig();
        }
    }

    /**
     * The strategy decides how the source is scaled down during decoding to fit the requested
     * size.
     */
    @Override
    public GlideOptions downsample(DownsampleStrategy strategy) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{strategy}, this, changeQuickRedirect, false, 1809, new Class[]{DownsampleStrategy.class}, GlideOptions.class);
        if (result.isSupported) {
            return (GlideOptions) result.result;
        } else {
            return (GlideOptions) super.downsample(strategy);
        }
    }

    /**
     * The timeout is in milliseconds, as in the static timeoutOf factory.
     */
    @Override
    public GlideOptions timeout(int timeout) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(timeout)}, this, changeQuickRedirect, false, 1810, new Class[]{Integer.TYPE}, GlideOptions.class);
        if (result.isSupported) {
            return (GlideOptions) result.result;
        } else {
            return (GlideOptions) super.timeout(timeout);
        }
    }

    /**
     * The optional form applies centre crop only to resource types that have a matching
     * transformation and skips the rest, where the required form demands one.
     */
    @SuppressWarnings("deprecation")
    @Override
    public GlideOptions optionalCenterCrop() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1811,
            new Class[0], GlideOptions.class);
        if (result.isSupported) {
            return (GlideOptions) result.result;
        } else {
            return (GlideOptions) super.optionalCenterCrop();
        }
    }

    /**
     * Required form: a resource type with no matching centre crop transformation makes the load
     * fail.
     */
    @Override
    public GlideOptions centerCrop() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1812,
            new Class[0], GlideOptions.class);
        if (result.isSupported) {
            return (GlideOptions) result.result;
        } else {
            return (GlideOptions) super.centerCrop();
        }
    }

    /**
     * Optional form of fit centre; resources without a matching transformation are left as
     * decoded.
     */
    @SuppressWarnings("deprecation")
    @Override
    public GlideOptions optionalFitCenter() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1813,
            new Class[0], GlideOptions.class);
        if (result.isSupported) {
            return (GlideOptions) result.result;
        } else {
            return (GlideOptions) super.optionalFitCenter();
        }
    }

    /**
     * Scales the image to fit within the target, keeping the aspect ratio; the cached static
     * fitCenterTransform is built through this method.
     */
    @Override
    public GlideOptions fitCenter() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1814,
            new Class[0], GlideOptions.class);
        if (result.isSupported) {
            return (GlideOptions) result.result;
        } else {
            return (GlideOptions) super.fitCenter();
        }
    }

    /**
     * Optional form of centre inside, skipping resource types without a matching transformation.
     */
    @SuppressWarnings("deprecation")
    @Override
    public GlideOptions optionalCenterInside() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1815,
            new Class[0], GlideOptions.class);
        if (result.isSupported) {
            return (GlideOptions) result.result;
        } else {
            return (GlideOptions) super.optionalCenterInside();
        }
    }

    /**
     * Unlike fitCenter, centre inside scales down only, never up.
     */
    @Override
    public GlideOptions centerInside() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1816,
            new Class[0], GlideOptions.class);
        if (result.isSupported) {
            return (GlideOptions) result.result;
        } else {
            return (GlideOptions) super.centerInside();
        }
    }

    /**
     * Optional form of circle crop, skipping resource types without a matching transformation.
     */
    @SuppressWarnings("deprecation")
    @Override
    public GlideOptions optionalCircleCrop() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1817,
            new Class[0], GlideOptions.class);
        if (result.isSupported) {
            return (GlideOptions) result.result;
        } else {
            return (GlideOptions) super.optionalCircleCrop();
        }
    }

    /**
     * Circle crop crops the image to a circle, leaving the area outside it transparent.
     */
    @Override
    public GlideOptions circleCrop() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1818,
            new Class[0], GlideOptions.class);
        if (result.isSupported) {
            return (GlideOptions) result.result;
        } else {
            return (GlideOptions) super.circleCrop();
        }
    }

    /**
     * A single bitmap transformation replaces any transformations set earlier and is required for
     * the load.
     */
    @Override
    public GlideOptions transform(Transformation<Bitmap> transformation) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{transformation}, this, changeQuickRedirect, false, 1819, new Class[]{Transformation.class}, GlideOptions.class);
        if (result.isSupported) {
            return (GlideOptions) result.result;
        } else {
            return (GlideOptions) super.transform(transformation);
        }
    }

    /**
     * The whole array travels as one argument so a patch sees it unchanged, and its type entry is
     * Transformation[]. Being final, this method cannot be overridden further.
     */
    @SuppressWarnings("unchecked")
    @SafeVarargs
    @Override
    public final GlideOptions transform(Transformation<Bitmap>... transformation) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{transformation}, this, changeQuickRedirect, false, 1820, new Class[]{Transformation[].class}, GlideOptions.class);
        if (result.isSupported) {
            return (GlideOptions) result.result;
        } else {
            return (GlideOptions) super.transform(transformation);
        }
    }

    /**
     * This method has no PatchProxy check and always delegates straight to the base class.
     */
    @SafeVarargs
    @SuppressWarnings("WeakerAccess")
    @Deprecated
    @Override
    public final GlideOptions transforms(Transformation<Bitmap>... transformations) {
        return (GlideOptions) super.transforms(transformations);
    }

    /**
     * The optional form applies the transformation only where the resource type supports it and
     * skips the rest.
     */
    @Override
    public GlideOptions optionalTransform(Transformation<Bitmap> transformation) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{transformation}, this, changeQuickRedirect, false, 1821, new Class[]{Transformation.class}, GlideOptions.class);
        if (result.isSupported) {
            return (GlideOptions) result.result;
        } else {
            return (GlideOptions) super.optionalTransform(transformation);
        }
    }

    /**
     * The resource class and transformation are passed in that order, and the transformation is
     * registered only for resources of that class.
     */
    @SuppressWarnings({"unchecked", "deprecation"})
    @Override
    public <T> GlideOptions optionalTransform(
            Class<T> resourceClass, Transformation<T> transformation) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{resourceClass, transformation}, this, changeQuickRedirect, false, 1822, new Class[]{Class.class, Transformation.class}, GlideOptions.class);
        if (result.isSupported) {
            return (GlideOptions) result.result;
        } else {
            return (GlideOptions) super.optionalTransform(resourceClass, transformation);
        }
    }

    /**
     * Required form: a load whose resource matches resourceClass must be transformed, unlike the
     * optional variant above.
     */
    @SuppressWarnings({"unchecked", "deprecation"})
    @Override
    public <T> GlideOptions transform(
            Class<T> resourceClass, Transformation<T> transformation) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{resourceClass, transformation}, this, changeQuickRedirect, false, 1823, new Class[]{Class.class, Transformation.class}, GlideOptions.class);
        if (result.isSupported) {
            return (GlideOptions) result.result;
        } else {
            return (GlideOptions) super.transform(resourceClass, transformation);
        }
    }

    /**
     * Removes transformations already set on the receiver, or on its copy when auto-clone is on.
     */
    @Override
    public GlideOptions dontTransform() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1824,
            new Class[0], GlideOptions.class);
        if (result.isSupported) {
            return (GlideOptions) result.result;
        } else {
            return (GlideOptions) super.dontTransform();
        }
    }

    /**
     * dontAnimate suppresses transitions such as animated GIF playback start effects only through
     * the options Glide reads; the cached noAnimation instance is built through this method.
     */
    @Override
    public GlideOptions dontAnimate() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1825,
            new Class[0], GlideOptions.class);
        if (result.isSupported) {
            return (GlideOptions) result.result;
        } else {
            return (GlideOptions) super.dontAnimate();
        }
    }

    /**
     * The values set in toApply overwrite matching values here; on an auto-cloning receiver the
     * merge lands on a copy.
     */
    @Override
    public GlideOptions apply(BaseRequestOptions<?> toApply) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{toApply}, this, changeQuickRedirect, false, 1826, new Class[]{BaseRequestOptions.class}, GlideOptions.class);
        if (result.isSupported) {
            return (GlideOptions) result.result;
        } else {
            return (GlideOptions) super.apply(toApply);
        }
    }

    /**
     * Returns this directly instead of casting the base result. Once locked, any further setter
     * throws IllegalStateException unless auto-clone is enabled.
     */
    @Override
    public GlideOptions lock() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1827, new Class[0], GlideOptions.class);
        if (result.isSupported) {
            return (GlideOptions) result.result;
        } else {
            super.lock();
            return this;
        }
    }

    /**
     * The base autoClone locks the object and turns on copy-on-write; calling it on an object
     * already locked without auto-clone throws IllegalStateException.
     */
    @Override
    public GlideOptions autoClone() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1828,
            new Class[0], GlideOptions.class);
        if (result.isSupported) {
            return (GlideOptions) result.result;
        } else {
            return (GlideOptions) super.autoClone();
        }
    }
}
