package com.draderix.view.module.image.glideloader.support;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

/**
 * A Glide target that tells a subclass how loading its model goes: onStartDownload when the load
 * starts, onDownloading while bytes arrive, onDownloaded when the picture is there and onDelivered
 * with 1 when it is shown or 0 when it failed. Everything else goes on to the wrapped target.
 */
public abstract class ProgressTarget<T, Z> extends WrappingTarget<Z> {

    /** onDelivered: the load failed. */
    public static final int STATUS_FAILED = 0;
    /** onDelivered: the picture is shown. */
    public static final int STATUS_SUCCESS = 1;

    private T model;

    public ProgressTarget(T model, Target<Z> target) {
        super(target);
        this.model = model;
    }

    public final T getModel() {
        return model;
    }

    public final void setModel(T model) {
        this.model = model;
    }

    public abstract void onStartDownload();

    public abstract void onDownloading(long bytesRead, long expectedLength);

    public abstract void onDownloaded();

    public abstract void onDelivered(int status);

    @Override
    public void onLoadStarted(Drawable placeholder) {
        super.onLoadStarted(placeholder);
        onStartDownload();
    }

    @Override
    public void onResourceReady(Z resource, Transition<? super Z> animation) {
        onDownloaded();
        super.onResourceReady(resource, animation);
        onDelivered(STATUS_SUCCESS);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        onDelivered(STATUS_FAILED);
    }
}
