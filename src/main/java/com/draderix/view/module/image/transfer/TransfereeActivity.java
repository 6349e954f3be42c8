/*
 * Viewer screen built entirely in code. A black root holds a full-size ViewPager, and subclasses
 * can add views on top of it. The config is fetched in onPostCreate, and the adapter is set there.
 * For each page the adapter creates a PhotoView and calls loadPage. loadPage picks which uri to
 * load, attaches the progress indicator only when that uri still has to be downloaded, and passes
 * the loader's callbacks on to the indicator for the page's position. When a load fails, loadPage
 * shows the miss drawable.
 */
package com.draderix.view.module.image.transfer;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.draderix.view.module.image.loader.ImageLoader;
import com.draderix.view.module.image.style.IProgressIndicator;

import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

import unnamed.BaseActivity;

/**
 * Full-screen viewer that pages through the pictures of initTransConfig(), opening at its
 * nowThumbnailIndex. Each page is a zoomable PhotoView; a picture that is not yet on the device
 * shows the config's progress indicator while it downloads. A tap on a picture closes the viewer.
 * Subclasses add their own controls over the pages in addOtherViews.
 */
public abstract class TransfereeActivity extends BaseActivity {

    /**
     * The layout is created in onCreate. Before that, rootView and viewPager are null, and so is
     * transConfig until onPostCreate runs.
     */
    private FrameLayout rootView;
    private ViewPager viewPager;
    private TransferConfig transConfig;

    /** The pictures to show and how to load them. Called once the screen is built. */
    protected abstract TransferConfig initTransConfig();

    /** Adds views above the pages; parentView is the screen's root. */
    protected void addOtherViews(ViewGroup parentView) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = new FrameLayout(this);
        rootView.setBackgroundColor(Color.BLACK);
        viewPager = new ViewPager(this);
        // The pager is built in code, so it has no id from a layout. This generated id gives it
        // one.
        viewPager.setId(View.generateViewId());
        rootView.addView(viewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Called before setContentView. Views added here are drawn above the pager because they
        // are added after it.
        addOtherViews(rootView);
        setContentView(rootView);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The config is read after the subclass's onCreate, so what it sets up there (screen
        // size and such) is ready.
        transConfig = initTransConfig();
        viewPager.setAdapter(new TransferAdapter());
        // false jumps straight to the starting page with no scroll animation through the earlier
        // pages.
        viewPager.setCurrentItem(transConfig.getNowThumbnailIndex(), false);
    }

    /**
     * Can be called once onCreate has run, because the pager exists from then on.
     */
    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPager.addOnPageChangeListener(listener);
    }

    public TransferConfig getTransConfig() {
        return transConfig;
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    private void loadPage(final int position, FrameLayout page, final ImageView imageView) {
        // position must be a valid index into the config's list.
        ImageInfo info = transConfig.getImageInfos().get(position);
        ImageLoader imageLoader = transConfig.getImageLoader();
        if (imageLoader == null) {
            return;
        }
        // The cached copy is used only when the full url is not on the device yet and a non-empty
        // cacheUrl was given. Otherwise the full url is loaded.
        String uri = info.url;
        if (!imageLoader.isLoaded(uri) && info.cacheUrl != null && info.cacheUrl.length() > 0) {
            uri = info.cacheUrl;
        }
        final IProgressIndicator indicator = transConfig.getProgressIndicator();
        // The indicator is attached only when the chosen uri still needs a download. For a picture
        // that is already loaded, the later callbacks find no attached indicator for this
        // position.
        if (indicator != null && !imageLoader.isLoaded(uri)) {
            indicator.attach(position, page);
        }
        imageLoader.showSourceImage(uri, imageView, transConfig.getMissDrawable(), new ImageLoader.SourceCallback() {
            @Override
            public void onStart() {
                if (indicator != null) {
                    indicator.onStart(position);
                }
            }

            @Override
            public void onProgress(int progress) {
                if (indicator != null) {
                    indicator.onProgress(position, progress);
                }
            }

            @Override
            public void onFinish() {
                if (indicator != null) {
                    indicator.onFinish(position);
                }
            }

            @Override
            public void onDelivered(int status) {
                if (indicator != null) {
                    // Hides the indicator for every status, whether the load succeeded or failed.
                    indicator.hideView(position);
                }
                // On failure the miss drawable is set, if there is one. On success the loader has
                // already filled the view.
                if (status == ImageLoader.STATUS_DISPLAY_FAILED && transConfig.getMissDrawable() != null) {
                    imageView.setImageDrawable(transConfig.getMissDrawable());
                }
            }
        });
    }

    private class TransferAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            List<ImageInfo> infos = transConfig.getImageInfos();
            return infos == null ? 0 : infos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so the key and the view are
            // compared by identity.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            FrameLayout page = new FrameLayout(container.getContext());
            PhotoView photoView = new PhotoView(container.getContext());
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    // A tap on the picture closes the viewer, or does whatever a subclass's
                    // onBackPressed does.
                    onBackPressed();
                }
            });
            page.addView(photoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(page);
            // Loading starts only after the page is inside the container, so an attached indicator
            // sits inside a page that is already on screen.
            loadPage(position, page, photoView);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the whole page together with any indicator view it holds.
            container.removeView((View) object);
        }
    }
}
