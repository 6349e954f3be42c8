/*
 * Subclasses Glide's RequestBuilder so that each fluent option and load call returns a
 * GlideRequest instead of the base type, which keeps a chain typed as this class from start to
 * finish. Almost every override first calls PatchProxy.proxy with the arguments boxed into an
 * Object array, this instance, the shared changeQuickRedirect, the parameter classes and
 * GlideRequest.class. If the result reports isSupported, the patch's value is returned as is.
 * Otherwise the superclass method runs and its result is either cast or replaced by this. The
 * deprecated transforms and load(URL) never consult the proxy and always run the library code.
 */
package com.draderix.view.module.image.glideloader.support;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.net.URL;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

/**
 * TranscodeType is the resource type the finished request delivers; getDownloadOnlyRequest shows
 * it switched to File. Cloneable is declared here, and clone() below narrows its return type to
 * GlideRequest.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    // Robust hot-fix hook; a loaded patch may take over any proxied method below
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Package-private, so only code in this package can create requests; the arguments go
     * unchanged to RequestBuilder's constructor.
     */
    GlideRequest(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Builds a request for a new transcode class from an existing builder. getDownloadOnlyRequest
     * uses it to turn a request of any type into a File request.
     */
    GlideRequest(Class<TranscodeType> transcodeClass, RequestBuilder<?> other) {
        super(transcodeClass, other);
    }

    @Override
    public GlideRequest<TranscodeType> centerCrop() {
        // A method with no parameters passes empty Object and Class arrays. The false flag goes
        // with an instance call. Each override passes an integer literal that differs from every
        // other override's, and GlideRequest.class is the declared return type.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1857, new Class[0],
                GlideRequest.class);
        // When a patch handles the call, its object is returned without running super. The cast is
        // checked against GlideRequest at runtime, so a patch must return a GlideRequest or null,
        // or a ClassCastException follows.
        if (result.isSupported) {
            return (GlideRequest<TranscodeType>) result.result;
        }
        // super returns the base builder type, and the cast narrows it back to GlideRequest. The
        // cast holds only while super returns this instance or an object of the same runtime
        // class.
        return (GlideRequest<TranscodeType>) super.centerCrop();
    }

    @Override
    public GlideRequest<TranscodeType> centerInside() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1861, new Class[0],
                GlideRequest.class);
        if (result.isSupported) {
            return (GlideRequest<TranscodeType>) result.result;
        }
        return (GlideRequest<TranscodeType>) super.centerInside();
    }

    @Override
    public GlideRequest<TranscodeType> circleCrop() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1863, new Class[0],
                GlideRequest.class);
        if (result.isSupported) {
            return (GlideRequest<TranscodeType>) result.result;
        }
        return (GlideRequest<TranscodeType>) super.circleCrop();
    }

    @Override
    public GlideRequest<TranscodeType> decode(Class<?> clazz) {
        // The single Class argument travels as one array element, with Class.class as its declared
        // type; the extra type is not part of the declared signature.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{clazz}, this, changeQuickRedirect, false, 1848,
                new Class[]{Class.class}, GlideRequest.class);
        if (result.isSupported) {
            return (GlideRequest<TranscodeType>) result.result;
        }
        return (GlideRequest<TranscodeType>) super.decode(clazz);
    }

    @Override
    public GlideRequest<TranscodeType> disallowHardwareConfig() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1853, new Class[0],
                GlideRequest.class);
        if (result.isSupported) {
            return (GlideRequest<TranscodeType>) result.result;
        }
        return (GlideRequest<TranscodeType>) super.disallowHardwareConfig();
    }

    @Override
    public GlideRequest<TranscodeType> diskCacheStrategy(DiskCacheStrategy strategy) {
        // The strategy object goes into the array unchanged, so a patch receives the caller's
        // instance, including null if one was passed.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{strategy}, this, changeQuickRedirect, false, 1834,
                new Class[]{DiskCacheStrategy.class}, GlideRequest.class);
        if (result.isSupported) {
            return (GlideRequest<TranscodeType>) result.result;
        }
        return (GlideRequest<TranscodeType>) super.diskCacheStrategy(strategy);
    }

    @Override
    public GlideRequest<TranscodeType> dontAnimate() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1870, new Class[0],
                GlideRequest.class);
        if (result.isSupported) {
            return (GlideRequest<TranscodeType>) result.result;
        }
        return (GlideRequest<TranscodeType>) super.dontAnimate();
    }

    @Override
    public GlideRequest<TranscodeType> dontTransform() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1869, new Class[0],
                GlideRequest.class);
        if (result.isSupported) {
            return (GlideRequest<TranscodeType>) result.result;
        }
        return (GlideRequest<TranscodeType>) super.dontTransform();
    }

    @Override
    public GlideRequest<TranscodeType> downsample(DownsampleStrategy strategy) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{strategy}, this, changeQuickRedirect, false, 1854,
                new Class[]{DownsampleStrategy.class}, GlideRequest.class);
        if (result.isSupported) {
            return (GlideRequest<TranscodeType>) result.result;
        }
        return (GlideRequest<TranscodeType>) super.downsample(strategy);
    }

    @Override
    public GlideRequest<TranscodeType> encodeFormat(Bitmap.CompressFormat format) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{format}, this, changeQuickRedirect, false, 1849,
                new Class[]{Bitmap.CompressFormat.class}, GlideRequest.class);
        if (result.isSupported) {
            return (GlideRequest<TranscodeType>) result.result;
        }
        return (GlideRequest<TranscodeType>) super.encodeFormat(format);
    }

    @Override
    public GlideRequest<TranscodeType> encodeQuality(int value) {
        // An int cannot sit in an Object array, so it is boxed as an Integer while int.class still
        // records the primitive signature. For example, encodeQuality(90) sends {Integer 90} with
        // {int.class}.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(value)}, this, changeQuickRedirect, false,
                1850, new Class[]{int.class}, GlideRequest.class);
        if (result.isSupported) {
            return (GlideRequest<TranscodeType>) result.result;
        }
        return (GlideRequest<TranscodeType>) super.encodeQuality(value);
    }

    @Override
    public GlideRequest<TranscodeType> fitCenter() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1859, new Class[0],
                GlideRequest.class);
        if (result.isSupported) {
            return (GlideRequest<TranscodeType>) result.result;
        }
        return (GlideRequest<TranscodeType>) super.fitCenter();
    }

    @Override
    public GlideRequest<TranscodeType> format(DecodeFormat format) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{format}, this, changeQuickRedirect, false, 1852,
                new Class[]{DecodeFormat.class}, GlideRequest.class);
        if (result.isSupported) {
            return (GlideRequest<TranscodeType>) result.result;
        }
        return (GlideRequest<TranscodeType>) super.format(format);
    }

    @Override
    public GlideRequest<TranscodeType> frame(long value) {
        // The long frame value is boxed as a Long, with long.class declared, following the same
        // rule as the int arguments.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Long(value)}, this, changeQuickRedirect, false,
                1851, new Class[]{long.class}, GlideRequest.class);
        if (result.isSupported) {
            return (GlideRequest<TranscodeType>) result.result;
        }
        return (GlideRequest<TranscodeType>) super.frame(value);
    }

    @Override
    public GlideRequest<File> getDownloadOnlyRequest() {
        // This override returns GlideRequest<File> rather than the caller's TranscodeType, so a
        // patch result is cast to the File-typed request.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1829, new Class[0],
                GlideRequest.class);
        if (result.isSupported) {
            return (GlideRequest<File>) result.result;
        }
        // Creates a new File-typed request from this one through the package constructor, then
        // applies DOWNLOAD_ONLY_OPTIONS. Because apply is overridden below, that step also goes
        // through apply's own proxy check, so a patch for apply can intercept it here too.
        return new GlideRequest<>(File.class, this).apply(DOWNLOAD_ONLY_OPTIONS);
    }

    @Override
    public GlideRequest<TranscodeType> onlyRetrieveFromCache(boolean flag) {
        // A boolean is not boxed as a Boolean. It is encoded as a Byte, 1 for true and 0 for
        // false, while boolean.class stays in the type list. onlyRetrieveFromCache(true) therefore
        // sends {Byte 1}, and a patch reading the array gets a Byte.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Byte(flag ? (byte) 1 : (byte) 0)}, this,
                changeQuickRedirect, false, 1833, new Class[]{boolean.class}, GlideRequest.class);
        if (result.isSupported) {
            return (GlideRequest<TranscodeType>) result.result;
        }
        return (GlideRequest<TranscodeType>) super.onlyRetrieveFromCache(flag);
    }

    @Override
    public GlideRequest<TranscodeType> optionalCenterCrop() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1856, new Class[0],
                GlideRequest.class);
        if (result.isSupported) {
            return (GlideRequest<TranscodeType>) result.result;
        }
        return (GlideRequest<TranscodeType>) super.optionalCenterCrop();
    }

    @Override
    public GlideRequest<TranscodeType> optionalCenterInside() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1860, new Class[0],
                GlideRequest.class);
        if (result.isSupported) {
            return (GlideRequest<TranscodeType>) result.result;
        }
        return (GlideRequest<TranscodeType>) super.optionalCenterInside();
    }

    @Override
    public GlideRequest<TranscodeType> optionalCircleCrop() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1862, new Class[0],
                GlideRequest.class);
        if (result.isSupported) {
            return (GlideRequest<TranscodeType>) result.result;
        }
        return (GlideRequest<TranscodeType>) super.optionalCircleCrop();
    }

    @Override
    public GlideRequest<TranscodeType> optionalFitCenter() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1858, new Class[0],
                GlideRequest.class);
        if (result.isSupported) {
            return (GlideRequest<TranscodeType>) result.result;
        }
        return (GlideRequest<TranscodeType>) super.optionalFitCenter();
    }

    @Override
    public GlideRequest<TranscodeType> priority(Priority priority) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{priority}, this, changeQuickRedirect, false, 1835,
                new Class[]{Priority.class}, GlideRequest.class);
        if (result.isSupported) {
            return (GlideRequest<TranscodeType>) result.result;
        }
        return (GlideRequest<TranscodeType>) super.priority(priority);
    }

    @Override
    public <Y> GlideRequest<TranscodeType> set(Option<Y> option, Y value) {
        // Y erases to Object, so the declared types are Option.class and Object.class whatever Y
        // is. The value itself goes in the array with its real runtime type.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{option, value}, this, changeQuickRedirect, false, 1847,
                new Class[]{Option.class, Object.class}, GlideRequest.class);
        if (result.isSupported) {
            return (GlideRequest<TranscodeType>) result.result;
        }
        return (GlideRequest<TranscodeType>) super.set(option, value);
    }

    @Override
    public GlideRequest<TranscodeType> signature(Key signature) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{signature}, this, changeQuickRedirect, false, 1846,
                new Class[]{Key.class}, GlideRequest.class);
        if (result.isSupported) {
            return (GlideRequest<TranscodeType>) result.result;
        }
        return (GlideRequest<TranscodeType>) super.signature(signature);
    }

    @Override
    public GlideRequest<TranscodeType> sizeMultiplier(float sizeMultiplier) {
        // The float is boxed as a Float with float.class declared. sizeMultiplier(0.5f) sends
        // {Float 0.5}.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Float(sizeMultiplier)}, this, changeQuickRedirect,
                false, 1830, new Class[]{float.class}, GlideRequest.class);
        if (result.isSupported) {
            return (GlideRequest<TranscodeType>) result.result;
        }
        return (GlideRequest<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public GlideRequest<TranscodeType> skipMemoryCache(boolean flag) {
        // Uses the same Byte encoding as the other boolean options, so skipMemoryCache(false)
        // reaches the patch as {Byte 0}.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Byte(flag ? (byte) 1 : (byte) 0)}, this,
                changeQuickRedirect, false, 1843, new Class[]{boolean.class}, GlideRequest.class);
        if (result.isSupported) {
            return (GlideRequest<TranscodeType>) result.result;
        }
        return (GlideRequest<TranscodeType>) super.skipMemoryCache(flag);
    }

    @Override
    public GlideRequest<TranscodeType> theme(Resources.Theme theme) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{theme}, this, changeQuickRedirect, false, 1842,
                new Class[]{Resources.Theme.class}, GlideRequest.class);
        if (result.isSupported) {
            return (GlideRequest<TranscodeType>) result.result;
        }
        return (GlideRequest<TranscodeType>) super.theme(theme);
    }

    @Override
    public GlideRequest<TranscodeType> timeout(int timeout) {
        // The timeout int is boxed as an Integer. No range check happens before either the patch
        // or super sees it.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(timeout)}, this, changeQuickRedirect, false,
                1855, new Class[]{int.class}, GlideRequest.class);
        if (result.isSupported) {
            return (GlideRequest<TranscodeType>) result.result;
        }
        return (GlideRequest<TranscodeType>) super.timeout(timeout);
    }

    @Override
    public GlideRequest<TranscodeType> useAnimationPool(boolean flag) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Byte(flag ? (byte) 1 : (byte) 0)}, this,
                changeQuickRedirect, false, 1832, new Class[]{boolean.class}, GlideRequest.class);
        if (result.isSupported) {
            return (GlideRequest<TranscodeType>) result.result;
        }
        return (GlideRequest<TranscodeType>) super.useAnimationPool(flag);
    }

    @Override
    public GlideRequest<TranscodeType> useUnlimitedSourceGeneratorsPool(boolean flag) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Byte(flag ? (byte) 1 : (byte) 0)}, this,
                changeQuickRedirect, false, 1831, new Class[]{boolean.class}, GlideRequest.class);
        if (result.isSupported) {
            return (GlideRequest<TranscodeType>) result.result;
        }
        return (GlideRequest<TranscodeType>) super.useUnlimitedSourceGeneratorsPool(flag);
    }

    @Override
    public GlideRequest<TranscodeType> apply(BaseRequestOptions<?> options) {
        // Besides direct callers, getDownloadOnlyRequest reaches this method, so replacing it
        // through a patch also changes how download-only requests get their options.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{options}, this, changeQuickRedirect, false, 1871,
                new Class[]{BaseRequestOptions.class}, GlideRequest.class);
        if (result.isSupported) {
            return (GlideRequest<TranscodeType>) result.result;
        }
        return (GlideRequest<TranscodeType>) super.apply(options);
    }

    @Override
    public GlideRequest<TranscodeType> fallback(Drawable drawable) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{drawable}, this, changeQuickRedirect, false, 1838,
                new Class[]{Drawable.class}, GlideRequest.class);
        if (result.isSupported) {
            return (GlideRequest<TranscodeType>) result.result;
        }
        return (GlideRequest<TranscodeType>) super.fallback(drawable);
    }

    @Override
    public GlideRequest<TranscodeType> optionalTransform(Transformation<Bitmap> transformation) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{transformation}, this, changeQuickRedirect, false, 1866,
                new Class[]{Transformation.class}, GlideRequest.class);
        if (result.isSupported) {
            return (GlideRequest<TranscodeType>) result.result;
        }
        return (GlideRequest<TranscodeType>) super.optionalTransform(transformation);
    }

    @Override
    public GlideRequest<TranscodeType> override(int width, int height) {
        // Both dimensions go in order, width then height, each boxed, with two int.class entries.
        // override(200, 100) sends {200, 100}, and a patch reading index 0 gets the width.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(width), new Integer(height)}, this,
                changeQuickRedirect, false, 1844, new Class[]{int.class, int.class}, GlideRequest.class);
        if (result.isSupported) {
            return (GlideRequest<TranscodeType>) result.result;
        }
        return (GlideRequest<TranscodeType>) super.override(width, height);
    }

    @Override
    public GlideRequest<TranscodeType> placeholder(Drawable drawable) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{drawable}, this, changeQuickRedirect, false, 1836,
                new Class[]{Drawable.class}, GlideRequest.class);
        if (result.isSupported) {
            return (GlideRequest<TranscodeType>) result.result;
        }
        return (GlideRequest<TranscodeType>) super.placeholder(drawable);
    }

    @Override
    public GlideRequest<TranscodeType> clone() {
        // Narrows clone's return type so copies stay chainable as GlideRequest. The cast relies on
        // super.clone() producing an object of this same runtime class.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1887, new Class[0],
                GlideRequest.class);
        if (result.isSupported) {
            return (GlideRequest<TranscodeType>) result.result;
        }
        return (GlideRequest<TranscodeType>) super.clone();
    }

    @Override
    public GlideRequest<TranscodeType> error(Drawable drawable) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{drawable}, this, changeQuickRedirect, false, 1840,
                new Class[]{Drawable.class}, GlideRequest.class);
        if (result.isSupported) {
            return (GlideRequest<TranscodeType>) result.result;
        }
        return (GlideRequest<TranscodeType>) super.error(drawable);
    }

    @Override
    public GlideRequest<TranscodeType> fallback(int resourceId) {
        // This int overload declares int.class, which separates it in the type list from
        // fallback(Drawable) even though both share the method name.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(resourceId)}, this, changeQuickRedirect,
                false, 1839, new Class[]{int.class}, GlideRequest.class);
        if (result.isSupported) {
            return (GlideRequest<TranscodeType>) result.result;
        }
        return (GlideRequest<TranscodeType>) super.fallback(resourceId);
    }

    @Override
    public <Y> GlideRequest<TranscodeType> optionalTransform(Class<Y> clazz, Transformation<Y> transformation) {
        // Both generic parameters erase, so the declared types are Class.class and
        // Transformation.class, matching the non-optional transform(Class, Transformation) except
        // for the literal passed.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{clazz, transformation}, this, changeQuickRedirect,
                false, 1867, new Class[]{Class.class, Transformation.class}, GlideRequest.class);
        if (result.isSupported) {
            return (GlideRequest<TranscodeType>) result.result;
        }
        return (GlideRequest<TranscodeType>) super.optionalTransform(clazz, transformation);
    }

    @Override
    public GlideRequest<TranscodeType> override(int size) {
        // The single-size overload boxes one Integer, in contrast to the two-value override(width,
        // height) above.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(size)}, this, changeQuickRedirect, false,
                1845, new Class[]{int.class}, GlideRequest.class);
        if (result.isSupported) {
            return (GlideRequest<TranscodeType>) result.result;
        }
        return (GlideRequest<TranscodeType>) super.override(size);
    }

    @Override
    public GlideRequest<TranscodeType> placeholder(int resourceId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(resourceId)}, this, changeQuickRedirect,
                false, 1837, new Class[]{int.class}, GlideRequest.class);
        if (result.isSupported) {
            return (GlideRequest<TranscodeType>) result.result;
        }
        return (GlideRequest<TranscodeType>) super.placeholder(resourceId);
    }

    @Override
    public GlideRequest<TranscodeType> thumbnail(RequestBuilder<TranscodeType> requestBuilder) {
        // Overloads taking another RequestBuilder pass it as a single array element with
        // RequestBuilder.class declared.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{requestBuilder}, this, changeQuickRedirect, false, 1876,
                new Class[]{RequestBuilder.class}, GlideRequest.class);
        if (result.isSupported) {
            return (GlideRequest<TranscodeType>) result.result;
        }
        // super's return value is discarded and this is returned, so no cast is needed on this
        // path.
        super.thumbnail(requestBuilder);
        return this;
    }

    @Override
    public GlideRequest<TranscodeType> transform(Transformation<Bitmap> transformation) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{transformation}, this, changeQuickRedirect, false, 1864,
                new Class[]{Transformation.class}, GlideRequest.class);
        if (result.isSupported) {
            return (GlideRequest<TranscodeType>) result.result;
        }
        return (GlideRequest<TranscodeType>) super.transform(transformation);
    }

    @Override
    public GlideRequest<TranscodeType> error(int resourceId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(resourceId)}, this, changeQuickRedirect,
                false, 1841, new Class[]{int.class}, GlideRequest.class);
        if (result.isSupported) {
            return (GlideRequest<TranscodeType>) result.result;
        }
        return (GlideRequest<TranscodeType>) super.error(resourceId);
    }

    @Override
    @SafeVarargs
    public final GlideRequest<TranscodeType> thumbnail(RequestBuilder<TranscodeType>... requestBuilders) {
        // The varargs array becomes a single element of the Object array rather than being spread
        // out. thumbnail(a, b) sends an Object array of length 1 whose element is the two-element
        // array, declared as RequestBuilder[].class.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{requestBuilders}, this, changeQuickRedirect, false,
                1877, new Class[]{RequestBuilder[].class}, GlideRequest.class);
        if (result.isSupported) {
            return (GlideRequest<TranscodeType>) result.result;
        }
        return (GlideRequest<TranscodeType>) super.thumbnail(requestBuilders);
    }

    @Override
    @Deprecated
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> transforms(Transformation<Bitmap>... transformations) {
        // No proxy call is made, so changeQuickRedirect cannot replace this method, and it always
        // delegates to the library.
        return (GlideRequest<TranscodeType>) super.transforms(transformations);
    }

    @Override
    public <Y> GlideRequest<TranscodeType> transform(Class<Y> clazz, Transformation<Y> transformation) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{clazz, transformation}, this, changeQuickRedirect,
                false, 1868, new Class[]{Class.class, Transformation.class}, GlideRequest.class);
        if (result.isSupported) {
            return (GlideRequest<TranscodeType>) result.result;
        }
        return (GlideRequest<TranscodeType>) super.transform(clazz, transformation);
    }

    @Override
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> transform(Transformation<Bitmap>... transformations) {
        // This method is not final, so @SafeVarargs cannot apply, and the unchecked
        // generic-varargs warning is suppressed instead. Like thumbnail's varargs, the
        // Transformation array is wrapped as one element.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{transformations}, this, changeQuickRedirect, false,
                1865, new Class[]{Transformation[].class}, GlideRequest.class);
        if (result.isSupported) {
            return (GlideRequest<TranscodeType>) result.result;
        }
        return (GlideRequest<TranscodeType>) super.transform(transformations);
    }

    @Override
    public GlideRequest<TranscodeType> listener(RequestListener<TranscodeType> requestListener) {
        // listener and addListener share the RequestListener argument shape but pass different
        // literals. Here super's result is cast, while addListener below returns this.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{requestListener}, this, changeQuickRedirect, false,
                1873, new Class[]{RequestListener.class}, GlideRequest.class);
        if (result.isSupported) {
            return (GlideRequest<TranscodeType>) result.result;
        }
        return (GlideRequest<TranscodeType>) super.listener(requestListener);
    }

    @Override
    public GlideRequest<TranscodeType> transition(TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        // The wildcard-typed options erase to TransitionOptions.class. After super runs, this
        // instance is returned.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{transitionOptions}, this, changeQuickRedirect, false,
                1872, new Class[]{TransitionOptions.class}, GlideRequest.class);
        if (result.isSupported) {
            return (GlideRequest<TranscodeType>) result.result;
        }
        super.transition(transitionOptions);
        return this;
    }

    @Override
    public GlideRequest<TranscodeType> addListener(RequestListener<TranscodeType> requestListener) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{requestListener}, this, changeQuickRedirect, false,
                1874, new Class[]{RequestListener.class}, GlideRequest.class);
        if (result.isSupported) {
            return (GlideRequest<TranscodeType>) result.result;
        }
        // super's result is ignored and the method returns this, so the caller keeps the same
        // GlideRequest it started with.
        super.addListener(requestListener);
        return this;
    }

    @Override
    public GlideRequest<TranscodeType> error(RequestBuilder<TranscodeType> errorBuilder) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{errorBuilder}, this, changeQuickRedirect, false, 1875,
                new Class[]{RequestBuilder.class}, GlideRequest.class);
        if (result.isSupported) {
            return (GlideRequest<TranscodeType>) result.result;
        }
        // The error request builder is handed to super, and the method then returns this rather
        // than super's result.
        super.error(errorBuilder);
        return this;
    }

    @Override
    public GlideRequest<TranscodeType> thumbnail(float sizeMultiplier) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Float(sizeMultiplier)}, this, changeQuickRedirect,
                false, 1878, new Class[]{float.class}, GlideRequest.class);
        if (result.isSupported) {
            return (GlideRequest<TranscodeType>) result.result;
        }
        // The float multiplier is boxed as a Float, as in sizeMultiplier, but it configures a
        // thumbnail and then returns this.
        super.thumbnail(sizeMultiplier);
        return this;
    }

    @Override
    public GlideRequest<TranscodeType> load(Object model) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 1879,
                new Class[]{Object.class}, GlideRequest.class);
        if (result.isSupported) {
            return (GlideRequest<TranscodeType>) result.result;
        }
        super.load(model);
        return this;
    }

    @Override
    public GlideRequest<TranscodeType> load(Bitmap bitmap) {
        // Unlike the Object, String, Uri and File overloads, the Bitmap, Drawable, byte[] and
        // Integer loads return super's value cast to GlideRequest.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bitmap}, this, changeQuickRedirect, false, 1880,
                new Class[]{Bitmap.class}, GlideRequest.class);
        if (result.isSupported) {
            return (GlideRequest<TranscodeType>) result.result;
        }
        return (GlideRequest<TranscodeType>) super.load(bitmap);
    }

    @Override
    public GlideRequest<TranscodeType> load(Drawable drawable) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{drawable}, this, changeQuickRedirect, false, 1881,
                new Class[]{Drawable.class}, GlideRequest.class);
        if (result.isSupported) {
            return (GlideRequest<TranscodeType>) result.result;
        }
        return (GlideRequest<TranscodeType>) super.load(drawable);
    }

    @Override
    public GlideRequest<TranscodeType> load(String string) {
        // String models pass String.class, so a patch can tell this overload from load(Object)
        // even when both receive the same text.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{string}, this, changeQuickRedirect, false, 1882,
                new Class[]{String.class}, GlideRequest.class);
        if (result.isSupported) {
            return (GlideRequest<TranscodeType>) result.result;
        }
        super.load(string);
        return this;
    }

    @Override
    public GlideRequest<TranscodeType> load(Uri uri) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{uri}, this, changeQuickRedirect, false, 1883,
                new Class[]{Uri.class}, GlideRequest.class);
        if (result.isSupported) {
            return (GlideRequest<TranscodeType>) result.result;
        }
        super.load(uri);
        return this;
    }

    @Override
    public GlideRequest<TranscodeType> load(File file) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{file}, this, changeQuickRedirect, false, 1884,
                new Class[]{File.class}, GlideRequest.class);
        if (result.isSupported) {
            return (GlideRequest<TranscodeType>) result.result;
        }
        super.load(file);
        return this;
    }

    @Override
    public GlideRequest<TranscodeType> load(byte[] bytes) {
        // The byte array is wrapped as one element, like the varargs methods, with byte[].class
        // declared, so the patch receives the array itself and not its bytes one by one.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bytes}, this, changeQuickRedirect, false, 1886,
                new Class[]{byte[].class}, GlideRequest.class);
        if (result.isSupported) {
            return (GlideRequest<TranscodeType>) result.result;
        }
        return (GlideRequest<TranscodeType>) super.load(bytes);
    }

    @Override
    public GlideRequest<TranscodeType> load(Integer resourceId) {
        // The parameter is the boxed Integer type, declared as Integer.class rather than
        // int.class, so a null can reach both the patch and super.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{resourceId}, this, changeQuickRedirect, false, 1885,
                new Class[]{Integer.class}, GlideRequest.class);
        if (result.isSupported) {
            return (GlideRequest<TranscodeType>) result.result;
        }
        return (GlideRequest<TranscodeType>) super.load(resourceId);
    }

    @Override
    @Deprecated
    public GlideRequest<TranscodeType> load(URL url) {
        super.load(url);
        return this;
    }
}
