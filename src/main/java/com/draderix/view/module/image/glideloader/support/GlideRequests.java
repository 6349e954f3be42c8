/*
 * A RequestManager whose request builders and default options use the app's GlideRequest and
 * GlideOptions types, so calls can keep chaining on those types. The factory method as creates
 * each GlideRequest. The asX, download and load overrides only narrow the inherited return type by
 * casting. The option setters return this as GlideRequests for chaining. Most methods first ask
 * PatchProxy.proxy and return its result when it isSupported.
 */
package com.draderix.view.module.image.glideloader.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.net.URL;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.gif.GifDrawable;

public class GlideRequests extends RequestManager {
	public static ChangeQuickRedirect changeQuickRedirect;

	/**
	 * Takes the same arguments as RequestManager and only passes them on.
	 */
	public GlideRequests(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
		super(glide, lifecycle, treeNode, context);
	}

	@Override
	public void setRequestOptions(RequestOptions toSet) {
		if (PatchProxy.proxy(new Object[]{toSet}, this, changeQuickRedirect, false, 1906, new Class[]{RequestOptions.class}, Void.TYPE).isSupported) {
			return;
		}
		if (toSet instanceof GlideOptions) {
			super.setRequestOptions(toSet);
		} else {
			super.setRequestOptions(new GlideOptions().apply(toSet));
		}
	}

	@Override
	public GlideRequests addDefaultRequestListener(RequestListener<Object> requestListener) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{requestListener}, this, changeQuickRedirect, false, 1891, new Class[]{RequestListener.class}, GlideRequests.class);
		if (result.isSupported) {
			return (GlideRequests) result.result;
		}
		super.addDefaultRequestListener(requestListener);
		return this;
	}

	@Override
	public synchronized GlideRequests applyDefaultRequestOptions(RequestOptions requestOptions) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{requestOptions}, this, changeQuickRedirect, false, 1889, new Class[]{RequestOptions.class}, GlideRequests.class);
		if (result.isSupported) {
			return (GlideRequests) result.result;
		}
		super.applyDefaultRequestOptions(requestOptions);
		return this;
	}

	@Override
	public <ResourceType> GlideRequest<ResourceType> as(Class<ResourceType> resourceClass) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{resourceClass}, this, changeQuickRedirect, false, 1888, new Class[]{Class.class}, GlideRequest.class);
		if (result.isSupported) {
			return (GlideRequest) result.result;
		}
		return new GlideRequest<>(this.glide, this, resourceClass, this.context);
	}

	@Override
	public GlideRequest<Bitmap> asBitmap() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1892, new Class[0], GlideRequest.class);
		if (result.isSupported) {
			return (GlideRequest) result.result;
		}
		// The cast holds because super.asBitmap builds its request through the as override above.
		return (GlideRequest) super.asBitmap();
	}

	@Override
	public GlideRequest<Drawable> asDrawable() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1894, new Class[0], GlideRequest.class);
		if (result.isSupported) {
			return (GlideRequest) result.result;
		}
		return (GlideRequest) super.asDrawable();
	}

	@Override
	public GlideRequest<File> asFile() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1905, new Class[0], GlideRequest.class);
		if (result.isSupported) {
			return (GlideRequest) result.result;
		}
		// asFile also comes from as, so the File request can be cast the same way.
		return (GlideRequest) super.asFile();
	}

	@Override
	public GlideRequest<GifDrawable> asGif() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1893, new Class[0], GlideRequest.class);
		if (result.isSupported) {
			return (GlideRequest) result.result;
		}
		return (GlideRequest) super.asGif();
	}

	@Override
	public GlideRequest<File> download(Object model) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 1904, new Class[]{Object.class}, GlideRequest.class);
		if (result.isSupported) {
			return (GlideRequest) result.result;
		}
		return (GlideRequest) super.download(model);
	}

	@Override
	public GlideRequest<File> downloadOnly() {
		PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1903, new Class[0], GlideRequest.class);
		if (result.isSupported) {
			return (GlideRequest) result.result;
		}
		return (GlideRequest) super.downloadOnly();
	}

	@Override
	public synchronized GlideRequests setDefaultRequestOptions(RequestOptions requestOptions) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{requestOptions}, this, changeQuickRedirect, false, 1890, new Class[]{RequestOptions.class}, GlideRequests.class);
		if (result.isSupported) {
			return (GlideRequests) result.result;
		}
		super.setDefaultRequestOptions(requestOptions);
		return this;
	}

	/**
	 * Each load overload starts from asDrawable and sets the model, so it returns a GlideRequest
	 * of Drawable that already holds that model.
	 */
	@Override
	public GlideRequest<Drawable> load(Bitmap bitmap) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{bitmap}, this, changeQuickRedirect, false, 1895, new Class[]{Bitmap.class}, GlideRequest.class);
		if (result.isSupported) {
			return (GlideRequest) result.result;
		}
		return (GlideRequest) super.load(bitmap);
	}

	@Override
	public GlideRequest<Drawable> load(Drawable drawable) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{drawable}, this, changeQuickRedirect, false, 1896, new Class[]{Drawable.class}, GlideRequest.class);
		if (result.isSupported) {
			return (GlideRequest) result.result;
		}
		return (GlideRequest) super.load(drawable);
	}

	@Override
	public GlideRequest<Drawable> load(String string) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{string}, this, changeQuickRedirect, false, 1897, new Class[]{String.class}, GlideRequest.class);
		if (result.isSupported) {
			return (GlideRequest) result.result;
		}
		return (GlideRequest) super.load(string);
	}

	@Override
	public GlideRequest<Drawable> load(Uri uri) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{uri}, this, changeQuickRedirect, false, 1898, new Class[]{Uri.class}, GlideRequest.class);
		if (result.isSupported) {
			return (GlideRequest) result.result;
		}
		return (GlideRequest) super.load(uri);
	}

	@Override
	public GlideRequest<Drawable> load(File file) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{file}, this, changeQuickRedirect, false, 1899, new Class[]{File.class}, GlideRequest.class);
		if (result.isSupported) {
			return (GlideRequest) result.result;
		}
		return (GlideRequest) super.load(file);
	}

	/**
	 * The Integer is taken as an Android resource id.
	 */
	@Override
	public GlideRequest<Drawable> load(Integer resourceId) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{resourceId}, this, changeQuickRedirect, false, 1900, new Class[]{Integer.class}, GlideRequest.class);
		if (result.isSupported) {
			return (GlideRequest) result.result;
		}
		return (GlideRequest) super.load(resourceId);
	}

	@Override
	@Deprecated
	public GlideRequest<Drawable> load(URL url) {
		return (GlideRequest) super.load(url);
	}

	@Override
	public GlideRequest<Drawable> load(byte[] model) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 1901, new Class[]{byte[].class}, GlideRequest.class);
		if (result.isSupported) {
			return (GlideRequest) result.result;
		}
		return (GlideRequest) super.load(model);
	}

	@Override
	public GlideRequest<Drawable> load(Object model) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, 1902, new Class[]{Object.class}, GlideRequest.class);
		if (result.isSupported) {
			return (GlideRequest) result.result;
		}
		return (GlideRequest) super.load(model);
	}
}
