/*
 * Static entry point that mirrors Glide's own static API, with each method forwarding to the Glide
 * method of the same name and parameters. The with overloads cast the returned RequestManager to
 * GlideRequests. That cast succeeds only when the configured Glide builds GlideRequests managers,
 * and otherwise throws ClassCastException. Every static method except the two deprecated ones
 * first asks PatchProxy.proxy whether to return its result instead.
 */
package com.draderix.view.module.image.glideloader.support;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;

public final class GlideApp {
	public static ChangeQuickRedirect changeQuickRedirect;

	/**
	 * Private so the class is used only through its static methods.
	 */
	private GlideApp() {
	}

	public static Glide get(Context context) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 1750, new Class[]{Context.class}, Glide.class);
		if (result.isSupported) {
			return (Glide) result.result;
		}
		return Glide.get(context);
	}

	public static File getPhotoCacheDir(Context context) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 1748, new Class[]{Context.class}, File.class);
		if (result.isSupported) {
			return (File) result.result;
		}
		// Delegates to Glide's lookup of its default disk cache directory. The two-argument
		// overload below names the subdirectory itself.
		return Glide.getPhotoCacheDir(context);
	}

	@Deprecated
	@SuppressLint({"VisibleForTests"})
	public static void init(Glide glide) {
		Glide.init(glide);
	}

	@SuppressLint({"VisibleForTests"})
	public static void tearDown() {
		if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1752, new Class[0], Void.TYPE).isSupported) {
			return;
		}
		// tearDown releases the Glide singleton, so a later get or with builds a new one.
		Glide.tearDown();
	}

	public static GlideRequests with(Context context) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 1753, new Class[]{Context.class}, GlideRequests.class);
		if (result.isSupported) {
			return (GlideRequests) result.result;
		}
		return (GlideRequests) Glide.with(context);
	}

	public static File getPhotoCacheDir(Context context, String child) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{context, child}, null, changeQuickRedirect, true, 1749, new Class[]{Context.class, String.class}, File.class);
		if (result.isSupported) {
			return (File) result.result;
		}
		return Glide.getPhotoCacheDir(context, child);
	}

	@SuppressLint({"VisibleForTests"})
	public static void init(Context context, GlideBuilder builder) {
		if (PatchProxy.proxy(new Object[]{context, builder}, null, changeQuickRedirect, true, 1751, new Class[]{Context.class, GlideBuilder.class}, Void.TYPE).isSupported) {
			return;
		}
		// Builds the Glide singleton from the given builder, which lets a caller set options
		// before the first get or with.
		Glide.init(context, builder);
	}

	public static GlideRequests with(Activity activity) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 1754, new Class[]{Activity.class}, GlideRequests.class);
		if (result.isSupported) {
			return (GlideRequests) result.result;
		}
		return (GlideRequests) Glide.with(activity);
	}

	public static GlideRequests with(FragmentActivity activity) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 1755, new Class[]{FragmentActivity.class}, GlideRequests.class);
		if (result.isSupported) {
			return (GlideRequests) result.result;
		}
		return (GlideRequests) Glide.with(activity);
	}

	@Deprecated
	public static GlideRequests with(Fragment fragment) {
		// Takes the platform Fragment and, unlike the androidx overload below, calls Glide
		// directly without the PatchProxy check.
		return (GlideRequests) Glide.with(fragment);
	}

	public static GlideRequests with(androidx.fragment.app.Fragment fragment) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{fragment}, null, changeQuickRedirect, true, 1756, new Class[]{androidx.fragment.app.Fragment.class}, GlideRequests.class);
		if (result.isSupported) {
			return (GlideRequests) result.result;
		}
		return (GlideRequests) Glide.with(fragment);
	}

	/**
	 * A View resolves to the request manager of the Fragment or Activity that holds it, so its
	 * requests follow that lifecycle.
	 */
	public static GlideRequests with(View view) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{view}, null, changeQuickRedirect, true, 1757, new Class[]{View.class}, GlideRequests.class);
		if (result.isSupported) {
			return (GlideRequests) result.result;
		}
		return (GlideRequests) Glide.with(view);
	}
}
