/*
 * Holds the settings the picture viewer reads: the list of pictures, the index to open at, the
 * loader, the drawable shown for a picture that cannot be loaded, the progress indicator and a
 * duration. The builder writes straight into a single TransferConfig instance, and create hands
 * back that same instance.
 */
package com.draderix.view.module.image.transfer;

import android.graphics.drawable.Drawable;

import com.draderix.view.module.image.loader.ImageLoader;
import com.draderix.view.module.image.style.IProgressIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * What TransfereeActivity shows: the pictures, the one to open at, how they load, the drawable for
 * a picture that cannot be loaded, the progress indicator and the opening animation's duration.
 * Made with TransferConfig.build()...create().
 */
public class TransferConfig {

    /**
     * Starts out as an empty list, so a config built without setImageInfos still gives the pager a
     * count of 0.
     */
    private List<ImageInfo> imageInfos = new ArrayList<>();
    /**
     * Not checked against the size of the list.
     */
    private int nowThumbnailIndex;
    private ImageLoader imageLoader;
    private Drawable missDrawable;
    private IProgressIndicator progressIndicator;
    /**
     * Stays 0 if setDuration is never called.
     */
    private long duration;

    public static Builder build() {
        return new Builder();
    }

    public List<ImageInfo> getImageInfos() {
        return imageInfos;
    }

    public int getNowThumbnailIndex() {
        return nowThumbnailIndex;
    }

    public void setNowThumbnailIndex(int nowThumbnailIndex) {
        this.nowThumbnailIndex = nowThumbnailIndex;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public Drawable getMissDrawable() {
        return missDrawable;
    }

    public IProgressIndicator getProgressIndicator() {
        return progressIndicator;
    }

    public long getDuration() {
        return duration;
    }

    public static class Builder {
        /**
         * Created together with the builder. Every setter changes this object directly.
         */
        private final TransferConfig config = new TransferConfig();

        public Builder setImageInfos(List<ImageInfo> imageInfos) {
            // A null list is replaced by an empty one, so getImageInfos does not return null for a
            // config made through the builder.
            config.imageInfos = imageInfos == null ? new ArrayList<ImageInfo>() : imageInfos;
            return this;
        }

        public Builder setNowThumbnailIndex(int index) {
            config.nowThumbnailIndex = index;
            return this;
        }

        public Builder setImageLoader(ImageLoader imageLoader) {
            config.imageLoader = imageLoader;
            return this;
        }

        public Builder setMissDrawable(Drawable missDrawable) {
            config.missDrawable = missDrawable;
            return this;
        }

        public Builder setProgressIndicator(IProgressIndicator progressIndicator) {
            config.progressIndicator = progressIndicator;
            return this;
        }

        public Builder setDuration(long duration) {
            config.duration = duration;
            return this;
        }

        public TransferConfig create() {
            // No copy is made. Setters called on the builder after create still change the config
            // that was returned.
            return config;
        }
    }
}
