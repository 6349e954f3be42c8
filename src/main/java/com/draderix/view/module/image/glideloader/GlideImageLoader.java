/*
 * Implements the app's ImageLoader on top of Glide, for thumbnails and full source images shown in
 * ImageViews. Every load goes through getDrawableRequest, which passes a local path as it is or
 * wraps a remote URI in a GlideUrl, adding headers for the app's own host. The request then gets
 * its options and is sent into a target that forwards completion or download progress to the
 * caller's callback. Instances come from the static with factory and hold only the Context used
 * for each Glide call. Most methods first ask PatchProxy.proxy and, when its result isSupported,
 * return that result instead of running their body.
 */
package com.draderix.view.module.image.glideloader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.draderix.view.api.Constant;
import com.draderix.view.app.AppHelper;
import com.draderix.view.module.image.glideloader.support.ProgressTarget;
import com.draderix.view.module.image.glideloader.support.ProgressTargetAdapter;
import com.draderix.view.module.image.loader.ImageLoader;
import com.draderix.view.module.image.transfer.ImageInfo;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.AppLogger;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import unnamed.FileDeleter;
import unnamed.GlideUtils;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;

public class GlideImageLoader implements ImageLoader {
	public static ChangeQuickRedirect changeQuickRedirect;
	private Context context;

	private GlideImageLoader(Context context) {
		this.context = context;
	}

	/**
	 * Builds the untyped Glide request for a URI, and callers add options and a target. A local
	 * path is handed to Glide as the string itself, and any other URI is wrapped in a GlideUrl.
	 */
	private RequestBuilder getDrawableRequest(String uri) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{uri}, this, changeQuickRedirect, false, 1736, new Class[]{String.class}, RequestBuilder.class);
		if (result.isSupported) {
			return (RequestBuilder) result.result;
		}
		if (FileDeleter.isLocalFile(uri)) {
			return Glide.with(context).load(uri);
		} else {
			GlideUrl downloadRequest;
			// Requests to the app's own host carry the auth headers
			if (uri.startsWith(Constant.HOST.URL_BASE)) {
				LazyHeaders.Builder headersBuilder = new LazyHeaders.Builder();
				headersBuilder.addHeader("authorization", Constant.AUTHORIZATION);
				// The token is read from the current user when the request is built, so a current
				// user must exist whenever a URL under the app's host is loaded.
				headersBuilder.addHeader("token", AppHelper.getCurrentUser().getToken());
				LazyHeaders headers = headersBuilder.build();
				downloadRequest = new GlideUrl(uri, headers);
			} else {
				downloadRequest = new GlideUrl(uri);
			}
			return Glide.with(context).load(downloadRequest);
		}
	}

	/**
	 * The body makes a new loader on each call instead of reusing one.
	 */
	public static GlideImageLoader with(Context context) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 1734, new Class[]{Context.class}, GlideImageLoader.class);
		if (result.isSupported) {
			return (GlideImageLoader) result.result;
		}
		return new GlideImageLoader(context);
	}

	@Override
	public void clearCache() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1741, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		// Clearing runs on a fresh single-thread executor so the caller is not blocked. Glide
		// requires clearDiskCache to run off the main thread.
		ExecutorService executor = Executors.newSingleThreadExecutor();
		executor.submit(new Runnable() {
			public static ChangeQuickRedirect changeQuickRedirect;

			@Override
			public void run() {
				if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1747, new Class[0], Void.TYPE).isSupported) {
					return;
				}
				Glide.get(context).clearMemory();
				Glide.get(context).clearDiskCache();
			}
		});
		// shutdown does not cancel the submitted task. It lets the task finish and then lets the
		// executor's thread end, so no thread is left behind by a call.
		executor.shutdown();
	}

	/**
	 * Wraps the ImageView in a progress-aware target for the URI. Its onResourceReady first lets
	 * the superclass put the drawable into the view, and only then passes the same drawable to
	 * callback.onFinish.
	 */
	public ProgressTarget<String, Drawable> getGlideTarget(String uri, ImageView imageView, ImageLoader.ThumbnailCallback callback) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{uri, imageView, callback}, this, changeQuickRedirect, false, 1738, new Class[]{String.class, ImageView.class, ImageLoader.ThumbnailCallback.class}, ProgressTarget.class);
		if (result.isSupported) {
			return (ProgressTarget) result.result;
		}
		return new ProgressTargetAdapter<String, Drawable>(uri, new DrawableImageViewTarget(imageView)) {
			public static ChangeQuickRedirect changeQuickRedirect;

			@Override
			public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
				if (PatchProxy.proxy(new Object[]{resource, transition}, this, changeQuickRedirect, false, 1746, new Class[]{Drawable.class, Transition.class}, Void.TYPE).isSupported) {
					return;
				}
				super.onResourceReady(resource, transition);
				callback.onFinish(resource);
			}
		};
	}

	@Override
	public boolean isLoaded(String uri) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{uri}, this, changeQuickRedirect, false, 1740, new Class[]{String.class}, Boolean.TYPE);
		if (result.isSupported) {
			return (Boolean) result.result;
		}
		// True only when the URI is a local file path. Remote images count as not loaded whether
		// or not Glide has them cached.
		return FileDeleter.isLocalFile(uri);
	}

	@Override
	public void loadThumbnailAsync(String thumbnailUri, ImageView imageView, ImageLoader.ThumbnailCallback callback) {
		if (PatchProxy.proxy(new Object[]{thumbnailUri, imageView, callback}, this, changeQuickRedirect, false, 1737, new Class[]{String.class, ImageView.class, ImageLoader.ThumbnailCallback.class}, Void.TYPE).isSupported) {
			return;
		}
		ProgressTarget<String, Drawable> target = getGlideTarget(thumbnailUri, imageView, callback);
		// DiskCacheStrategy.ALL keeps both the downloaded data and the decoded result on disk, and
		// dontAnimate shows the thumbnail without a transition.
		getDrawableRequest(thumbnailUri)
				.apply(GlideUtils.createOptions(DiskCacheStrategy.ALL).dontAnimate())
				.into(target);
	}

	@Override
	public void showSourceImage(String sourceUri, ImageView imageView, Drawable thumbnail, ImageLoader.SourceCallback sourceCallback) {
		if (PatchProxy.proxy(new Object[]{sourceUri, imageView, thumbnail, sourceCallback}, this, changeQuickRedirect, false, 1735, new Class[]{String.class, ImageView.class, Drawable.class, ImageLoader.SourceCallback.class}, Void.TYPE).isSupported) {
			return;
		}
		// Maps the target's download events onto the SourceCallback: start, percentage progress,
		// finish once the download ends, and the delivered status.
		ProgressTarget target = new ProgressTarget<String, Drawable>(sourceUri, new DrawableImageViewTarget(imageView)) {
			public static ChangeQuickRedirect changeQuickRedirect;

			@Override
			public void onDelivered(int status) {
				if (PatchProxy.proxy(new Object[]{new Integer(status)}, this, changeQuickRedirect, false, 1745, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
					return;
				}
				sourceCallback.onDelivered(status);
			}

			@Override
			public void onDownloaded() {
				if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1744, new Class[0], Void.TYPE).isSupported) {
					return;
				}
				sourceCallback.onFinish();
			}

			@Override
			public void onDownloading(long bytesRead, long expectedLength) {
				if (PatchProxy.proxy(new Object[]{new Long(bytesRead), new Long(expectedLength)}, this, changeQuickRedirect, false, 1743, new Class[]{Long.TYPE, Long.TYPE}, Void.TYPE).isSupported) {
					return;
				}
				// Multiplying before dividing keeps the integer result meaningful. For 512 of 2048
				// bytes, 100 * 512 / 2048 = 25, whereas 512 / 2048 alone would already be 0.
				sourceCallback.onProgress((int) (100 * bytesRead / expectedLength));
			}

			@Override
			public void onStartDownload() {
				if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1742, new Class[0], Void.TYPE).isSupported) {
					return;
				}
				sourceCallback.onStart();
			}
		};

		// The thumbnail serves as the placeholder while the source loads, and
		// DiskCacheStrategy.RESOURCE stores only the decoded result on disk.
		getDrawableRequest(sourceUri)
				.apply(GlideUtils.createOptions(DiskCacheStrategy.RESOURCE).placeholder(thumbnail))
				.into(target);

	}

	@Override
	public void loadThumbnailAsync(String thumbnailUri, ImageView imageView, ImageInfo originalImageInfo, ImageLoader.ThumbnailCallback callback) {
		if (PatchProxy.proxy(new Object[]{thumbnailUri, imageView, originalImageInfo, callback}, this, changeQuickRedirect, false, 1739, new Class[]{String.class, ImageView.class, ImageInfo.class, ImageLoader.ThumbnailCallback.class}, Void.TYPE).isSupported) {
			return;
		}
		// originalImageInfo is dereferenced here, so it must not be null.
		AppLogger.debug2("GlideImageLoader", "loadThumbnailAsync override size : width = " + originalImageInfo.width + " ; height = " + originalImageInfo.height);
		ProgressTarget<String, Drawable> target = getGlideTarget(thumbnailUri, imageView, callback);
		// Unlike the three-argument overload, this one does not apply GlideUtils.createOptions.
		// The request is only sized to the original image's width and height and kept from
		// animating.
		getDrawableRequest(thumbnailUri)
				.apply((RequestOptions) RequestOptions.overrideOf(originalImageInfo.width, originalImageInfo.height).dontAnimate())
				.into(target);
	}
}
