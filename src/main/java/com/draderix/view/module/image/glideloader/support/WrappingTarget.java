/*
 * Forwards every Glide Target call to the wrapped target, so a subclass can override just the
 * callbacks it intercepts. Each method first asks the Robust PatchProxy whether a hot patch takes
 * over the call through the static changeQuickRedirect. If the result reports supported, the
 * method returns without touching the wrapped target; otherwise it delegates unchanged.
 */
package com.draderix.view.module.image.glideloader.support;

import android.graphics.drawable.Drawable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

/**
 * A base Target that forwards all calls to the wrapped Target.
 *
 * @param <Z> The type of resource that this Target will receive.
 */
public class WrappingTarget<Z> implements Target<Z> {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The wildcard lets a target for a supertype of Z be wrapped; it is final and set once, and
     * calls forward to it without a null check.
     */
    protected final Target<? super Z> target;

    public WrappingTarget(Target<? super Z> target) {
        this.target = target;
    }

    /**
     * Returns the same instance that was passed to the constructor.
     */
    public Target<? super Z> getWrappedTarget() {
        return target;
    }

    @Override
    public void getSize(SizeReadyCallback cb) {
        // Size measurement is left to the wrapped target, which calls cb back once it knows the
        // dimensions.
        if (PatchProxy.proxy(new Object[]{cb}, this, changeQuickRedirect, false, 1931, new Class[]{SizeReadyCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        target.getSize(cb);
    }

    @Override
    public void removeCallback(SizeReadyCallback cb) {
        if (PatchProxy.proxy(new Object[]{cb}, this, changeQuickRedirect, false, 1932, new Class[]{SizeReadyCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        target.removeCallback(cb);
    }

    @Override
    public void setRequest(Request request) {
        if (PatchProxy.proxy(new Object[]{request}, this, changeQuickRedirect, false, 1938, new Class[]{Request.class}, Void.TYPE).isSupported) {
            return;
        }
        target.setRequest(request);
    }

    @Override
    public Request getRequest() {
        // Unlike the void methods, here the proxy result carries a return value: when a patch
        // handles the call, its result is cast to Request and returned instead of asking the
        // wrapped target.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1937, new Class[0], Request.class);
        return proxy.isSupported ? (Request) proxy.result : target.getRequest();
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1939, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        target.onStart();
    }

    @Override
    public void onStop() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1940, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        target.onStop();
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1941, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        target.onDestroy();
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        if (PatchProxy.proxy(new Object[]{placeholder}, this, changeQuickRedirect, false, 1933, new Class[]{Drawable.class}, Void.TYPE).isSupported) {
            return;
        }
        target.onLoadStarted(placeholder);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        if (PatchProxy.proxy(new Object[]{errorDrawable}, this, changeQuickRedirect, false, 1934, new Class[]{Drawable.class}, Void.TYPE).isSupported) {
            return;
        }
        target.onLoadFailed(errorDrawable);
    }

    /**
     * Z arrives here but target only accepts a supertype of Z, so the call goes through a raw
     * Target to satisfy the compiler; the resource and transition pass through unchanged.
     */
    @Override
    public void onResourceReady(Z resource, Transition<? super Z> glideAnimation) {
        // The Z resource is registered as Object, matching the erased parameter type.
        if (PatchProxy.proxy(new Object[]{resource, glideAnimation}, this, changeQuickRedirect, false, 1935, new Class[]{Object.class, Transition.class}, Void.TYPE).isSupported) {
            return;
        }
        ((Target) target).onResourceReady(resource, glideAnimation);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        if (PatchProxy.proxy(new Object[]{placeholder}, this, changeQuickRedirect, false, 1936, new Class[]{Drawable.class}, Void.TYPE).isSupported) {
            return;
        }
        target.onLoadCleared(placeholder);
    }
}
