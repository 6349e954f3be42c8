package com.draderix.view.module.image.loader;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.draderix.view.module.image.transfer.ImageInfo;

/**
 * Loads the pictures of the big-picture viewer; GlideImageLoader is the one the app uses.
 */
public interface ImageLoader {

    /** onDelivered: the picture could not be shown. */
    int STATUS_DISPLAY_FAILED = 0;
    /** onDelivered: the picture is shown. */
    int STATUS_DISPLAY_SUCCESS = 1;

    void showSourceImage(String sourceUri, ImageView imageView, Drawable placeholder, SourceCallback sourceCallback);

    void loadThumbnailAsync(String thumbnailUri, ImageView imageView, ThumbnailCallback callback);

    void loadThumbnailAsync(String thumbnailUri, ImageView imageView, ImageInfo originalImageInfo, ThumbnailCallback callback);

    /** Whether the picture is there without a download. */
    boolean isLoaded(String uri);

    void clearCache();

    interface SourceCallback {
        void onStart();

        void onProgress(int progress);

        void onFinish();

        void onDelivered(int status);
    }

    interface ThumbnailCallback {
        void onFinish(Drawable drawable);
    }
}
